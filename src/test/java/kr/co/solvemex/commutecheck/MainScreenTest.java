/*
 * Signs in different accounts to see which today screen MainActivity builds. An office whose old
 * version is closed gets the V4 screen whatever the use_beta preference says. An open office gets
 * the old screen and a beta invitation popup, which turns the V4 screen on. The tests also check
 * that the work buttons lock away from every place, that back must be pressed twice to exit, that
 * the V4 clock stops after destroy, and that a mock fix raises the mock location dialog.
 */
package kr.co.solvemex.commutecheck;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import kr.co.solvemex.commutecheck.activity.MainActivity;
import kr.co.solvemex.commutecheck.util.PreferenceManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the main screen picks the V4 or the old today screen by the office's flags; beta popup, back, location, mock location. */
public class MainScreenTest extends V4Screens {

    @Test
    public void closedOldVersionOfficeGetsTheV4ScreenWhichFollowsLocation() {
        MainActivity main = v4Main();   // park@ picks office 102: old version closed
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);   // not now: register the commute id
        View workOn = main.findViewById(R.id.workbutton_workon).findViewById(R.id.textview_workText);
        View workOff = main.findViewById(R.id.workbutton_workoff).findViewById(R.id.textview_workText);
        // Each button's text fades in when today's info arrives. A sum above 1.3 cannot be reached
        // while both alphas are below 0.5.
        waitFor("today's work info opens a button", () -> workOn.getAlpha() + workOff.getAlpha() > 1.3f);
        assertTrue(main.findViewById(R.id.checkEtcCommute).isShown());

        fix(main, 34.5, 128.5, false);   // at sea, far from every place
        assertTrue("outside every place the buttons lock", workOn.getAlpha() < 0.5f && workOff.getAlpha() < 0.5f);

        // The first back press only warns with the finish_check_msg toast; the activity finishes
        // on the second.
        main.onBackPressed();
        assertEquals(main.getString(R.string.finish_check_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue("a second back press exits", main.isFinishing());
    }

    /** With the old version closed the V4 screen stays on resume even where beta is off; its clock stops with the screen. */
    @Test
    public void closedOldVersionKeepsTheV4ScreenWithBetaOff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent next = signIn("han@example.com", "Branch12!");   // han's one office 102: old version closed
        // use_beta is set false after sign-in but before MainActivity is built. The V4 screen here
        // can therefore only come from the office's closed old version.
        PreferenceManager.putBoolean(RuntimeEnvironment.getApplication(), "use_beta", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        MainActivity main = controller.get();
        // A pause and resume, as when coming back from another screen, must not swap the V4 screen
        // for the old one while beta is off.
        controller.pause().resume();   // back from another screen
        idle();
        assertTrue(main.findViewById(R.id.checkEtcCommute).isShown());

        TextView clock = main.findViewById(R.id.textview_currentTime_mainV2);
        controller.pause().stop().destroy();
        // After destroy the clock text is overwritten, and the main looper then runs one second
        // ahead. A tick still posted would replace closed with the time.
        clock.setText("closed");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("closed", clock.getText().toString());
    }

    @Test
    public void openOfficeGetsTheOldScreenAndTheBetaInvitation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signIn("kim@example.com", "Passw0rd!")).setup();
        MainActivity main = controller.get();
        // The null check is needed because the wrapper may not be in the view tree yet while
        // polling.
        waitFor("the old today screen", () -> main.findViewById(R.id.main_go_to_work_wrapper) != null && main.findViewById(R.id.main_go_to_work_wrapper).isShown());

        // Focus is delivered before the latest popup is read, since the beta popup appears once
        // the window has focus.
        controller.windowFocusChanged(true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(text(popup.getContentView()).contains(main.getString(R.string.beta_alert_title)));
        popup.getContentView().findViewById(R.id.okButton).performClick();
        idle();
        assertTrue(main.findViewById(R.id.checkEtcCommute).isShown());
        // Accepting the invitation shows the V4 screen's etc button and stores use_beta as true.
        assertTrue(PreferenceManager.getBoolean(main, "use_beta"));

        // The last argument true makes this a mock fix, which must raise the mock location dialog
        // on the main screen.
        fix(main, 37.5000776, 127.0363539, true);
        assertTrue(dialogText(), dialogText().contains(main.getString(R.string.mock_location_detect_title)));
    }
}
