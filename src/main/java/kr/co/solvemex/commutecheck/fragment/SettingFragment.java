/*
 * A settings screen showing the user's name, full ID, selected office and app version, with rows
 * to pick the office, log out, open alarm settings and open the personal data policy. The beta
 * toggle and its row appear only when the user_work preference is true. Logout runs as a chain: a
 * confirm dialog leads to requestLogout, which sends an unregister request to the notification
 * server behind a progress dialog. On success, LogoutTask clears the office table in the
 * background, then clears preferences and restarts at LoginActivity. Click listeners are attached
 * in setupActionBar.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.activity.LoginActivity;
import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.NotiServerDTO;
import kr.co.solvemex.commutecheck.network.dto.OfficeDTO;
import kr.co.solvemex.commutecheck.network.request.NotiServerRequest;
import kr.co.solvemex.commutecheck.util.PreferenceManager;
import kr.co.solvemex.commutecheck.util.Util;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    TextView mAccountInfoName;
    TextView mAccountInfoFullDomain;
    ViewGroup mOfficeSetMenu;
    TextView mOfficeSetText;
    TextView mLogoutMenu;
    TextView mAlarmSetMenu;
    TextView mPersonalPolicyMenu;
    TextView mVersionText;
    SwitchCompat mBetaToggle;

    RelativeLayout mBetaLayout;

    TextView mBetaTitle;

    private class LogoutTask extends AsyncTask<Void, Void, Void> {
        private Dialog progressDialog;

        public LogoutTask(Dialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        /**
         * Runs off the main thread and does only clearOfficeTable. Preference and UI work waits
         * for onPostExecute on the main thread.
         */
        @Override
        protected Void doInBackground(Void... params) {
            getBaseApplication().clearOfficeTable();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            getUser().clearPreferences(getBaseActivity());
            progressDialog.dismiss();

            Intent intent = new Intent(getBaseActivity(), LoginActivity.class);
            // NEW_TASK with CLEAR_TASK (API 11 and up) starts LoginActivity in a fresh task with
            // the old activities removed, so Back cannot return to the signed-in screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);
            getBaseActivity().finish();
        }
    }

    private void requestLogout() {
        // The dialog is indeterminate and not cancelable (the last argument is false). It closes
        // on error or in LogoutTask.
        final ProgressDialog progressDialog = ProgressDialog.show(getBaseActivity(), null, getString(R.string.setting_logout_try_msg), true, false);
        progressDialog.setOnDismissListener(getBaseActivity().getDismissListener());
        getBaseActivity().showDialog(progressDialog, true);

        SolvemexListener<String> listener = new SolvemexListener<String>() {
            @Override
            public void onResponse(Context context, String result) {
                // Local data is cleared only after the notification server has accepted the
                // unregister request.
                new LogoutTask(progressDialog).execute();
            }

            @Override
            public void onError(Context context, Exception error) {
                // On error nothing local is cleared, and the user stays signed in.
                progressDialog.dismiss();
                Toast.makeText(getContext(), getString(R.string.setting_logout_fail_msg), Toast.LENGTH_SHORT).show();
            }
        };

        // Identifies the registration by the user's seq and request token, sent as the body of
        // /pns/v2/Unregister.
        NotiServerDTO.RequestOfficeList unregisterCompanyDTOAtNotiServer = new NotiServerDTO.RequestOfficeList(getBaseActivity()).setUserSeq(getUser().getSeq()).setDeviceId(getUser().getRequestToken());

        NotiServerRequest request = new NotiServerRequest(getBaseActivity(), "/pns/v2/Unregister", listener);
        request.setBody(unregisterCompanyDTOAtNotiServer);
        request.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyWhiteActionBar();
        setTitle(getString(R.string.action_menu_setting));
        mAccountInfoName.setText(getUser().getUserName());
        mAccountInfoFullDomain.setText(getUser().getFullId());

        mOfficeSetText.setText(getUser().getSelectedOffice());
        mVersionText.setText(Util.getAppVersion(getBaseActivity()));
        // The toggle's listener is set after setChecked, so restoring the saved value does not
        // call setUseBeta.
        if (PreferenceManager.getBoolean(getContext(), "user_work")) {
            mBetaLayout.setVisibility(View.VISIBLE);
            mBetaToggle.setVisibility(View.VISIBLE);
            mBetaTitle.setVisibility(View.VISIBLE);

            mBetaToggle.setChecked(getBaseActivity().isUseBeta());
            mBetaToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                getBaseActivity().setUseBeta(isChecked);
            });
        } else {
            mBetaLayout.setVisibility(View.GONE);
            mBetaToggle.setVisibility(View.GONE);
            mBetaTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mOfficeSetMenu.getId()) {
            // Dialog entries are office IDs in the same order as offices, so the tapped index
            // picks both the ID and the OfficeDTO. Example: with offices A and B and A selected,
            // tapping B saves B's ID as the selected office and B's office number as the selected
            // office id, then shows the restart dialog. Tapping A returns without saving.
            List<OfficeDTO> offices = getUser().getOffices();

            final List<String> dataArr = new ArrayList<>();
            for (OfficeDTO officeData : offices)
                dataArr.add(officeData.getOfficeId());


            new MaterialAlertDialogBuilder(getBaseActivity(), R.style.AlertDialogTheme)
                    .setTitle(getString(R.string.office_config))
                    .setItems(dataArr.toArray(new String[dataArr.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String selectedOfficeId = dataArr.get(which);
                            OfficeDTO officeData = offices.get(which);

                            if (selectedOfficeId.equals(getUser().getSelectedOffice())) {
                                return;
                            }
                            getUser().setSelectedOffice(selectedOfficeId);
                            getUser().setSelectedOfficeId(officeData.getOfficeNo());
                            getUser().save(getContext());
                            getBaseActivity().showRestartDialog(getString(R.string.app_name), getString(R.string.office_changed_after_restart));
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(false)
                    .show();

        } else if (v.getId() == mLogoutMenu.getId()) {
            // Logout starts only from the OK button of this dialog.
            Dialog dialog = new MaterialAlertDialogBuilder(getBaseActivity(), R.style.AlertDialogTheme)
                    .setTitle(getString(R.string.setting_logout))
                    .setMessage(R.string.do_you_want_logout_msg)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestLogout();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .create();
            dialog.setOnDismissListener(getBaseActivity().getDismissListener());
            getBaseActivity().showDialog(dialog, true);
        } else if (v.getId() == mAlarmSetMenu.getId()) {
            getBaseActivity().replaceFragmentAnimated(new SettingAlarmFragment(), 1, true);
        } else if (v.getId() == mPersonalPolicyMenu.getId()) {
            getBaseActivity().replaceFragmentAnimated(new SettingPersonnalDataPolicyFragment(), 1, true);
        }
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        // The rows get their click listener here, not in onCreateView, so they respond only after
        // setupActionBar has run.
        mLogoutMenu.setOnClickListener(this);
        mOfficeSetMenu.setOnClickListener(this);
        mAlarmSetMenu.setOnClickListener(this);
        mPersonalPolicyMenu.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflateWithLoading(inflater, R.layout.fragment_setting, container);
        ButterKnife.bind(this, v);
        return v;
    }
}
