package kr.co.solvemex.commutecheck;

import android.app.Activity;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1's stop: on a rooted phone ("su" can be started) the login screen ends at its dialog. */
public class RootedDeviceTest extends AppTest {

    @Test
    public void rootedDeviceStopsAtTheDialog() {
        Activity login = LoginScreenTest.launchFromLauncher();
        assertTrue(dialogText().contains(login.getString(R.string.mock_location_detect_msg)));
        // The permission request button never appears, which shows the flow stopped at the dialog.
        assertNull(login.findViewById(R.id.login_email_input).getRootView().findViewById(R.id.permission_request_ok_button));
    }
}
