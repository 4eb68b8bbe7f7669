/*
 * Shows a password-change web page full screen: it hides the action bar and copies the intent's
 * URL and token extras, under the same keys, into the arguments of a new
 * OfficePasswordChangeWebViewFragment.
 */
package kr.co.solvemex.commutecheck.activity;

import android.os.Bundle;
import android.view.View;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.fragment.OfficePasswordChangeWebViewFragment;

public class OfficePasswordChangeWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        bindActionBar();

        // The action bar is bound first and then hidden, leaving the web fragment the whole
        // screen.
        findViewById(R.id.action_bar).setVisibility(View.GONE);

        // Missing extras come back as null and are put into the bundle as null, so the fragment
        // must read these exact keys.
        String url = getIntent().getStringExtra("CHANGE_PASSWD_URL_BUNDLE");
        String token =getIntent().getStringExtra("change_pass_toekn");

        Bundle bundle = new Bundle();
        bundle.putString("CHANGE_PASSWD_URL_BUNDLE",url);
        bundle.putString("change_pass_toekn",token);

        OfficePasswordChangeWebViewFragment fragment = new OfficePasswordChangeWebViewFragment();
        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }
}
