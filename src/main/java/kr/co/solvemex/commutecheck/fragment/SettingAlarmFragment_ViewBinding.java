/*
 * Binds the alarm screen's five views by id: the master notice checkbox, the wrapper around the
 * detail options, and the sound, vibration and preview checkboxes. Each lookup fails at bind time
 * if the view is missing or has another type. unbind does nothing.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class SettingAlarmFragment_ViewBinding implements Unbinder {
    public SettingAlarmFragment_ViewBinding(SettingAlarmFragment target, View source) {
        target.mAlarmSetting = Utils.findRequiredViewAsType(source, R.id.used_setting_notice_checkbox, "field 'mAlarmSetting'", CheckBox.class);
        target.mAlarmWrapper = Utils.findRequiredViewAsType(source, R.id.setting_alarm_wrapper, "field 'mAlarmWrapper'", ViewGroup.class);
        target.mSoundAlarm = Utils.findRequiredViewAsType(source, R.id.sound_notice_checkbox, "field 'mSoundAlarm'", CheckBox.class);
        target.mVibrationAlarm = Utils.findRequiredViewAsType(source, R.id.vibration_notice_checkbox, "field 'mVibrationAlarm'", CheckBox.class);
        target.mPreviewAlarm = Utils.findRequiredViewAsType(source, R.id.preview_notice_checkbox, "field 'mPreviewAlarm'", CheckBox.class);
    }

    @Override
    public void unbind() {
    }
}
