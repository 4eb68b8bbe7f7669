// Stand-in for the map SDK's MapView, which no registry serves, so the app's map screens run here;
// not the real SDK. It draws a plain background with each POI item, circle and the current location
// as plain solid shapes around the center (a linear projection, scale from the zoom level), reports
// initialization and long presses, and while tracking is on passes the device's location fixes
// (LocationManager) to the current-location listener.
package net.daum.mf.map.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    public enum MapType {
        Standard
    }

    public enum CurrentLocationTrackingMode {
        TrackingModeOff,
        TrackingModeOnWithoutHeading,
        TrackingModeOnWithoutHeadingWithoutMapMoving
    }

    public interface MapViewEventListener {
        void onMapViewInitialized(MapView mapView);

        void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint);

        void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel);

        void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint);

        void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint);

        void onMapViewLongPressed(MapView mapView, MapPoint mapPoint);

        void onMapViewDragStarted(MapView mapView, MapPoint mapPoint);

        void onMapViewDragEnded(MapView mapView, MapPoint mapPoint);

        void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint);
    }

    public interface POIItemEventListener {
        void onPOIItemSelected(MapView mapView, MapPOIItem poiItem);

        void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem poiItem);

        void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem poiItem, MapPOIItem.CalloutBalloonButtonType buttonType);

        void onDraggablePOIItemMoved(MapView mapView, MapPOIItem poiItem, MapPoint mapPoint);
    }

    public interface CurrentLocationEventListener {
        void onCurrentLocationUpdate(MapView mapView, MapPoint currentLocation, float accuracyInMeters);

        void onCurrentLocationDeviceHeadingUpdate(MapView mapView, float headingAngle);

        void onCurrentLocationUpdateFailed(MapView mapView);

        void onCurrentLocationUpdateCancelled(MapView mapView);
    }

    private static final double METERS_PER_DEGREE = 111320.0;

    private MapType mapType = MapType.Standard;
    private double centerLatitude = 37.5665;
    private double centerLongitude = 126.9780;
    private int zoomLevel = 4;
    private final List<MapPOIItem> poiItems = new ArrayList<>();
    private final List<MapCircle> circles = new ArrayList<>();
    private MapPoint currentLocation;
    private int currentLocationMarkerImage;
    private int currentLocationMarkerTrackingImage;
    private int currentLocationMarkerDirectionImage;
    private MapViewEventListener mapViewEventListener;
    /**
     * Kept but never called here; the SDK map reports marker taps, callout balloon touches and
     * dragged markers through this listener.
     */
    private POIItemEventListener poiItemEventListener;
    private CurrentLocationEventListener currentLocationEventListener;
    /**
     * Only stored: this stub never asks the adapter for balloon views, whereas the SDK map shows
     * the adapter's callout balloon for a selected marker.
     */
    private CalloutBalloonAdapter calloutBalloonAdapter;
    private CurrentLocationTrackingMode trackingMode = CurrentLocationTrackingMode.TrackingModeOff;
    private boolean initialized;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            currentLocation = MapPoint.mapPointWithGeoCoord(location.getLatitude(), location.getLongitude());
            if (trackingMode == CurrentLocationTrackingMode.TrackingModeOnWithoutHeading) {
                setMapCenterPoint(currentLocation, false);
            }
            invalidate();
            if (currentLocationEventListener != null) {
                currentLocationEventListener.onCurrentLocationUpdate(MapView.this, currentLocation, location.getAccuracy());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public MapView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mapViewEventListener != null) {
                    mapViewEventListener.onMapViewLongPressed(MapView.this, pointAt(e.getX(), e.getY()));
                }
            }
        });
    }

    public void setMapType(MapType mapType) {
        this.mapType = mapType;
        invalidate();
    }

    public void setMapViewEventListener(MapViewEventListener listener) {
        mapViewEventListener = listener;
    }

    public void setPOIItemEventListener(POIItemEventListener listener) {
        poiItemEventListener = listener;
    }

    public void setCurrentLocationEventListener(CurrentLocationEventListener listener) {
        currentLocationEventListener = listener;
    }

    public void setCalloutBalloonAdapter(CalloutBalloonAdapter adapter) {
        calloutBalloonAdapter = adapter;
    }

    /**
     * The animated flag is ignored and the center jumps at once, whereas the SDK map animates the
     * move when it is true.
     */
    public void setMapCenterPoint(MapPoint mapPoint, boolean animated) {
        centerLatitude = mapPoint.getMapPointGeoCoord().latitude;
        centerLongitude = mapPoint.getMapPointGeoCoord().longitude;
        invalidate();
    }

    public void setMapCenterPointAndZoomLevel(MapPoint mapPoint, int zoomLevel, boolean animated) {
        this.zoomLevel = zoomLevel;
        setMapCenterPoint(mapPoint, animated);
    }

    public void setZoomLevel(int zoomLevel, boolean animated) {
        this.zoomLevel = zoomLevel;
        invalidate();
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public MapPoint getMapCenterPoint() {
        return MapPoint.mapPointWithGeoCoord(centerLatitude, centerLongitude);
    }

    public MapPOIItem[] getPOIItems() {
        return poiItems.toArray(new MapPOIItem[0]);
    }

    public void addPOIItem(MapPOIItem poiItem) {
        poiItems.add(poiItem);
        invalidate();
    }

    public void removePOIItem(MapPOIItem poiItem) {
        poiItems.remove(poiItem);
        invalidate();
    }

    public void removeAllPOIItems() {
        poiItems.clear();
        invalidate();
    }

    public void addCircle(MapCircle circle) {
        circles.add(circle);
        invalidate();
    }

    public void removeCircle(MapCircle circle) {
        circles.remove(circle);
        invalidate();
    }

    /**
     * Only the resource id is kept and the offset is dropped. onDraw still paints a plain dot for
     * the current location, whereas the SDK map draws this image.
     */
    public void setCustomCurrentLocationMarkerImage(int resourceId, MapPOIItem.ImageOffset offset) {
        currentLocationMarkerImage = resourceId;
    }

    public void setCustomCurrentLocationMarkerTrackingImage(int resourceId, MapPOIItem.ImageOffset offset) {
        currentLocationMarkerTrackingImage = resourceId;
    }

    public void setCustomCurrentLocationMarkerDirectionImage(int resourceId, MapPOIItem.ImageOffset offset) {
        currentLocationMarkerDirectionImage = resourceId;
    }

    public void setCurrentLocationTrackingMode(CurrentLocationTrackingMode mode) {
        stopLocationUpdates();
        trackingMode = mode;
        if (mode == CurrentLocationTrackingMode.TrackingModeOff) {
            return;
        }
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                try {
                    locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
                } catch (SecurityException e) {
                    // no location permission: no fixes
                }
            }
        }
    }

    public void onSurfaceDestroyed() {
        stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(locationListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            initialized = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mapViewEventListener != null) {
                        mapViewEventListener.onMapViewInitialized(MapView.this);
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLocationUpdates();
        super.onDetachedFromWindow();
    }

    /**
     * The gesture detector passes on only long presses. So the map cannot be dragged or
     * pinch-zoomed, and single taps, double taps and drags reach no listener, unlike the SDK map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    // Level 1 is the closest view; each level up doubles the meters per pixel.
    private double metersPerPixel() {
        return 0.25 * Math.pow(2, zoomLevel) / getResources().getDisplayMetrics().density;
    }

    private double metersPerDegreeLongitude() {
        return METERS_PER_DEGREE * Math.cos(Math.toRadians(centerLatitude));
    }

    private float xOf(MapPoint point) {
        return (float) (getWidth() / 2.0 + (point.getMapPointGeoCoord().longitude - centerLongitude) * metersPerDegreeLongitude() / metersPerPixel());
    }

    private float yOf(MapPoint point) {
        return (float) (getHeight() / 2.0 - (point.getMapPointGeoCoord().latitude - centerLatitude) * METERS_PER_DEGREE / metersPerPixel());
    }

    private MapPoint pointAt(float x, float y) {
        return MapPoint.mapPointWithGeoCoord(
                centerLatitude - (y - getHeight() / 2.0) * metersPerPixel() / METERS_PER_DEGREE,
                centerLongitude + (x - getWidth() / 2.0) * metersPerPixel() / metersPerDegreeLongitude());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(236, 234, 226));
        for (MapCircle circle : circles) {
            float radius = (float) (circle.radius / metersPerPixel());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.fillColor);
            canvas.drawCircle(xOf(circle.center), yOf(circle.center), radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(circle.strokeColor);
            canvas.drawCircle(xOf(circle.center), yOf(circle.center), radius, paint);
        }
        float size = 16 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(220, 60, 50));
        for (MapPOIItem item : poiItems) {
            // the shape's anchor point sits on the item's point
            float left = xOf(item.getMapPoint()) - item.getAnchorX() * size;
            float top = yOf(item.getMapPoint()) - item.getAnchorY() * size;
            canvas.drawCircle(left + size / 2, top + size / 2, size / 2, paint);
        }
        if (currentLocation != null && trackingMode != CurrentLocationTrackingMode.TrackingModeOff) {
            paint.setColor(Color.rgb(41, 133, 220));
            canvas.drawCircle(xOf(currentLocation), yOf(currentLocation), size / 3, paint);
        }
    }
}
