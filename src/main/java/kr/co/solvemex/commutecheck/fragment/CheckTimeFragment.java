/*
 * Shows the day's check-in and check-out cards and sends check requests through a CommuteChecker.
 * onCreateView binds the layout, builds one TimeDataViewHolder per card and wires their buttons to
 * requestCommuteCheck with workDate. When the arguments carry a "user" parcel, it calls bindUser
 * to fill the cards. bindUser and the listener callbacks share the checked, permission and
 * added-date flags that the show and reset methods read, so those flags must be set before the
 * views are redrawn. updateConstraintsForOrientation stacks the two cards vertically in portrait
 * and side by side otherwise.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.activity.CommuteActivity;
import kr.co.solvemex.commutecheck.activity.CommuteItemListActivity;
import kr.co.solvemex.commutecheck.activity.SettingActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.model.CommuteChecker;
import kr.co.solvemex.commutecheck.model.CommuteType;
import kr.co.solvemex.commutecheck.model.GpsManager;
import kr.co.solvemex.commutecheck.model.SimpleMenu;
import kr.co.solvemex.commutecheck.network.dto.UserDTO;
import kr.co.solvemex.commutecheck.util.DateUtils;
import kr.co.solvemex.commutecheck.util.LogUtil;
import kr.co.solvemex.commutecheck.util.StringUtils;
import kr.co.solvemex.commutecheck.util.Util;
import kr.co.solvemex.commutecheck.view.ActionBarCustomView;

/**
 * The helpers used here but not defined, such as getUser, getBaseActivity, inflateWithLoading,
 * showLoading, hideLoading and setupActionBar, are inherited.
 */
public class CheckTimeFragment extends BaseFragment {

    /**
     * Set from getContext() in onCreateView; the dialogs and toasts below use it, so they need
     * that method to have run first.
     */
    private Context context;
    /**
     * Created in onCreateView for the check-in card; the show, reset and bind methods dereference
     * it, so none of them may run before the view exists.
     */
    private TimeDataViewHolder goWorkViewHolder;
    /**
     * Holder for the check-out card, built in onCreateView the same way.
     */
    private TimeDataViewHolder goHomeViewHolder;

    /**
     * Work day as a "yyyy-MM-dd" string stored by bindUser. It is sent with every check request
     * and parsed as the base date for the added-date labels, and it stays null if no user was
     * bound.
     */
    private String workDate;
    /**
     * Display text for the day, taken from the user; onCommuteSuccess writes it onto the check-out
     * card.
     */
    private String dateText;

    /**
     * Set by bindUser from a non-empty check method and by onCommuteSuccess; when both are true,
     * updateTodayTimeVisibility hides the today-time text.
     */
    private boolean goHomeChecked;
    private boolean goWorkChecked;

    /**
     * Check rights taken from the user's auth values. When false, the click listeners show the
     * no_check_user dialog instead of sending a request, and the reset methods use them to enable
     * or disable the check buttons.
     */
    private boolean canCheckWork;
    private boolean canCheckHome;

    /**
     * Records whether the added-date label was visible right after updateAddedDateLabel last ran
     * for that card; the show and reset methods reapply the label from these flags instead of
     * recomputing it.
     */
    private boolean isHomeAddedDate;
    private boolean isWorkAddedDate;

    /**
     * One instance per card; both cards are bound with the same child ids, so the same field set
     * is found inside whichever wrapper view is passed in.
     */
    class TimeDataViewHolder {

        @BindView(R.id.time_data_date_textview)
        TextView comuteDateTextview;            // 날짜 표시

        @BindView(R.id.time_data_not_check_msg)
        TextView notCheckedMsg;                 // 미출근 혹은 미등록 시 보여지는 메시지 뷰

        @BindView(R.id.time_data_time_button)   // 출퇴근 버튼
        Button checkTimeButton;

        @BindView(R.id.progress_circular)
        ProgressBar progressCircular;

        @BindView(R.id.commute_checked_type)    // 출퇴근 등록 방식 (GPS 등)
        TextView commuteCheckedType;

        @BindView(R.id.commute_checked)         // 출근/퇴근 표시
        TextView commuteChecked;

        @BindView(R.id.time_data)
        TextView timeData;

        @BindView(R.id.commute_recheck_button)
        Button commuteRecheckButton;

