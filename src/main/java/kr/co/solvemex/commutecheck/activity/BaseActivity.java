/*
 * Base screen for the app's activities. It inflates a shared layout with a custom toolbar view,
 * forwards many toolbar settings to that view, and swaps BaseFragment instances in one content
 * container. Fragment switches requested while the activity is not resumed are queued and replayed
 * in onPostResume. Dialogs shown through showDialog are tracked in a list, dropped when their
 * dismiss listener fires, and dismissed on destroy. Activity and permission results are posted on
 * the app EventBus. NFC foreground dispatch is enabled only between onResume and onPause, and tags
 * arrive as new intents to this same activity class.
 */
package kr.co.solvemex.commutecheck.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import kr.co.solvemex.commutecheck.FragmentReplacedListener;
import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.fragment.BaseFragment;
import kr.co.solvemex.commutecheck.model.ActivityResultEvent;
import kr.co.solvemex.commutecheck.model.SimpleMenu;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.util.DeferredTransaction;
import kr.co.solvemex.commutecheck.util.EventBus;
import kr.co.solvemex.commutecheck.util.LogUtil;
import kr.co.solvemex.commutecheck.util.PreferenceManager;
import kr.co.solvemex.commutecheck.view.ActionBarCustomView;

public class BaseActivity extends FragmentActivity implements FragmentReplacedListener {

    /**
     * Assigned in bindActionBar; every toolbar setter dereferences it, so those setters must run
     * after onCreate has bound the layout.
     */
    private ActionBarCustomView actionBar;

    /**
     * The fragment from the last successful commit in switchFragment; it is protected so
     * subclasses can route events, such as NFC tags, to it.
     */
    protected BaseFragment currentFragment;

    /**
     * Fragment switches deferred while this activity is paused; onCreate creates the queue.
     */
    private Queue<DeferredTransaction> pendingTransactions;

    /**
     * Created once in onCreate; attach it to dialogs so that closing them removes them from the
     * tracked list through removeDialog.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Dialogs shown through showDialog that have not yet been removed; while it is null,
     * showDialog refuses to show anything.
     */
    private List<Dialog> dialogs;

    /**
     * Set on resume and cleared on pause; switchFragment defers work while it is false.
     */
    private boolean resumed;

    private NfcAdapter nfcAdapter;
    /**
     * Targets this same activity class with SINGLE_TOP, so a tag read while the screen is in front
     * reaches the running instance through onNewIntent.
     */
    private PendingIntent nfcPendingIntent;
    protected boolean ready = false;

    private void saveNoBetaPopup(boolean noBetaPopup) {
        PreferenceManager.putBoolean(this, "no_beta_popup", noBetaPopup);
    }

    private void saveUseBeta(boolean useBeta) {
        PreferenceManager.putBoolean(this, "use_beta", useBeta);
    }

    public void setNoBetaPopup(boolean noBetaPopup) {
        saveNoBetaPopup(noBetaPopup);
    }

    public void setUseBeta(boolean useBeta) {
        saveUseBeta(useBeta);
    }

    public void setBackButtonIcon(int resId) {
        actionBar.setBackButtonIcon(resId);
    }

    public void setCollapseIcon(int resId) { actionBar.setCollapseIcon(resId); }

    public void setMainMenuVisibility(int visibility) { actionBar.setMainMenuVisibility(visibility); }

    @SuppressLint("ResourceType")
    public void setBackgroundColorCustom(int bgColor) {
        actionBar.setBackgroundColorCustom(bgColor);
    }

