/*
 * Checks the uncaught exception handler that the application installs. The handler writes a .txt
 * log into Util.getBaseDir only after WRITE_EXTERNAL_STORAGE is granted. With or without the file,
 * it hands the throwable on to the handler held in defaultExceptionHandler.
 */
package kr.co.solvemex.commutecheck;

import android.Manifest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.util.Util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: an uncaught exception is written to a file in the app's base folder when storage is allowed. */
public class CrashLogTest extends AppTest {

    @Test
    public void uncaughtExceptionIsLoggedOnlyWithStoragePermission() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // the handler that was in place before the app started (on a phone, the one ending the process)
        List<Throwable> passedOn = new ArrayList<>();
        // Swaps the private defaultExceptionHandler, by reflection, for a lambda that only
        // records. Passing an exception on therefore cannot end the test run.
        Field previous = BaseApplication.class.getDeclaredField("defaultExceptionHandler");
        previous.setAccessible(true);
        previous.set(app, (Thread.UncaughtExceptionHandler) (t, e) -> passedOn.add(e));
        // Reads the handler installed at startup and calls it directly, so no real thread has to
        // die.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        File dir = new File(Util.getBaseDir(app));

        Exception denied = new IllegalStateException("crash without storage");
        handler.uncaughtException(Thread.currentThread(), denied);
        // Without the storage permission no log file may appear, yet the throwable is still passed
        // on, as the last assertion shows.
        assertEquals(0, logs(dir).length);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Exception crash = new IllegalStateException("crash at work-on", new NullPointerException("no place"));
        handler.uncaughtException(Thread.currentThread(), crash);
        File[] logs = logs(dir);
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), UTF_8);
        // The log holds the message, the cause's message and an SDK line, so the cause chain is
        // written too.
        assertTrue(log, log.contains("crash at work-on") && log.contains("no place") && log.contains("SDK : "));
        // Both crashes reach the previous handler in order, whether or not a file was written.
        assertEquals(List.of(denied, crash), passedOn);
    }

    private static File[] logs(File dir) {
        // listFiles returns null when the folder does not exist yet, as before any log is written;
        // that case counts as no files.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".txt"));
        return files == null ? new File[0] : files;
    }
}
