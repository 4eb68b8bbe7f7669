/*
 * Gives every fragment shared lifecycle wiring and action-bar setup. In onCreate each instance
 * subscribes to the EventBus, and in onDestroy it unsubscribes; forwarded activity and permission
 * results are routed into the fragment's own onActivityResult and onRequestPermissionsResult.
 * onActivityCreated loads the user and then runs initNetwork, which cancels this fragment's queued
 * requests and hands the host BaseActivity the listeners and menu items from overridable hooks.
 * inflateWithLoading wraps a content layout with a loading image, and showLoading and hideLoading
 * switch between the two. applyWhiteActionBar and applyBlueActionBar restyle both the action bar
 * and the status bar.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.BaseApplication;
import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.activity.BaseActivity;
import kr.co.solvemex.commutecheck.model.ActivityResultEvent;
import kr.co.solvemex.commutecheck.model.SimpleMenu;
import kr.co.solvemex.commutecheck.model.User;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.util.EventBus;
import kr.co.solvemex.commutecheck.util.LogUtil;
import kr.co.solvemex.commutecheck.util.Util;
import kr.co.solvemex.commutecheck.view.ActionBarCustomView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment 에서 상속 받아야 할 공통 fragment
 * 메뉴, actionbar... etc
 */
public class BaseFragment extends Fragment {
    /**
     * Filled in onActivityCreated from the User instance for the host activity, so getUser returns
     * null in any earlier callback.
     */
    private User user;
    /**
     * Set only by inflateWithLoading; while it is null, showLoading and hideLoading do nothing.
     */
    private ImageView loadingView;
    /**
     * Assigned in the same call as loadingView, so the null check on loadingView also covers this
     * field.
     */
    private View contentView;

    private void logUserInfo() {
        LogUtil.logWarn(user.getUserId());
        LogUtil.logError(user.getUserName());
    }

