/*
 * Drives the old today screen's check-in and check-out with simulated GPS fixes against the fake
 * server. oldMain grants location permission, signs in and waits for the work card. fix feeds a
 * location through the shadow LocationManager and idles so the app receives it. The tests compare
 * the cards with the day record the server stores for the account, office 101 and today's date.
 * forgetChecks clears those records after each test, so every test starts with no check recorded.
 */
package kr.co.solvemex.commutecheck;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.solvemex.commutecheck.activity.CommuteActivity;
import kr.co.solvemex.commutecheck.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the old today screen (MainFragment, CheckTimeFragment) and its GPS check through CommuteChecker. */
public class OldTodayScreenTest extends AppTest {
    /**
     * METRE is about 0.00000898 degrees; for example 90 metres north is 90 / 111320, about
     * 0.000808 degrees added to LAT.
     */
    static final double LAT = 37.5000776, LNG = 127.0363539;   // 본사 사옥, range 100 m
    static final double METRE = 1 / 111320.0;                  // degrees of latitude

    /** kim signs in with location allowed and lands on the old today screen with today's data. */
    static MainActivity oldMain() {
        // Granted on the application before sign-in, so the location checks run with the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent next = signIn("kim@example.com", "Passw0rd!");
        MainActivity main = launch(MainActivity.class, next);
        // The card may not exist yet when the wait starts, so its presence is checked before its
        // text.
        waitFor("today's time data", () -> main.findViewById(R.id.main_go_to_work_wrapper) != null
                && text(main.findViewById(R.id.main_go_to_work_wrapper)).contains(main.getString(R.string.go_to_work)));
        return main;
    }

    /** A location fix as the phone's GPS reports it. */
    static void fix(Activity activity, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Five metre accuracy and the current time make a fresh, precise fix.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        // Idling delivers the simulated location to listeners on the main looper.
        idle();
    }

    static String today() {
        // Formats in the default time zone, the same date key server.day is asked with.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void checkInThenCheckOutInsideAPlace() {
        MainActivity main = oldMain();
        View work = main.findViewById(R.id.main_go_to_work_wrapper);
        assertTrue(text(work), text(work).contains("출근 기록이 없습니다."));
        fix(main, LAT + 90 * METRE, LNG);   // 90 m off, inside the 100 m range
        work.findViewById(R.id.time_data_time_button).performClick();
        waitFor("the check-in on the card", () -> work.findViewById(R.id.time_data).isShown());
        JsonObject day = server.day("kim@example.com", "101", today());
        assertEquals("GPS", day.get("in_method").getAsString());
        // substring(11) drops the 10-character date and its separator from start_at, leaving the
        // time shown on the card.
        assertTrue(text(work), text(work).contains(day.get("start_at").getAsString().substring(11)));

        // check-out is open on the same screen, and once done it offers the re-register button
        View home = main.findViewById(R.id.main_go_to_home_wrapper);
        // Check-out is enabled right after the check-in, without leaving the screen.
        assertTrue(home.findViewById(R.id.time_data_time_button).isEnabled());
        home.findViewById(R.id.time_data_time_button).performClick();
        waitFor("the check-out on the card", () -> home.findViewById(R.id.time_data).isShown());
        assertTrue(text(home), text(home).contains(server.day("kim@example.com", "101", today()).get("end_at").getAsString().substring(11)));
        assertEquals(main.getString(R.string.succeed_check_go_home), ShadowToast.getTextOfLatestToast());
        assertTrue(home.findViewById(R.id.commute_recheck_button).isShown());
        // Invisible rather than gone, so the text keeps its space in the layout.
        assertEquals("both checks done", View.INVISIBLE, main.findViewById(R.id.main_today_time_text).getVisibility());
    }

    /** CommuteChecker without a fix and outside every place; GpsBaseRequest with an error envelope. */
    @Test
    public void noCheckWithoutAFixOutsideEveryPlaceOrOnAnErrorAnswer() {
        MainActivity main = oldMain();
        View button = main.findViewById(R.id.main_go_to_work_wrapper).findViewById(R.id.time_data_time_button);
        button.performClick();
        // No fix has been simulated yet, so the first tap ends in the no-GPS toast.
        waitFor("the no-fix toast", () -> main.getString(R.string.no_gps_data).equals(ShadowToast.getTextOfLatestToast()));

        // 110 / 111320 degrees north puts the fix 10 m past the range edge.
        fix(main, LAT + 110 * METRE, LNG);   // 110 m off, outside the 100 m range
        button.performClick();
        waitFor("the not-in-a-workplace dialog", () -> dialogText().contains(main.getString(R.string.no_gps_area)));
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // The negative button of that dialog opens the screen showing the user's location.
        assertEquals(CommuteActivity.class.getName(), nextActivity("my location").getComponent().getClassName());

        // the office is taken from the account: the place list comes back in the error envelope
        JsonObject kim = server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
        JsonElement offices = kim.get("offices");
        // An empty office array makes the server answer with its error message; the old value is
        // put back in the finally block.
        kim.add("offices", new JsonArray());
        try {
            fix(main, LAT, LNG);
            button.performClick();
            waitFor("the server's message", () -> dialogText().contains("사용할 수 있는 오피스가 없습니다."));
        } finally {
            kim.add("offices", offices);
        }
        // None of the three taps recorded a check-in for today.
        assertFalse(server.day("kim@example.com", "101", today()).has("start_at"));
    }

    @After
    public void forgetChecks() {
        // Runs after each test, so records from one test never reach the next.
        server.forgetDays();
    }
}
