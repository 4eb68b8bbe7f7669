/*
 * Screen that shows the GPS commute fragment, swapped in once at creation with no animation and no
 * back-stack entry.
 */
package kr.co.solvemex.commutecheck.activity;

import android.os.Bundle;

import kr.co.solvemex.commutecheck.fragment.GpsCommuteFragment;

public class CommuteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindActionBar();
        replaceFragment(new GpsCommuteFragment());
    }

}
