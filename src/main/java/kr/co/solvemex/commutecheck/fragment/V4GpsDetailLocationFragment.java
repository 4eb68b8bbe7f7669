/*
 * Shows one stored GPS place read-only on the map, with actions to delete it or to open it for
 * editing. onCreate sets mode 0 and reads placeDto from the arguments, and onMapReady fills the
 * fields, spinner, marker and map position from it. Delete asks for confirmation, sends the
 * request, and only after success removes the place from V4PlaceListSingleton and finishes. Update
 * starts V4CommuteItemUpdateActivity in mode 2; on RESULT_OK, onActivityResult replaces placeDto
 * with the returned place and redraws it through onMapReady.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.activity.V4CommuteItemUpdateActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.model.SimpleMenu;
import kr.co.solvemex.commutecheck.model.V4PlaceListSingleton;
import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.PlaceDto;
import kr.co.solvemex.commutecheck.network.request.DeletePlaceRequest;
import kr.co.solvemex.commutecheck.util.LogUtil;
import kr.co.solvemex.commutecheck.view.ActionBarCustomView;

import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

public class V4GpsDetailLocationFragment extends BaseGpsFragment {

    /**
     * The displayed place; it stays null when the fragment has no arguments.
     */
    private PlaceDto placeDto;

    // 장소 삭제 요청 후 목록에서 제거하고 화면을 닫는다
    private void deletePlace() {

        SolvemexListenerV4<String> listener = new SolvemexListenerV4<String>() {

            @Override
            public void onResponse(Context context, String response) {
                // The shared list changes only after the server reports success, so a failed
                // delete leaves it as it was.
                V4PlaceListSingleton.INSTANCE.remove(placeDto);
                getBaseActivity().finish();
            }
        };

        // The place is deleted by the id of the currently shown placeDto, which may have been
        // replaced after an edit.
        Request request = new DeletePlaceRequest(getBaseActivity(), placeDto.getPlaceId(), listener);
        request.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(request);
    }

    @Override
    protected void onMapReady() {

        // radiusAdapter holds strings, so range is matched as text; a range with no match gives
        // index -1.
        radiusSpinner.setSelection(radiusAdapter.indexOfItem(String.valueOf(placeDto.getRange())));
        mLocationName.setText(placeDto.getTitle());
        mLocationAddressText.setText(placeDto.getAddress());
        mLocationPointText.setText(String.format(getString(R.string.add_gps_location_point_format),
                placeDto.getLatitude(),
                placeDto.getLongitude()));
        // radius comes from the same range string; a value that is not an integer throws
        // NumberFormatException.
        radius = Integer.parseInt(placeDto.getRange());
        showMarker(MapPoint.mapPointWithGeoCoord(placeDto.getLatitude(), placeDto.getLongitude()),
                placeDto.getTitle(),
                false);
        moveMapTo(placeDto.getLatitude(), placeDto.getLongitude(), 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is neither the add mode (1) nor the edit mode (2) used by the add screen.
        mode = 0;

        try {
            placeDto = getArguments().getParcelable("type_gps_info");
        } catch (NullPointerException e) {
            LogUtil.logDebug("There's No arguments.");
        }
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> menu = new ArrayList<>();

        // A delete item with only a trash icon and blank text, and an update item shown as text.
        menu.add(new SimpleMenu(ActionMenu.ADD_PLACE_DELETE.getId(), getString(R.string.blank), R.drawable.icon_trash_trash, false));
        menu.add(new SimpleMenu(ActionMenu.ADD_PLACE_UPDATE.getId(), getString(R.string.action_menu_update), 0, false));

        return menu;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener createMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, SimpleMenu menu) {
                if (menu.id == ActionMenu.ADD_PLACE_DELETE.getId()) {

                    // Not cancelable, so only OK or cancel closes it; OK starts deletePlace.
                    Dialog dialog = new MaterialAlertDialogBuilder(getBaseActivity(), R.style.AlertDialogTheme)
                            .setTitle(R.string.solvemex)
                            .setMessage(R.string.detail_gps_remove_msg)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deletePlace();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create();

                    dialog.setOnDismissListener(getBaseActivity().getDismissListener());
                    getBaseActivity().showDialog(dialog, true);

                } else if (menu.id == ActionMenu.ADD_PLACE_UPDATE.getId()) {
                    Intent intent = new Intent(getBaseActivity(), V4CommuteItemUpdateActivity.class);
                    // Mode 2 opens the edit screen, and its result comes back under the same
                    // request code handled in onActivityResult().
                    intent.putExtra("type_gps", 2);
                    // The current place is passed so the edit screen opens with its values.
                    intent.putExtra("type_place_list_item_info", placeDto);

                    getBaseActivity().startActivityForResult(intent, ActionMenu.ADD_PLACE_UPDATE.getId());
                }
            }

        };
    }

    /**
     * Empty override, so a long press places nothing on this view-only screen.
     */
    @Override
    public void onMapViewLongPressed(MapView mapView, MapPoint point) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Canceled results are ignored and the current place stays on screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == ActionMenu.ADD_PLACE_UPDATE.getId()) {
            try {
                // The returned place replaces placeDto, then onMapReady redraws the name, address,
                // spinner and marker from it.
                placeDto = data.getParcelableExtra("type_gps_info");
            } catch (NullPointerException e) {
                LogUtil.logDebug("There's No arguments.");
            }
            onMapReady();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.detail_gps_location_title));
        // The my-location button is hidden on this view-only screen.
        mMyBtn.setVisibility(View.GONE);
    }
}
