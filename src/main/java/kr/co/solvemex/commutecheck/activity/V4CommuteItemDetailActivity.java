/*
 * Opens place details: it reads the PlaceDto extra "type_place_list_item_info" and hands it to a
 * V4GpsDetailLocationFragment under the key "type_gps_info".
 */
package kr.co.solvemex.commutecheck.activity;

import android.content.Intent;
import android.os.Bundle;

import kr.co.solvemex.commutecheck.fragment.V4GpsDetailLocationFragment;
import kr.co.solvemex.commutecheck.network.dto.PlaceDto;

public class V4CommuteItemDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindActionBar();

        Intent i = getIntent();
        // The caller must put the PlaceDto under this key; the fragment reads it back as
        // "type_gps_info".
        PlaceDto place = i.getParcelableExtra("type_place_list_item_info");

        Bundle bundle = new Bundle();

        V4GpsDetailLocationFragment fragment = null;
        if (place != null) {
            fragment = new V4GpsDetailLocationFragment();
            bundle.putParcelable("type_gps_info", place);
        }
        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }
}
