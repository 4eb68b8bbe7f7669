/*
 * Binds the settings screen's views onto the fragment's package-private fields by view id through
 * ButterKnife's Utils.findRequiredViewAsType. All the work happens in the constructor, and each
 * lookup throws an exception naming the quoted field if that id is missing from the inflated
 * layout or the view has another type.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class SettingFragment_ViewBinding implements Unbinder {
    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        target.mAccountInfoName = Utils.findRequiredViewAsType(source, R.id.setting_account_info_title, "field 'mAccountInfoName'", TextView.class);
        target.mAccountInfoFullDomain = Utils.findRequiredViewAsType(source, R.id.setting_account_info_text, "field 'mAccountInfoFullDomain'", TextView.class);
        target.mOfficeSetText = Utils.findRequiredViewAsType(source, R.id.setting_office_set_text, "field 'mOfficeSetText'", TextView.class);
        target.mVersionText = Utils.findRequiredViewAsType(source, R.id.setting_version_text, "field 'mVersionText'", TextView.class);
        // Typed only as ViewGroup, so the office-set row can be any layout container in the XML
        // without changing this line.
        target.mOfficeSetMenu = Utils.findRequiredViewAsType(source, R.id.setting_office_set_layout, "field 'mOfficeSetMenu'", ViewGroup.class);
        target.mLogoutMenu = Utils.findRequiredViewAsType(source, R.id.setting_logout_text, "field 'mLogoutMenu'", TextView.class);
        target.mAlarmSetMenu = Utils.findRequiredViewAsType(source, R.id.setting_alarm_set_text, "field 'mAlarmSetMenu'", TextView.class);
        target.mPersonalPolicyMenu = Utils.findRequiredViewAsType(source, R.id.setting_personal_data_policy_text, "field 'mPersonalPolicyMenu'", TextView.class);
        // The beta switch, its title and its enclosing layout are bound separately so the fragment
        // can set each one on its own.
        target.mBetaToggle = Utils.findRequiredViewAsType(source, R.id.setting_beta_toggle, "field 'mBetaToggle'", SwitchCompat.class);
        target.mBetaTitle = Utils.findRequiredViewAsType(source, R.id.setting_beta_title, "field 'mBetaTitle'", TextView.class);
        target.mBetaLayout = Utils.findRequiredViewAsType(source, R.id.setting_beta_layout, "field 'mBetaLayout'", RelativeLayout.class);
    }

    /**
     * Nothing is released here; the fragment's fields keep their views until a later binding
     * reassigns them.
     */
    @Override
    public void unbind() {
    }
}
