/*
 * Checks that after one sign-in, a restarted app reloads the same account from stored data and
 * signs in again without the user typing. The test signs in through the login screen, then stops
 * the network and resets the singletons as a new process would. It compares the reloaded user with
 * the first one, then opens the launcher again and expects the main screen.
 */
package kr.co.solvemex.commutecheck;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import kr.co.solvemex.commutecheck.activity.MainActivity;
import kr.co.solvemex.commutecheck.model.User;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

/** Job 4: the next start signs in by itself with the ID and password the last sign-in stored. */
public class AutoSignInTest extends AppTest {

    @Test
    public void nextStartSignsInWithTheStoredAccount() throws Exception {
        Intent first = signIn("kim@example.com", "Passw0rd!");
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        User signedIn = User.getInstance(RuntimeEnvironment.getApplication());

        // the process ends; a new one starts with the singletons gone and the stored data kept
        SolvemexVolley.getInstance().getRequestQueue().stop();
        freshApp();
        User loaded = User.getInstance(RuntimeEnvironment.getApplication());
        // A different instance proves the user was rebuilt from storage rather than kept in
        // memory.
        assertNotSame(signedIn, loaded);
        assertNotNull(loaded.getAccessToken());
        for (User user : new User[] {signedIn, loaded}) {
            assertEquals("kim@example.com", user.getFullId());
            assertEquals("김민수", user.getUserName());
            assertEquals("example.com", user.getSelectedOffice());
            assertEquals("101", user.getSelectedOfficeId());
        }
        assertEquals(signedIn.getPassword(), loaded.getPassword());
        assertEquals(signedIn.getSeq(), loaded.getSeq());
        assertEquals(signedIn.getRequestToken(), loaded.getRequestToken());
        assertEquals(signedIn.getAccessToken(), loaded.getAccessToken());
        assertEquals(signedIn.isManager(), loaded.isManager());
        assertEquals(signedIn.isUseGps(), loaded.isUseGps());

        Activity login = LoginScreenTest.launchFromLauncher();
        // No dialog may appear on the second launch. The dialog's text is passed as the failure
        // message, so a failure shows what the dialog said.
        assertNull(dialogText(), latestDialog());
        assertEquals("kim@example.com", ((TextView) login.findViewById(R.id.login_email_input)).getText().toString());
        // The main screen must start without tapping login.
        assertEquals(MainActivity.class.getName(), nextActivity("the main screen").getComponent().getClassName());
    }
}
