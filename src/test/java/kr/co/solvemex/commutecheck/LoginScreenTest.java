/*
 * Starts the login screen the way the launcher does. It checks what stops a login before any
 * request is sent: the first-run permission notice, the empty id and empty password messages, and
 * the mock location dialog. launchFromLauncher is also used by other tests.
 */
package kr.co.solvemex.commutecheck;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import kr.co.solvemex.commutecheck.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the login screen from the launcher, its first-run notice, its input checks and its stops. */
public class LoginScreenTest extends AppTest {

    /**
     * Resolves the launcher intent from the package manager and fails unless it points at
     * LoginActivity. A change to the launcher entry therefore breaks every test that uses this
     * helper.
     */
    static Activity launchFromLauncher() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return launch(LoginActivity.class, launch);
    }

    @Test
    public void firstRunNoticeThenEachEmptyFieldGetsItsMessage() {
        Activity login = launchFromLauncher();
        assertTrue(dialogText(), dialogText().contains(login.getString(R.string.permission_request_title)));
        // Dismisses the first-run notice; each later check reads the newest dialog's text.
        latestDialog().findViewById(R.id.permission_request_ok_button).performClick();
        idle();

        View screen = login.getWindow().getDecorView();
        // With both fields empty the id message comes first. Once an id is typed, the same button
        // gives the password message, so the checks run id first, then password.
        screen.findViewById(R.id.login_port_login_button).performClick();
        idle();
        assertTrue(dialogText().contains(login.getString(R.string.input_id_msg)));

        type(screen, R.id.login_email_input, "kim@example.com");
        screen.findViewById(R.id.login_port_login_button).performClick();
        idle();
        assertTrue(dialogText().contains(login.getString(R.string.input_pw_msg)));
    }

    @Test
    public void mockLocationSettingStopsAtItsDialog() {
        // Setting ALLOW_MOCK_LOCATION to 1 before launch is enough to stop the login screen at the
        // mock location dialog.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        Activity login = launchFromLauncher();
        assertTrue(dialogText().contains(login.getString(R.string.mock_location_detect_title)));
    }
}