        @BindView(R.id.time_added_date)
        TextView timeAddedDateTextView;

        public TimeDataViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Parent of both card wrappers; its constraints are cloned and rewritten on each orientation
     * update.
     */
    @BindView(R.id.commute_wrapper)
    ConstraintLayout mCommuteWrapper;

    @BindView(R.id.go_to_work_wrapper)
    View mGoToWorkWrapper;

    @BindView(R.id.go_to_home_wrapper)
    View mGoToHomeWrapper;

    @BindView(R.id.today_time_text)
    TextView mTodayTimeText;

    ProgressBar progress_loading;


    // 로딩 프로그레스를 숨김
    public void hideProgress() {
        // progress_loading is never assigned in this class, so the null check keeps both calls
        // harmless.
        if(this.progress_loading != null) { this.progress_loading.setVisibility(View.GONE);}

    }

    public void showProgress() {
        if(this.progress_loading != null) { this.progress_loading.setVisibility(View.VISIBLE);}

    }


    // 퇴근 상태 보여주는 거.
    public void showGoHomeState() {
        // 출퇴근 관련 상태 변경
        goHomeViewHolder.comuteDateTextview.setVisibility(View.VISIBLE);

        /** 퇴근한 시간 */
        goHomeViewHolder.timeData.setVisibility(View.VISIBLE);

        /** 퇴근 버튼 안보이게 */
        goHomeViewHolder.checkTimeButton.setVisibility(View.GONE);

        /** 퇴근 안함 메시지 */
        goHomeViewHolder.notCheckedMsg.setVisibility(View.GONE);

        /** 퇴근 상태 GPS 와 같은 거 */
        goHomeViewHolder.commuteCheckedType.setVisibility(View.VISIBLE);

        /** 출근 등록 혹은 퇴근 등록 */
        goHomeViewHolder.commuteChecked.setText(R.string.go_to_home);
        goHomeViewHolder.commuteChecked.setVisibility(View.VISIBLE);
        // Reapplies the label from isHomeAddedDate as last stored; unlike the check-in card, the
        // recheck button is shown here when canCheckHome is true.
        if(isHomeAddedDate) {
            goHomeViewHolder.timeAddedDateTextView.setVisibility(View.VISIBLE);
        } else {
            goHomeViewHolder.timeAddedDateTextView.setVisibility(View.GONE);
        }
        // canCheckHome 이 true면 재등록 버튼 보여주고.
        if(canCheckHome) { goHomeViewHolder.commuteRecheckButton.setVisibility(View.VISIBLE); }
    }

    /**
     * Returns the check-out card to its not-checked look, with date, time and type hidden and the
     * button and message shown. The added-date label still follows isHomeAddedDate rather than
     * always being hidden, as it is on the check-in card.
     */
    public void resetGoHomeState() {
        // 퇴근 시간 등록 안됬을 수도 있지. 이 때는 초기 상태로 돌림
        goHomeViewHolder.comuteDateTextview.setVisibility(View.GONE);
        goHomeViewHolder.timeData.setVisibility(View.GONE);
        goHomeViewHolder.checkTimeButton.setVisibility(View.VISIBLE);
        goHomeViewHolder.notCheckedMsg.setVisibility(View.VISIBLE);
        goHomeViewHolder.commuteCheckedType.setVisibility(View.GONE);
        goHomeViewHolder.commuteChecked.setText(R.string.go_to_home);
        goHomeViewHolder.commuteChecked.setVisibility(View.GONE);
        if(isHomeAddedDate) {
            goHomeViewHolder.timeAddedDateTextView.setVisibility(View.VISIBLE);
        } else {
            goHomeViewHolder.timeAddedDateTextView.setVisibility(View.GONE);
        }
        if(canCheckHome) { goHomeViewHolder.commuteRecheckButton.setVisibility(View.GONE); }
        // With canCheckHome false, the button stays visible but disabled.
        goHomeViewHolder.checkTimeButton.setEnabled(canCheckHome);
    }

