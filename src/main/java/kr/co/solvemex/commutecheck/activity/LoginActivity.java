/*
 * Drives sign-in for the commute app. At creation it checks for root and mock location, then
 * either replays stored credentials or waits for the form. After that it runs a chain of queued
 * Volley requests in which each success callback starts the next: version check, login, optional
 * OTP verification, push registration, office list and selection, access token and user info. Work
 * and GPS usage checks follow, ending in navigateToMain or a no-usage dialog. The shared User
 * singleton carries seq, ids, tokens and the office choice between steps, while isLoading and
 * setLoadingState keep the loading animation in step with the form.
 */
package kr.co.solvemex.commutecheck.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.fcm.FcmUtil;
import kr.co.solvemex.commutecheck.model.SystemInfo;
import kr.co.solvemex.commutecheck.model.User;
import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.Urls;
import kr.co.solvemex.commutecheck.network.dto.AccessTokenDTO;
import kr.co.solvemex.commutecheck.network.dto.CheckManagerDTO;
import kr.co.solvemex.commutecheck.network.dto.IsManagerDTO;
import kr.co.solvemex.commutecheck.network.dto.NotiServerDTO.RequestLogin;
import kr.co.solvemex.commutecheck.network.dto.NotiServerDTO.RequestOfficeList;
import kr.co.solvemex.commutecheck.network.dto.NotiServerDTO.RequestOtpVerify;
import kr.co.solvemex.commutecheck.network.dto.NotiServerDTO.RequestRegister;
import kr.co.solvemex.commutecheck.network.dto.OfficeDTO;
import kr.co.solvemex.commutecheck.network.dto.UseAppDTO;
import kr.co.solvemex.commutecheck.network.dto.UseWorkResponseDTO;
import kr.co.solvemex.commutecheck.network.dto.UserInfoDTO;
import kr.co.solvemex.commutecheck.network.request.AccessTokenRequest;
import kr.co.solvemex.commutecheck.network.request.ChangePasswordRequest;
import kr.co.solvemex.commutecheck.network.request.GetCheckManagerRequest;
import kr.co.solvemex.commutecheck.network.request.GetGPSManagerRequestV4;
import kr.co.solvemex.commutecheck.network.request.GetUseAppGpsRequest;
import kr.co.solvemex.commutecheck.network.request.GetUseWorkRequest;
import kr.co.solvemex.commutecheck.network.request.NotiServerRequest;
import kr.co.solvemex.commutecheck.network.request.UserInfoRequest;
import kr.co.solvemex.commutecheck.util.AESForNodejs;
import kr.co.solvemex.commutecheck.util.LogUtil;
import kr.co.solvemex.commutecheck.util.NfcHelper;
import kr.co.solvemex.commutecheck.util.PreferenceManager;
import kr.co.solvemex.commutecheck.util.SoftKeyboardWatcher;
import kr.co.solvemex.commutecheck.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher,
        SoftKeyboardWatcher.SoftKeyboardStateListener {

    /**
     * Id field; attemptLogin and the domain parsing in the login and OTP handlers read it
     * lowercased, and tryAutoLogin fills it with the stored id.
     */
    EditText mEmailInput;

    /**
     * Password field; this activity is its text watcher and editor-action listener, so edits feed
     * the reset logic in afterTextChanged and the done key starts a login.
     */
    EditText mPasswordInput;

    ImageView mCopyrightView;

    /**
     * Portrait and landscape login buttons; applyOrientation shows exactly one of them, and both
     * lead to attemptLogin through onClick.
     */
    Button mPortLoginButton;

    Button mLandLoginButton;

    ViewGroup mLoginWrapper;

    /**
     * The whole form and the loading view are cross-faded by toggleLoading, and which one ends up
     * shown follows isLoading.
     */
    ViewGroup mWholeLoginLayout;

    ImageView mLoginLoadingView;

    /**
     * Logo container that onKeyboardShown hides when the keyboard would crowd it and
     * onKeyboardHidden shows again.
     */
    ViewGroup mLoginLogoWrapper;

    Button mOtpAuthBtn;

    EditText mOtpEditor;

    View mOtpBackBtn;

    /**
     * OTP panel with the code editor and its submit and back buttons; setOtpVisible shows it in
     * place of mLoginWrapper and the reverse.
     */
    ViewGroup mOtpAuthWrapper;

    /**
     * Text length captured just before each password edit, so afterTextChanged can tell a deletion
     * from an insertion.
     */
    private int previousPasswordLength;
    /**
     * Set when the login server answers with a message dialog; the next password edit that
     * shortens the text then clears the whole field, and every edit resets the flag.
     */
    boolean passwordResetNeeded;

    private SoftKeyboardWatcher keyboardWatcher;

    /*
     * 자동로그인 여부 판단 변수 (true = 자동로그인, else 직접 입력 후 클릭해서 로그인)
     */
    boolean isAutoLogin;

    /**
     * User singleton that carries seq, ids, tokens and office choice from one request step to the
     * next, saved in navigateToMain before leaving.
     */
    User user;
    /**
     * OTP rejections counted since the OTP panel opened or the inputs were last cleared; the
     * eleventh cuts the attempt off.
     */
    int otpFailCount;
    /**
     * One builder shared by several handlers; each caller sets the title, message and positive
     * button it needs before create(), and any other setting stays as the last caller left it.
     */
    MaterialAlertDialogBuilder alertBuilder;

    /**
     * True while the loading view is shown; toggleLoading flips it, and tryAutoLogin presets it to
     * true so that setLoadingState(false) really runs the fade to the form.
     */
    private boolean isLoading;
    /**
     * Cleared and nulled in navigateToMain, so nothing here may use it once the main screen has
     * been started.
     */
    private SystemInfo systemInfo;

    /**
     * Encrypted password of the last manual attempt, reused by the OTP change-password path; it
     * stays empty until attemptLogin encrypts one, and changePassword returns early on an empty
     * value.
     */
    String encryptedPassword = "";

    /**
     * Example: after a failed login the field holds 8 characters and the user deletes one, so 8 >
     * 7 and the field is cleared; the nested watcher calls from setText only clear again, so the
     * field ends empty and the flag false.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (passwordResetNeeded) {
            if (previousPasswordLength > s.length()) {
                mPasswordInput.setText(null);
            }
        }
        passwordResetNeeded = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records the pre-edit length for afterTextChanged.
        previousPasswordLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Either orientation's button starts a manual login; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == mPortLoginButton.getId() || v.getId() == mLandLoginButton.getId()) {
            attemptLogin();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        applyOrientation(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);

        // The current orientation is applied at once, because onConfigurationChanged only reports
        // later changes.
        applyOrientation(getResources().getConfiguration().orientation);

        // A rooted device gets a non-cancelable dialog whose OK ends the process; returning skips
        // all further setup, leaving keyboardWatcher null, which onStart and onStop guard against.
        if(isDeviceRooted()) {
            new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                    .setTitle(R.string.mock_location_detect_title)
                    .setMessage(R.string.mock_location_detect_msg)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create().show();
            return;
        }
        // With mock location settings on, a non-cancelable dialog is shown and setup is skipped
        // the same way, so this instance never reaches auto-login or the button listeners.
        if(Util.isMockSettingsOn(getApplicationContext())) {
            new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                    .setTitle(R.string.mock_location_detect_title)
                    .setMessage("isMockSettingsON")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setCancelable(false)
                    .create().show();
            return;
        }

        // Both flags start false; tryAutoLogin below decides the first loading state.
        isLoading = false;
        isAutoLogin = false;
        keyboardWatcher = new SoftKeyboardWatcher(this, mLoginWrapper);
        alertBuilder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        user = User.getInstance(this);
        systemInfo = SystemInfo.getInstance(this);

        passwordResetNeeded = false;

        logUserInfo();

        bindListeners();

        // On first launch a permission notice must be acknowledged first; its button stores the
        // first-access flag before auto-login starts, so the notice appears only once.
        if(systemInfo.isFirstAccess()) {
            final AlertDialog dialog = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                    .create();
            final View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_request_permission, null, false);
            dialog.setView(dialogLayout);
            Button permissionOkBtn = dialogLayout.findViewById(R.id.permission_request_ok_button);

            permissionOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    systemInfo.setFirstAccess(false);
                    systemInfo.saveFirstAccess(view.getContext());

                    tryAutoLogin();
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        } else {
            tryAutoLogin();
        }
        LogUtil.logInfo("LoginActivity::action =" + getIntent().getAction());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
        // Done on the password keyboard starts a login; false is returned in both cases so the
        // framework still runs its default editor handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            attemptLogin();
            return false;
        } else {
            return false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // keyboardWatcher is null when onCreate stopped at the root or mock check, so registration
        // is skipped then.
        if(keyboardWatcher != null) {
            keyboardWatcher.addListener(this);
        }
    }

    @Override
    protected void onStop() {
        if(keyboardWatcher != null) {
            keyboardWatcher.removeListener(this);
        }
        super.onStop();
    }

    /**
     * 앱이 gps를 사용하고 있는지 체크
     */
    private void checkAppGpsUsage() {
        // Asks whether the app may use GPS for this user; only a positive answer goes on to
        // checkGpsManager, every other outcome ends in the no-usage dialog.
        GetUseAppGpsRequest useAppGpsRequest = new GetUseAppGpsRequest(this, new SolvemexListenerV4<UseAppDTO>() {
            @Override
            public void onResponse(Context context, UseAppDTO response) {
                // use_app_gps mirrors the server flag; an old-use flag of false also marks the old
                // version closed and switches beta on.
                PreferenceManager.putBoolean(getBaseContext(), "use_app_gps", response.isUseFlag());
                if(!response.isOldUseFlag()){
                    PreferenceManager.putBoolean(getBaseContext(), "closed_old_version", true);
                    PreferenceManager.putBoolean(getBaseContext(), "use_beta", true);
                }

                if(!response.isUseFlag()) {
                    showNoUsedTimeDialog(context);
                } else {
                    checkGpsManager();
                }
            }

            @Override
            public void onJsonError(Context context, JSONObject jsonObject) {
                // Parse or network failures are treated as GPS use denied, both in the stored flag
                // and in the dialog shown.
                super.onJsonError(context, jsonObject);
                PreferenceManager.putBoolean(getBaseContext(), "use_app_gps", false);
                showNoUsedTimeDialog(context);
            }

            @Override
            public void onVolleyError(Context context, VolleyError volleyError) {
                super.onVolleyError(context, volleyError);
                PreferenceManager.putBoolean(getBaseContext(), "use_app_gps", false);
                showNoUsedTimeDialog(context);
            }
        });
        SolvemexVolley.getInstance().getRequestQueue().add(useAppGpsRequest);
    }

    final void checkWorkUsage() {
        // Asks whether the work feature is enabled; the answer picks the path: disabled goes to
        // requestCheckManager, enabled goes through the GPS usage check.
        GetUseWorkRequest useWorkRequest = new GetUseWorkRequest(this, new SolvemexListenerV4<UseWorkResponseDTO>() {
            @Override
            public void onResponse(final Context context, final UseWorkResponseDTO useWorkResponse) {
                boolean userWork = useWorkResponse.isUseFlag();
                boolean closedOldVersion = useWorkResponse.isClosedOldVersion();
                PreferenceManager.putBoolean(getBaseContext(), "user_work", userWork);
                PreferenceManager.putBoolean(getBaseContext(), "closed_old_version", closedOldVersion);
                // Example: closed true with userWork false writes use_beta true here and then
                // false below, so a user without work always ends with beta off.
                if(closedOldVersion) {
                    PreferenceManager.putBoolean(getBaseContext(), "use_beta", true);
                }

                if(!userWork) {
                    PreferenceManager.putBoolean(getBaseContext(), "use_beta", false);
                    requestCheckManager();
                } else {
                    checkAppGpsUsage();
                }
            }
            @Override
            public void onVolleyError(Context context, VolleyError volleyError) {
                super.onVolleyError(context, volleyError);
                // A failed check stores user_work false and returns to an empty login form with
                // loading stopped.
                Toast.makeText(context, R.string.network_is_not_smooth_msg, Toast.LENGTH_SHORT).show();
                PreferenceManager.putBoolean(getBaseContext(), "user_work", false);
                clearInputs();
                setOtpVisible(false);
                setLoadingState(false);
            }

            @Override
            public void onJsonError(Context context, JSONObject jsonObject) {
                super.onJsonError(context, jsonObject);
                Toast.makeText(context, R.string.network_is_not_smooth_msg, Toast.LENGTH_SHORT).show();
                PreferenceManager.putBoolean(getBaseContext(), "user_work", false);
                clearInputs();
                setOtpVisible(false);
                setLoadingState(false);
            }
        });
        SolvemexVolley.getInstance().getRequestQueue().add(useWorkRequest);
    }

    final void clearInputs() {
        // Clearing the inputs also zeroes the OTP failure count.
        mOtpEditor.setText(null);
        mPasswordInput.setText(null);
        mEmailInput.setText(null);
        otpFailCount = 0;
    }

    final void logUserInfo() {
        // Called at start and again after requestUserInfo has filled the name.
        LogUtil.logWarn(user.getUserId());
        LogUtil.logError(user.getUserName());
    }

    private boolean isDeviceRooted() {
        // Any listed path that exists counts as rooted; otherwise a successful start of su counts
        // as rooted, and an exception from exec means not rooted.
        String[] paths = getResources().getStringArray(R.array.rooting_check_file_list);
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        try {
            Runtime.getRuntime().exec("su");
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    private void attemptLogin() {
        Util.hideKeyboard(this, mLoginWrapper);
        // Each manual attempt stores no_beta_popup as false.
        saveNoBetaPopup(false);

        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        builder.setPositiveButton(R.string.ok, null);
        builder.setTitle(R.string.login_fail);

        // Empty id or password stops here with a login-fail dialog and no request sent.
        final String emailStr = mEmailInput.getText().toString().toLowerCase();  //항상 소문자로 로그인
        if(emailStr.length() <= 0) {
            builder.setMessage(R.string.input_id_msg).create().show();
            return;
        }

        final String passwordStr = mPasswordInput.getText().toString();
        if(passwordStr.length() <= 0) {
            builder.setMessage(R.string.input_pw_msg).create().show();
            return;
        }

        // If encryption throws, encryptedPwd stays null and that null is still passed on, while
        // encryptedPassword keeps its earlier value.
        String encryptedPwd = null;
        try {
            encryptedPwd = AESForNodejs.encrypt(this, passwordStr);
            encryptedPassword = encryptedPwd;
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.logWarn(emailStr);

        // Stored credentials are cleared before the new attempt; isAutoLogin false makes an
        // OTP-enabled account go through the OTP panel.
        user.clearPreferences(LoginActivity.this);
        isAutoLogin = false;


        checkAppVersion(emailStr, encryptedPwd);
    }

    /**
     * 인증 토큰 받기
     */
    final void requestAccessToken() {
        // The server-issued device id is encrypted; during the request the user's request token
        // holds the encrypted form and the access token is blank, and on success the plain id is
        // restored and the encrypted one kept as encrypt device id.
        final String encryptedDeviceId = Util.encrypt(user.getRequestToken()); //서버에서 발급한 deviceId를 암호화
        final String originalDeviceId = user.getRequestToken();
        user.setRequestToken(encryptedDeviceId);
        user.setAccessToken(getString(R.string.blank));
        // Example: domain "" with selected office "A" makes the domain "A"; a non-empty domain is
        // left unchanged.
        user.setDomain(user.getDomain().length() > 0 ? user.getDomain() : user.getSelectedOffice());
        Request accessTokenRequest = new AccessTokenRequest(this, new NotiListener<AccessTokenDTO>() {
            @Override
            public void onResponse(Context context, AccessTokenDTO accessTokenResponse) {
                // On success the access token is stored encrypted and the chain continues with
                // requestUserInfo.
                user.setRequestToken(originalDeviceId);
                user.setEncryptDeviceId(encryptedDeviceId);
                user.setAccessToken(Util.encrypt(accessTokenResponse.getAppUserAccessToken().getAccessToken()));
                requestUserInfo();
            }

            @Override
            public void onError(Context context, Exception exception) {
                super.onError(context, exception);
            }
        });
        accessTokenRequest.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(accessTokenRequest);
    }

    private void requestCheckManager() {
        GetCheckManagerRequest requestCheckManager = new GetCheckManagerRequest(this, new NotiListener<CheckManagerDTO>() {
            @Override
            public void onResponse(final Context context, final CheckManagerDTO checkManagerDTO) {
                // A successful check stores the manager flag, marks GPS use on and leaves for the
                // main screen.
                user.setManager(checkManagerDTO.isManager());
                user.setUseGps(true);
                navigateToMain();
            }
            @Override
            public void onError(Context context, Exception exception) {
                    // Every server result code (-3, -4 or any other) ends in the same no-usage
                    // dialog. Failures that are not a ServerError with a JSON body show a toast
                    // (code 0) and bring the login form back, with no dialog.
                    String lastStr = "";
                    int code;

                     try {
                         // The cast throws when the failure is not a ServerError, and a null
                         // networkResponse throws too; both land in the generic catch below with
                         // code 0.
                         ServerError serverError = (ServerError) exception;
                         String json = new String(serverError.networkResponse.data);
                         JSONObject jsonObj = new JSONObject(json);
                         int result = jsonObj.getJSONObject("result").getInt("code");
                         if(result == -3) {
                             code = 1;
                             lastStr = getString(R.string.no_used_time);
                         } else if (result == -4) {
                             code = 1;
                            lastStr = getString(R.string.no_used_time);
                        } else {
                             code = 1;
                             lastStr = getString(R.string.no_used_time);
                        }
                    } catch(JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.network_is_not_smooth_msg, Toast.LENGTH_SHORT).show();
                        code = 0;
                        setLoadingState(false);
                    } catch(Exception e) {
                         Toast.makeText(context, R.string.network_is_not_smooth_msg, Toast.LENGTH_SHORT).show();
                         code = 0;
                         setLoadingState(false);
                    }

                // Only a server result reaches this dialog; its OK stops loading, while the toast
                // paths have already stopped it.
                if(code != 0) {
                    new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme)
                            .setCancelable(false)
                            .setTitle(context.getString(R.string.solvemex))
                            .setMessage(lastStr)
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                setLoadingState(false);
                            })
                            .show();
                }
            }
        });
        requestCheckManager.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(requestCheckManager);
    }

    //오피스신청 : 같은 계정으로 여러 오피스를 사용하는 경우에는 그 여러 오피스들 중 하나를 선택하게 한다.
    final void requestOfficeList() {
        NotiListener<String> notiOfficeListener = new NotiListener<String>() {
            @Override
            public void onResponse(Context context, String responseText) {
                try {
                    // The response is a JSON array of offices, each parsed with Gson into an
                    // OfficeDTO.
                    JSONArray officeListArray = new JSONArray(responseText);
                    String previousSavedOffice = user.getSelectedOffice();
                    List<String> checkingList = new ArrayList<>();
                    final List<String> officeNameList = new ArrayList<>();
                    final List<OfficeDTO> officeDTOList = new ArrayList<>();
                    for(int i = 0; i < officeListArray.length(); i++) {
                        OfficeDTO officeDTO = new Gson().fromJson(officeListArray.getJSONObject(i).toString(), OfficeDTO.class);
                        // checkingList only gathers entries equal to the office saved from an
                        // earlier login.
                        if(previousSavedOffice != null && officeDTO.getOfficeId().equals(previousSavedOffice)) {
                            checkingList.add(previousSavedOffice);
                        }
                        // Each office's id becomes the picker label, kept at the same index as its
                        // DTO in officeDTOList.
                        officeNameList.add(officeDTO.getOfficeId());
                        officeDTOList.add(officeDTO);
                    }
                    user.setOffices(officeDTOList);

                    // Example: three offices including the saved one go straight to the access
                    // token, keeping the saved selection; three without a match show a
                    // non-cancelable picker; one office is taken without asking; none stops
                    // loading with an error dialog.
                    if(officeDTOList.size() > 1) {
                        //오피스가 "복수"일 경우
                        if((checkingList.size() > 0)) {
                            //저장값과 일치하는 오피스가 있는 경우
                            requestAccessToken();
                        } else {
                        // The chosen index picks both the id label and the matching DTO's office
                        // number before continuing.
                        alertBuilder.setTitle(R.string.office_config).setItems(officeNameList.toArray(new String[officeNameList.size()]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                user.setSelectedOffice(officeNameList.get(which));
                                user.setSelectedOfficeId(officeDTOList.get(which).getOfficeNo());
                                requestAccessToken();
                            }
                        }).setCancelable(false).create().show();
                        }
                    } else if(officeDTOList.size() == 1) {
                        user.setSelectedOffice(officeNameList.get(0));
                        user.setSelectedOfficeId(officeDTOList.get(0).getOfficeNo());
                        requestAccessToken();
                    } else {
                        // 오피스 없으면 사용할 수 없음
                        setLoadingState(false);
                        // Auto-login with no offices shows the network message rather than the
                        // no-office text.
                        if(isAutoLogin) {
                            alertBuilder.setTitle(R.string.login_fail);
                            alertBuilder.setPositiveButton(getString(R.string.ok), null);
                            alertBuilder.setMessage(getString(R.string.network_is_not_smooth_msg)).create().show();
                        } else {
                            alertBuilder
                                    .setTitle(getString(R.string.solvemex))
                                    .setMessage(R.string.no_office)
                                    .setPositiveButton(R.string.ok, null)
                                    .setCancelable(false)
                                    .create()
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The office list is requested with the user seq and the current request token as device
        // id.
        NotiServerRequest serverRequest = new NotiServerRequest(this, "/office/List", notiOfficeListener);
        RequestOfficeList requestBody = new RequestOfficeList(this).setUserSeq(user.getSeq()).setDeviceId(user.getRequestToken());
        serverRequest.setBody(requestBody);
        serverRequest.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(serverRequest);
    }

    final void requestPushRegister() {
        NotiListener<String> notiRegisterListener = new NotiListener<String>() {
            @Override
            public void onResponse(Context context, String responseText) {
                // A successful registration continues with the office list.
                requestOfficeList();
            }

            @Override
            public void showMessageDialog(Context context, String code, String msg) {
                // Code 0001 shows the server message and continues to the office list on OK,
                // keeping loading on; other codes stop loading, which is harmless to repeat in the
                // base handler because setLoadingState only acts on a change.
                switch (code) {
                case "0001":
                    alertBuilder
                            .setTitle(getString(R.string.solvemex))
                            .setMessage(msg)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestOfficeList();
                                }
                            })
                            .setCancelable(false)
                            .create().show();
                    break;
                default:
                    setLoadingState(false);
                    super.showMessageDialog(context, code, msg);
                    break;
                }
            }
        };
        // Registers the FCM registration id with the seq, device id, model and OS release, with
        // every push option enabled.
        RequestRegister requestBody = new RequestRegister(this)
                .setUserSeq(user.getSeq())
                .setDeviceId(user.getRequestToken())
                .setDeviceToken(FcmUtil.getRegistrationId(this))
                .setDeviceModel(Util.getDeviceModel())
                .setDeviceVersion(Build.VERSION.RELEASE)
                .setPushPreview("enabled")
                .setPushBadge("enabled")
                .setPushAlert("enabled")
                .setPushSound("enabled")
                .setPushSound("enabled")
                .setSoundName("");
        NotiServerRequest serverRequest = new NotiServerRequest(this, "/pns/v2/Register", notiRegisterListener);
        serverRequest.setBody(requestBody);
        serverRequest.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(serverRequest);
    }

    final void requestUserInfo() {
        final Request request = new UserInfoRequest(this, new NotiListener<UserInfoDTO>() {
            @Override
            public void onResponse(Context context, UserInfoDTO userInfoResponse) {
                // The returned name is stored and the chain moves on to the work usage check.
                user.setUserName(userInfoResponse.getUserInfo().getName());
                logUserInfo();
                checkWorkUsage();
            }
        });
        request.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(request);
    }

    private void bindListeners() {
        // Both login buttons share onClick; the password field gets both the done-key and the
        // text-change hooks.
        mLandLoginButton.setOnClickListener(this);
        mPortLoginButton.setOnClickListener(this);
        mPasswordInput.setOnEditorActionListener(this);
        mPasswordInput.addTextChangedListener(this);
    }

    final void navigateToMain() {
        // Inputs are cleared and the user saved before the main screen starts, so stored
        // credentials are in place for the next auto-login.
        clearInputs();

        user.save(LoginActivity.this);
        // SystemInfo is released here; this must be the last step, since the field is null
        // afterwards.
        systemInfo.clearInstance();
        systemInfo = null;

        final String action = getIntent().getAction();
        LogUtil.logInfo("LoginActivity::action = " + action);
        final Intent intent = new Intent(this, MainActivity.class);
        // When this screen was opened by an NFC NDEF tag, the parsed tag values are forwarded to
        // MainActivity under the code extra.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            final String[] values = NfcHelper.parseNfcExtras(getIntent());
            LogUtil.logInfo("values = " + values);
            intent.putExtra("code", values);
        }

        startActivity(intent);
        finish();
    }

    private void tryAutoLogin() {

        final String autoId = user.getFullId();
        final String autoPwd = user.getPassword();
        // Without a stored id or password the form is faded in; otherwise the stored pair is
        // replayed through the same version-check path as a manual login.
        if (autoId == null || autoPwd == null) {
            isLoading = true;
            // 프로그레스 애니메이션 정지, 자동 로그인 정보가 없으면 로그인 화면을 노출한다.
            setLoadingState(false);
        } else {
            // The stored password is passed as stored, because requestLogin saved the value it
            // sent.
            setLoadingState(true);
            mEmailInput.setText(autoId);
            isAutoLogin = true;
            checkAppVersion(autoId, autoPwd);
        }
    }

    private void checkGpsManager() {
        Request getGPSManagerRequest = new GetGPSManagerRequestV4(this, new SolvemexListenerV4<IsManagerDTO>() {
            @Override
            public void onResponse(final Context context, final IsManagerDTO isManagerDTO) {
                // Stores the manager flag and GPS use, then leaves for the main screen.
                user.setManager(isManagerDTO.isManager());
                user.setUseGps(true);
                navigateToMain();
            }

            @Override
            public void onJsonError(final Context context, final JSONObject jsonObject) {
                // Errors count as non-manager but still let the user in with GPS use on.
                super.onJsonError(context, jsonObject);
                user.setManager(false);
                user.setUseGps(true);
                navigateToMain();
            }

            @Override
            public void onVolleyError(final Context context, final VolleyError volleyError) {
                super.onVolleyError(context, volleyError);
                user.setManager(false);
                user.setUseGps(true);
                navigateToMain();
            }
        });
        SolvemexVolley.getInstance().getRequestQueue().add(getGPSManagerRequest);
    }

    final void setOtpVisible(final boolean visibility) {
        // Exactly one of the OTP panel and the login form is visible at a time.
        mOtpAuthWrapper.setVisibility(visibility ? View.VISIBLE : View.GONE);
        mLoginWrapper.setVisibility(!visibility ? View.VISIBLE : View.GONE);
    }

    final void requestLogin(final String domainId, final String encodedPassword) {
        NotiListener<String> loginListener = new NotiListener<String>() {
            @Override
            public void onResponse(Context context, String responseText) {
                try {
                    JSONObject object = new JSONObject(responseText);
                    // deviceid, userSeq and useOtp are read with opt getters, so missing keys give
                    // empty strings and false rather than throwing.
                    String deviceId = object.optString("deviceid");
                    String userSeq = object.optString("userSeq");
                    boolean useOTP = object.optBoolean("useOtp", false);
                    user.setSeq(userSeq);
                    user.setFullId(domainId);
                    // The password saved is the one this call sent, so a later auto-login sends
                    // the same value again.
                    user.setPassword(encodedPassword);

                    // An OTP account on auto-login skips the OTP panel and keeps its stored
                    // request token; a manual login opens the panel with the server's validation
                    // key, which may be null.
                    if(useOTP) {
                        if(isAutoLogin) {
                            requestPushRegister();
                        } else {
                            String validationKey = object.optString("validationKey", null);
                            setupOtpAuth(validationKey);
                        }
                    } else {
                        // Without OTP the device id from the login response becomes the request
                        // token used by later steps.
                        user.setRequestToken(deviceId);
                        requestPushRegister();
                    }
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this,
                            getString(R.string.network_is_not_smooth_msg), Toast.LENGTH_SHORT).show();
                    setLoadingState(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void showMessageDialog(Context context, String code, String msg) {
                // Arms the password-clearing rule in afterTextChanged for the next edit.
                passwordResetNeeded = true;
                getSharedPreferences("solvemex_commutecheck", Context.MODE_PRIVATE);
                final String userInput = mEmailInput.getText().toString().toLowerCase(); //항상 소문자로 로그인

                String[] values = userInput.split("@");
                String domain = "";

                // A domain is taken only when the input has exactly one "@". Otherwise it stays
                // empty.
                if (values.length == 2) {
                    domain = values[1];
                }
                switch (code) {
                    case "E0011":
                    case "E0115":
                        // A final copy is needed for the lambda; with an empty domain
                        // changePassword returns without doing anything.
                        String domainCopy = domain;
                        alertBuilder
                                .setTitle(getString(R.string.solvemex))
                                .setMessage(msg)
                                .setPositiveButton(R.string.change_password, (dialog, which) -> {
                                    mPasswordInput.setText("");

                                    // Uses the password this login sent, so an auto sign-in
                                    // can change it too.
                                    changePassword(domainCopy, encodedPassword, userInput);

                                })
                                .setCancelable(true)
                                .create().show();
                        // These cases do not call the base handler, so toggleLoading turns off the
                        // loading state that checkAppVersion turned on.
                        toggleLoading();
                        break;
                    case "E0116":
                        // E0116 offers a change-password button that opens an external web page in
                        // the browser instead of the in-app flow.
                        alertBuilder
                                .setTitle(getString(R.string.solvemex))
                                .setMessage(msg)
                                .setPositiveButton(R.string.change_password, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mPasswordInput.setText("");

                                        Uri uri = Uri.parse("https://www.member-portal.example/member/login");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                })
                                .setCancelable(true)
                                .create().show();
                        toggleLoading();
                        break;
                    // Any other code goes to NotiListener, which stops loading and shows the
                    // server message.
                    default:
                        super.showMessageDialog(context, code, msg);
                        break;
                }
            }
        };
        // The login body carries the id, the password value and the current request token as
        // device id.
        final RequestLogin login = new RequestLogin(this)
                .setUserId(domainId)
                .setPassword(encodedPassword)
                .setDeviceId(user.getRequestToken());
        NotiServerRequest request = new NotiServerRequest(this, "/auth/v2/Login", loginListener);
        request.setBody(login);
        request.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(request);
    }

    public void toggleLoading() {

        // The flag is flipped first, so every branch below reads the new state.
        isLoading = !isLoading;
        //로딩 on: whole_login_layout 이 사라지고 로딩 뷰가 나타남, 로딩 off: 그 반대
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator(1.5f));
        // Loading on fades the form from 1 to 0 and the loading view from 0 to 1; loading off runs
        // both fades the other way.
        set.playTogether(
                ObjectAnimator.ofFloat(mWholeLoginLayout, "alpha", isLoading ? 1f : 0f, isLoading ? 0f : 1f),
                ObjectAnimator.ofFloat(mLoginLoadingView, "alpha", isLoading ? 0f : 1f, isLoading ? 1f : 0f)
        );
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end of a fade-in of the loading view the form is hidden and the frame
                // animation started; at the end of a fade-out the form is made visible again.
                if(isLoading) {
                    mWholeLoginLayout.setVisibility(View.INVISIBLE);
                    // The drawable must be an AnimationDrawable or the cast throws; starting it
                    // through post runs it on a later pass of the UI thread.
                    mLoginLoadingView.post(new Runnable() {
                        @Override
                        public void run() {
                            ((AnimationDrawable) (mLoginLoadingView.getDrawable())).start();
                        }
                    });
                } else {
                    mWholeLoginLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Each target is made visible before its fade-in begins, so the fade can be seen.
                if(isLoading) {
                    mLoginLoadingView.setVisibility(View.VISIBLE);
                } else {
                    mWholeLoginLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Both fades run together for 400 ms with a decelerating curve.
        set.setDuration(400).start();
    }

    private void setupOtpAuth(final String verificationKey) {
        // Shows the OTP panel and stops loading so the user can type the code.
        setOtpVisible(true);
        setLoadingState(false);

        // Each opening of the panel starts with a fresh count of OTP failures.
        otpFailCount = 0;

        getSharedPreferences("solvemex_commutecheck", Context.MODE_PRIVATE);
        final String userInput = mEmailInput.getText().toString().toLowerCase(); //항상 소문자로 로그인

        // Same split as in the login handler: exactly one "@" gives the part after it, anything
        // else leaves the domain empty.
        String[] values = userInput.split("@");
        String domain = "";

        if (values.length == 2) {
            domain = values[1];
        }
        final String domainCopy = domain;
        // setOnClickListener replaces any earlier listener, so opening the panel again does not
        // stack submit handlers.
        mOtpAuthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyboard(LoginActivity.this, mOtpEditor);
                setLoadingState(true);
                NotiListener<String> otpListener = new NotiListener<String>() {
                    @Override
                    public void onResponse(Context context, String responseText) {
                        try {
                            // A verified code yields the device id, which becomes the request
                            // token before push registration.
                            JSONObject object = new JSONObject(responseText);
                            String deviceId = object.optString("deviceid");
                            user.setRequestToken(deviceId);
                            setOtpVisible(false);
                            mOtpEditor.setText(null);
                            requestPushRegister();
                        } catch (JSONException e) {
                            Toast.makeText(LoginActivity.this,
                                    getString(R.string.network_is_not_smooth_msg), Toast.LENGTH_SHORT).show();
                            setLoadingState(false);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void showMessageDialog(Context context, final String code, String msg) {
                        switch (code) {
                        // E0015 shows a non-cancelable dialog whose OK ends the process.
                        case "E0015":
                            new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme)
                                    .setCancelable(false)
                                    .setTitle(context.getString(R.string.wrong_access_title))
                                    .setMessage(context.getString(R.string.wrong_access))
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                            finish();
                                        }
                                    })
                                    .show();
                            break;
                        case "E0011":
                        case "E0115":
                            alertBuilder
                                    .setTitle(getString(R.string.solvemex))
                                    .setMessage(msg)
                                    .setPositiveButton(R.string.change_password, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mPasswordInput.setText("");
                                            mOtpEditor.setText("");
                                            mOtpAuthWrapper.setVisibility(View.GONE);
                                            mLoginWrapper.setVisibility(View.VISIBLE);

                                            // Uses encryptedPassword from the last manual attempt,
                                            // so nothing happens unless one was encrypted.
                                            changePassword(domainCopy, encryptedPassword, userInput);
                                        }
                                    })
                                    .setCancelable(true)
                                    .setOnDismissListener(dialog -> {
                                        mPasswordInput.setText("");
                                        mOtpEditor.setText("");
                                        mOtpAuthWrapper.setVisibility(View.GONE);
                                        mLoginWrapper.setVisibility(View.VISIBLE);
                                    })
                                    .create().show();
                            toggleLoading();
                            break;
                        default:
                            // Example: rejections one to ten show the server message and stop
                            // loading; the eleventh shows the lockout dialog, whose OK clears the
                            // inputs and returns to the login form.
                            if(++otpFailCount > 10 /* 비밀번호 다틀리면 10번만 다시 시도할수 있음.*/) {
                                new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme)
                                        .setCancelable(false)
                                        .setTitle(getString(R.string.solvemex))
                                        .setMessage(getString(R.string.too_many_otp_access))
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                clearInputs();
                                                setOtpVisible(false);
                                                setLoadingState(false);
                                            }
                                        })
                                        .show();
                            } else {
                                setLoadingState(false);
                                super.showMessageDialog(context, code, msg);
                            }
                            break;
                        }
                    }

                    @Override
                    public void onError(Context context, Exception exception) {
                        // Network errors stop loading before the base dialog is shown.
                        setLoadingState(false);
                        super.onError(context, exception);
                    }
                };
                // The verification body carries the seq, the stored full id and the typed code.
                RequestOtpVerify requestBody = new RequestOtpVerify(LoginActivity.this)
                        .setUserSeq(user.getSeq())
                        .setUserId(user.getFullId())
                        .setOtpCode(mOtpEditor.getText().toString());
                // The validation key is added only when the login response supplied one.
                if(verificationKey != null) {
                    requestBody.setValidationKey(verificationKey);
                }
                NotiServerRequest request = new NotiServerRequest(LoginActivity.this, "/auth/v2/VerifyOTP", otpListener);
                request.setBody(requestBody);
                request.setTag(LoginActivity.this);
                SolvemexVolley.getInstance().getRequestQueue().add(request);
            }
        });
        // Back only swaps to the login form; loading is already off while the OTP panel is shown.
        mOtpBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOtpVisible(false);
            }
        });
    }

    private void checkAppVersion(final String id, final String password) {
        setLoadingState(true);
        // The request URLs are configured from the id before any request is queued, so every later
        // step uses that configuration.
        SolvemexVolley.getInstance().configureUrls(id);
        NotiListener<JSONObject> versionListener = new NotiListener<JSONObject>() {
            @Override
            public void onResponse(Context context, JSONObject object) {
                // The installed version code is parsed as an int.
                int currentVersion = Integer.parseInt(Util.getVersionCode(LoginActivity.this));
                String version = null;
                // If the JSON lacks a field, minAppVersion stays equal to the installed version,
                // so no update is demanded; example: installed 45 with min 47 shows the dialog,
                // with min 45 the login goes on.
                int minAppVersion = currentVersion;

                try {
                    version = object.getString("version");
                    minAppVersion = object.getInt("min_appversion");
                    object.getInt("max_appversion");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The update dialog's OK opens the store page and closes this screen; cancel just
                // stops loading, so login does not proceed.
                if (minAppVersion > currentVersion) {
                    alertBuilder
                            .setTitle(getString(R.string.solvemex))
                            .setMessage(
                                    String.format(getString(R.string.plz_update_app_msg),
                                            version)
                            )
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=kr.co.solvemex.commutecheck"));
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setLoadingState(false);
                                }
                            })
                            .setCancelable(false)
                            .create().show();
                    return;
                }
                requestLogin(id, password);
            }
        };
        // A GET request whose deliverResponse passes the activity itself as context to the
        // listener.
        Request<JSONObject> versionRequest = new NotiServerRequest(this, Request.Method.GET,
                "/pns/v2/Version?devicetype=android&servicetype=asp&application_uid=3", versionListener) {
            @Override
            protected void deliverResponse(JSONObject response) {
                getListener().onResponse(LoginActivity.this, response);
            }
        };
        versionRequest.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(versionRequest);
    }

    private void applyOrientation(final int ori){
        final boolean isPort = ori == Configuration.ORIENTATION_PORTRAIT;
        mLandLoginButton.setVisibility(isPort ? View.GONE : View.VISIBLE);
        mPortLoginButton.setVisibility(isPort ? View.VISIBLE : View.GONE);
        int copyrightPaddingTop = isPort
                ? 0 : getResources().getDimensionPixelOffset(R.dimen.login_copyright_land_padding_top);
        mCopyrightView.setPadding(0, copyrightPaddingTop, 0, 0);
    }

    private void saveNoBetaPopup(boolean isNoBeta) {
        // Stores the flag under no_beta_popup.
        PreferenceManager.putBoolean(this, "no_beta_popup", isNoBeta);
    }

    private void showNoUsedTimeDialog(Context context) {
        // Non-cancelable; its OK clears the inputs, hides the OTP panel and stops loading.
        new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme)
                .setTitle(R.string.solvemex)
                .setMessage(R.string.no_used_time)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        clearInputs();
                        setOtpVisible(false);
                        setLoadingState(false);
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    private void setLoadingState(boolean isLoadingReq) {
        // Toggles only when the requested state differs from isLoading, so repeated calls are
        // harmless; example: true while loading does nothing, false while loading fades the form
        // back.
        if (isLoadingReq && !isLoading) {
            toggleLoading();
        } else if (!isLoadingReq && isLoading) {
            toggleLoading();
        }
    }

    /**
     * Base listener for the requests here: server message dialogs and errors both stop loading
     * first.
     */
    abstract class NotiListener<T> extends SolvemexListener<T> {
        @Override
        public void showMessageDialog(final Context context, final String code, final String msg) {
            setLoadingState(false);
            super.showMessageDialog(context, code, msg);
        }

        @Override
        public void onError(final Context context, final Exception exception) {
            setLoadingState(false);
            // The network-error dialog is skipped when the activity is finishing, as it can no
            // longer be shown.
            if (!isFinishing()) {
                alertBuilder.setTitle(R.string.login_fail);
                alertBuilder.setPositiveButton(getString(R.string.ok), null);
                alertBuilder.setMessage(getString(R.string.network_is_not_smooth_msg)).create().show();
            }
        }
    }

    @Override
    public void onKeyboardShown(int keyboardLength) {
        // The views can be null here, in which case nothing is changed.
        if(mLoginLogoWrapper == null || mWholeLoginLayout == null) {
            return;
        }
        // The logo stays visible when its bottom is above the form's top, i.e. the two do not
        // overlap; otherwise it is hidden while the keyboard is open.
        if(mLoginLogoWrapper.getBottom() < mWholeLoginLayout.getTop()) {
            return;
        }
        mLoginLogoWrapper.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onKeyboardHidden() {
        if(mLoginLogoWrapper == null) {
            return;
        }
        // Restores the logo only if it was hidden.
        if(mLoginLogoWrapper.getVisibility() != View.VISIBLE) {
            mLoginLogoWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless domain, encrypted password and input are all non-empty. None of them may
     * be null, because isEmpty is called on each.
     */
    final void changePassword(String domain, String encryptedPassword, String userInput) {
        if (domain.isEmpty()) {
            return;
        }

        if (encryptedPassword.isEmpty()) {
            return;
        }

        if (userInput.isEmpty()) {
            return;
        }
        // Urls.buildUrl builds the address from the user input, and the result is passed through
        // String.format with the domain.
        String urlFormat = Urls.buildUrl(userInput, "/common/change_password/messenger");

        String url = String.format(urlFormat, domain);
        // On success the response token opens the password-change web view; on failure a dialog
        // reports the error.
        final ChangePasswordRequest request = new ChangePasswordRequest(
                LoginActivity.this,
                url
                , jsonObject -> {
            Intent intent = new Intent(getApplicationContext(), OfficePasswordChangeWebViewActivity.class);
            String token = jsonObject.optString("token");
            // The token is formatted into the check address, with the domain as well except for
            // one fixed domain, and handed over as CHANGE_PASSWD_URL_BUNDLE.
            intent.putExtra("CHANGE_PASSWD_URL_BUNDLE", domain.equals("vendor-mail.example")
                            ? String.format(Urls.buildUrl(userInput, "/common/change_password/check?token=%s"), token)
                            : String.format(Urls.buildUrl(userInput, "/common/change_password/check?token=%s"), domain, token)
            );
            startActivity(intent);
        }, volleyError -> {
            alertBuilder.setTitle(R.string.login_fail).setCancelable(true).setPositiveButton(R.string.ok, null).setMessage(getString(R.string.change_password_err)).create().show();
        });

        // Credentials are attached before the request is queued, using the same user input and
        // encrypted password checked above.
        request.setCredentials(userInput, encryptedPassword);
        SolvemexVolley.getInstance().getRequestQueue().add(request);
    }
}
