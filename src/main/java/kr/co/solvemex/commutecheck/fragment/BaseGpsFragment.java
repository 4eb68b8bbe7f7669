/*
 * Shows a map for picking a location together with an allowed radius, and is meant as a base for
 * location screens. The MapView is built anew in every onResume and released in onPause, so map
 * state lives in fields such as currentPoint, marker and radius. The startup path runs as follows.
 * onMapViewInitialized asks for location permission with code 3030. If permission is granted,
 * either at once or later in onRequestPermissionsResult, GpsUtil.checkGps calls back onGpsChecked.
 * That switches the map type, runs the onMapReady hook and starts location tracking. A long press
 * or a drag places one marker, redraws the radius circle around it and reverse-geocodes the point
 * into the info panel. The inner spinner adapter sets radius from the selected item.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Arrays;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.adapter.CustomCalloutBalloonAdapter;
import kr.co.solvemex.commutecheck.adapter.CustomGenericAdapter;
import kr.co.solvemex.commutecheck.model.GpsManager;
import kr.co.solvemex.commutecheck.util.GpsUtil;
import kr.co.solvemex.commutecheck.util.LogUtil;
import kr.co.solvemex.commutecheck.util.Util;
import kr.co.solvemex.commutecheck.view.CustomSpinner;

import net.daum.mf.map.api.MapCircle;
import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapReverseGeoCoder;
import net.daum.mf.map.api.MapView;

public class BaseGpsFragment extends BaseFragment implements View.OnClickListener, MapView.MapViewEventListener, MapView.POIItemEventListener, MapView.CurrentLocationEventListener, GpsUtil.onGpsListener {
    /**
     * Null between onPause and the next onResume; every map call assumes onResume has run.
     */
    protected MapView mapView;
    /**
     * At most one marker is on the map; showMarker removes the previous one before adding its
     * replacement.
     */
    protected MapPOIItem marker;
    protected CustomSpinner radiusSpinner;
    protected CustomGenericAdapter radiusAdapter;
    /**
     * While true, a spinner selection removes the current circle but draws no new one.
     */
    protected boolean isRadiusChanging;
    protected MapCircle radiusCircle;
    /**
     * Last device location reported by the map; null until the first update. It outlives map
     * recreation and is used to recenter in onResume and by the my-location button.
     */
    protected MapPoint currentPoint;
    /**
     * Circle radius, 50 by default, replaced with the numeric text of the selected spinner item.
     */
    protected int radius;
    /**
     * Screen mode, -1 after onCreate; updateLocationInfoVisibility gives 0 to 3 their meaning.
     */
    protected int mode;
    @BindView(R.id.location_info_wrapper)
    ViewGroup mLocationInfoWrapper;
    @BindView(R.id.my_btn)
    ImageButton mMyBtn; // 내위치
    @BindView(R.id.location_name)
    TextView mLocationName;
    @BindView(R.id.location_address)
    TextView mLocationAddressText;
    @BindView(R.id.location_point)
    TextView mLocationPointText;
    @BindView(R.id.explanation_text)
    TextView mExplanationText;
    @BindView(R.id.map_view_wrapper)
    ViewGroup mMapViewWrapper;
    /**
     * Looked up by hand in onCreateView and not bound by ButterKnife; it hosts the CustomSpinner.
     */
    ViewGroup mRadiusSpinnerWrapper;

    @SuppressLint("MissingPermission")
    private void setStandardMapType() {

        mapView.setMapType(MapView.MapType.Standard);
        // The subclass hook runs only after the map type is set, and only along the
        // granted-permission path through onGpsChecked.
        onMapReady();
    }

    protected void drawRadiusCircle() {
        if (marker == null) {
            return;
        }

        // The old circle is removed first, so only one circle stays on the map, centered on the
        // current marker.
        if (radiusCircle != null) {
            mapView.removeCircle(radiusCircle);
        }

        radiusCircle = new MapCircle(
                marker.getMapPoint(), // center
                radius, // radius
                getCircleStrokeColor(), // strokeColor
                getCircleFillColor() // fillColor
        );

        mapView.addCircle(radiusCircle);
    }

    protected int getCircleFillColor() {
        // Same RGB as the stroke with lower alpha (30 against 90), so the fill is fainter than the
        // outline.
        return Color.argb(30, 41, 133, 220);
    }

    protected int getCircleStrokeColor() {
        return Color.argb(90, 41, 133, 220);
    }

    /**
     * Returns false only when no marker exists, which tells the caller there is nothing to redraw;
     * it returns true even if no circle was drawn.
     */
    protected boolean removeRadiusCircle() {
        if (marker == null) {
            return false;
        }

        if (radiusCircle != null) {
            mapView.removeCircle(radiusCircle);
        }

        return true;
    }

    protected void setCurrentLocationMarkers() {
        // The same icon and offset are used for the plain, tracking and direction states, so the
        // location marker looks the same in every tracking mode.
        mapView.setCustomCurrentLocationMarkerImage(R.drawable.icon_my, new MapPOIItem.ImageOffset(30, 30));
        mapView.setCustomCurrentLocationMarkerTrackingImage(R.drawable.icon_my, new MapPOIItem.ImageOffset(30, 30));
        mapView.setCustomCurrentLocationMarkerDirectionImage(R.drawable.icon_my, new MapPOIItem.ImageOffset(30, 30));
    }

    @Override
    public void onPause() {
        // The view is detached before its surface is destroyed.
        mMapViewWrapper.removeView(mapView);
        // The map view is removed and its surface released, then set to null so onResume builds a
        // fresh one; onResume must run before any map call after this.
        mapView.onSurfaceDestroyed();
        mapView = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            // already cached view
            mMapViewWrapper.removeView(mapView);
        }

        // A new MapView needs every listener and the balloon adapter attached again, because these
        // belong to the map instance.
        mapView = new MapView(getBaseActivity());
        mapView.setMapViewEventListener(this);
        mapView.setPOIItemEventListener(this);
        mapView.setCurrentLocationEventListener(this);

        mapView.setCalloutBalloonAdapter(new CustomCalloutBalloonAdapter(getBaseActivity()));
        mMapViewWrapper.addView(mapView);

        // Recenters on the last known location; on the first resume currentPoint is null and
        // nothing moves.
        if (currentPoint != null && mapView != null) {
            moveMapCenter(currentPoint);
            setCurrentLocationMarkers();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logDebug("TAG", "onCreateView : " + mode);

        View view = inflater.inflate(R.layout.fragment_gps_location, container, false);
        ButterKnife.bind(this, view);

        mRadiusSpinnerWrapper = view.findViewById(R.id.custom_spinner_wrapper);
        radiusSpinner = new CustomSpinner(mRadiusSpinnerWrapper);

        // Selection is deferred because radius and the adapter items are set in onCreate and the
        // adapter is attached in onActivityCreated, after this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With the default radius of 50, this selects the position of the item "50" in the
                // adapter.
                radiusSpinner.setSelection(radiusAdapter.indexOfItem(String.valueOf(radius)));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mMyBtn.setOnClickListener(this);

        // The adapter is an AllowRadiusAdapter, which also implements OnItemSelectedListener, so
        // one object supplies both the items and the reaction to a selection.
        radiusSpinner.setAdapter(radiusAdapter);
        radiusSpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) radiusAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the picking state for each new instance before any view exists.
        marker = null;
        isRadiusChanging = false;
        radiusCircle = null;
        radius = 50;
        mode = -1;

        radiusAdapter = new AllowRadiusAdapter(getContext());
        // Items come from a string array resource; each must be numeric text, because selection
        // parses it as an int.
        radiusAdapter.replaceItems(Arrays.asList(getResources().getStringArray(R.array.allow_radius_spinner_items)));
    }

    /**
     * Explanation text shows only in mode 1; the info panel hides in modes 1 and 3; the name shows
     * in modes 0 and 2. The spinner reads the field mode, not the argument. Example: mode 2 hides
     * the explanation, shows the panel and the name, and enables the spinner.
     */
    public void updateLocationInfoVisibility(int mode) {
        mExplanationText.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        mLocationInfoWrapper.setVisibility(mode == 3 || mode == 1 ? View.GONE : View.VISIBLE);
        mLocationName.setVisibility(mode == 0 || mode == 2 ? View.VISIBLE : View.GONE);
        radiusSpinner.setEnabled(this.mode != 0);
    }


    @Override
    public void onClick(View view) {

        // Only the my-location button is handled; without a known location a toast appears instead
        // of a move.
        if (mMyBtn.getId() == view.getId()) {
            if (currentPoint != null) {
                moveMapCenter(currentPoint);
            } else {
                Toast.makeText(getBaseActivity(), getString(R.string.not_found_my_current_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCurrentLocationUpdate(MapView mapView, MapPoint mapPoint, float accuracyInMeters) {
        // Each location update replaces currentPoint and reapplies the custom location icons.
        currentPoint = mapPoint;
        setCurrentLocationMarkers();

        // The latitude and longitude are also published to the shared GpsManager instance.
        GpsManager.getInstance().setCoordinates(new GpsManager.GPSCoordinates(
                mapPoint.getMapPointGeoCoord().latitude,
                mapPoint.getMapPointGeoCoord().longitude
        ));
    }

    @Override
    public void onDraggablePOIItemMoved(MapView mapView, MapPOIItem mapPOIItem, MapPoint mapPoint) {
        // Only the fragment's own marker is handled: it is replaced by a non-draggable marker at
        // the drop point, keeping the current name label.
        if (marker == mapPOIItem) {
            showMarker(mapPoint, mLocationName.getText().toString(), false);
            drawRadiusCircle();
            reverseGeocode(mapPoint);
        }
    }

    @Override
    public void onMapViewInitialized(MapView mapView) {
        // Request code 3030 is the one handled in onRequestPermissionsResult; if permission is not
        // yet granted this returns and GPS is checked only through the result path.
        if (!Util.checkAndRequestPermissions(getBaseActivity(), new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, 3030, "위치정보", "내 위치를 표시")) {
            return;
        }

        // The outcome arrives in onGpsChecked.
        new GpsUtil(getBaseActivity()).checkGps(this);
    }

    @Override
    public void onMapViewLongPressed(MapView mapView, MapPoint mapPoint) {
        // Same sequence as a marker drag: place a non-draggable marker, redraw the circle, then
        // look up the address.
        showMarker(mapPoint, mLocationName.getText().toString(), false);
        drawRadiusCircle();
        reverseGeocode(mapPoint);
    }

    @Override
    public void initNetwork() {
        super.initNetwork();

        // With the default mode -1, this hides the explanation and the name, shows the panel and
        // enables the spinner.
        updateLocationInfoVisibility(mode);

        // A beta host gets the blue action bar; any other host gets the white one.
        if (getBaseActivity().isUseBeta()) {
            applyBlueActionBar();
        } else {
            applyWhiteActionBar();
        }
    }

    protected void reverseGeocode(MapPoint mapPoint) {
        // The API key comes from string resources; both callbacks update the info panel on the
        // fragment's views.
        MapReverseGeoCoder mapReverseGeoCoder = new MapReverseGeoCoder(
                getString(R.string.kakao_api_key),
                mapPoint,
                new MapReverseGeoCoder.ReverseGeoCodingResultListener() {
                    @Override
                    public void onReverseGeoCoderFailedToFindAddress(MapReverseGeoCoder mapReverseGeoCoder) {

                        Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth_msg), Toast.LENGTH_SHORT).show();

                        // On failure a placeholder is shown in both fields, and the panel is still
                        // made visible.
                        mLocationAddressText.setText("찾을수 없음");
                        mLocationPointText.setText("찾을수 없음");

                        mExplanationText.setVisibility(View.GONE);
                        mLocationInfoWrapper.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onReverseGeoCoderFoundAddress(MapReverseGeoCoder mapReverseGeoCoder, String addressString) {
                        mLocationAddressText.setText(addressString);
                        MapPoint.GeoCoordinate geoCoordinate = mapPoint.getMapPointGeoCoord();
                        // The coordinates come from the point passed in, not from the found
                        // address.
                        mLocationPointText.setText(String.format(getString(R.string.add_gps_location_point_format),
                                geoCoordinate.latitude, geoCoordinate.longitude));


                        mExplanationText.setVisibility(View.GONE);
                        mLocationInfoWrapper.setVisibility(View.VISIBLE);
                    }
                }, getBaseActivity()
        );

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The lookup starts in a runnable posted to the main looper.
                mapReverseGeoCoder.startFindingAddress();
            }
        });
    }

    /**
     * Empty by default; subclasses override it to add markers or move the map once the map is
     * ready.
     */
    protected void onMapReady() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.logDebug("TAGP", "onRequestPermissionResult");
        switch (requestCode) {
            case 3030: {

                boolean permissionsAllGranted = true;
                // Any denied result marks the request as refused; an empty grantResults array
                // counts as all granted.
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        permissionsAllGranted = false;
                        break;
                    }
                }

                if (!permissionsAllGranted) {
                    Dialog permissionResultDialog = new MaterialAlertDialogBuilder(getBaseActivity(), R.style.AlertDialogTheme)
                            .setTitle(String.format(getString(R.string.dialog_permission_need_permission_title_format), getString(R.string.permission_location_check_reason_msg), getString(R.string.permission_location_title)))
                            .setMessage(getString(R.string.dialog_permission_need_permission_msg))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // Asks again for the same permissions with code 3030, so
                                        // the answer returns to this method; below API 23 the
                                        // button does nothing.
                                        getBaseActivity().requestPermissions(permissions, requestCode);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(getBaseActivity(), getString(R.string.dialog_permission_negative_button_msg), Toast.LENGTH_SHORT).show();
                                    // Declining shows a toast and leaves the screen through back
                                    // handling.
                                    getBaseActivity().onBackPressed();
                                }
                            })
                            .create();
                    // The dismiss listener comes from the host activity before the dialog is shown
                    // through it.
                    permissionResultDialog.setOnDismissListener(getBaseActivity().getDismissListener());
                    getBaseActivity().showDialog(permissionResultDialog, true);

                } else {
                    // Granted results follow the same path as onMapViewInitialized.
                    new GpsUtil(getBaseActivity()).checkGps(this);
                }
            }
            break;
        }
    }

    protected void showMarker(MapPoint mapPoint, String markerName, boolean draggable) {
        // The old marker is removed, so the map keeps one marker.
        if (marker != null) {
            mapView.removePOIItem(marker);
        }

        marker = new MapPOIItem();
        marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
        marker.setCustomImageResourceId(R.drawable.icon_marker);
        marker.setCustomImageAutoscale(false);
        // The image is anchored at its bottom center, so the pin's tip sits on the point.
        marker.setCustomImageAnchor(0.5f, 1.0f);
        marker.setCustomSelectedImageResourceId(R.drawable.icon_marker);

        marker.setMapPoint(mapPoint);
        marker.setDraggable(draggable);
        // A null name falls back to the blank string resource.
        marker.setItemName(markerName == null ? getString(R.string.blank) : markerName);

        mapView.addPOIItem(marker);
    }

    protected void moveMapTo(double latitude, double longitude, int level) {
        // Latitude and longitude are turned into a MapPoint before centering at the given zoom
        // level.
        MapPoint mapPoint = MapPoint.mapPointWithGeoCoord(latitude, longitude);

        setMapCenterAndZoom(mapPoint, level);
    }

    protected void moveMapCenter(MapPoint center) {
        if (center == null) {
            return;
        }

        // The current zoom level is kept; 10 is used only when no map view exists.
        setMapCenterAndZoom(center, mapView != null ? mapView.getZoomLevel() : 10);
    }

    protected void setMapCenterAndZoom(MapPoint mapPoint, int level) {
        if (mapPoint == null) {
            return;
        }

        // The map center and zoom change with animation.
        mapView.setMapCenterPointAndZoomLevel(mapPoint, level, true);
    }

    @Override
    public void onGpsChecked(boolean isPermissionGranted) {
        // Nothing happens when the GPS check reports no permission.
        if (isPermissionGranted) {
            setStandardMapType();

            // Tracking draws the location marker but does not move the map; recentering happens
            // only through the my-location button or onResume.
            mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeadingWithoutMapMoving);
            setCurrentLocationMarkers();
        }
    }

    @Override
    public void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewDragStarted(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewDragEnded(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewZoomLevelChanged(MapView mapView, int i) {

    }

    @Override
    public void onPOIItemSelected(MapView mapView, MapPOIItem mapPOIItem) {

    }

    @Override
    public void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem mapPOIItem) {
    }

    @Override
    public void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem mapPOIItem, MapPOIItem.CalloutBalloonButtonType calloutBalloonButtonType) {

    }

    @Override
    public void onCurrentLocationDeviceHeadingUpdate(MapView mapView, float v) {

    }

    @Override
    public void onCurrentLocationUpdateFailed(MapView mapView) {

    }

    @Override
    public void onCurrentLocationUpdateCancelled(MapView mapView) {

    }

    /**
     * Supplies the radius items and handles their selection, writing the outer fragment's radius
     * field.
     */
    class AllowRadiusAdapter extends CustomGenericAdapter<String> implements AdapterView.OnItemSelectedListener {
        private Context context;

        public AllowRadiusAdapter(Context mContext) {
            this.context = mContext;
        }


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Items are numeric text such as "50"; a non-numeric entry throws
            // NumberFormatException. The radius is stored even before a marker exists; a
            // place's own range that is not an item selects no position and stores none.
            if (position != AdapterView.INVALID_POSITION) {
                radius = Integer.parseInt(String.valueOf(radiusAdapter.getItem(position)));
            }

            // Without a marker there is no circle to change.
            if (!removeRadiusCircle()) {
                return;
            }

            // The circle was already removed above, so with this flag set the map shows no circle.
            if (isRadiusChanging) {
                return;
            }
            LogUtil.logDebug("TAGW", "onItemSelected ! " + radius);
            drawRadiusCircle();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent, String item, boolean isDropDown) {

            ViewHolder<String> viewHolder;
            // A new row is inflated only when no recycled view is given; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_custom_spinner_item, parent, false);
                viewHolder = new ViewHolder<>(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder<String>) convertView.getTag();
            }
            viewHolder.item = item;
            // Each row shows the item text through a format string resource.
            viewHolder.textView.setText(String.format(context.getString(R.string.add_gps_allow_radius_format), item));
            viewHolder.textView.setVisibility(View.VISIBLE);
            return convertView;
        }
    }
}
