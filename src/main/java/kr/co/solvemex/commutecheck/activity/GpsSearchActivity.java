/*
 * Search screen that passes the caller's current latitude and longitude to a GpsSearchFragment,
 * using 0 for either coordinate the intent lacks.
 */
package kr.co.solvemex.commutecheck.activity;

import android.os.Bundle;

import kr.co.solvemex.commutecheck.fragment.GpsSearchFragment;

public class GpsSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GpsSearchFragment fragment = new GpsSearchFragment();
        Bundle gpsSearchBundle = new Bundle();
        gpsSearchBundle.putDouble("type_current_lat", getIntent().getDoubleExtra("type_current_lat", 0));
        gpsSearchBundle.putDouble("type_current_lng", getIntent().getDoubleExtra("type_current_lng", 0));
        fragment.setArguments(gpsSearchBundle);
        replaceFragment(fragment);
    }
}
