package kr.co.solvemex.commutecheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app the way Android does (the launcher intent of the package manager)
 * with the stand-in server running, then writes what is on screen to target/start.png and prints
 * the screen's visible texts. Run with: mvn -q test -Dtest=Start  (-Dstart.port=N picks the port).
 * With -Dstart.id=ID -Dstart.password=PASSWORD it then signs in as a user would (accepts the first-run
 * notice, types both, taps login) and shows the screen that follows the same way (target/start-next.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Runs once before the test. The port defaults to 18080 and can be set with -Dstart.port.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("start.port", 18080));
        // The app's requests go to the address in this property, so it must be set before any
        // activity launches.
        System.setProperty("commutecheck.server", "http://127.0.0.1:" + server.port());
        System.out.println("stand-in server: http://127.0.0.1:" + server.port());
    }

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Read from the manifest's launcher entry, so changing the launcher activity needs no
        // change here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        System.out.println("launcher activity: " + info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs what the main looper has queued so the screen has settled before it is captured.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = Screen.decor(activity);
        File shot = Screen.shot(screen, "start");
        System.out.println("screenshot: " + shot.getAbsolutePath());
        System.out.println("screen texts: " + Screen.texts(screen));
        showDialog("start-dialog");

        String id = System.getProperty("start.id");
        // Without -Dstart.id the run stops at the first screen.
        if (id != null) {
            // The password is empty when -Dstart.password is not given.
            Intent next = AppTest.signIn(id, System.getProperty("start.password", ""));
            // null when sign-in ended in a dialog; that dialog is still written out below.
            if (next != null) {
                View nextScreen = Screen.decor(AppTest.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
                System.out.println("next screen: " + next.getComponent().getShortClassName());
                System.out.println("screenshot: " + Screen.shot(nextScreen, "start-next").getAbsolutePath());
                System.out.println("screen texts: " + Screen.texts(nextScreen));
            }
            showDialog("start-next-dialog");
        }
    }

    private static void showDialog(String name) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only one that is showing is captured.
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            System.out.println("dialog screenshot: " + Screen.shot(dialogView, name).getAbsolutePath());
            System.out.println("dialog texts: " + Screen.texts(dialogView));
        }
    }
}
