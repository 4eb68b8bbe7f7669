// Stand-in for the map SDK's MapPOIItem (a marker), which no registry serves, so the app's map
// screens run here; not the real SDK. MapView draws it as a plain solid shape.
package net.daum.mf.map.api;

public class MapPOIItem {

    public enum MarkerType {
        CustomImage
    }

    public enum CalloutBalloonButtonType {
        MainButton
    }

    public static class ImageOffset {
        public int offsetX;
        public int offsetY;

        public ImageOffset(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }

    private MapPoint mapPoint;
    private String itemName;
    private MarkerType markerType;
    private int customImageResourceId;
    private int customSelectedImageResourceId;
    private boolean customImageAutoscale = true;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;
    private boolean draggable;

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setMarkerType(MarkerType markerType) {
        this.markerType = markerType;
    }

    public void setCustomImageResourceId(int resourceId) {
        customImageResourceId = resourceId;
    }

    public void setCustomSelectedImageResourceId(int resourceId) {
        customSelectedImageResourceId = resourceId;
    }

    public void setCustomImageAutoscale(boolean autoscale) {
        customImageAutoscale = autoscale;
    }

    public void setCustomImageAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    float getAnchorX() {
        return anchorX;
    }

    float getAnchorY() {
        return anchorY;
    }

    /**
     * Only stored: this stub offers no way to drag an item, whereas the SDK lets the user drag a
     * draggable marker to a new point.
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }
}
