/*
 * Opens the add-place screen: when the "type_add_place" extra equals the id of
 * MANAGE_PLACE_ADD_GPS, it builds a V4GpsAddLocationFragment whose "type_gps" argument is 1.
 */
package kr.co.solvemex.commutecheck.activity;

import android.content.Intent;
import android.os.Bundle;

import kr.co.solvemex.commutecheck.fragment.V4GpsAddLocationFragment;
import kr.co.solvemex.commutecheck.model.ActionMenu;

public class V4CommuteItemAddActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindActionBar();

        Intent intent = getIntent();
        // A missing extra gives 0, which is then compared with the GPS menu id.
        int type = intent.getIntExtra("type_add_place", 0);
        Bundle bundle = new Bundle();
        V4GpsAddLocationFragment fragment = null;
        if(type == ActionMenu.MANAGE_PLACE_ADD_GPS.getId()){
            fragment = new V4GpsAddLocationFragment();
            bundle.putInt("type_gps", 1);
            fragment.setArguments(bundle);
        }

        replaceFragment(fragment);
    }
}
