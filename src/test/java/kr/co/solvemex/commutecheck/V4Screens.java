package kr.co.solvemex.commutecheck;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import kr.co.solvemex.commutecheck.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/** Steps the V4 screens' tests share: park@ on office 102 (old version closed) and location fixes; a common phone's screen. */
@Config(qualifiers = "w360dp-h760dp")
abstract class V4Screens extends AppTest {
    /** 부산 지사, the one place of office 102 (range 100 m). */
    static final double LAT = 35.1691783, LNG = 129.1321137;

    /** park@example.com signs in with location allowed and picks office 102: the V4 today screen. */
    static MainActivity v4Main() {
        // Granted before sign-in so location is already allowed when the main screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        signIn("park@example.com", "Multi123!");
        ListView offices = ((AlertDialog) latestDialog()).getListView();
        // Position 1 is office 102 (branch.example.com).
        offices.performItemClick(offices, 1, 1);
        return launch(MainActivity.class, nextActivity("the main screen"));
    }

    /** A fix as the phone's location provider reports it, a second after the last one (the app asks for one a second). */
    static void fix(Activity activity, double latitude, double longitude, boolean mock) {
        // The clock moves a second first, so each fix is newer than the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Both times come from the current clocks, so the fix reads as fresh.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // When mock is true, the fix is flagged as coming from a mock provider.
        location.setMock(mock);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    /** The texts under root once the next frame has laid it out. */
    static String drawn(View root) {
        // 20 ms is more than one 60 fps frame (about 16.7 ms), so pending layout runs before the
        // texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return text(root);
    }

    static String today() {
        // Default time zone and pattern, matching the date key the server's day records are read
        // by here.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }
}
