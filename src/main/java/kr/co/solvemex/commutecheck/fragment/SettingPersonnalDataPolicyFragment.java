/*
 * Shows the personal data policy page in a WebView. onCreateView inflates the layout, binds
 * mWebView, turns on JavaScript, sets UTF-8 as the default text encoding and loads a fixed page;
 * onActivityCreated then sets the activity title.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import kr.co.solvemex.commutecheck.R;

public class SettingPersonnalDataPolicyFragment extends BaseFragment {
    /**
     * Package-private so the binding class in this package can assign it.
     */
    WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_personal_data_policy, container, false);
        // Must run before getSettings, because mWebView stays null until the binding assigns it.
        ButterKnife.bind(this, view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl("https://www.service.example/agreement/index?num=3");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBaseActivity().setTitle(getString(R.string.setting_personal_data_policy));
    }
}
