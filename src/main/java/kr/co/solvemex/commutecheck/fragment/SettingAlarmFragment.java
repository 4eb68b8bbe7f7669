/*
 * Lets the user turn notifications on or off and choose sound, vibration and preview, writing each
 * change straight into the user object and saving it. initNetwork copies the stored values into
 * the four checkboxes, and onCheckedChanged writes any change back. The master switch also shows
 * or hides the wrapper that holds the three detail options.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.model.User;

public class SettingAlarmFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    CheckBox mAlarmSetting;
    ViewGroup mAlarmWrapper;
    CheckBox mSoundAlarm;
    CheckBox mVibrationAlarm;
    CheckBox mPreviewAlarm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_alarm, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBaseActivity().setActionBarTitle(getString(R.string.setting_notice_set));
        // All four boxes share one listener, which tells them apart by identity.
        mAlarmSetting.setOnCheckedChangeListener(this);
        mSoundAlarm.setOnCheckedChangeListener(this);
        mVibrationAlarm.setOnCheckedChangeListener(this);
        mPreviewAlarm.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Each change saves the whole user at once. setChecked in initNetwork reaches this method
        // only when a box actually changes state, so loading a stored value that differs from the
        // layout's state writes that same value back and saves it.
        if (buttonView == mAlarmSetting) {
            getUser().setUseNotice(isChecked);
            mAlarmWrapper.setVisibility((isChecked ? View.VISIBLE : View.GONE));
        } else if (buttonView == mSoundAlarm) {
            getUser().setUseSound(isChecked);
        } else if (buttonView == mVibrationAlarm) {
            getUser().setUseVibration(isChecked);
        } else if (buttonView == mPreviewAlarm) {
            getUser().setUsePreview(isChecked);
        }

        getUser().save(getBaseActivity());
    }

    @Override
    public void initNetwork() {
        super.initNetwork();

        User user = getUser();
        mAlarmSetting.setChecked(user.isUseNotice());
        mSoundAlarm.setChecked(user.isUseSound());
        mVibrationAlarm.setChecked(user.isUseVibration());
        mPreviewAlarm.setChecked(user.isUsePreview());
    }
}
