/*
 * Shows one saved GPS place read-only on the map and offers two action-bar actions, delete and
 * edit. The place arrives as a parcelable argument in onCreate. Once the map is ready, onMapReady
 * copies its name, address, coordinates and range into the inherited views and draws its marker
 * and radius circle. Delete asks for confirmation, sends a request and, on success, removes the
 * place from the shared place list and closes the screen. Edit starts the update screen for a
 * result, and a returned place replaces gpsPlace before the map is filled again.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.activity.CommuteItemUpdateActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.model.PlaceListSingleton;
import kr.co.solvemex.commutecheck.model.SimpleMenu;
import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.PlaceListDTO;
import kr.co.solvemex.commutecheck.network.dto.TypeDTO;
import kr.co.solvemex.commutecheck.network.request.DeleteGpsRequest;
import kr.co.solvemex.commutecheck.util.LogUtil;
import kr.co.solvemex.commutecheck.view.ActionBarCustomView;

import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

/**
 * Read-only view of one saved GPS place, with actions to delete it or open the edit screen.
 */
public class GpsDetailLocationFragment extends BaseGpsFragment {

    /**
     * The place on screen. It is set from the arguments or from the edit screen's result, and it
     * is read by onMapReady, deletePlace and the edit action.
     */
    private PlaceListDTO.Gps gpsPlace;

    // GPS 장소 삭제 요청 후 목록에서 제거하고 화면을 닫는다
    private void deletePlace() {

        // Only onResponse is overridden, so a failure gets the listener's default handling and the
        // screen stays open. On success the place is removed from the shared list before the host
        // activity finishes.
        SolvemexListener<TypeDTO> listener = new SolvemexListener<TypeDTO>() {

            @Override
            public void onResponse(Context context, TypeDTO response) {
                Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                PlaceListSingleton.INSTANCE.remove(gpsPlace);
                getBaseActivity().finish();
            }
        };

        DeleteGpsRequest request = new DeleteGpsRequest(getBaseActivity(), gpsPlace.getGpsNo(), listener);
        // Tagging the request with this fragment lets it be cancelled by tag through the Volley
        // queue.
        request.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(request);
    }

    @Override
    protected void onMapReady() {
        // Selects the position that radiusAdapter reports for the range written as a string, so a
        // range of 100 is looked up as "100".
        radiusSpinner.setSelection(radiusAdapter.indexOfItem(String.valueOf(gpsPlace.getRange())));
        mLocationName.setText(gpsPlace.getTitle());
        mLocationAddressText.setText(gpsPlace.getAddress());
        mLocationPointText.setText(String.format(getString(R.string.add_gps_location_point_format),
                gpsPlace.getLatitude(),
                gpsPlace.getLongitude()));
        // The place's range is copied into radius before drawRadiusCircle is called.
        radius = gpsPlace.getRange();
        showMarker(MapPoint.mapPointWithGeoCoord(gpsPlace.getLatitude(), gpsPlace.getLongitude()),
                gpsPlace.getTitle(),
                false);
        drawRadiusCircle();
        moveMapTo(gpsPlace.getLatitude(), gpsPlace.getLongitude(), 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0: 보기 전용 (편집 불가)
        mode = 0;

        try {
            // Without arguments, getArguments returns null; the resulting NullPointerException is
            // caught and gpsPlace stays null.
            gpsPlace = getArguments().getParcelable("type_gps_info");
        } catch (NullPointerException e) {
            LogUtil.logDebug("There's No arguments.");
        }
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> menu = new ArrayList<>();

        // Both items pass collapsed as false, so they stay on the action bar rather than in the
        // quick action menu. Delete is shown by its trash icon with a blank title, and update by
        // its text with no icon (0).
        menu.add(new SimpleMenu(ActionMenu.ADD_PLACE_DELETE.getId(), getString(R.string.blank), R.drawable.icon_trash, false));
        menu.add(new SimpleMenu(ActionMenu.ADD_PLACE_UPDATE.getId(), getString(R.string.action_menu_update), 0, false));

        return menu;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener createMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, SimpleMenu menu) {
                if (menu.id == ActionMenu.ADD_PLACE_DELETE.getId()) {

                    // Back and outside touches cannot dismiss this dialog, so the user must pick a
                    // button. Only the positive button calls deletePlace; the negative one just
                    // closes the dialog.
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
                    Intent intent = new Intent(getBaseActivity(), CommuteItemUpdateActivity.class);
                    // 2: 수정 모드
                    intent.putExtra("type_gps", 2);
                    intent.putExtra("type_place_list_item_info", gpsPlace);

                    // The request code is the update menu's id, which onActivityResult compares
                    // against to recognise this result.
                    getBaseActivity().startActivityForResult(intent, ActionMenu.ADD_PLACE_UPDATE.getId());
                }
            }

        };
    }

    /**
     * Left empty, so a long press does nothing in this read-only view.
     */
    @Override
    public void onMapViewLongPressed(MapView mapView, MapPoint point) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled edit leaves the shown place unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == ActionMenu.ADD_PLACE_UPDATE.getId()) {
            // If data is null, the NullPointerException is caught and the previous place is kept,
            // but the map is still redrawn below.
            try {
                // 수정 화면이 돌려준 장소로 다시 그린다
                gpsPlace = data.getParcelableExtra("type_gps_info");
            } catch (NullPointerException e) {
                LogUtil.logDebug("There's No arguments.");
            }
            // The result arrives before onResume rebuilds the map view, so the redraw is posted to
            // run after it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onMapReady();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.detail_gps_location_title));
        mMyBtn.setVisibility(View.GONE);
    }
}
