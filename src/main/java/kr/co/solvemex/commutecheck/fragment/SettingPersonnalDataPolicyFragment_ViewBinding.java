/*
 * Assigns the policy fragment's WebView from the inflated layout; ButterKnife.bind finds this
 * class by its name and runs this constructor.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class SettingPersonnalDataPolicyFragment_ViewBinding implements Unbinder {
    public SettingPersonnalDataPolicyFragment_ViewBinding(SettingPersonnalDataPolicyFragment target, View source) {
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.setting_personal_data_policy_web_view, "field 'mWebView'", WebView.class);
    }

    /**
     * Releases nothing, so mWebView stays set.
     */
    @Override
    public void unbind() {
    }
}