    @SuppressLint("ResourceType")
    public void setTitleForeground(int textColor) {
        actionBar.setTitleForeground(textColor);
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    protected void bindActionBar() {
        Toolbar toolbar = findViewById(R.id.action_bar);
        actionBar = toolbar.findViewById(R.id.action_bar_view);
    }

    /**
     * These getters read the shared preference flags; the beta keys match the ones written by
     * setNoBetaPopup and setUseBeta.
     */
    public boolean isClosedOldVersion() {
        return PreferenceManager.getBoolean(this, "closed_old_version");
    }

    public boolean isNoBetaPopup() { return PreferenceManager.getBoolean(this, "no_beta_popup"); }

    public boolean isUseBeta() { return PreferenceManager.getBoolean(this, "use_beta");  }

    /**
     * Back is allowed when the back stack is empty. Otherwise, the top entry's name is looked up
     * as a fragment tag and that BaseFragment decides. This matches switchFragment, which uses the
     * same tag for addToBackStack and replace, so every back-stack entry must name the tag of a
     * BaseFragment held by the manager.
     */
    protected boolean shouldAllowBack() {
        final int eCount = getSupportFragmentManager().getBackStackEntryCount();
        if (eCount > 0) {
            String name = getSupportFragmentManager().getBackStackEntryAt(eCount - 1).getName();
            LogUtil.logDebug("name : " + name);
            return ((BaseFragment) getSupportFragmentManager().findFragmentByTag(name)).shouldShowUpButton();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so these results reach listeners only through EventBus subscribers.
        EventBus.getInstance().post(ActivityResultEvent.forActivityResult(requestCode, resultCode, data));
    }

    @Override
    public void onBackPressed() {
        if (!shouldAllowBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Guarded because actionBar stays null until bindActionBar has run.
        if (this.actionBar != null) {
            this.actionBar.dismissQuickAction();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Both the ButterKnife binding and bindActionBar need the layout set just above.
        ButterKnife.bind(this);
        bindActionBar();

        // Drops queued network requests tagged with this activity object.
        SolvemexVolley.getInstance().getRequestQueue().cancelAll(this);

        this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        this.nfcPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        if (this.dialogs == null) {
            this.dialogs = new LinkedList<>();
        }
        if (this.dismissListener == null) {
            this.dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    BaseActivity.this.removeDialog(dialog);
                }
            };
        }
        if (pendingTransactions == null) {
            pendingTransactions = new ArrayDeque<>();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses every dialog still tracked, so none outlive the activity.
        Iterator<Dialog> it = this.dialogs.iterator();
        while (it.hasNext()) {
            it.next().dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so a switchFragment call made during or after pausing is
        // queued instead of committed.
        resumed = false;
        if (this.nfcAdapter != null) {
            this.nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Replays queued switches in the order they were requested. onPostResume runs after
        // onResume has set resumed, so each replayed switchFragment commits instead of queueing
        // again. The queue exists only after onCreate.
        while (!pendingTransactions.isEmpty()) {
            pendingTransactions.remove().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EventBus.getInstance().post(ActivityResultEvent.forPermissionResult(requestCode, permissions, grantResults));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (this.nfcAdapter != null) {
            this.nfcAdapter.enableForegroundDispatch(this, this.nfcPendingIntent, null, null);
        }
    }

    /**
     * Called after each successful commit with the new current fragment, which is null after a
     * removal.
     */
    public void onFragmentChanged(Fragment current) {
        // Override this method on subclasses of BaseActivity.
    }

    public void setActionBarTitle(String title) {
        this.actionBar.setTitle(title);
    }

    public void setOnUpButtonClickListener(View.OnClickListener listener) {
        this.actionBar.setOnUpButtonClickListener(listener);
    }

    public void setActionButtonTextColor(int textColor) {
        this.actionBar.setActionButtontextColor(textColor);
    }

    public void setActionButtonVisibility(int buttonVisibility) {
        this.actionBar.setActionButtonVisibility(buttonVisibility);
    }

    public void setOnBackButtonClickListener(View.OnClickListener listener) {
        this.actionBar.setOnBackButtonClickListener(listener);
    }

    public void setOnMenuItemClickListener(ActionBarCustomView.OnMenuItemClickListener onMenuItemClickListener) {
        this.actionBar.setOnMenuItemClickListener(onMenuItemClickListener);
    }

    public void setMenuItems(List<SimpleMenu> menuItems) {
        this.actionBar.setMenuItems(menuItems);
    }

    /**
     * Shows the dialog before tracking it; returns false, without showing, when the list has not
     * been created.
     */
    public boolean showDialog(Dialog dialog, boolean cancellable) {
        if (this.dialogs == null) {
            return false;
        }
        dialog.show();
        return this.dialogs.add(dialog);
    }

    /**
     * Returns false for a null, untracked or already removed dialog, so a repeated dismiss has no
     * effect.
     */
    public boolean removeDialog(DialogInterface dialog) {
        if (dialog == null || this.dialogs == null || !this.dialogs.contains(dialog)) {
            return false;
        }
        return this.dialogs.remove(dialog);
    }

    /**
     * No animation and no back-stack entry.
     */
    public void replaceFragment(BaseFragment fragment) {
        replaceFragmentAnimated(fragment, 0, false);
    }

    public void replaceFragmentAnimated(BaseFragment fragment, int code, boolean isReady) {
        switchFragment(fragment, code, isReady, null);
    }

    @SuppressLint("ResourceType")
    public void switchFragment(final BaseFragment fragment, int code, boolean isReady, String tag) {
        // Asking for the fragment already shown does not commit; it only calls initNetwork on it.
        // The check compares identity, so a new instance of the same class is still swapped in.
        if (this.currentFragment != null && this.currentFragment == fragment) {
            this.currentFragment.initNetwork();
            LogUtil.logDebug("just init");
            return;
        }
        // The default tag is the class's fully qualified name; shouldAllowBack later finds the
        // fragment by this tag.
        if (tag == null && fragment != null) {
            tag = fragment.getClass().getName();
        }
        if (!resumed) {
            // The deferred work keeps the fragment, code, isReady and the resolved tag, and
            // replays through this method, so the identity check and the null cases are evaluated
            // again against currentFragment at replay time.
            DeferredTransaction deferredTransaction = new DeferredTransaction() {
                @Override
                public void execute() {
                    BaseActivity.this.switchFragment(getFragment(), getCode(), isReady(), getTag());
                }
            };
            deferredTransaction.setFragment(fragment);
            deferredTransaction.setCode(code);
            deferredTransaction.setReady(isReady);
            deferredTransaction.setTag(tag);
            pendingTransactions.add(deferredTransaction);
            return;
        }
        FragmentTransaction transaction;
        // Nothing shown and nothing requested is a no-op.
        if (this.currentFragment == null && fragment == null) {
            LogUtil.logDebug("all null");
            return;
        }
        transaction = getSupportFragmentManager().beginTransaction();

        // A null fragment removes the current one, and currentFragment becomes null after the
        // commit.
        if (fragment == null) {
            transaction.remove(currentFragment);
            LogUtil.logDebug("remove");
        } else if (currentFragment == null) {
            // The first fragment is added without a back-stack entry or animation, whatever code
            // and isReady ask for.
            transaction.add(R.id.main_contents_container, fragment, tag);
            LogUtil.logDebug("add");
        } else {
            // With isReady set, the replace gets a back-stack entry, so back returns to the
            // previous fragment.
            if (isReady) {
                transaction.addToBackStack(tag);
            }

            // Code 1 selects the slide animations and code 2 the fade animations; any other value,
            // such as the 0 passed by replaceFragment, uses none.
            if (code == 1) {
                transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.pop_slide_in, R.anim.pop_slide_out);
            } else if (code == 2) {
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            }

            transaction.replace(R.id.main_contents_container, fragment, tag);
            LogUtil.logDebug("replace");
        }

        // A commit that fails with IllegalStateException is logged, and currentFragment keeps the
        // fragment still shown.
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtil.logDebug("commit ignored.");
            return;
        }

        this.currentFragment = fragment;
        onFragmentChanged(currentFragment);
    }

    /**
     * The OK button relaunches the app's launcher activity in a fresh task and then ends this
     * process. The dialog is not cancelable, so back and outside touches do not close it. It is
     * tracked through showDialog with the shared dismiss listener.
     */
    public void showRestartDialog(String title, String message) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = Intent.makeMainActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                BaseActivity.this.startActivity(i);
                Runtime.getRuntime().exit(0);
            }
        };

        Dialog alertDialog = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                .setPositiveButton(R.string.ok, listener)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false).create();
        alertDialog.setOnDismissListener(getDismissListener());
        showDialog(alertDialog, true);
    }

    public void setOnSearchListener(ActionBarCustomView.OnSearchListener onSearchListener) {
        // The search bar is enabled before the listener is attached.
        this.actionBar.setEnabledSearchBar(true);
        this.actionBar.setOnSearchListener(onSearchListener);
    }
}
