/*
 * Registers a new GPS place (mode 1) or edits an existing one (mode 2) on a map, using the marker,
 * radius, map and text fields inherited from BaseGpsFragment. onCreate reads the mode and, when
 * editing, the place from the arguments, and starts loading the work place list; onMapReady then
 * fills the fields and marker for editing, or centers the map when adding. Action bar items open a
 * place search, whose result is handled in onActivityResult and redrawn through onMapReady. They
 * also show a name dialog whose OK button builds a PlaceDto from the marker, address text and
 * radius and sends it through createPlace (POST) or updatePlace (PUT). On success both set
 * RESULT_OK and finish the hosting activity.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.activity.GpsSearchActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.model.SimpleMenu;
import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.KaKaoPlaceInfoDTO;
import kr.co.solvemex.commutecheck.network.dto.PlaceDto;
import kr.co.solvemex.commutecheck.network.dto.WorkPlaceDTO;
import kr.co.solvemex.commutecheck.network.request.GetWorkPlacesRequest;
import kr.co.solvemex.commutecheck.network.request.PostPlacesRequest;
import kr.co.solvemex.commutecheck.network.request.PutPlaceRequest;
import kr.co.solvemex.commutecheck.util.LogUtil;
import kr.co.solvemex.commutecheck.util.Util;
import kr.co.solvemex.commutecheck.view.ActionBarCustomView;

import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.json.JSONObject;

public class V4GpsAddLocationFragment extends BaseGpsFragment {
    /**
     * Stays null until the loadWorkPlaces response arrives; showWorkPlacePopup skips adding items
     * while it is null.
     */
    WorkPlaceDTO[] workPlaces;
    /**
     * The place being edited, set only in mode 2; onActivityResult uses null versus non-null to
     * tell the add path from the edit path.
     */
    PlaceDto placeDto;
    /**
     * Set true in onCreate and cleared by the first location update in mode 1 or by a search
     * result; onMapReady uses it to choose between centering on currentPoint and centering on the
     * marker.
     */
    private boolean waitingForCurrentLocation;
    /**
     * -1 means no work place has been chosen yet; it becomes the string "-1", which createPlace
     * rejects.
     */
    int selectedWorkPlaceId = -1;

    /**
     * Fetches the work place list into workPlaces for the popup; until the response arrives the
     * popup has no items.
     */
    private void loadWorkPlaces() {

        GetWorkPlacesRequest request = new GetWorkPlacesRequest(getBaseActivity(), new SolvemexListenerV4<WorkPlaceDTO[]>() {

            @Override
            public void onResponse(Context context, WorkPlaceDTO[] response) {

                // Each response replaces the whole array, so a popup opened afterwards lists the
                // new set.
                workPlaces = response;
            }
        });

        SolvemexVolley.getInstance().getRequestQueue().add(request);

    }

    @Override
    protected void onMapReady() {

        // Edit mode needs placeDto from onCreate; its range is a string used as spinner text and,
        // once parsed, as the radius.
        if (mode == 2) {
            //기존의 장소를 수정 하는 경우
            radiusSpinner.setSelection(radiusAdapter.indexOfItem(String.valueOf(placeDto.getRange())));
            mLocationName.setText(placeDto.getTitle());
            mLocationAddressText.setText(placeDto.getAddress());
            mLocationPointText.setText(String.format(getString(R.string.add_gps_location_point_format), placeDto.getLatitude(), placeDto.getLongitude()));

            // 지도상의 핀 위치를 마커아이템(시작 좌표 및 위치반경값)으로 표시 시킨다
//            marker 설정
            radius = Integer.parseInt(placeDto.getRange());
            // radius was parsed from the stored range just before, so the marker and circle drawn
            // here match the saved place.
            showMarker(MapPoint.mapPointWithGeoCoord(placeDto.getLatitude(), placeDto.getLongitude()), placeDto.getTitle(), false);
            drawRadiusCircle();
            //GPS 위치로 지도 이동 후 설정에 맞게 뷰 갱신한다.
            moveMapTo(placeDto.getLatitude(), placeDto.getLongitude(), 1);
        } else if (mode == 1) {
            // In add mode, before any location fix or search result the map centers on
            // currentPoint; after a search result it centers on the marker placed there.
            if (waitingForCurrentLocation)
                setMapCenterAndZoom(currentPoint, 1);
            else
                setMapCenterAndZoom(marker.getMapPoint(), 1);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the first location callback so that, in add mode, the first fix recenters the
        // map.
        waitingForCurrentLocation = true;
        loadWorkPlaces();

        try {
            // Without arguments getArguments() is null and the NullPointerException leaves mode at
            // its prior value, so the mode-specific branches are skipped.
            mode = getArguments().getInt("type_gps", -1);
            // In mode 1 placeDto stays null, which later marks the register path.
            if (mode == 2)
                placeDto = getArguments().getParcelable("type_gps_info");

        } catch (NullPointerException e) {
            LogUtil.logDebug("There's No arguments.");
        }


    }

    @Override
    public void onCurrentLocationUpdate(MapView mapView, MapPoint centerPoint, float accuracyInMeters) {
        super.onCurrentLocationUpdate(mapView, centerPoint, accuracyInMeters);
        // Only the first update after onCreate recenters the map in add mode, because the flag is
        // cleared here; later updates leave the view where it is.
        if (waitingForCurrentLocation && mode == 1) {
            waitingForCurrentLocation = false;
            setMapCenterAndZoom(currentPoint, 1);
        }
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> menu = new ArrayList<>();

        // The search item is always present; mode 1 adds register, mode 2 adds save, and any other
        // mode gets search only.
        menu.add(new SimpleMenu(ActionMenu.ADD_PLACE_SEARCH.getId(), getString(R.string.blank), R.drawable.icon_search, false));

        if (mode == 1) {
            menu.add(new SimpleMenu(ActionMenu.ADD_PLACE_REGISTER.getId(), getString(R.string.action_menu_register), 0, false));
        } else if (mode == 2) {
            menu.add(new SimpleMenu(ActionMenu.ADD_PLACE_UPDATE.getId(), getString(R.string.save), 0, false));
        }

        return menu;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener createMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, SimpleMenu menu) {

                // Every item except search needs a marker, because the register and save dialogs
                // read the marker's coordinates.
                if (menu.id != ActionMenu.ADD_PLACE_SEARCH.getId()) {
                    if (marker == null) {
                        Toast.makeText(getBaseActivity(), getString(R.string.add_gps_location_plz_select_location_msg), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (menu.id == ActionMenu.ADD_PLACE_SEARCH.getId()) {
                    Intent intent = new Intent(getBaseActivity(), GpsSearchActivity.class);

                    // Current coordinates are passed only when a location is known; otherwise the
                    // search screen gets no position extras.
                    MapPoint point = currentPoint;
                    if (point != null) {
                        intent.putExtra("type_current_lat", point.getMapPointGeoCoord().latitude);
                        intent.putExtra("type_current_lng", point.getMapPointGeoCoord().longitude);
                    }
                    // Request code 2000 is matched in onActivityResult() to handle the search
                    // result.
                    getBaseActivity().startActivityForResult(intent, 2000);
                } else if (menu.id == ActionMenu.ADD_PLACE_REGISTER.getId()) {
                    // Register dialog: a name editor, a work place button (checkPlace) that opens
                    // the popup, and OK and cancel buttons.
                    final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.view_input_location_name_dialog_v4, null, false);

                    AlertDialog dialog = new MaterialAlertDialogBuilder(getContext(), R.style.AlertDialogTheme).setView(dialogView).create();

                    final EditText text = dialogView.findViewById(R.id.input_location_name_editor);
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // Posting defers showing the keyboard until after the show callback
                            // returns; Handler() is bound to the calling thread's looper.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Util.showKeyboard(dialogView.getContext(), text);
                                }
                            });
                        }
                    });
                    dialogView.findViewById(R.id.input_location_ok_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // OK does not dismiss the dialog itself: on a validation failure a
                            // toast appears and the dialog stays open, and on success the activity
                            // finishes.
                            Util.hideKeyboard(dialogView.getContext(), text);


                            PlaceDto data = new PlaceDto();
                            // With no work place chosen, -1 becomes "-1" here and createPlace
                            // stops with a toast.
                            data.setWorkPlaceId(String.valueOf(selectedWorkPlaceId)).setTitle(text.getText().toString())
                                    .setAddress(mLocationAddressText.getText().toString())
                                    .setLatitude(marker.getMapPoint().getMapPointGeoCoord().latitude)
                                    .setLongitude(marker.getMapPoint().getMapPointGeoCoord().longitude)
                                    .setRange(String.valueOf(radius));

                            createPlace(data);
                        }
                    });
                    dialogView.findViewById(R.id.input_location_cancel_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    dialogView.findViewById(R.id.checkPlace).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            showWorkPlacePopup(view);
                        }
                    });

                    dialog.setOnDismissListener(getBaseActivity().getDismissListener());
                    getBaseActivity().showDialog(dialog, true);

                } else if (menu.id == ActionMenu.ADD_PLACE_UPDATE.getId()) {
                    //gps 장소 수정
                    if (placeDto == null)
                        return;

                    // Edit dialog, prefilled with the current name.
                    final View dialogView = LayoutInflater.from(getContext())
                            .inflate(R.layout.view_input_location_name_dialog_v4, null, false);

                    AlertDialog dialog = new MaterialAlertDialogBuilder(getContext(), R.style.AlertDialogTheme).setView(dialogView).create();

                    final EditText text = dialogView.findViewById(R.id.input_location_name_editor);
                    text.setText(mLocationName.getText());

                    dialogView.findViewById(R.id.input_location_ok_button)
                            .setOnClickListener(v -> {
                                // placeDto takes the edited values before updatePlace validates
                                // the title, so they remain in it even if the request is not sent.
                                placeDto.setTitle(text.getText().toString())
                                        .setAddress(mLocationAddressText.getText().toString())
                                        .setLatitude(marker.getMapPoint().getMapPointGeoCoord().latitude)
                                        .setLongitude(marker.getMapPoint().getMapPointGeoCoord().longitude)
                                        .setRange(String.valueOf(radius));

                                // PUT 요청에 보낼 사본
                                PlaceDto backup = new PlaceDto();
                                // The request is sent with a field-by-field copy, while a
                                // successful result hands back this fragment's placeDto, which
                                // holds the same values.
                                backup.setPlaceId(String.valueOf(placeDto.getPlaceId())).setWorkPlaceId(placeDto.getWorkPlaceId());
                                backup.setTitle(placeDto.getTitle()).setAddress(placeDto.getAddress())
                                        .setLatitude(placeDto.getLatitude()).setLongitude(placeDto.getLongitude()).setRange(placeDto.getRange());

                                updatePlace(backup);
                            });


                    // The work place button shows the current work place, is dimmed to 0.35 alpha
                    // and gets no click listener, so the work place is not changed when editing.
                    Button checkPlaceButton = dialogView.findViewById(R.id.checkPlace);
                    checkPlaceButton.setText(placeDto.getWorkPlaceName());
                    checkPlaceButton.setAlpha(0.35f);


                    dialogView.findViewById(R.id.input_location_cancel_button).setOnClickListener(v -> {
                        dialog.dismiss();
                    });

                    dialog.setOnDismissListener(getBaseActivity().getDismissListener());
                    getBaseActivity().showDialog(dialog, true);
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mode was set in onCreate, which runs before this; any other mode leaves the title
        // unchanged.
        if (mode == 1)
            setTitle(getString(R.string.action_menu_add_gps));
        else if (mode == 2)
            setTitle(getString(R.string.update_gps_location_title));

    }

    /**
     * Validates the title, then sends a PUT; on success it returns the fragment's placeDto field
     * (not the parameter) under the same key onCreate read it from.
     */
    private void updatePlace(PlaceDto placeDto) {

        SolvemexListenerV4<String> listener = new SolvemexListenerV4<String>() {

            @Override
            public void onResponse(Context context, String response) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("type_gps_info", V4GpsAddLocationFragment.this.placeDto);
                getBaseActivity().setResult(Activity.RESULT_OK, returnIntent);
                getBaseActivity().finish();
            }

            @Override
            public void onVolleyError(Context context, VolleyError error) {
                // A VolleyError carrying status 200 is treated as success and produces the same
                // result as onResponse; any other error goes to the default handling.
                if (error.networkResponse != null && error.networkResponse.statusCode == 200) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("type_gps_info", V4GpsAddLocationFragment.this.placeDto);
                    getBaseActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getBaseActivity().finish();
                } else {
                    super.onVolleyError(context, error);
                }
            }

            @Override
            public void onJsonError(Context context, JSONObject response) {
                super.onJsonError(context, response);
            }
        };
        // A null or empty title stops here with a toast, and no request is queued.
        if ((placeDto.getTitle() == null || placeDto.getTitle().isEmpty() || placeDto.getTitle().equals(""))) {
            Toast.makeText(getBaseActivity(), "GPS장소 이름을 입력해주세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        Request request = new PutPlaceRequest(getBaseActivity(), placeDto, listener);
        request.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(request);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only results of the search started with request code 2000 are handled; data is read
        // without a null check.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {

            final KaKaoPlaceInfoDTO kakaoPlaceInfoDTO = (KaKaoPlaceInfoDTO) data.getSerializableExtra("args_search_result_data");

            // Posted to the main looper so that the map and marker updates run on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    MapPoint point = MapPoint.mapPointWithGeoCoord(kakaoPlaceInfoDTO.getLatitude(), kakaoPlaceInfoDTO.getLongitude());

                    // Edit mode changes only placeDto's address, coordinates and range; the title
                    // is kept, and onMapReady then redraws from placeDto.
                    if (placeDto != null) {

                        placeDto.setAddress(kakaoPlaceInfoDTO.getAddressName())
                                .setLatitude(point.getMapPointGeoCoord().latitude)
                                .setLongitude(point.getMapPointGeoCoord().longitude)
                                .setRange(String.valueOf(radius));

                    } else {

                        // Add mode: the flag is cleared so onMapReady centers on this new marker
                        // rather than on currentPoint, and the address is filled by reverse
                        // geocoding.
                        waitingForCurrentLocation = false;
                        showMarker(point, null, false);
                        drawRadiusCircle();
                        reverseGeocode(point);
                    }

                    // Zoom is reset to level 1 before onMapReady recenters for the current mode.
                    mapView.setZoomLevel(1, true);
                    onMapReady();
                }
            });
        }
    }

    /**
     * Each work place id is parsed to an int and used as the menu item's group, id and order; a
     * non-numeric id throws NumberFormatException.
     */
    public void showWorkPlacePopup(View view) {
        PopupMenu popupMenu = new PopupMenu(getBaseActivity(), view);
        popupMenu.setOnMenuItemClickListener(item -> {
            AppCompatButton textView = (AppCompatButton) view;

            Log.d("jhh", "" + item.getItemId());
            // The clicked item's id is the work place id, so it becomes the value later sent as
            // workPlaceId.
            selectedWorkPlaceId = item.getItemId();
            textView.setText(item.getTitle());
            return false;
        });

        // While the list has not loaded, the popup shows with no items.
        if (workPlaces != null)
            for (WorkPlaceDTO workPlace : workPlaces) {
                int position = Integer.parseInt(workPlace.getId());
                popupMenu.getMenu().add(position, position, position, workPlace.getPlaceName());
            }
        popupMenu.show();
    }

    /**
     * Checks the work place first, then the title; on success it sets RESULT_OK with no data and
     * finishes the activity.
     */
    private void createPlace(PlaceDto placeDto) {

        SolvemexListenerV4<String> listener = new SolvemexListenerV4<String>() {

            @Override
            public void onResponse(Context context, String response) {
                getBaseActivity().setResult(Activity.RESULT_OK);
                getBaseActivity().finish();
            }
        };

        // "-1" is the unselected value carried over from selectedWorkPlaceId.
        if (placeDto.getWorkPlaceId() == null || placeDto.getWorkPlaceId().isEmpty() || placeDto.getWorkPlaceId().equals("") || placeDto.getWorkPlaceId().equals("-1")) {
            Toast.makeText(getBaseActivity(), "근무지를 선택해주세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        if ((placeDto.getTitle() == null || placeDto.getTitle().isEmpty() || placeDto.getTitle().equals(""))) {
            Toast.makeText(getBaseActivity(), "GPS장소 이름을 입력해주세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        PostPlacesRequest request = new PostPlacesRequest(getBaseActivity(), placeDto, listener);
        request.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(request);

    }
}
