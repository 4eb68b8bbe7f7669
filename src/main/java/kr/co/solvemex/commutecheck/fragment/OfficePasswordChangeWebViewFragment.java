/*
 * Shows a web page for changing the office password inside a WebView and finishes the hosting
 * activity when the page reports it is done. onCreateView binds mWebView. onActivityCreated then
 * configures the WebView settings, installs the clients and JavaScript bridge through
 * setupWebView, and calls initNetwork, which reads the URL from the arguments and loads it. Every
 * link opens in the same WebView, and the page's alert and confirm calls become app dialogs shown
 * through the base activity. The three private fields are shared between initNetwork and
 * onPageFinished so the page can be reloaded, with history cleared, after an about:blank load.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.model.SimpleMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficePasswordChangeWebViewFragment extends BaseFragment {
    /**
     * Read from the arguments in initNetwork, and loaded again each time the WebView finishes on
     * about:blank.
     */
    private String passwordChangeUrl;
    private boolean redirectHandled;
    /**
     * Set when about:blank finishes and the reload starts, so that the next finished page is
     * treated as the reloaded one.
     */
    private boolean blankPageSeen;
    WebView mWebView;

    /**
     * Needs mWebView to be bound already, so it runs from onActivityCreated after onCreateView.
     */
    public void setupWebView() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This check runs before the blank check on purpose. Trace: about:blank finishes,
                // history is cleared, the flag is set and passwordChangeUrl loads. When that page
                // finishes, this branch clears history again and drops the flag, so Back cannot
                // return to the blank page. If the checks were swapped, the about:blank finish
                // would reset the flag it had just set.
                if (blankPageSeen && !redirectHandled) {
                    mWebView.clearHistory();
                    blankPageSeen = false;
                }

                // A blank page clears the history and reloads the password change page
                if (url.equals("about:blank")) {
                    mWebView.clearHistory();
                    blankPageSeen = true;
                    mWebView.loadUrl(passwordChangeUrl);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link, including links to
                // other hosts, inside this WebView instead of handing it to another app.
                mWebView.loadUrl(url);
                return true;
            }
        });

        // Registered only on API 17 and up, where the page can reach only methods marked
        // @JavascriptInterface. The page calls it as WebViewInterface.logEvent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(new WebViewInterface(), "WebViewInterface");
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                try {
                    Dialog dialog = new MaterialAlertDialogBuilder(getContext(), R.style.AlertDialogTheme)
                            .setTitle(R.string.app_name)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            }).setCancelable(false).create();
                    dialog.setOnDismissListener(getBaseActivity().getDismissListener());
                    getBaseActivity().showDialog(dialog, true);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Cancelable, unlike the alert dialog; the cancel button and Back both call
                // result.cancel().
                Dialog dialog = new MaterialAlertDialogBuilder(getContext(), R.style.AlertDialogTheme)
                        .setTitle(R.string.app_name)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(true).create();
                dialog.setOnCancelListener(d -> result.cancel());
                dialog.setOnDismissListener(getBaseActivity().getDismissListener());
                getBaseActivity().showDialog(dialog, true);
                // OK makes the page's confirm() return true, and any cancel path makes it return
                // false. The script waits until one of them runs.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * executePendingTransactions runs the removal at once, so it is done before the activity
     * finishes. This method needs a non-null activity and the main thread.
     */
    private void closeFragment() {
        FragmentActivity activity = getActivity();
        FragmentManager mgr = activity.getSupportFragmentManager();
        FragmentTransaction trx = mgr.beginTransaction();
        trx.remove(this);
        trx.commit();
        mgr.executePendingTransactions();
        activity.finish();
    }

    public class WebViewInterface {
        @JavascriptInterface
        public void logEvent(String eventName, String paramsString) {
            try {
                JSONObject params = new JSONObject(paramsString);
                String command = params.optString("command", "");
                if (command.equals("closed")) {
                    // The page calls the bridge on the WebView's own thread; the fragment
                    // transaction in closeFragment must run on the main thread.
                    getActivity().runOnUiThread(() -> closeFragment());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the ADJUST_RESIZE set in onActivityCreated. The mode belongs to the activity's
        // window, so without this it would stay in force for whatever comes next in that window.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupActionBar();
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> items = new ArrayList<>();
        return items;
    }

    @Override
    public void initNetwork() {
        super.initNetwork();

        if (!isAdded()) return;

        passwordChangeUrl = getArguments().getString("CHANGE_PASSWD_URL_BUNDLE");
        mWebView.loadUrl(passwordChangeUrl);
        redirectHandled = false;
        blankPageSeen = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH && getResources() != null) {
            // Follows the system font scale as a percentage, capped at 130. A scale of 1.15 gives
            // 115; 1.5 gives 150, which is cut to 130; 0.85 stays 85 because there is no lower
            // bound. The cast truncates, so 1.155 gives 115.
            int fontScale = (int) (getResources().getConfiguration().fontScale * 100);
            settings.setTextZoom(fontScale);

            if (fontScale > 130) {
                settings.setTextZoom(130);
            }
        }

        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // With these two settings the page is laid out at the width its viewport asks for and is
        // first shown zoomed out to fit. Built-in zoom controls stay off.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);

        setupWebView();

        initNetwork();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_password_webview, container, false);
        ButterKnife.bind(this, v);
        return v;
    }
}
