// Stand-in for the map SDK's MapCircle, which no registry serves, so the app's map screens run here;
// not the real SDK. MapView draws it as a plain filled and stroked circle.
package net.daum.mf.map.api;

public class MapCircle {

    final MapPoint center;
    final int radius; // meters
    final int strokeColor;
    final int fillColor;

    public MapCircle(MapPoint center, int radius, int strokeColor, int fillColor) {
        this.center = center;
        this.radius = radius;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }
}
