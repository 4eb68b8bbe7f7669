/*
 * Lets the signed-in user register their account as the commute account and shows whether one is
 * registered. State lives in two preferences, "commute_id" and "commute_key". Registration writes
 * the server's key and the current user id; the validity check clears both to "" when the server
 * reports the key invalid; updateRegisteredState redraws the screen from them. onActivityCreated
 * draws the stored state, starts validation and wires the button. Both the button and the change
 * menu item go through checkAndRegister, which either shows a same-id notice or a confirmation
 * whose OK starts registration.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.model.SimpleMenu;
import kr.co.solvemex.commutecheck.model.User;
import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.CommuteAccountAuthResultDTO;
import kr.co.solvemex.commutecheck.network.dto.ValidDTO;
import kr.co.solvemex.commutecheck.network.request.CommuteAccountAuthRequest;
import kr.co.solvemex.commutecheck.network.request.GetAccountAuthValidRequest;
import kr.co.solvemex.commutecheck.util.PreferenceManager;
import kr.co.solvemex.commutecheck.view.ActionBarCustomView;

import org.json.JSONObject;

public class V4CheckCommuteIdFragment extends BaseFragment {
    /**
     * Package-private so the binding class can assign them.
     */
    TextView describe;
    TextView registeredEmail;
    Button registerEmailButton;

    /**
     * A missing stored id is treated as empty, so a user with no login id ("" from
     * getCurrentUserId) counts as matching an unset id.
     */
    private boolean isCommuteIdMatched() {
        String savedCommuteId = getCommuteId();
        if (savedCommuteId == null) {
            savedCommuteId = "";
        }
        return getCurrentUserId().equals(savedCommuteId);
    }

    /**
     * Null or "" both lead to the confirmation, since "" differs from a non-empty user id.
     * Example: stored "kim" and user "kim" gives the same-id dialog; stored "" gives the
     * confirmation. With no user, getCurrentUserId returns "", so a stored "" shows the same-id
     * dialog.
     */
    private void checkAndRegister() {
        String savedCommuteId = PreferenceManager.getString(getBaseActivity(), "commute_id");
        if (savedCommuteId == null) {
            showRegisterConfirmDialog();
        } else if (savedCommuteId.equals(getCurrentUserId())) {
            showSameIdDialog();
        } else {
            showRegisterConfirmDialog();
        }
    }

    /**
     * Returns the full id shown in the confirmation text, or "" when there is no user.
     */
    private String getUserEmail() {
        User user = getUser();
        if (user == null) {
            return "";
        }
        return user.getFullId();
    }

    private boolean hasRegisteredCommuteId() {
        String commuteId = getCommuteId();
        if (commuteId == null) {
            return false;
        }
        // Both null and "" mean nothing is registered, and clearCommuteAccount stores "".
        return !commuteId.isEmpty();
    }

    private void bindRegisterButton() {
        this.registerEmailButton.setOnClickListener(view -> checkAndRegister());
    }

    /**
     * Callers treat null as nothing stored.
     */
    private String getCommuteId() {
        return PreferenceManager.getString(getContext(), "commute_id");
    }

    private String getCommuteKey() {
        return PreferenceManager.getString(getContext(), "commute_key");
    }

    private void updateRegisteredState() {
        // Network callbacks can arrive after the fragment is detached, when getContext and the
        // resources used below are unavailable.
        if (!isAdded()) {
            return;
        }
        this.describe.setText(R.string.register_email_guide);
        String commuteIdPart = getCommuteId().split("@").length <= 1 ? getCommuteId().split("@")[0] : getCommuteId();
        if (hasRegisteredCommuteId()) {
            // The action button is set with the same flags, so it shows only when an id is
            // registered.
            this.registeredEmail.setVisibility(View.VISIBLE);
            this.registerEmailButton.setVisibility(View.GONE);
            this.registeredEmail.setText(String.format(getContext().getResources().getString(R.string.registered_email), commuteIdPart));
            setActionButtonVisibility(View.VISIBLE);
            return;
        }
        // With nothing registered, the text and the action button hide and the register button
        // shows.
        this.registeredEmail.setVisibility(View.GONE);
        setActionButtonVisibility(View.GONE);
        this.registerEmailButton.setVisibility(View.VISIBLE);
    }

    private void registerCommuteAccount() {
        // On success the key and the current user id are stored before updateRegisteredState runs,
        // so the redraw sees the new registration. The stored id is the user id, not the full id
        // shown in the dialog.
        SolvemexListenerV4<CommuteAccountAuthResultDTO> listener = new SolvemexListenerV4<CommuteAccountAuthResultDTO>() {
            @Override
            public void onResponse(Context context, CommuteAccountAuthResultDTO responseObject) {
                PreferenceManager.putString(getContext(), "commute_key", responseObject.getAccountKey());
                PreferenceManager.putString(getContext(), "commute_id", getCurrentUserId());
                showRegisterSuccessDialog();
                updateRegisteredState();
            }

            // A JSON error leaves the stored id and key unchanged and shows the server's message.
            @Override
            public void onJsonError(Context context, JSONObject error) {
                super.onJsonError(context, error);
            }
        };
        Request request = new CommuteAccountAuthRequest(getBaseActivity(), listener);
        // Tagging with this fragment lets the queue's cancelAll(this) find the request.
        request.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(request);
    }

    private void clearCommuteAccount() {
        if (!isAdded()) {
            return;
        }
        // Writes "" rather than removing the keys; hasRegisteredCommuteId and checkAndRegister
        // both read "" as unregistered.
        PreferenceManager.putString(getContext(), "commute_id", "");
        PreferenceManager.putString(getContext(), "commute_key", "");
    }

    private void showRegisterConfirmDialog() {
        // The message inserts the user's full id. OK starts registerCommuteAccount, and Cancel has
        // no listener, so it only closes the dialog.
        Dialog d = new MaterialAlertDialogBuilder(getBaseActivity(), R.style.AlertDialogTheme).setTitle(getString(R.string.register_email_alert_title)).setMessage(String.format(getString(R.string.register_email_alert_body), getUserEmail())).setPositiveButton(getString(R.string.ok), (dialogInterface, which) -> registerCommuteAccount()).setNegativeButton(getString(R.string.cancel), null).create();
        // Each dialog takes the base activity's dismiss listener and is shown through
        // showDialog(d, true).
        d.setOnDismissListener(getBaseActivity().getDismissListener());
        getBaseActivity().showDialog(d, true);
    }

    private void showRegisterSuccessDialog() {
        Dialog d = new MaterialAlertDialogBuilder(getBaseActivity(), R.style.AlertDialogTheme).setTitle(getString(R.string.register_email_alert_title)).setMessage(getString(R.string.commute_id_checked)).setPositiveButton(getString(R.string.ok), null).create();
        d.setOnDismissListener(getBaseActivity().getDismissListener());
        getBaseActivity().showDialog(d, true);
    }

    private void showSameIdDialog() {
        Dialog d = new MaterialAlertDialogBuilder(getBaseActivity(), R.style.AlertDialogTheme).setTitle(getString(R.string.register_email_alert_title)).setMessage(getString(R.string.register_email_alert_body_same_id)).setPositiveButton(getString(R.string.ok), null).create();
        d.setOnDismissListener(getBaseActivity().getDismissListener());
        getBaseActivity().showDialog(d, true);
    }

    // Asks the server whether the stored key is still valid and clears it if not.
    private void validateCommuteAccount() {
        // A request is sent only when the stored id belongs to the current user. Example: stored
        // "kim", user "lee" sends nothing, so the screen keeps what onActivityCreated drew.
        if (hasRegisteredCommuteId() && isCommuteIdMatched()) {
            GetAccountAuthValidRequest request = new GetAccountAuthValidRequest(getCommuteKey(), getBaseActivity(), new SolvemexListenerV4<ValidDTO>() {
                @Override
                public void onResponse(Context context, ValidDTO responseObject) {
                    // Only an explicit invalid answer clears the account; every callback ends with
                    // a redraw, so JSON and network errors keep the stored id and key.
                    if (!responseObject.isValid()) {
                        clearCommuteAccount();
                    }
                    updateRegisteredState();
                }

                @Override
                public void onJsonError(Context context, JSONObject error) {
                    super.onJsonError(context, error);
                    updateRegisteredState();
                }

                @Override
                public void onVolleyError(Context context, VolleyError error) {
                    super.onVolleyError(context, error);
                    updateRegisteredState();
                }
            });
            SolvemexVolley.getInstance().getRequestQueue().add(request);
        }
    }

    /**
     * Returns "" when there is no user, so comparisons with stored ids never see null.
     */
    protected String getCurrentUserId() {
        User user = getUser();
        if (user == null) {
            return "";
        }
        return user.getUserId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        // Only the change item is offered; createMenuItemClickListener matches clicks by its id.
        List<SimpleMenu> menuList = new ArrayList<>();
        menuList.add(new SimpleMenu(ActionMenu.CHANGE_COMMUTE_ID.getId(), getString(R.string.action_menu_change), -1));
        return menuList;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener createMenuItemClickListener() {
        return (view, menu) -> {
            // Clicks on any other id are ignored.
            if (menu.id == ActionMenu.CHANGE_COMMUTE_ID.getId()) {
                checkAndRegister();
            }
        };
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateWithLoading(inflater, R.layout.fragment_check_commute_id, container);
        // Binding has to finish here, because onActivityCreated reads the bound views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the screen is first drawn from stored preferences, then validation may
        // redraw it later when its answer arrives, and the button listener is attached last.
        applyBlueActionBar();
        setTitle(getString(R.string.action_menu_check_commute_id));
        updateRegisteredState();
        validateCommuteAccount();
        bindRegisterButton();
    }
}
