/*
 * Tests the V4 settings screen opened from the main screen's menu. It checks that the policy page
 * loads its URL and that choosing another office stores the new office id and prompts for a
 * restart. Logging out returns to login and clears the stored user id. The beta test pauses the
 * main screen before settings starts, so the settings fragment switch has to wait for resume.
 * Tapping the beta item and returning then brings up main_go_to_work_wrapper on the main screen.
 */
package kr.co.solvemex.commutecheck;

import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kr.co.solvemex.commutecheck.activity.LoginActivity;
import kr.co.solvemex.commutecheck.activity.MainActivity;
import kr.co.solvemex.commutecheck.activity.SettingActivity;
import kr.co.solvemex.commutecheck.model.ActionMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: V4 settings: policy page, office change with its restart prompt, logout, the beta toggle; a deferred fragment switch. */
public class V4SettingsTest extends V4Screens {

    /**
     * Opens the settings screen from the main menu and lets one frame pass, so its list is laid
     * out before texts are read or tapped.
     */
    static SettingActivity openSettings(MainActivity main) throws Exception {
        PlaceScreens.tapMenu(main, ActionMenu.MAIN_ID_SETTING.getId());
        SettingActivity settings = launch(SettingActivity.class, nextActivity("the settings"));
        drawn(Screen.decor(settings));
        return settings;
    }

    /**
     * The user's settings are read back from the default SharedPreferences under the pref_user_
     * keys.
     */
    static SharedPreferences userPrefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void policyPageThenOfficeChangeAsksForARestart() throws Exception {
        MainActivity main = v4Main();
        // The V4 main screen greets the user with a dialog, declined here with the negative
        // button.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        SettingActivity settings = openSettings(main);
        View screen = Screen.decor(settings);

        PlaceScreens.tapText(screen, "개인정보처리방침");
        WebView policy = settings.findViewById(R.id.setting_personal_data_policy_web_view);
        // Tapping the policy item loads its page into the settings screen's WebView; the shadow
        // reports the last loaded URL.
        assertEquals("https://www.service.example/agreement/index?num=3", shadowOf(policy).getLastLoadedUrl());
        settings.onBackPressed();
        idle();

        // v4Main picks position 1, so the current office shown is branch.example.com.
        assertTrue(drawn(screen), text(screen).contains("branch.example.com"));
        PlaceScreens.tapText(screen, "오피스 설정");
        ListView offices = ((AlertDialog) latestDialog()).getListView();
        // Position 0 is example.com, whose office id "101" is stored at once while the dialog asks
        // for a restart.
        offices.performItemClick(offices, 0, 0);   // example.com
        idle();
        assertTrue(dialogText(), dialogText().contains(settings.getString(R.string.office_changed_after_restart)));
        assertEquals("101", userPrefs().getString("pref_user_selected_office_id", null));
    }

    @Test
    public void logoutUnregistersAndGoesBackToLogin() throws Exception {
        MainActivity main = v4Main();
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        SettingActivity settings = openSettings(main);

        PlaceScreens.tapText(Screen.decor(settings), "로그아웃");
        // Confirming logout starts the login screen, finishes settings and removes
        // pref_user_full_id.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), nextActivity("the login screen").getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertNull(userPrefs().getString("pref_user_full_id", null));
    }

    @Test
    public void betaToggleOffBringsBackTheOldScreen() throws Exception {
        // Signing in as the first user opens the main screen without the office picker; window
        // focus is given so the popup window appears.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signIn("kim@example.com", "Passw0rd!")).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        // The popup is dismissed with its ok button before the main screen's views are checked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.okButton).performClick();
        idle();
        // Before the beta item is tapped, the main screen shows checkEtcCommute.
        assertTrue(main.findViewById(R.id.checkEtcCommute).isShown());
        PlaceScreens.tapMenu(main, ActionMenu.MAIN_ID_SETTING.getId());
        controller.pause();   // the system pauses the main screen before the settings screen starts
        // Settings is only created and started, not resumed, which is the state in which the
        // fragment switch is held back.
        ActivityController<SettingActivity> opened = Robolectric.buildActivity(SettingActivity.class, nextActivity("the settings")).create().start();
        SettingActivity settings = opened.get();
        assertNull("the fragment switch waits while no screen is resumed", settings.findViewById(R.id.recyler_settingMenus));
        // Completing the lifecycle to resume lets the held switch run and the menu list appear.
        opened.postCreate(null).resume().visible();
        assertTrue("and is replayed on resume", drawn(Screen.decor(settings)).contains("신 근무관리 사용해보기"));

        PlaceScreens.tapText(Screen.decor(settings), "신 근무관리 사용해보기");
        settings.onBackPressed();
        // The main screen is resumed only after settings closes, as the system would do.
        controller.resume();
        idle();
        // After tapping the item, the resumed main screen shows main_go_to_work_wrapper.
        assertTrue(main.findViewById(R.id.main_go_to_work_wrapper).isShown());
    }
}
