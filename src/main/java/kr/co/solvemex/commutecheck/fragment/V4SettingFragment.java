/*
 * Shows the settings screen as a RecyclerView of menu entries. The entries are built from the
 * user, the app version, the beta flag and two stored preferences. Clicks go to onMenuClick, which
 * opens the office picker, a logout confirmation, the commute-ID screen or the privacy screen, or
 * sets the beta flag. Logout shows a progress dialog and sends an unregister request to the
 * notification server. On success, LogoutTask clears the office table in the background, then
 * clears the user's preferences and restarts at LoginActivity in a fresh task. On error, the
 * dialog is dismissed and a toast is shown.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.activity.LoginActivity;
import kr.co.solvemex.commutecheck.adapter.SettingViewListAdapter;
import kr.co.solvemex.commutecheck.model.SettingMenu;
import kr.co.solvemex.commutecheck.model.SettingMenus;
import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.NotiServerDTO;
import kr.co.solvemex.commutecheck.network.dto.OfficeDTO;
import kr.co.solvemex.commutecheck.network.request.NotiServerRequest;
import kr.co.solvemex.commutecheck.util.PreferenceManager;
import kr.co.solvemex.commutecheck.util.Util;

public class V4SettingFragment extends BaseFragment {

	RecyclerView mRecyclerView;

	/**
	 * Kept as a field so the UseBeta click can read the current beta state from the same object
	 * the adapter displays.
	 */
	SettingMenus menus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflateWithLoading(inflater, R.layout.fragment_setting_v2, container);
		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs in onActivityCreated, when the view is already bound and getBaseActivity is
		// available.
		applyBlueActionBar();
		setTitle(getString(R.string.action_menu_setting));
		setupMenuList();

		openCheckIdIfNeeded();
	}

	private void openCheckIdIfNeeded() {
		Bundle bundle = getArguments();
		// The flag is reset in the arguments bundle before navigating, so a later call with the
		// same arguments does not push the commute-ID screen a second time.
		if (bundle != null && bundle.getBoolean("needSetId", false)) {
			bundle.putBoolean("needSetId", false);
			getBaseActivity().replaceFragmentAnimated(new V4CheckCommuteIdFragment(), 1, true);
		}
	}

	private void setupMenuList() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		mRecyclerView.setLayoutManager(layoutManager);

		SettingViewListAdapter adapter = new SettingViewListAdapter(this::onMenuClick);

		// The values are captured once when the list is built and are not refreshed while the
		// fragment stays on screen.
		menus = new SettingMenus(getUser(), Util.getAppVersion(getBaseActivity()), getBaseActivity().isUseBeta(), PreferenceManager.getBoolean(getContext(), "user_work"), isClosedOldVersion());
		adapter.setMenus(menus);

		mRecyclerView.setAdapter(adapter);
	}

	private void logout() {
		// The dialog is indeterminate and not cancelable, so the user cannot dismiss it while the
		// unregister request runs. LogoutTask or the error path closes it.
		final ProgressDialog dialog = ProgressDialog.show(getBaseActivity(), null, getString(R.string.setting_logout_try_msg), true, false);
		dialog.setOnDismissListener(getBaseActivity().getDismissListener());
		getBaseActivity().showDialog(dialog, true);

		SolvemexListener<String> solvemexListener = new SolvemexListener<String>() {
			@Override
			public void onResponse(Context context, String response) {
				// The response body is ignored. Success hands the dialog to LogoutTask, which
				// dismisses it after local data is cleared.
				new LogoutTask(dialog).execute();
			}

			@Override
			public void onError(Context context, Exception err) {
				dialog.dismiss();
				Toast.makeText(getContext(), getString(R.string.setting_logout_fail_msg), Toast.LENGTH_SHORT).show();
			}
		};

		// The request body identifies the device to unregister by the user's seq and request
		// token.
		NotiServerDTO.RequestOfficeList officeList = new NotiServerDTO.RequestOfficeList(getBaseActivity())
				.setUserSeq(getUser().getSeq())
				.setDeviceId(getUser().getRequestToken());

		NotiServerRequest request =
				new NotiServerRequest(getBaseActivity(), "/pns/v2/Unregister", solvemexListener);
		request.setBody(officeList);
		request.setTag(this);

		SolvemexVolley.getInstance().getRequestQueue().add(request);
	}

	public boolean isClosedOldVersion() {
		return PreferenceManager.getBoolean(getContext(), "closed_old_version");
	}

	public void onMenuClick(SettingMenu menu) {
		if (menu == SettingMenu.SetOffice) {
			final List<OfficeDTO> offices = getUser().getOffices();
			// Office ids are collected in the same order as offices, so the index the dialog
			// reports selects both the name and its OfficeDTO.
			List<String> names = new ArrayList<>();

			for (OfficeDTO office : offices) {
				names.add(office.getOfficeId());
			}

			new MaterialAlertDialogBuilder(getBaseActivity(), R.style.AlertDialogTheme)
					.setTitle(getString(R.string.office_config))
					.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int selected) {
							String selectedName = names.get(selected);
							OfficeDTO selectedOffice = offices.get(selected);

							// Choosing the office that is already selected changes nothing and
							// shows no restart prompt.
							if (selectedName.equals(getUser().getSelectedOffice())) {
								return;
							}

							// Both the office id string and its number are saved and persisted
							// before the restart prompt, so the choice holds after the restart.
							getUser().setSelectedOffice(selectedName);
							getUser().setSelectedOfficeId(selectedOffice.getOfficeNo());
							getUser().save(getContext());

							getBaseActivity().showRestartDialog(getString(R.string.app_name),
									getString(R.string.office_changed_after_restart));
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
		} else if (menu == SettingMenu.Logout) {
			new MaterialAlertDialogBuilder(getBaseActivity(), R.style.AlertDialogTheme)
					.setTitle(getString(R.string.setting_logout))
					.setMessage(getString(R.string.do_you_want_logout_msg))
					.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
						logout();
					})
					.setNegativeButton(getString(R.string.cancel), null)
					.show();
		} else if (menu == SettingMenu.SetCheckUserId) {
			getBaseActivity().replaceFragmentAnimated(new V4CheckCommuteIdFragment(), 1, true);
		} else if (menu == SettingMenu.UseBeta) {
			// The activity's beta flag is set from the value menus holds at click time.
			getBaseActivity().setUseBeta(menus.isBetaEnabled());
		} else if (menu == SettingMenu.UserShield) {
			getBaseActivity().replaceFragmentAnimated(new SettingPersonnalDataPolicyFragment(), 1, true);
		}
	}

	/**
	 * Clears the office table off the main thread. onPostExecute then clears the user's
	 * preferences, closes the dialog and starts LoginActivity with CLEAR_TASK and NEW_TASK, so the
	 * login screen begins a fresh task. Finishing the current activity removes the settings
	 * screen.
	 */
	private class LogoutTask extends AsyncTask<Void, Void, Void> {
		private Dialog dialog;

		public LogoutTask(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			getBaseApplication().clearOfficeTable();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			getUser().clearPreferences(getBaseActivity());
			dialog.dismiss();

			Intent intent = new Intent(getBaseActivity(), LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			getBaseActivity().finish();
		}
	}

}
