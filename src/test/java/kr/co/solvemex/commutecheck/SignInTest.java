/*
 * Exercises sign-in against the test server. A successful sign-in returns an Intent for
 * MainActivity. A raised minimum app version, a wrong password and a user without an office each
 * return null and leave a dialog explaining why. A user with several offices gets a list picker,
 * and the chosen office is stored on the User singleton. The last test fills the local ORMLite
 * office table from the server's office list and checks that clearOfficeTable empties it.
 */
package kr.co.solvemex.commutecheck;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import kr.co.solvemex.commutecheck.activity.MainActivity;
import kr.co.solvemex.commutecheck.model.User;
import kr.co.solvemex.commutecheck.network.dto.OfficeDTO;
import kr.co.solvemex.commutecheck.util.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2: sign in through version check, login, push registration, offices, token, user info and usage checks. */
public class SignInTest extends AppTest {

    @Test
    public void signInReachesTheMainScreen() {
        // signIn returns the Intent of the screen that follows, or null when sign-in stops at a
        // dialog; the assertion uses the dialog text as its message, so a failure shows the app's
        // reason.
        Intent next = signIn("kim@example.com", "Passw0rd!");
        assertNotNull(dialogText(), next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void updateNeededServerErrorAndNoOfficeEachEndInTheirDialog() {
        // version is the live object inside the server's data, so changing it changes what the
        // server answers to the version check.
        JsonObject version = server.data().getAsJsonObject("app_version");
        // 999 is far above the "2.1.0" the expected message names, so the version check has to ask
        // for an update.
        version.addProperty("min_appversion", 999);
        try {
            assertNull(signIn("kim@example.com", "Passw0rd!"));
        } finally {
            // The restore sits in finally so the later sign-ins, and other tests, pass the version
            // check even when the assertion above fails.
            version.addProperty("min_appversion", 1);
        }
        // The expected text is the plz_update_app_msg resource formatted with "2.1.0", matched
        // with contains.
        assertTrue(dialogText(), dialogText().contains(String.format(string(R.string.plz_update_app_msg), "2.1.0")));
        // The positive button leads to a market: URI for the app's package, read from the activity
        // it starts.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=kr.co.solvemex.commutecheck", nextActivity("the store").getDataString());

        // With a wrong password the dialog shows the server's error message as sent.
        assertNull(signIn("kim@example.com", "Wrong000!"));
        assertTrue(dialogText(), dialogText().contains("아이디 또는 비밀번호가 일치하지 않습니다."));
        // The error dialog is dismissed before the next attempt.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // This user has no office, so sign-in ends in the no_office dialog.
        assertNull(signIn("choi@example.com", "NoOffice1!"));
        assertTrue(dialogText(), dialogText().contains(string(R.string.no_office)));
    }

    /**
     * Resolves resources from the test application, so the expected texts follow the test's
     * locale.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void severalOfficesOpenThePickerAndTheChosenOneIsKept() {
        // tapLogin only starts the login; the test then waits for the picker dialog instead of
        // taking a returned Intent.
        tapLogin("park@example.com", "Multi123!");
        waitFor("the office picker", () -> latestDialog() != null);
        ListView offices = ((AlertDialog) latestDialog()).getListView();
        // The picker lists office ids in the server's order: position 0 is example.com, position 1
        // is branch.example.com.
        assertEquals("example.com", offices.getAdapter().getItem(0));
        assertEquals("branch.example.com", offices.getAdapter().getItem(1));
        // Clicks position 1 with id 1, the second office.
        offices.performItemClick(null, 1, 1);

        assertEquals(MainActivity.class.getName(), nextActivity("the main screen").getComponent().getClassName());
        User user = User.getInstance(RuntimeEnvironment.getApplication());
        // The User singleton keeps both the chosen office's id text and its number, "102" for
        // branch.example.com.
        assertEquals("branch.example.com", user.getSelectedOffice());
        assertEquals("102", user.getSelectedOfficeId());
    }

    @Test
    public void officeTableIsEmptiedByClearOfficeTable() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        DBHelper helper = OpenHelperManager.getHelper(app, DBHelper.class);
        Dao<OfficeDTO, String> table = helper.getDao(OfficeDTO.class);
        // Each server office is parsed with Gson and stored with createOrUpdate, whose key is the
        // String id of the Dao.
        for (JsonElement office : server.data().getAsJsonArray("offices")) {
            table.createOrUpdate(new Gson().fromJson(office, OfficeDTO.class));
        }
        // This row has the same "no" as an existing one, so createOrUpdate updates it: the count
        // stays 2 and office_id for "101" becomes renamed.example.com.
        table.createOrUpdate(new Gson().fromJson("{\"no\":\"101\",\"office_id\":\"renamed.example.com\"}", OfficeDTO.class));
        assertEquals(2, table.countOf());
        assertEquals("renamed.example.com", table.queryForId("101").getOfficeId());

        app.clearOfficeTable();
        assertEquals(0, table.countOf());
        // Releases the helper taken from OpenHelperManager.getHelper above.
        OpenHelperManager.releaseHelper();
    }
}