    public void showLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        // The animation is started in a posted runnable, so it runs after the view is attached;
        // the drawable must be an AnimationDrawable or the cast throws ClassCastException.
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) loadingView.getDrawable()).start();
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);

        Activity activity = getBaseActivity();
        // The keyboard is hidden only when the activity still exists and some view in it holds
        // focus.
        if (activity != null && activity.getCurrentFocus() != null) {
            Util.hideKeyboard(getContext(), activity.getCurrentFocus());
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so each fragment instance receives
        // forwarded activity and permission results only while alive.
        EventBus.getInstance().register(this);
    }

    /**
     * @return : 자식은 true 반환
     */
    public boolean shouldShowUpButton() {
        return true;
    }

    protected void setActionButtonVisibility(int visibility) {
        getBaseActivity().setActionButtonVisibility(visibility);
    }

    protected void setMainMenuVisibility(int visibility) {
        BaseActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        activity.setMainMenuVisibility(visibility);
    }

    protected BaseActivity getBaseActivity() {
        // Returns null when the fragment is detached; a host that is not a BaseActivity throws
        // ClassCastException here.
        return (BaseActivity) getActivity();
    }

    public BaseApplication getBaseApplication() {
        Activity activity = getBaseActivity();
        if (activity == null) {
            return null;
        }

        // Returns null while no activity is attached, so callers must handle a null application.
        return (BaseApplication) activity.getApplication();
    }

    @Subscribe
    public void onActivityResultEvent(ActivityResultEvent event) {
        // Only the two known event types are dispatched; any other type is ignored.
        if (event.getType() == ActivityResultEvent.TYPE_ACTIVITY_RESULT) {
            onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
        } else if (event.getType() == ActivityResultEvent.TYPE_PERMISSION_RESULT) {
            onRequestPermissionsResult(event.getRequestCode(), event.getPermissions(), event.getGrantResults());
        }
    }

    protected List<SimpleMenu> getMenuItems() {
        // Empty by default; subclasses return the action-bar menu items, which setupActionBar
        // passes to the activity.
        return new ArrayList<>();
    }


    protected View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.logDebug("TAGA", "backBtn Click");
                // Back and up clicks both end in the activity's back handling.
                getBaseActivity().onBackPressed();
            }
        };
    }

    protected ActionBarCustomView.OnMenuItemClickListener createMenuItemClickListener() {
        // No-op by default; subclasses override it to react to menu item clicks.
        return (view, simpleMenu) -> {
        };
    }

    protected View.OnClickListener createUpClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.logDebug("TAGA", "upBtn Click");
                getBaseActivity().onBackPressed();
            }
        };
    }

    public User getUser() {
        return user;
    }

    public void hideLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void initNetwork() {
        // Volley drops queued requests tagged with this fragment, so responses from an earlier
        // setup are not delivered after a fresh init.
        SolvemexVolley.getInstance().getRequestQueue().cancelAll(this);
        setupActionBar();

    }

    public static void clearLightStatusBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            // Only the light-status-bar bit is cleared and other flags are kept, so the system
            // draws light status-bar icons.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
        }
    }

    protected void applyWhiteActionBar() {
        // White background with blue title, icons and action text; the blue variant swaps the two
        // colors.
        getBaseActivity().setBackgroundColorCustom(R.color.gabia_white);
        getBaseActivity().setTitleForeground(R.color.gabia_blue);
        getBaseActivity().setCollapseIcon(R.drawable.icon_more);
        getBaseActivity().setBackButtonIcon(R.drawable.icon_back);
        getBaseActivity().setActionButtonTextColor(R.color.gabia_blue);

        // Status-bar coloring needs API 21, and the light-icon flag in clearLightStatusBar needs
        // API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getBaseActivity().getWindow();

            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.gabia_gray_light));
            clearLightStatusBar(window.getDecorView());

        }


    }

    protected void applyBlueActionBar() {
        getBaseActivity().setBackgroundColorCustom(R.color.gabia_blue);
        getBaseActivity().setTitleForeground(R.color.gabia_white);
        getBaseActivity().setCollapseIcon(R.drawable.e_icon_more_white);
        getBaseActivity().setBackButtonIcon(R.drawable.icon_back_white);
        getBaseActivity().setActionButtonTextColor(R.color.gabia_white);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getBaseActivity().getWindow();

            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.gabia_blue));
            clearLightStatusBar(window.getDecorView());
        }

    }

    public void setupActionBar() {
        BaseActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        // The listeners come from overridable factories, so a subclass changes behavior by
        // overriding those rather than this method.
        activity.setOnUpButtonClickListener(createUpClickListener());
        activity.setOnBackButtonClickListener(createBackClickListener());
        activity.setMenuItems(getMenuItems());
        activity.setOnMenuItemClickListener(createMenuItemClickListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns whatever the base Fragment returns; subclasses inflate their own layout,
        // possibly through inflateWithLoading.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The user must be loaded first, because logUserInfo dereferences it and subclasses'
        // initNetwork may use it.
        user = User.getInstance(getBaseActivity());
        logUserInfo();
        initNetwork();
    }

    public View inflateWithLoading(LayoutInflater inflater, int layoutResId, ViewGroup container) {
        // The root of view_with_loading must be a RelativeLayout, or the cast throws
        // ClassCastException; the content is inflated into it without being attached, then added.
        ViewGroup view = (RelativeLayout) inflater.inflate(R.layout.view_with_loading, container, false);
        View content = inflater.inflate(layoutResId, view, false);
        view.addView(content);
        loadingView = (ImageView) view.findViewById(R.id.loading_view);
        contentView = content;

        // The margin is set in a posted runnable, so both views have been measured.
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                // place the loading indicator somewhat above the vertical center of the content
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) loadingView.getLayoutParams();
                // Example: content 1000 px tall and loader 100 px tall gives round(1000 /
                // 2.6183398 - 50) = round(331.9) = 332 px.
                layoutParams.topMargin = Math.round(contentView.getMeasuredHeight() / 2.6183398f - (loadingView.getMeasuredHeight() / 2f));

                loadingView.setLayoutParams(layoutParams);

                ((AnimationDrawable) loadingView.getDrawable()).start();
            }
        });

        return view;
    }


    protected void setTitle(String title) {
        BaseActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        // Does nothing when detached.
        activity.setActionBarTitle(title);
    }
}
