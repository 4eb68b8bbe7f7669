/*
 * Screen for adding a new place. The "type_add_place" extra is compared with ActionMenu ids to
 * choose an NFC registration fragment or a GPS location fragment, and each gets a mode value of 1
 * in its arguments. NFC tags read while this screen is in front are parsed and handed to the
 * current fragment when it is the NFC one.
 */
package kr.co.solvemex.commutecheck.activity;

import android.content.Intent;
import android.os.Bundle;

import kr.co.solvemex.commutecheck.fragment.BaseFragment;
import kr.co.solvemex.commutecheck.fragment.BaseNfcFragment;
import kr.co.solvemex.commutecheck.fragment.GpsAddLocationFragment;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.util.NfcHelper;

public class CommuteItemAddActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindActionBar();

        // Defaults to 0 when the extra is missing. A value matching neither id leaves fragment
        // null, and switchFragment does nothing when no fragment is shown yet.
        int type = getIntent().getIntExtra("type_add_place", 0);

        BaseFragment fragment = null;

        if (type == ActionMenu.MANAGE_PLACE_ADD_NFC.getId()) {
            fragment = new BaseNfcFragment();
            Bundle nfcBundle = new Bundle();
            // The detail screen passes 0 under the same key, so the value tells the fragment which
            // of the two screens opened it.
            nfcBundle.putInt("type_nfc", 1);
            fragment.setArguments(nfcBundle);
        } else if (type == ActionMenu.MANAGE_PLACE_ADD_GPS.getId()) {
            fragment = new GpsAddLocationFragment();
            Bundle gpsBundle = new Bundle();
            gpsBundle.putInt("type_gps", 1);
            fragment.setArguments(gpsBundle);
        }

        replaceFragment(fragment);
    }

    // 포그라운드 디스패치로 읽은 NFC 태그를 등록 화면에 넘긴다
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (currentFragment instanceof BaseNfcFragment) {
            ((BaseNfcFragment) currentFragment).onNfcTagged(NfcHelper.parseNfcExtras(intent));
        }
    }
}
