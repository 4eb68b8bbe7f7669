/*
 * Lets the user pick a point on a map and either register it as a new GPS place or edit an
 * existing one, depending on the mode that onCreate reads from the fragment arguments. The base
 * fragment supplies the map, marker, radius and labels. This class fills them from the existing
 * place once the map is ready, recenters on the first location fix for a new place, and opens a
 * search screen whose result moves the marker. The action-bar menu allows saving only once a
 * marker exists, asks for a name in a dialog, and sends an add or update request through the
 * shared Volley queue. On success the hosting activity returns RESULT_OK and finishes.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.activity.GpsSearchActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.model.SimpleMenu;
import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.GpsInfoDTO;
import kr.co.solvemex.commutecheck.network.dto.KaKaoPlaceInfoDTO;
import kr.co.solvemex.commutecheck.network.dto.PlaceListDTO;
import kr.co.solvemex.commutecheck.network.dto.TypeDTO;
import kr.co.solvemex.commutecheck.network.request.AddGpsRequest;
import kr.co.solvemex.commutecheck.network.request.UpdateGpsRequest;
import kr.co.solvemex.commutecheck.util.LogUtil;
import kr.co.solvemex.commutecheck.util.Util;
import kr.co.solvemex.commutecheck.view.ActionBarCustomView;

import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

public class GpsAddLocationFragment extends BaseGpsFragment
{
    /**
     * The place being edited, set only in mode 2. A search result and the save dialog overwrite
     * its fields before it is handed back to the caller.
     */
    PlaceListDTO.Gps gpsPlace;
    /**
     * True until the first location fix or a search result arrives. It decides whether onMapReady
     * centers on the device position or on the marker.
     */
    private boolean waitingForLocation;

    @Override
    protected void onMapReady()
    {
        // mode 2: update an existing place, mode 1: register a new place
        if (mode == 2)
        {
            // Picks the spinner entry by the range's text, so a stored range of 100 selects the
            // item "100".
            radiusSpinner.setSelection(radiusAdapter.indexOfItem(String.valueOf(gpsPlace.getRange())));
            mLocationName.setText(gpsPlace.getTitle());
            mLocationAddressText.setText(gpsPlace.getAddress());
            mLocationPointText.setText(String.format(getString(R.string.add_gps_location_point_format), gpsPlace.getLatitude(), gpsPlace.getLongitude()));
            // Sets radius before drawRadiusCircle runs and before any save reads it.
            radius = gpsPlace.getRange();
            showMarker(MapPoint.mapPointWithGeoCoord(gpsPlace.getLatitude(), gpsPlace.getLongitude()), gpsPlace.getTitle(), false);
            drawRadiusCircle();
            moveMapTo(gpsPlace.getLatitude(), gpsPlace.getLongitude(), 1);
        } else if (mode == 1)
        {
            // While no fix or search result has come in, center on the device position. Otherwise
            // the marker placed from a search becomes the center.
            if (waitingForLocation)
            {
                setMapCenterAndZoom(currentPoint, 1);
            } else
            {
                setMapCenterAndZoom(marker.getMapPoint(), 1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Each new fragment starts out waiting for a location fix.
        waitingForLocation = true;
        try
        {
            // Without arguments, getArguments() returns null and the NullPointerException is
            // caught below, leaving mode unchanged. The default of -1 matches neither mode.
            mode = getArguments().getInt("type_gps", -1);
            if (mode == 2)
                gpsPlace = getArguments().getParcelable("type_gps_info");
        } catch (NullPointerException e)
        {
            LogUtil.logDebug("There's No arguments.");
        }
    }

    @Override
    public void onCurrentLocationUpdate(MapView mapView, MapPoint currentLocation, float accuracyInMeters)
    {
        super.onCurrentLocationUpdate(mapView, currentLocation, accuracyInMeters);
        // Only the first fix in register mode recenters the map. Clearing the flag keeps later
        // fixes from pulling the map away from the point the user chose.
        if (waitingForLocation && mode == 1)
        {
            waitingForLocation = false;
            setMapCenterAndZoom(currentPoint, 1);
        }
    }

    @Override
    protected List<SimpleMenu> getMenuItems()
    {
        List<SimpleMenu> menuItems = new ArrayList<>();
        // Search is always the first item. Mode 1 adds a register item and mode 2 adds a save
        // item; any other mode shows search alone.
        menuItems.add(new SimpleMenu(ActionMenu.ADD_PLACE_SEARCH.getId(), getString(R.string.blank), R.drawable.icon_search, false));
        if (mode == 1)
            menuItems.add(new SimpleMenu(ActionMenu.ADD_PLACE_REGISTER.getId(), getString(R.string.action_menu_register), 0, false));
        else if (mode == 2)
            menuItems.add(new SimpleMenu(ActionMenu.ADD_PLACE_UPDATE.getId(), getString(R.string.save), 0, false));
        return menuItems;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener createMenuItemClickListener()
    {
        return (view, menu) ->
        {
            // Register and save both need a marker, because their dialogs read its coordinates.
            // Search works without one.
            if ((menu.id != ActionMenu.ADD_PLACE_SEARCH.getId()) && marker == null)
            {
                Toast.makeText(getBaseActivity(), getString(R.string.add_gps_location_plz_select_location_msg), Toast.LENGTH_SHORT).show();
                return;
            }
            if (menu.id == ActionMenu.ADD_PLACE_SEARCH.getId())
            {
                Intent intent = new Intent(getBaseActivity(), GpsSearchActivity.class);
                // The device position is passed only when a fix exists, so the search screen may
                // get no coordinates.
                if (currentPoint != null)
                {
                    intent.putExtra("type_current_lat", currentPoint.getMapPointGeoCoord().latitude);
                    intent.putExtra("type_current_lng", currentPoint.getMapPointGeoCoord().longitude);
                }
                // Request code 2000 must match the check in onActivityResult.
                getBaseActivity().startActivityForResult(intent, 2000);
            } else if (menu.id == ActionMenu.ADD_PLACE_REGISTER.getId())
            {
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.view_input_location_name_dialog, null, false);
                AlertDialog dialog = new MaterialAlertDialogBuilder(getContext(), R.style.AlertDialogTheme).setView(dialogView).create();
                EditText text = dialogView.findViewById(R.id.input_location_name_editor);
                // Posting the call defers the keyboard until the dialog has been shown.
                dialog.setOnShowListener(dialog1  -> new Handler().post(() -> Util.showKeyboard(dialogView.getContext(), text)));
                dialogView.findViewById(R.id.input_location_ok_button).setOnClickListener((view1) -> {
                    Util.hideKeyboard(dialogView.getContext(), text);
                    // Coordinates and range are sent as strings. The address is taken from the
                    // on-screen address label.
                    GpsInfoDTO gpsInfo = new GpsInfoDTO();
                    gpsInfo
                            .setTitle(text.getText().toString())
                            .setAddress(mLocationAddressText.getText().toString())
                            .setLat(String.valueOf(marker.getMapPoint().getMapPointGeoCoord().latitude))
                            .setLng(String.valueOf(marker.getMapPoint().getMapPointGeoCoord().longitude))
                            .setRange(String.valueOf(radius));
                    addGps(gpsInfo);
                });
                dialogView.findViewById(R.id.input_location_cancel_button).setOnClickListener((view2) -> dialog.dismiss());
                dialog.setOnDismissListener(getBaseActivity().getDismissListener());
                getBaseActivity().showDialog(dialog, true);
            } else if (menu.id == ActionMenu.ADD_PLACE_UPDATE.getId())
            {
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.view_input_location_name_dialog, null, false);
                AlertDialog dialog = new MaterialAlertDialogBuilder(getContext(), R.style.AlertDialogTheme).setView(dialogView).create();
                EditText text = dialogView.findViewById(R.id.input_location_name_editor);
                text.setText(mLocationName.getText());
                dialogView.findViewById(R.id.input_location_ok_button).setOnClickListener((View view1) -> {
                    // The edits are written into gpsPlace first, so updateGps can return that same
                    // object to the caller. The request DTO is then built from it, with each
                    // numeric field turned into a string.
                    gpsPlace.setTitle(text.getText().toString())
                            .setAddress(mLocationAddressText.getText().toString())
                            .setLatitude(marker.getMapPoint().getMapPointGeoCoord().latitude)
                            .setLongitude(marker.getMapPoint().getMapPointGeoCoord().longitude)
                            .setRange(radius);
                    GpsInfoDTO gpsInfo = new GpsInfoDTO();
                    gpsInfo.setGpsNo(String.valueOf(gpsPlace.getGpsNo()))
                            .setTitle(gpsPlace.getTitle())
                            .setAddress(gpsPlace.getAddress())
                            .setLat(String.valueOf(gpsPlace.getLatitude()))
                            .setLng(String.valueOf(gpsPlace.getLongitude()))
                            .setRange(String.valueOf(gpsPlace.getRange()));
                    updateGps(gpsInfo);
                });
                dialogView.findViewById(R.id.input_location_cancel_button).setOnClickListener((view2) -> dialog.dismiss());
                dialog.setOnDismissListener(getBaseActivity().getDismissListener());
                getBaseActivity().showDialog(dialog, true);
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (mode == 1)
            setTitle(getString(R.string.action_menu_add_gps));
        else if (mode == 2)
            setTitle(getString(R.string.update_gps_location_title));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Matches the request code used when launching the search. Any other result, including a
        // cancel, is ignored.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK)
        {
            KaKaoPlaceInfoDTO searchResult = (KaKaoPlaceInfoDTO) data.getSerializableExtra("args_search_result_data");
            // The map changes are posted to the main thread's queue, so they run after
            // onActivityResult returns.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    MapPoint searchResultPoint = MapPoint.mapPointWithGeoCoord(
                            searchResult.getLatitude(),
                            searchResult.getLongitude()
                    );
                    // In update mode the search result is stored on gpsPlace while its title is
                    // kept. The onMapReady call below then redraws the marker, labels and circle
                    // from it.
                    if (gpsPlace != null)
                    {
                        gpsPlace
                                .setAddress(searchResult.getAddressName())
                                .setLatitude(searchResultPoint.getMapPointGeoCoord().latitude)
                                .setLongitude(searchResultPoint.getMapPointGeoCoord().longitude)
                                .setRange(radius);
                    } else
                    {
                        // In register mode, clearing the flag makes onMapReady center on this
                        // marker instead of the device position. Reverse geocoding fills in the
                        // address.
                        waitingForLocation = false;
                        showMarker(searchResultPoint, null, false);
                        drawRadiusCircle();
                        reverseGeocode(searchResultPoint);
                    }
                    // onMapReady is called again directly to reapply the current mode's centering
                    // and drawing.
                    mapView.setZoomLevel(1, true);
                    onMapReady();
                }
            });
        }
    }

    /**
     * Sends a new place to the server. On success it shows the server's message and closes the
     * activity with RESULT_OK and no data. Tagging the request with this fragment lets the queue
     * cancel it by tag.
     */
    private void addGps(final GpsInfoDTO gpsInfo)
    {
        SolvemexListener<TypeDTO> listener = new SolvemexListener<TypeDTO>()
        {
            @Override
            public void onResponse(Context context, TypeDTO typeDto)
            {
                Toast.makeText(context, typeDto.getMessage(), Toast.LENGTH_SHORT).show();
                getBaseActivity().setResult(Activity.RESULT_OK);
                getBaseActivity().finish();
            }
        };
        AddGpsRequest gpsRequest = new AddGpsRequest(getBaseActivity(), listener);
        gpsRequest.setGpsInfo(gpsInfo);
        gpsRequest.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(gpsRequest);
    }

    /**
     * Follows the same flow as addGps, but the result intent carries the edited gpsPlace under
     * type_gps_info, the same key onCreate reads. The caller therefore receives the updated place.
     */
    private void updateGps(final GpsInfoDTO gpsInfo)
    {
        SolvemexListener<TypeDTO> listener = new SolvemexListener<TypeDTO>()
        {
            @Override
            public void onResponse(Context context, TypeDTO typeDto)
            {
                Toast.makeText(context, typeDto.getMessage(), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("type_gps_info", gpsPlace);
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
            }
        };
        UpdateGpsRequest gpsRequest = new UpdateGpsRequest(getBaseActivity(), listener);
        gpsRequest.setGpsInfo(gpsInfo);
        gpsRequest.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(gpsRequest);
    }
}
