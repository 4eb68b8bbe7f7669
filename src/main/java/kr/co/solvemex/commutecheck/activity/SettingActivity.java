/*
 * Picks the settings screen by the beta flag: V4SettingFragment gets the intent's "needSetId"
 * boolean, which defaults to false, as an argument, and otherwise SettingFragment is shown with no
 * arguments.
 */
package kr.co.solvemex.commutecheck.activity;

import android.content.Intent;
import android.os.Bundle;

import kr.co.solvemex.commutecheck.fragment.SettingFragment;
import kr.co.solvemex.commutecheck.fragment.V4SettingFragment;

public class SettingActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    bindActionBar();

    if(super.isUseBeta()){
      Intent intent = getIntent();
      // An absent extra gives false, so callers set it only when an id must be entered.
      boolean needSetId = intent.getBooleanExtra("needSetId", false);

      Bundle bundle = new Bundle();
      bundle.putBoolean("needSetId", needSetId);
      V4SettingFragment v4SettingFragment = new V4SettingFragment();
      v4SettingFragment.setArguments(bundle);
      replaceFragment(v4SettingFragment);
    }else{
      replaceFragment(new SettingFragment());
    }
  }
}
