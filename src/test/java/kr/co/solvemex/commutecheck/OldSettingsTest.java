/*
 * Opens the settings screen from the old main screen and works through its items in order: the
 * account text, the beta toggle, the alarm sound checkbox, the policy web page and the logout. A
 * back press after each sub-view returns to the settings screen, so the next item can be tapped
 * there. Logout comes last because it leaves for the login screen and clears the stored account
 * id.
 */
package kr.co.solvemex.commutecheck;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import org.junit.Test;

import kr.co.solvemex.commutecheck.activity.LoginActivity;
import kr.co.solvemex.commutecheck.activity.MainActivity;
import kr.co.solvemex.commutecheck.activity.SettingActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.model.User;
import kr.co.solvemex.commutecheck.util.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the old settings (SettingFragment): account, office, version, beta toggle, alarms, policy page, logout. */
public class OldSettingsTest extends AppTest {

    @Test
    public void settingsShowTheAccountAndLogOut() throws Exception {
        MainActivity main = OldTodayScreenTest.oldMain();
        PlaceScreens.tapMenu(main, ActionMenu.MAIN_ID_SETTING.getId());
        Intent open = nextActivity("the settings");
        SettingActivity settings = launch(SettingActivity.class, open);
        String shown = text(Screen.decor(settings));
        // The shown texts start with the title, name, email, office label and domain in view
        // order, and somewhere hold the version Util.getAppVersion reports.
        assertTrue(shown, shown.startsWith("설정\n김민수\nkim@example.com\n오피스 설정\nexample.com\n") && shown.contains("버전\n" + Util.getAppVersion(settings)));

        CompoundButton beta = settings.findViewById(R.id.setting_beta_toggle);
        // Two clicks turn beta on and then off again, so the setting ends where it began.
        beta.performClick();
        assertTrue(settings.isUseBeta());
        beta.performClick();
        assertFalse(settings.isUseBeta());

        settings.findViewById(R.id.setting_alarm_set_text).performClick();
        idle();
        CheckBox sound = settings.findViewById(R.id.sound_notice_checkbox);
        // The check compares against the flipped start state, so it holds whatever the stored
        // sound setting was before.
        boolean before = sound.isChecked();
        sound.performClick();
        assertEquals(!before, User.getInstance(settings).isUseSound());
        settings.onBackPressed();
        idle();

        settings.findViewById(R.id.setting_personal_data_policy_text).performClick();
        idle();
        WebView page = settings.findViewById(R.id.setting_personal_data_policy_web_view);
        // Only the https scheme of the loaded page is checked, not the address itself.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://"));
        settings.onBackPressed();
        idle();

        settings.findViewById(R.id.setting_logout_text).performClick();
        idle();
        // The positive button confirms the logout; afterwards the stored full id must be null.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent login = nextActivity("the login screen");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(User.getInstance(settings).getFullId());
    }
}
