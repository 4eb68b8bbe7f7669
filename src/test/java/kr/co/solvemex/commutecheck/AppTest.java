package kr.co.solvemex.commutecheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import kr.co.solvemex.commutecheck.model.GpsManager;
import kr.co.solvemex.commutecheck.model.SystemInfo;
import kr.co.solvemex.commutecheck.model.User;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.util.EventBus;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stand-in server, as a user would drive it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static so the server starts once and is reused by later test classes while this field holds
     * it.
     */
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, which server.port() then reports.
            server = StandInServer.start(0);
        }
        // The app's requests go to the local server through this property.
        System.setProperty("commutecheck.server", "http://127.0.0.1:" + server.port());
        // Android's HttpURLConnection accepts PATCH (the old place update); the JDK's refuses it unless it is on its list
        Field methods = java.net.HttpURLConnection.class.getDeclaredField("methods");
        methods.setAccessible(true);
        String[] known = (String[]) methods.get(null);
        // This edits the JDK's shared static array, so the change lasts for the whole JVM. The
        // guard matters because a second run would find no "TRACE" and indexOf would give -1.
        if (!java.util.Arrays.asList(known).contains("PATCH")) {
            // TRACE is replaced in the array, so from then on the JVM accepts PATCH and refuses
            // TRACE.
            known[java.util.Arrays.asList(known).indexOf("TRACE")] = "PATCH";
        }
    }

    @Before
    public void freshApp() throws Exception {
        // the app's singletons outlive one test in the shared sandbox: start each test as a fresh process
        reset(User.class, "instance");
        reset(SystemInfo.class, "instance");
        reset(EventBus.class, "instance");
        // the location singleton keeps the last test's LocationManager, callback and fix
        for (String name : new String[]{"initialized", "callback", "coordinates"}) {
            Field field = GpsManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // The boolean field has to get false, because setting a primitive field to null
            // throws.
            field.set(GpsManager.getInstance(), name.equals("initialized") ? false : null);
        }
        // @After stopped the previous queue, so each test starts a new one.
        SolvemexVolley.getInstance().init(RuntimeEnvironment.getApplication());
        // "0" makes Util.isMockSettingsOn false, so an earlier test that turned it on cannot leak
        // into this one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
    }

    @After
    public void stopNetwork() {
        // Stopping the queue keeps a finished test's network threads from delivering responses
        // into the next test.
        SolvemexVolley.getInstance().getRequestQueue().stop();
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Static fields only, since the target object is null.
        field.set(null, null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the network run until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = SystemClock.uptimeMillis() + 10000;
        // The deadline uses wall-clock time because Robolectric's SystemClock does not advance
        // while the looper only idles.
        long wallEnd = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the callbacks the network threads posted to the main looper, so
            // the condition sees their effects.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < wallEnd);
            try {
                // The short sleep gives the network threads real time to work between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, so a dismissed one gives null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The visible texts of the dialog on screen, joined. */
    protected static String dialogText() {
        Dialog dialog = latestDialog();
        // Gives "" when no dialog is showing.
        return dialog == null ? "" : String.join("\n", Screen.texts(dialog.getWindow().getDecorView()));
    }

    protected static void clickDialogButton(int which) {
        Dialog dialog = latestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /** Signs in from the launcher as a new user would, and returns the screen it leads to. */
    protected static Intent signIn(String id, String password) {
        ShadowActivity shadow = shadowOf(tapLogin(id, password));
        Intent[] next = new Intent[1];
        // Waiting also stops when a dialog appears, so a failed sign-in returns null quickly
        // instead of timing out.
        waitFor("the screen after sign-in", () -> (next[0] = shadow.getNextStartedActivity()) != null || latestDialog() != null);
        return next[0];
    }

    /** Opens the login screen from the launcher, accepts the first-run notice, types and taps login. */
    protected static Activity tapLogin(String id, String password) {
        Activity login = LoginScreenTest.launchFromLauncher();
        Dialog notice = latestDialog();
        // The first-run notice shows only when it has not been accepted before, so its absence is
        // not an error.
        if (notice != null) {
            notice.findViewById(R.id.permission_request_ok_button).performClick();
            idle();
        }
        View screen = login.getWindow().getDecorView();
        type(screen, R.id.login_email_input, id);
        type(screen, R.id.login_password_input, password);
        screen.findViewById(R.id.login_port_login_button).performClick();
        return login;
    }

    /** Waits for the next activity the app starts. */
    protected static Intent nextActivity(String what) {
        Intent[] next = new Intent[1];
        // The application's shadow records activities started from any context, not only from one
        // activity.
        waitFor(what, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String text(View root) {
        return String.join("\n", Screen.texts(root));
    }

    protected static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }
}
