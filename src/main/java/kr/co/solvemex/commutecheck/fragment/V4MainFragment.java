/*
 * Drives the main "today" screen: it fetches the user's work info and shows the date, plan, work
 * time, status and a table of check records, plus work-on, work-off and extra-commute buttons.
 * After binding views, onViewCreated and onResume call requestUserWorkInfo, which queues a Volley
 * request. Its response goes through applyWorkInfo, then updateButtonsForLocation, then
 * loadWorkStatusTypes. Button clicks post a record through postCommuteRecord, and its response
 * feeds back into applyWorkInfo. applyWorkInfo writes the shared state (allowedOutside,
 * lastWorkDate, tableItems, etcCommuteEnabled) that the other methods read. Because it re-enables
 * buttons from server flags, the location lock must always run after it. Clicks require the stored
 * "commute_id" preference to equal the current user's id, which registerCommuteAccount stores.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.activity.CommuteActivity;
import kr.co.solvemex.commutecheck.activity.CommuteItemListActivity;
import kr.co.solvemex.commutecheck.activity.SettingActivity;
import kr.co.solvemex.commutecheck.adapter.SimpleTableTextAdapter;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.model.CommuteChecker;
import kr.co.solvemex.commutecheck.model.GpsManager;
import kr.co.solvemex.commutecheck.model.SimpleMenu;
import kr.co.solvemex.commutecheck.model.TableTextItem;
import kr.co.solvemex.commutecheck.model.User;
import kr.co.solvemex.commutecheck.model.V4PlaceListSingleton;
import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.CommuteAccountAuthResultDTO;
import kr.co.solvemex.commutecheck.network.dto.UserWorkInfoResultDTO;
import kr.co.solvemex.commutecheck.network.dto.WorkStatusType;
import kr.co.solvemex.commutecheck.network.request.CommuteAccountAuthRequest;
import kr.co.solvemex.commutecheck.network.request.CommuteCheckType;
import kr.co.solvemex.commutecheck.network.request.GetUserWorkInfoRequest;
import kr.co.solvemex.commutecheck.network.request.GetWorkStatusTypeRequest;
import kr.co.solvemex.commutecheck.network.request.PostTimeRecordRequest;
import kr.co.solvemex.commutecheck.util.LogUtil;
import kr.co.solvemex.commutecheck.util.PreferenceManager;
import kr.co.solvemex.commutecheck.util.StringUtils;
import kr.co.solvemex.commutecheck.util.Util;
import kr.co.solvemex.commutecheck.view.ActionBarCustomView;
import kr.co.solvemex.commutecheck.view.EtcCommuteBottomSheet;
import kr.co.solvemex.commutecheck.view.TimerView;
import kr.co.solvemex.commutecheck.view.WorkButton;

import org.json.JSONObject;

public class V4MainFragment extends BaseFragment {

    /**
     * These view fields are assigned by V4MainFragment_ViewBinding when ButterKnife.bind runs in
     * onViewCreated, so no method that touches them may run before that.
     */
    RecyclerView recyclerView;
    Button etcCommuteButton;

    TextView dateTextView;
    TextView workPlan;
    TextView workTime;
    TextView workStatus;
    TimerView timerView;
    WorkButton workOnButton;
    WorkButton workOffButton;
    Button buttonToSetCommuteId;

    /**
     * Null until the first applyWorkInfo. postCommuteRecord runs the local CommuteChecker only
     * when this is set.
     */
    private Date lastWorkDate;
    private LinearLayoutManager layoutManager;

    private SimpleTableTextAdapter tableAdapter;
    private EtcCommuteBottomSheet etcCommuteSheet;

    /**
     * Checked by the etc button's click handler. setEtcCommuteEnabled changes it together with the
     * button's alpha.
     */
    private boolean etcCommuteEnabled = true;

    /**
     * Overwritten by each work info response. It starts true, so no location lock applies before
     * the first response arrives.
     */
    private boolean allowedOutside = true;

    /**
     * Set only by a successful loadWorkStatusTypes response, at the same time as the sheet's
     * statuses.
     */
    WorkStatusType[] workStatusTypes;

    /**
     * applyWorkInfo replaces this with a new list on each call and hands that list to the adapter
     * through setItems.
     */
    private ArrayList<TableTextItem> tableItems = new ArrayList<>();

    /**
     * When true, the onResume override skips its refetch of work info. The fetch in onViewCreated
     * still runs.
     */
    private boolean skipUserInfoLoad = false;

    /**
     * Only when outside check-ins are not allowed and a GPS fix exists does this disable both work
     * buttons, and only while the user is outside every approved place. It never enables them again;
     * only applyWorkInfo does that.
     */
    private void updateButtonsForLocation() {
        if (allowedOutside) return;
        GpsManager.GPSCoordinates coordinates = GpsManager.getInstance().getCoordinates();

        if (coordinates == null) return;

        boolean result = V4PlaceListSingleton.INSTANCE.inLocation(coordinates);
        if (!result) {
            //현재 사용자가 승인 위치 밖에 있는 경우 출근, 퇴근 버튼 비활성화
            workOnButton.setEnabled(false);
            workOffButton.setEnabled(false);
        }
    }

    /**
     * Returns true only when the stored id is non-empty and equals the current user id. With no
     * user, getCurrentUserId gives "", but an empty stored id returns false before the comparison,
     * so "no user" never matches.
     */
    private boolean isCommuteIdMatched() {
        String prefCommuteId = PreferenceManager.getString(getBaseActivity(), "commute_id");

        if (prefCommuteId == null) return false;
        if (prefCommuteId.isEmpty()) return false;

        return getCurrentUserId().equals(prefCommuteId);
    }

    /**
     * The result arrives asynchronously in the listener inside requestUserWorkInfo.
     */
    private void loadWorkInfo() {
        requestUserWorkInfo(getContext());
    }

    private void initViews() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts on the list held now, which is still empty at this point. Later lists
        // reach it through setItems.
        tableAdapter = new SimpleTableTextAdapter(tableItems);
        recyclerView.setAdapter(tableAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);


        // One sheet is created per view creation. Its statuses are filled later by
        // loadWorkStatusTypes, and its results come back through the listener set below.
        etcCommuteSheet = new EtcCommuteBottomSheet();
        // The manager is captured once here. If it is null, every later click on the etc button
        // does nothing.
        final FragmentManager manager = getFragmentManager();

        // Checks run in this order: the enabled flag, then a GPS fix, then the commute id match. A
        // disabled flag ends the click silently, a missing fix shows a toast, and an id mismatch
        // shows a dialog.
        etcCommuteButton.setOnClickListener(view -> {
            if (manager != null) {
                if (etcCommuteEnabled) {
                    if (GpsManager.getInstance().getCoordinates() == null) {
                        Toast.makeText(getContext(), getString(R.string.no_gps_data), Toast.LENGTH_SHORT).show();
                    } else {
                        if (isCommuteIdMatched()) {
                            etcCommuteSheet.show(manager, "ModalBottomSheet");
                        } else {
                            showCommuteIdMismatchDialog();
                        }
                    }
                }
            }
        });

        etcCommuteSheet.setOnResultListener(new EtcCommuteBottomSheet.OnResultListener() {
            @Override
            public void onResult(UserWorkInfoResultDTO result) {
                applyWorkInfo(result);
                // applyWorkInfo may have just re-enabled the work buttons from server flags, so
                // the location lock has to be applied again after it.
                updateButtonsForLocation();
            }
        });
    }

    /**
     * This is the negation of isCommuteIdMatched, but it reads preferences through getContext()
     * instead of getBaseActivity().
     */
    private boolean isCommuteIdChanged() {

        String prefCommuteId = PreferenceManager.getString(getContext(), "commute_id");
        String currentUserId = getCurrentUserId();

        if (prefCommuteId == null) {
            return true;
        }

        if (prefCommuteId.isEmpty()) {
            return true;
        }

        return prefCommuteId.equals(currentUserId) == false;
    }

    /**
     * On success this stores the account key, which postCommuteRecord sends, and the user id,
     * which the id checks compare against. The request is tagged with this fragment instance.
     */
    private void registerCommuteAccount() {
        SolvemexListenerV4<CommuteAccountAuthResultDTO> listener = new SolvemexListenerV4<CommuteAccountAuthResultDTO>() {
            @Override
            public void onResponse(Context context, CommuteAccountAuthResultDTO response) {
                PreferenceManager.putString(getContext(), "commute_key", response.getAccountKey());
                PreferenceManager.putString(getContext(), "commute_id", getCurrentUserId());
                Toast.makeText(getContext(), getString(R.string.commute_checked_toast), Toast.LENGTH_SHORT).show();

                //Force refresh button state
                updateCommuteIdButtonVisibility();
            }

            @Override
            public void onJsonError(Context context, JSONObject error) {
                // Errors only go to the base listener. Nothing is stored, so the register button
                // stays visible.
                super.onJsonError(context, error);
            }
        };

        Request request = new CommuteAccountAuthRequest(getBaseActivity(), listener);
        request.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(request);
    }

    /**
     * The button shows whenever the stored id is missing, empty or different from the current
     * user's id.
     */
    private void updateCommuteIdButtonVisibility() {
        if (isCommuteIdChanged()) {
            buttonToSetCommuteId.setVisibility(View.VISIBLE);
        } else {
            buttonToSetCommuteId.setVisibility(View.GONE);
        }
    }

    /**
     * With no user, the message is formatted with an empty name. Cancel closes the dialog and
     * leaves the stored id as it was.
     */
    private void showRegisterCommuteIdDialog() {
        final Dialog dialog = new MaterialAlertDialogBuilder(getBaseActivity(), R.style.AlertDialogTheme)
                .setTitle(R.string.register_commute_id)
                .setMessage(String.format(getString(R.string.register_commute_id_contents), getUserName()))
                .setPositiveButton(getString(R.string.ok), (dialog1, which) -> registerCommuteAccount())
                .setNegativeButton(getString(R.string.cancel), null)
                .create();

        dialog.setOnDismissListener(getBaseActivity().getDismissListener());
        getBaseActivity().showDialog(dialog, true);
    }

    /**
     * Only informs the user. Its OK button runs no action.
     */
    private void showCommuteIdMismatchDialog() {

        final Dialog dialog = new MaterialAlertDialogBuilder(getBaseActivity(), R.style.AlertDialogTheme)
                .setTitle(getString(R.string.beta_checkid_alert_title))
                .setMessage(R.string.commute_id_are_not_same)
                .setPositiveButton(getString(R.string.ok), null)
                .create();

        dialog.setOnDismissListener(getBaseActivity().getDismissListener());
        getBaseActivity().showDialog(dialog, true);
    }

    /**
     * The alpha change is only visual and the button stays clickable. It is etcCommuteEnabled that
     * makes the click handler do nothing.
     */
    private void setEtcCommuteEnabled(boolean enabled) {
        this.etcCommuteEnabled = enabled;
        float alpha = enabled ? 0.99f : 0.35f;
        etcCommuteButton.setAlpha(alpha);
    }

    /**
     * Its five fields are assigned by V4MainFragment$TimeDataViewHolder_ViewBinding from a row
     * view.
     */
    class TimeDataViewHolder {
        TextView commuteTypeText;
        TextView notCheckedMsg;
        ImageView icon;
        TextView timeDataText;
        TextView checkType;
    }


    /**
     * 해당 유저의 회원 정보 값을 리턴한다.
     */
    protected String getCurrentUserId() {
        // Returns "" when there is no user, which the id checks treat as never matching a stored
        // id.
        User user = getUser();

        if (user == null) return "";

        return user.getUserId();
    }

    protected String getUserName() {
        User user = getUser();

        if (user == null) return "";

        return user.getUserName();
    }

    /**
     * On every resume the registration prompt is shown again while the ids differ. All action
     * buttons are then locked until a fresh response passes through applyWorkInfo. When
     * skipUserInfoLoad is set, they stay locked until something else calls applyWorkInfo.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isCommuteIdChanged()) {
            showRegisterCommuteIdDialog();
        }
        updateCommuteIdButtonVisibility();
        workOnButton.setEnabled(false);
        workOffButton.setEnabled(false);
        setEtcCommuteEnabled(false);
        if (skipUserInfoLoad == false) {
            loadWorkInfo();
        }
    }

    /**
     * Takes effect at the next onResume only.
     */
    public void setSkipUserInfoLoad(boolean skipUserInfoLoad) {
        this.skipUserInfoLoad = skipUserInfoLoad;
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        // The GPS item appears only for GPS users and place management only for managers. Settings
        // is always added last.
        List<SimpleMenu> menuItems = new ArrayList<>();
        // getUser() is used here without a null check, unlike in getCurrentUserId and getUserName.
        if (getUser().isUseGps()) {
            menuItems.add(new SimpleMenu(ActionMenu.MAIN_ID_GPS_COMMUTE_CHECK.getId()
                    , getString(R.string.commute_gps_tile), 0, true));
        }
        if (getUser().isManager()) {
            menuItems.add(new SimpleMenu(ActionMenu.MAIN_ID_PLACE_MANAGE.getId()
                    , getString(R.string.action_menu_place_manage), 0, true));
        }
        menuItems.add(new SimpleMenu(ActionMenu.MAIN_ID_SETTING.getId()
                , getString(R.string.action_menu_setting), 0, true));
        return menuItems;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener createMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View v, SimpleMenu menuItem) {
                // Items are matched by ActionMenu id, and a click whose id matches none of these
                // three starts nothing.
                if (menuItem.id == ActionMenu.MAIN_ID_GPS_COMMUTE_CHECK.getId()) {
                    startActivity(new Intent(getBaseActivity(), CommuteActivity.class));
                } else if (menuItem.id == ActionMenu.MAIN_ID_PLACE_MANAGE.getId()) {
                    startActivity(new Intent(getBaseActivity(), CommuteItemListActivity.class));
                } else if (menuItem.id == ActionMenu.MAIN_ID_SETTING.getId()) {
                    startActivity(new Intent(getBaseActivity(), SettingActivity.class));
                }
            }
        };
    }

    /**
     * Runs after every work info response, so the types are fetched again each time. A null
     * response, or a sheet that does not exist yet, leaves the previous types in place.
     */
    private void loadWorkStatusTypes(Context context) {
        try {
            GetWorkStatusTypeRequest request = new GetWorkStatusTypeRequest(
                    context, new SolvemexListenerV4<WorkStatusType[]>() {
                @Override
                public void onResponse(Context context, WorkStatusType[] response) {
                    if (etcCommuteSheet != null) {
                        if (response != null) {
                            etcCommuteSheet.setStatuses(response);
                            workStatusTypes = response;
                        }
                    }
                }
            });

            SolvemexVolley.getInstance().getRequestQueue().add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(getString(R.string.today_menu_title));
        setMainMenuVisibility(View.GONE);
        setupActionBar();

        hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_v2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Binding must come first, because initViews and the lines after it use the bound view
        // fields.
        ButterKnife.bind(this, v);
        applyBlueActionBar();
        initViews();
        loadWorkInfo();
        // Opens the same registration dialog that onResume shows automatically.
        buttonToSetCommuteId.setOnClickListener(view -> {
            showRegisterCommuteIdDialog();
        });
        timerView.start();
    }

    /**
     * On success the order is applyWorkInfo, then the location lock, then the status types. The
     * error overrides only defer to the base listener, so a failed fetch leaves the buttons as
     * onResume left them.
     */
    public void requestUserWorkInfo(Context context) {
        try {
            Request request = new GetUserWorkInfoRequest(context,
                    new SolvemexListenerV4<UserWorkInfoResultDTO>() {
                        @Override
                        public void onVolleyError(Context context, VolleyError error) {
                            super.onVolleyError(context, error);
                        }

                        @Override
                        public void onJsonError(Context context, JSONObject error) {
                            super.onJsonError(context, error);
                        }

                        @Override
                        public void onResponse(Context context, UserWorkInfoResultDTO response) {
                            applyWorkInfo(response);
                            updateButtonsForLocation();
                            loadWorkStatusTypes(getContext());
                        }
                    });

            // The tag is the class object, so cancelling by this tag in the queue would match this
            // request from any instance of the fragment.
            request.setTag(getClass());
            SolvemexVolley.getInstance().getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The lock reads the current fix from GpsManager rather than from this argument. Like its
     * other callers, it can only disable buttons, never re-enable them.
     */
    public void onGpsLocationChanged(GpsManager.GPSCoordinates coordinates) {
        updateButtonsForLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        LogUtil.logDebug("LIMP", "onRequestPermissionResult");
        // Only request code 3030 is handled, and any other code falls through without action.
        switch (requestCode) {
            case 3030: {
                boolean permissionAvailable = true;
                // A single denied entry triggers the dialog. Empty grantResults keep
                // permissionAvailable true, so no dialog is shown.
                for (int resultCode : grantResults) {
                    if (resultCode == PackageManager.PERMISSION_DENIED) {
                        permissionAvailable = false;
                        break;
                    }
                }

                if (permissionAvailable == false) {

                    final Dialog dialog = new MaterialAlertDialogBuilder(getBaseActivity(), R.style.AlertDialogTheme)
                            .setTitle(String.format(getString(R.string.dialog_permission_need_permission_title_format), getString(R.string.permission_location_check_reason_msg), getString(R.string.permission_location_title)))
                            .setMessage(getString(R.string.dialog_permission_need_permission_msg))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Activity.requestPermissions exists only from API 23, so
                                    // below that, Yes only closes the dialog.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        getBaseActivity().requestPermissions(permissions, requestCode);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(getBaseActivity(), getString(R.string.dialog_permission_negative_button_msg), Toast.LENGTH_SHORT).show();
                                    // Refusing the permission leaves the screen through the
                                    // activity's back handling.
                                    getBaseActivity().onBackPressed();
                                }
                            })
                            .create();

                    dialog.setOnDismissListener(getBaseActivity().getDismissListener());
                    getBaseActivity().showDialog(dialog, true);
                }
            }
        }
    }

    /**
     * The listener is built first, but without a GPS fix the method returns before anything is
     * queued. Otherwise it sends the stored commute_key, an outside flag and the check type.
     */
    private void postCommuteRecord(Context context, CommuteCheckType commuteCheckType) {

        PostTimeRecordRequest request = new PostTimeRecordRequest(context,
                new SolvemexListenerV4<UserWorkInfoResultDTO>() {
                    @Override
                    public void onResponse(Context context, UserWorkInfoResultDTO response) {
                        Toast.makeText(context, getString(R.string.commute_work_on_checked), Toast.LENGTH_SHORT).show();
                        applyWorkInfo(response);
                        updateButtonsForLocation();
                    }
                });

        GpsManager.GPSCoordinates coordinates = GpsManager.getInstance().getCoordinates();

        if (coordinates == null) {
            Toast.makeText(getContext(), getString(R.string.no_gps_data), Toast.LENGTH_SHORT).show();
            return;
        }

        // The server receives whether the device is outside every approved place. This is in
        // addition to the local button lock.
        boolean inSolvemexPlace = V4PlaceListSingleton.INSTANCE.inLocation(coordinates);

        // The second argument is true when the fix is outside every place. For example, inLocation
        // returning false sends true.
        request.setParams(PreferenceManager.getString(context, "commute_key")
                , !inSolvemexPlace, commuteCheckType);

        SolvemexVolley.getInstance().getRequestQueue().add(request);

        // This runs right after queuing and does not wait for the server's answer.
        // setShowError(false) and the empty catch keep its failures silent.
        if (lastWorkDate != null) {
            try {
                CommuteChecker checker = new CommuteChecker(getContext(), null);
                checker.setShowError(false);
                checker.checkCommute(commuteCheckType, StringUtils.formatDate(lastWorkDate,
                        "yyyy-MM-dd"));
            } catch (Exception e) {
            }
        }
    }

    /**
     * This is the only method that writes most of the screen state and the only one that
     * re-enables the work buttons. Each call replaces both click listeners and the table list.
     */
    private void applyWorkInfo(UserWorkInfoResultDTO response) {
        lastWorkDate = Util.parseDate(response.getDate(), "yyyy-MM-dd");
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.displayDateFormat));
        String displayDate = dateFormat.format(lastWorkDate);

        dateTextView.setText(displayDate);

        // The callers apply updateButtonsForLocation after this call, so a new value takes effect
        // on the buttons right away.
        allowedOutside = response.isAllowedOutside();

        String workPlanText = response.getWorkPlanText();

        // The null test must come first so that the later calls cannot throw. The equals("") and
        // isEmpty() tests check the same condition.
        if (workPlanText == null || workPlanText.equals("") || workPlanText.isEmpty()) {
            // The plan and time views are hidden here and shown again by a later response with
            // text.
            workPlan.setVisibility(View.GONE);
        } else {
            workPlan.setVisibility(View.VISIBLE);
            workPlan.setText(response.getWorkPlanText());
        }

        workStatus.setText(response.getWorkStatus());
        // Selecting a TextView is what lets it scroll as a marquee when the layout uses marquee
        // ellipsizing.
        workStatus.setSelected(true);

        String workTimeText = response.getWorkTimeText();
        if (workTimeText == null || workTimeText.equals("") || workTimeText.isEmpty()) {
            workTime.setVisibility(View.GONE);
        } else {
            workTime.setVisibility(View.VISIBLE);
            workTime.setText(workTimeText);
        }

        /**
         * 근무 계획과 근무 시간이 모두 숨겨진 경우 빈 텍스트 대신 여백을 넣는다.
         */
        if (workTime.getVisibility() == View.GONE && workPlan.getVisibility() == View.GONE) {
            // Converts 20dp to pixels, rounding to nearest. At density 2.0 this gives 20*2+0.5 =
            // 40.5, which truncates to 40 px, on both top and bottom.
            dateTextView.setPadding(0, (int)(20 * getResources().getDisplayMetrics().density + 0.5f)
                    , 0, (int)(20 * getResources().getDisplayMetrics().density + 0.5f));
        }

        // A new list is built rather than clearing the old one, which the adapter may still hold
        // until setItems below.
        tableItems = new ArrayList<>();
        SimpleDateFormat timeDisplayFormat = new SimpleDateFormat(getString(R.string.displayTimeFormat));

        Date startAt = Util.parseDate(response.getStartAt(), "yyyy-MM-dd HH:mm:ss");
        Date endAt = Util.parseDate(response.getEndAt(), "yyyy-MM-dd HH:mm:ss");

        // A placeholder shown when the start time is missing or cannot be parsed. The end time
        // below uses the same fallback.
        String startText = "00:00:00";

        if (startAt != null) {
            startText = timeDisplayFormat.format(startAt);
        }

        String endText = "00:00:00";
        if (endAt != null) {
            endText = timeDisplayFormat.format(endAt);
        }

        // Only the exact string "Y" enables the button. "N", "y" or any other value disables it.
        boolean enableStart = response.getEnableStart().equals("Y");
        workOnButton.setEnabled(enableStart);
        workOnButton.setTimeString(startText);

        // Setting a listener replaces the one from the previous response, so only the latest
        // applies.
        workOnButton.setOnClickListener(view -> {
            if (isCommuteIdMatched()) {
                postCommuteRecord(getBaseActivity(), CommuteCheckType.WorkOn);
            } else {
                showCommuteIdMismatchDialog();
            }
        });

        // A missing etc flag counts as disabled.
        boolean enableEtc = response.getEnableEtc() != null ? response.getEnableEtc().equals("Y") : false;
        setEtcCommuteEnabled(enableEtc);

        boolean enableEnd = response.getEnableEnd().equals("Y");
        workOffButton.setEnabled(enableEnd);
        workOffButton.setTimeString(endText);

        // Work-off asks for confirmation first. Cancel, or dismissing the dialog, posts nothing.
        workOffButton.setOnClickListener(view -> {
            if (isCommuteIdMatched()) {
                 MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(getBaseActivity()
                         , R.style.AlertDialogTheme);
                 dialog.setPositiveButton(R.string.ok, (dialog1, which) -> {
                     postCommuteRecord(getBaseActivity(), CommuteCheckType.WorkOff);
                 });

                 dialog.setTitle(R.string.solvemex);
                 dialog.setNegativeButton(R.string.cancel, null);
                 dialog.setMessage(R.string.warning_commute_work_off);
                 dialog.setCancelable(true);
                 dialog.show();

            } else {
                showCommuteIdMismatchDialog();
            }
        });

        List<UserWorkInfoResultDTO.Detail> commuteList = response.getDetails();

        // Each detail becomes one table row of time and title. A null list leaves the table empty.
        if (commuteList != null) {
            for (UserWorkInfoResultDTO.Detail detail : commuteList) {
                tableItems.add(new TableTextItem(detail.getTime(), detail.getTitle()));
            }
        }

        tableAdapter.setItems(tableItems);
    }


}
