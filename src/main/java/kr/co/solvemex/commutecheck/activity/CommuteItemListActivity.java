/*
 * Place list screen that picks one of two list fragments from the stored "use_beta" flag, the same
 * key written by BaseActivity.setUseBeta.
 */
package kr.co.solvemex.commutecheck.activity;

import android.os.Bundle;

import kr.co.solvemex.commutecheck.fragment.PlaceListFragment;
import kr.co.solvemex.commutecheck.fragment.V4PlaceListFragment;
import kr.co.solvemex.commutecheck.util.PreferenceManager;

public class CommuteItemListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindActionBar();
        // Read only here in onCreate, so a changed flag takes effect the next time this screen is
        // created.
        if (PreferenceManager.getBoolean(getBaseContext(), "use_beta")) {
            replaceFragment(new V4PlaceListFragment());
        } else {
            replaceFragment(new PlaceListFragment());
        }
    }
}
