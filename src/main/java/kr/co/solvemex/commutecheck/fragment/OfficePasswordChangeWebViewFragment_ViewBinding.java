/*
 * Finds the view with id webview in the inflated layout and assigns it to the fragment's mWebView.
 * findRequiredViewAsType fails at bind time if that view is missing or is not a WebView. unbind
 * does nothing.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class OfficePasswordChangeWebViewFragment_ViewBinding implements Unbinder {
    public OfficePasswordChangeWebViewFragment_ViewBinding(OfficePasswordChangeWebViewFragment target, View source) {
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind() {
    }
}
