/*
 * Drives the commute id section of the settings screen from start to finish. The main screen's
 * first dialog is declined, and then the 근무체크 설정 entry is opened. The login id is registered
 * through a confirm dialog. A different stored commute key is then planted to check that reopening
 * the section brings the register button back.
 */
package kr.co.solvemex.commutecheck;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;

import kr.co.solvemex.commutecheck.activity.MainActivity;
import kr.co.solvemex.commutecheck.activity.SettingActivity;
import kr.co.solvemex.commutecheck.util.PreferenceManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 21: the commute id screen registers the login id as commute id, and drops a stored key the server no longer knows. */
public class CommuteIdScreenTest extends V4Screens {

    @Test
    public void registersTheLoginIdAndChecksTheStoredKey() throws Exception {
        MainActivity main = v4Main();
        // Declines the main screen's opening dialog, so the settings screen is reached with no
        // commute id registered yet.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        SettingActivity settings = V4SettingsTest.openSettings(main);
        View screen = Screen.decor(settings);
        PlaceScreens.tapText(screen, "근무체크 설정");
        View register = settings.findViewById(R.id.register_email_button);
        assertTrue(register.isShown());

        // The confirm dialog names the login id before anything is sent. Its positive button
        // starts the registration, and a second dialog reports the result.
        register.performClick();
        assertTrue(dialogText(), dialogText().contains("park@example.com"));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor("registered", () -> dialogText().contains(settings.getString(R.string.commute_id_checked)));
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(text(screen).contains(settings.getString(R.string.registered_email, "park")));
        assertFalse(register.isShown());

        settings.onBackPressed();
        idle();
        // Going back and overwriting commute_key leaves a stored key the server does not know. The
        // reopened section must then show the register button again, which is polled rather than
        // asserted at once.
        PreferenceManager.putString(settings, "commute_key", "key-another-phone-replaced");
        PlaceScreens.tapText(screen, "근무체크 설정");
        View again = settings.findViewById(R.id.register_email_button);
        waitFor("the stale key dropped", again::isShown);
    }
}
