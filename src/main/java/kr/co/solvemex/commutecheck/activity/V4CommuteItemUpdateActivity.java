/*
 * Opens the place editor by reusing V4GpsAddLocationFragment, giving it the PlaceDto from
 * "type_place_list_item_info" and the caller's "type_gps" value, or -1 when that extra is absent.
 */
package kr.co.solvemex.commutecheck.activity;

import android.content.Intent;
import android.os.Bundle;

import kr.co.solvemex.commutecheck.fragment.V4GpsAddLocationFragment;
import kr.co.solvemex.commutecheck.network.dto.PlaceDto;

public class V4CommuteItemUpdateActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindActionBar();
        Intent i = getIntent();
        PlaceDto place = i.getParcelableExtra("type_place_list_item_info");

        Bundle bundle = new Bundle();
        V4GpsAddLocationFragment fragment = null;
        if (place != null) {
            fragment = new V4GpsAddLocationFragment();
            // A "type_gps" extra that is absent is forwarded as -1.
            bundle.putInt("type_gps", i.getIntExtra("type_gps", -1));
            bundle.putParcelable("type_gps_info", place);
        }
        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }
}