    // 출근 상태 보여주는 거.
    public void showGoWorkState() {

        /** 출근한 시간 */
        goWorkViewHolder.timeData.setVisibility(View.VISIBLE);

        /** 출근 버튼 사라짐*/
        goWorkViewHolder.checkTimeButton.setVisibility(View.GONE);

        /** 출근 안함 상태 메시지 증발 */
        goWorkViewHolder.notCheckedMsg.setVisibility(View.GONE);

        /** 근무일과 며칠 차이인지 */
        goWorkViewHolder.timeAddedDateTextView.setVisibility(View.GONE);

        goWorkViewHolder.commuteCheckedType.setVisibility(View.VISIBLE);
        goWorkViewHolder.commuteChecked.setVisibility(View.VISIBLE);
        // The GONE set above is overridden here when isWorkAddedDate is true, so this last write
        // decides the label.
        if(isWorkAddedDate) {
            goWorkViewHolder.timeAddedDateTextView.setVisibility(View.VISIBLE);
        } else {
            goWorkViewHolder.timeAddedDateTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Mirror of resetGoHomeState for the check-in card, except that the added-date label is always
     * hidden and the recheck button is not touched.
     */
    public void resetGoWorkState() {
        goWorkViewHolder.timeData.setVisibility(View.GONE);
        goWorkViewHolder.checkTimeButton.setVisibility(View.VISIBLE);
        goWorkViewHolder.notCheckedMsg.setVisibility(View.VISIBLE);
        goWorkViewHolder.commuteCheckedType.setVisibility(View.GONE);
        goWorkViewHolder.commuteChecked.setVisibility(View.GONE);
        goWorkViewHolder.timeAddedDateTextView.setVisibility(View.GONE);
        // Disabled rather than hidden when the user lacks check-in rights.
        goWorkViewHolder.checkTimeButton.setEnabled(canCheckWork);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the text keeps its space in the layout. Example: with
     * both legs checked it is hidden; with only check-in done it stays visible.
     */
    public void updateTodayTimeVisibility() {
        if(goHomeChecked && goWorkChecked) {
            mTodayTimeText.setVisibility(View.INVISIBLE);
        } else {
            mTodayTimeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reapplies the layout for the current orientation; any exception from reading the
     * configuration or rewriting constraints is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            int currentOrientation = getResources().getConfiguration().orientation;
            updateConstraintsForOrientation(currentOrientation);
        }
        catch( Exception ex )
        {
        }
    }

    /**
     * Brings the card arrangement in line with the current orientation each time the fragment
     * resumes; exceptions are dropped the same way.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 화면회전 시 이벤트 적응
        try {
            int currentOrientation = getResources().getConfiguration().orientation;
            updateConstraintsForOrientation(currentOrientation);
        }
        catch( Exception ex )
        {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Applies the new orientation directly, without the try/catch used in onResume and onDestroy,
     * so a failure here is not swallowed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateConstraintsForOrientation(newConfig.orientation);
    }

    /**
     * Builds the action bar menu in a fixed order: the GPS entry when the user uses GPS, place
     * management for managers, and settings always. Example: a GPS user who is not a manager gets
     * two items, GPS then settings.
     */
    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> items = new ArrayList<>();

        if( getUser().isUseGps() ){
            items.add(new SimpleMenu(ActionMenu.MAIN_ID_GPS_COMMUTE_CHECK.getId(), getString(R.string.commute_gps_tile), 0, true));
        }

        if( getUser().isManager() ){
            items.add(new SimpleMenu(ActionMenu.MAIN_ID_PLACE_MANAGE.getId(), getString(R.string.action_menu_place_manage), 0, true));
        }
        items.add(new SimpleMenu(ActionMenu.MAIN_ID_SETTING.getId(), getString(R.string.action_menu_setting), 0, true));

        return items;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener createMenuItemClickListener() {
        // Dispatches by menu id to the matching activity; an id that matches none of the three
        // does nothing.
        return (v, menu) -> {

            if (menu.id == ActionMenu.MAIN_ID_GPS_COMMUTE_CHECK.getId()) {
                startActivity(new Intent(getBaseActivity(), CommuteActivity.class));

            } else if (menu.id == ActionMenu.MAIN_ID_PLACE_MANAGE.getId()) {
                startActivity(new Intent(getBaseActivity(), CommuteItemListActivity.class));

            } else if (menu.id == ActionMenu.MAIN_ID_SETTING.getId()) {
                startActivity(new Intent(getBaseActivity(), SettingActivity.class));
            }
        };
    }

    /**
     * Null is not handled: calling isEmpty on null throws NullPointerException, so every caller
     * must pass a non-null string.
     */
    private boolean isNotEmpty(String text) {
        return !text.isEmpty();
    }

    /**
     * Clones the wrapper's current constraints so unrelated ones survive, then chains the two
     * cards along one axis with a 0dp (MATCH_CONSTRAINT) size so they share the space. The chain
     * runs top to bottom in portrait and left to right in any other orientation.
     */
    private void updateConstraintsForOrientation(int orientation) {
        boolean isPortraitMode = orientation == Configuration.ORIENTATION_PORTRAIT;

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mCommuteWrapper);

        // Only vertical links and heights are set here; horizontal ones keep whatever the clone
        // held, and the other branch likewise leaves the vertical ones alone.
        if(isPortraitMode) {
            constraintSet.constrainHeight(mGoToWorkWrapper.getId(), ConstraintSet.MATCH_CONSTRAINT);
            constraintSet.connect(mGoToWorkWrapper.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(mGoToWorkWrapper.getId(), ConstraintSet.BOTTOM, mGoToHomeWrapper.getId(), ConstraintSet.TOP);

            constraintSet.constrainHeight(mGoToHomeWrapper.getId(),ConstraintSet.MATCH_CONSTRAINT);
            constraintSet.connect(mGoToHomeWrapper.getId(), ConstraintSet.TOP, mGoToWorkWrapper.getId(), ConstraintSet.BOTTOM);
            constraintSet.connect(mGoToHomeWrapper.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        } else{
            constraintSet.constrainWidth(mGoToWorkWrapper.getId(), ConstraintSet.MATCH_CONSTRAINT);
            constraintSet.connect(mGoToWorkWrapper.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(mGoToWorkWrapper.getId(), ConstraintSet.RIGHT, mGoToHomeWrapper.getId(), ConstraintSet.LEFT);

            constraintSet.constrainWidth(mGoToHomeWrapper.getId(), ConstraintSet.MATCH_CONSTRAINT);
            constraintSet.connect(mGoToHomeWrapper.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintSet.connect(mGoToHomeWrapper.getId(), ConstraintSet.LEFT, mGoToWorkWrapper.getId(), ConstraintSet.RIGHT);

        }

        // Nothing changes on screen until the set is applied back to the same layout it was cloned
        // from.
        constraintSet.applyTo(mCommuteWrapper);
    }

    /**
     * Non-cancelable, so the dialog closes only through the OK button, which has no listener.
     */
    public void showErrorDialog(int messageRes){
        new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme)
                .setTitle(context.getString(R.string.solvemex))
                .setCancelable(false)
                .setMessage(messageRes)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Same dialog as showErrorDialog, but with a literal message instead of a resource id.
     */
    public void showErrorMessage(String errorMessage){
        new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme)
                .setTitle(context.getString(R.string.solvemex))
                .setCancelable(false)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The time label is filled only when a check method exists; the stored value must match
     * "yyyy-MM-dd HH:mm:ss" and is shown as its HH:mm:ss part. The type label gets the method even
     * when it is empty, which clears the label.
     */
    public void setGoWorkTime(String workTime, String method) {

            if (isNotEmpty(method)) {
                String checkedTime = StringUtils.formatDate(StringUtils.parseDate(workTime, "yyyy-MM-dd HH:mm:ss", new Date()), "HH:mm:ss");
                goWorkViewHolder.timeData.setText(checkedTime);
            }

            goWorkViewHolder.commuteChecked.setText(R.string.go_to_work);
            goWorkViewHolder.commuteCheckedType.setText(method);
    }

    /**
     * Same as setGoWorkTime for the check-out card, and also writes the given date text into the
     * card's date view; the workDate parameter shadows the field.
     */
    public void setGoHomeTime(String workDate, String homeTime, String method) {
        goHomeViewHolder.comuteDateTextview.setText(workDate);

        if(isNotEmpty(method)) {
            String checkedTime = StringUtils.formatDate(StringUtils.parseDate(homeTime, "yyyy-MM-dd HH:mm:ss", new Date()), "HH:mm:ss");
            goHomeViewHolder.timeData.setText(checkedTime);
        }

        goHomeViewHolder.commuteChecked.setText(R.string.go_to_home);
        goHomeViewHolder.commuteCheckedType.setText(method);
    }


    /**
     * Runs after onCreateView; hideLoading here ends the loading state that onCreateView started
     * with showLoading.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(getString(R.string.today_menu_title));
        setMainMenuVisibility(View.GONE);
        setupActionBar();

        hideLoading();
    }

    /**
     * Order matters here. ButterKnife must bind the wrappers before the holders are built on them,
     * context must be set before the CommuteChecker and dialogs use it, and both holders must
     * exist before bindUser writes into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateWithLoading(inflater, R.layout.fragment_check_time, container);

        ButterKnife.bind(this, view);

        context = getContext();
        // commuteCheckListener is an instance field initializer, so it is already set when this
        // runs; the checker is captured only by the click lambdas below.
        CommuteChecker commuteChecker = new CommuteChecker(context, commuteCheckListener);

        //출근
        mGoToWorkWrapper.setBackgroundResource(R.drawable.icon_main_go_to_home_circle);
        goWorkViewHolder = new TimeDataViewHolder(mGoToWorkWrapper);
        goWorkViewHolder.checkTimeButton.setText(R.string.go_to_work);
        goWorkViewHolder.timeAddedDateTextView.setVisibility(View.GONE);
        // Hides the button before sending the request so it can't be pressed again while the check
        // runs; onCheckFinished or onCommuteFailed shows it again.
        goWorkViewHolder.checkTimeButton.setOnClickListener(v -> {
            Log.d("CHK","출근 ");
                if(canCheckWork == false){
                    showErrorDialog(R.string.no_check_user);
                }else {
                    showProgress();
                    goWorkViewHolder.checkTimeButton.setVisibility(View.GONE);
                    // workDate is whatever bindUser stored, so it is null when no user argument
                    // was given.
                    commuteChecker.requestCommuteCheck(CommuteType.GoWork, workDate);
                }
            });
            // 퇴근
            mGoToHomeWrapper.setBackgroundResource(R.drawable.icon_main_go_to_home_circle);
            goHomeViewHolder = new TimeDataViewHolder(mGoToHomeWrapper);
            goHomeViewHolder.comuteDateTextview.setVisibility(View.GONE);
            goHomeViewHolder.timeAddedDateTextView.setVisibility(View.GONE);
            goHomeViewHolder.checkTimeButton.setText(R.string.go_to_home);
            // Same flow as the check-in button, but sending CommuteType.GoHome.
            goHomeViewHolder.checkTimeButton.setOnClickListener(v -> {
                    if(canCheckHome == false){
                        showErrorDialog(R.string.no_check_user);
                    }else {
                        showProgress();
                        goHomeViewHolder.checkTimeButton.setVisibility(View.GONE);
                        commuteChecker.requestCommuteCheck(CommuteType.GoHome, workDate);
                    }
            });
            // Recheck sends the same GoHome request again and hides itself; showGoHomeState and
            // onCommuteFailed bring it back when canCheckHome is true.
            goHomeViewHolder.commuteRecheckButton.setOnClickListener(v -> {
                    if(canCheckHome == false){

                        new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme)
                                .setTitle(context.getString(R.string.solvemex))
                                .setCancelable(false)
                                .setMessage(R.string.no_check_user)
                                .setPositiveButton(R.string.ok, null)
                                .show();
                        }else {
                        showProgress();
                        goHomeViewHolder.commuteRecheckButton.setVisibility(View.GONE);
                        commuteChecker.requestCommuteCheck(CommuteType.GoHome, workDate);
                    }
            });
        // Loading stays on until onActivityCreated calls hideLoading.
        showLoading();
        // The user arrives as a Parcelable under the "user" key; without arguments, bindUser is
        // not called and the cards keep their layout defaults.
        if(getArguments() != null) {
            UserDTO userDto = getArguments().getParcelable("user");
            bindUser(userDto);
        }
        return view;
    }

    /**
     * Callbacks for a check request; each one updates the shared flags or the views of the card
     * named by commuteType.
     */
    CommuteChecker.CommuteCheckListener commuteCheckListener = new CommuteChecker.CommuteCheckListener() {
        @Override
        public void onCommuteSuccess(CommuteType commuteType, Date dateTime) {
            // showGoHomeState runs before the added-date label is recomputed, so it uses the
            // previous isHomeAddedDate. updateAddedDateLabel then sets the label directly, and the
            // flag is refreshed from the resulting visibility.
            if(commuteType == CommuteType.GoHome) {
                goHomeChecked = true;
                showGoHomeState();
                setDateGray();

                // Parsed with a null fallback; a null date makes updateAddedDateLabel hide the
                // label.
                Date workDate = StringUtils.parseDate(CheckTimeFragment.this.workDate , "yyyy-MM-dd", null);
                updateAddedDateLabel(goHomeViewHolder.timeAddedDateTextView, workDate, dateTime);
                isHomeAddedDate = (goHomeViewHolder.timeAddedDateTextView.getVisibility() == View.VISIBLE) ? true : false;

                // This puts the user's date text on the check-out card.
                setGoHomeTime(dateText, StringUtils.formatDate(dateTime, "yyyy-MM-dd HH:mm:ss"), "GPS");

                Toast.makeText(context, R.string.succeed_check_go_home, Toast.LENGTH_SHORT).show();
            }else if(commuteType == CommuteType.GoWork) {
                goWorkChecked = true;
                showGoWorkState();
                // The success time is formatted to the pattern that setGoWorkTime parses, and the
                // non-empty "GPS" method makes it show the HH:mm:ss part and label the type as
                // GPS.
                setGoWorkTime(StringUtils.formatDate(dateTime, "yyyy-MM-dd HH:mm:ss"), "GPS");

                Date workDate = StringUtils.parseDate(CheckTimeFragment.this.workDate, "yyyy-MM-dd", null);
                updateAddedDateLabel(goWorkViewHolder.timeAddedDateTextView, workDate, dateTime);
                isWorkAddedDate = (goWorkViewHolder.timeAddedDateTextView.getVisibility() == View.VISIBLE) ? true : false;
                Toast.makeText(context, R.string.succeed_check_go_work, Toast.LENGTH_SHORT).show();
            }
            // onCheckFinished ran before the flags were set, so the today-time view is updated again.
            updateTodayTimeVisibility();
        }

        @Override
        public void onCommuteFailed(CommuteType commuteType) {
            // Failure puts the check button back, shows recheck only for users with the right, and
            // hides the card's spinner.
            if (commuteType == CommuteType.GoHome){
                goHomeViewHolder.checkTimeButton.setVisibility(View.VISIBLE);
                if(canCheckHome == true) {
                    goHomeViewHolder.commuteRecheckButton.setVisibility(View.VISIBLE);
                }
                goHomeViewHolder.progressCircular.setVisibility(View.GONE);
            }
            else if (commuteType == CommuteType.GoWork){
                goWorkViewHolder.checkTimeButton.setVisibility(View.VISIBLE);
                if(canCheckWork == true) {
                    goWorkViewHolder.commuteRecheckButton.setVisibility(View.VISIBLE);
                }
                goWorkViewHolder.progressCircular.setVisibility(View.GONE);
            }
        }

        // The check button is made visible first, then hidden again by the show method when that
        // leg is already checked. Example: if goWorkChecked is true when a GoWork check finishes,
        // showGoWorkState hides the button again.
        @Override
        public void onCheckFinished(CommuteType commuteType) {
            updateTodayTimeVisibility();  // 현재 지금 출퇴근 상태에 맞춰 '금일 근로 시간' 뷰 보여줄 지 안보여줄 지 결정.
            if(commuteType == CommuteType.GoWork) {
                goWorkViewHolder.checkTimeButton.setVisibility(View.VISIBLE);
                if(goWorkChecked) { showGoWorkState(); }
            } else if(commuteType == CommuteType.GoHome) {
                goHomeViewHolder.checkTimeButton.setVisibility(View.VISIBLE);
                if(goHomeChecked) { showGoHomeState(); }
            }
            // The check-in date text stays white until check-in is recorded, matching what
            // bindUser does.
            if(!goWorkChecked) {
                goWorkViewHolder.comuteDateTextview.setTextColor(getResources().getColor(R.color.gabia_white));
            }
            // Only the fragment-level progress is hidden; the card's progressCircular is not
            // touched here.
            hideProgress();

        }

        // The negative button opens CommuteActivity; the positive one only closes the dialog.
        @Override
        public void onNotInWorkplace() {
            // 일치하는 회사의 출퇴근 매장이 없을 때
            new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme)
                    .setTitle(context.getString(R.string.solvemex))
                    .setCancelable(false)
                    .setMessage(R.string.no_gps_area)
                    .setPositiveButton(R.string.ok, null)
                    .setNegativeButton(R.string.commute_check_my_loc, (dialog, which) -> {
                        startActivity(new Intent(getBaseActivity(), CommuteActivity.class));
                    })
                    .show();
        }

        @Override
        public void onLocationUnavailable() {
            Toast.makeText(getBaseActivity(), getString(R.string.no_gps_data), Toast.LENGTH_SHORT).show();
        }

        // Asks again for both fine and coarse location.
        @Override
        public void onPermissionDenied() {
            // Request code 3030 is the one handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(getBaseActivity(), new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, 3030
            );
        }

        // Uses a fixed message string rather than a resource.
        @Override
        public void onProcessingFailed() {
            showErrorMessage("출퇴근 장소 호출에 실패하였습니다. 네트워크를 확인해주세요.");
        }

        // Asks GpsManager to check the GPS settings; the callback ignores the isOn result, so
        // nothing here retries the check.
        @Override
        public void onGpsDisabled() {
            GpsManager.getInstance().checkGpsSettings((isOn) -> {
            });
        }

        // Once a mock location is found, the flag latches and later updates return at once, so the
        // dialog appears only once; its only button ends the app's process.
        @Override
        public void onLocationChanged(Location location) {
            if(mockLocationDetected) {
                return;
            }

            if(Util.isMockLocation(location, context)) {
                mockLocationDetected = true;

                new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme)
                        .setTitle(R.string.mock_location_detect_title)
                        .setMessage(R.string.mock_location_detect_msg)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }

        /**
         * 퇴근 찍고 나서 글자 색만 변경해주는 부분
         */
        private void setDateGray() {
            goHomeViewHolder.comuteDateTextview.setTextColor(getResources().getColor(R.color.gray_text_main));
        }
    };

    /**
     * Declared after the listener but read only when a callback runs, so it is initialised by
     * then; nothing in this class resets it.
     */
    private boolean mockLocationDetected = false;

    /**
     * Handles only request code 3030. If any result is denied, a dialog explains the need: yes
     * asks again with the same permissions and code on API 23 and up, and no shows a toast and
     * goes back. An empty result array leaves granted true, so no dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.logDebug("LIMP","onRequestPermissionResult");
        switch (requestCode) {
            case 3030:
                boolean granted = true;
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        granted = false;
                        break;
                    }
                }
                if (!granted) {
                    // 위치 권한은 필수 조건
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getBaseActivity(), R.style.AlertDialogTheme)
                            .setTitle(String.format(getString(R.string.dialog_permission_need_permission_title_format), getString(R.string.permission_location_check_reason_msg), getString(R.string.permission_location_title)))
                            .setMessage(getString(R.string.dialog_permission_need_permission_msg))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // Activity.requestPermissions exists only from API 23,
                                        // hence the version check.
                                        getBaseActivity().requestPermissions(permissions, requestCode);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    Toast.makeText(getBaseActivity(), getString(R.string.dialog_permission_negative_button_msg), Toast.LENGTH_SHORT).show();
                                    getBaseActivity().onBackPressed();
                                }
                            });
                    // The dialog is built here and handed to the base activity's showDialog with
                    // its dismiss listener attached, rather than being shown directly.
                    Dialog dialog = builder.create();
                    dialog.setOnDismissListener(this.getBaseActivity().getDismissListener());
                    this.getBaseActivity().showDialog(dialog, true);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Sets the label to the absolute day difference between the work day and the check time.
     * Example: a difference of -1 becomes 1, so the formatted text is shown; 0 writes the text but
     * hides the label. A null view is ignored, and a null date hides the label.
     */
    private void updateAddedDateLabel(TextView addedDateTextView, Date workDate, Date addedDate) {
        if(addedDateTextView == null) { return; }

        if(workDate == null || addedDate == null) {
            addedDateTextView.setVisibility(View.GONE);
            return;
        }

        long diffDate = DateUtils.getDifference(workDate, addedDate, DateUtils.DiffType.Days);
        if(diffDate < 0) {
            diffDate *= -1;
        }

        // Negating Long.MIN_VALUE overflows back to itself, so this test still catches it after
        // the sign flip and leaves the label's text and visibility unchanged.
        if(diffDate != Long.MIN_VALUE) {
            if(diffDate == 0) {
                String dateFormat = String.format(getString(R.string.commute_added_dated_format), diffDate);
                addedDateTextView.setText(dateFormat);
                addedDateTextView.setVisibility(View.GONE);
            } else {
                String dateFormat = String.format(getString(R.string.commute_added_dated_format), diffDate);
                addedDateTextView.setVisibility(View.VISIBLE);
                addedDateTextView.setText(dateFormat);
            }
        }
    }

    /**
     * Resets both added-date flags first. For a non-null user it stores the day, date text and
     * rights, recomputes both added-date labels and sets the flags from their visibility, then
     * shows or resets each card. A null user leaves everything else as it was.
     */
    public void bindUser(UserDTO user) {
        hideProgress();

        isHomeAddedDate = false;
        isWorkAddedDate = false;

        if(user != null) {
            String dateStr = user.getDateText();
            String workInTime = user.getWorkInTime();
            String workOutTime = user.getWorkOutTime();
            workDate = user.getWorkDate();
            dateText = user.getDateText();

            // Util.toBoolean turns the auth values into the flags that the buttons and reset
            // methods read.
            canCheckWork = Util.toBoolean(user.getWorkInAuth());        //출근 권한
            canCheckHome = Util.toBoolean(user.getWorkOutAuth());       //퇴근 권한

            String workInCheckMthod = user.getWorkInCheckMethod();
            String workOutCheckMthod = user.getWorkOutCheckMethod();

            // This local workDate shadows the field; it is parsed from the string just stored.
            Date workDate = StringUtils.parseDate(this.workDate, "yyyy-MM-dd", null);
            Date dateOut = StringUtils.parseDate(workOutTime, "yyyy-MM-dd HH:mm:ss", null);
            // Each label must be computed before the show or reset calls below, because those read
            // isHomeAddedDate and isWorkAddedDate.
            updateAddedDateLabel(goHomeViewHolder.timeAddedDateTextView, workDate, dateOut);
            isHomeAddedDate = (goHomeViewHolder.timeAddedDateTextView.getVisibility() == View.VISIBLE) ? true : false;

            Date dateIn = StringUtils.parseDate(workInTime, "yyyy-MM-dd HH:mm:ss", null);
            updateAddedDateLabel(goWorkViewHolder.timeAddedDateTextView, workDate, dateIn);
            isWorkAddedDate = (goWorkViewHolder.timeAddedDateTextView.getVisibility() == View.VISIBLE) ? true : false;

            //출퇴근 옵션
            goWorkChecked = isNotEmpty(workInCheckMthod);
            // As with goWorkChecked above, a leg counts as checked exactly when its check method
            // string is non-empty; the time strings do not decide it.
            goHomeChecked = isNotEmpty(workOutCheckMthod);

            //출근
            goWorkViewHolder.comuteDateTextview.setText(dateStr);
            updateTodayTimeVisibility();  // 현재 지금 출퇴근 상태에 맞춰 '금일 근로 시간' 뷰 보여줄 지 안보여줄 지 결정
            // Called whether or not check-in happened; with an empty method, the time is left
            // unparsed and the type label is cleared.
            setGoWorkTime(workInTime, workInCheckMthod);
            if(goWorkChecked) {
                showGoWorkState();
                goWorkViewHolder.comuteDateTextview.setTextColor(getResources().getColor(R.color.gray_text_main));
            }
            if(!goWorkChecked) {
                goWorkViewHolder.comuteDateTextview.setTextColor(getResources().getColor(R.color.gabia_white));
                resetGoWorkState();
                // The not-checked message shows workInTime as received.
                goWorkViewHolder.notCheckedMsg.setText(workInTime);
            }

            //퇴근
            setGoHomeTime(dateStr, workOutTime, workOutCheckMthod);
            // setGoHomeTime has already filled the date, time and type, so only visibility is
            // decided here.
            if(goHomeChecked) { showGoHomeState(); }
            if(!goHomeChecked) {
                resetGoHomeState();
                // As on the check-in card, workOutTime is shown as received.
                goHomeViewHolder.notCheckedMsg.setText(workOutTime);
            }
        }
    }
}
