// Stand-in for the map SDK's MapPoint, which no registry serves, so the app's map screens run here;
// not the real SDK. A point holds a latitude and a longitude.
package net.daum.mf.map.api;

public class MapPoint {

    private final GeoCoordinate geoCoordinate;

    private MapPoint(double latitude, double longitude) {
        geoCoordinate = new GeoCoordinate(latitude, longitude);
    }

    public static MapPoint mapPointWithGeoCoord(double latitude, double longitude) {
        return new MapPoint(latitude, longitude);
    }

    public GeoCoordinate getMapPointGeoCoord() {
        return geoCoordinate;
    }

    public static class GeoCoordinate {
        public double latitude;
        public double longitude;

        public GeoCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
