/*
 * Sets up app-wide state when the process starts, and writes a text crash report before passing
 * each crash on to the handler that was installed before it. onCreate stores a static instance,
 * saves and wraps the default uncaught-exception handler, initialises the network singleton with
 * the application context, and cancels this app's notifications. On a crash, the inner handler
 * writes device details and the stack trace to the directory returned by Util.getBaseDir. Both of
 * its paths then hand the throwable to the saved handler. clearOfficeTable empties the office
 * table through an ORMLite helper that it acquires and releases around the call.
 */
package kr.co.solvemex.commutecheck;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.PermissionChecker;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.OfficeDTO;
import kr.co.solvemex.commutecheck.util.DBHelper;
import kr.co.solvemex.commutecheck.util.LogUtil;
import kr.co.solvemex.commutecheck.util.Util;

public class BaseApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null until the platform has created the
     * application.
     */
    private static BaseApplication instance;
    /**
     * The handler that was in place before this class's own; both crash paths finish by passing
     * the throwable to it.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    public static BaseApplication getInstance() {
        return instance;
    }

    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    public void onCreate() {
        instance = this;
        // Read before the replacement is installed, so the new handler can chain to it; reading it
        // afterwards would return this class's handler, which would then call itself.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerApplication());
        super.onCreate();
        SolvemexVolley.getInstance().init(this.getApplicationContext());
        // 알림 모두 제거.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    class UncaughtExceptionHandlerApplication implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Before API 23, storage permission is granted at install time, so the runtime check
            // applies only from Marshmallow on; without the grant, no report is written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    defaultExceptionHandler.uncaughtException(t, e);
                    return;
                }
            }

            writeCrashLog(e);

            defaultExceptionHandler.uncaughtException(t, e);
        }

    };

    /**
     * Builds the whole report in memory first (device fields, a fixed version-code line, a
     * timestamp and the chained stack traces). It writes the report only when the base directory
     * already exists as a directory, and never creates it. Write and close errors are printed and
     * swallowed, so the crash handler still reaches the saved default handler.
     */
    private void writeCrashLog(Throwable e) {
        StringBuilder reportBuilder = new StringBuilder();
        reportBuilder.append("Android\n\n");
        reportBuilder.append("Brand : " + Build.BRAND + "\n");
        reportBuilder.append("Device : " + Build.DEVICE + "\n");
        reportBuilder.append("Model : " + Build.MODEL + "\n");
        reportBuilder.append("SDK : " + Build.VERSION.SDK_INT + "\n");
        reportBuilder.append("APP version code : 21\n\n");
        // The same string names the file, so reports are keyed to the second; a second crash
        // within the same second replaces the earlier file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        String today = sdf.format(new Date());
        reportBuilder.append(today + "\n\n");
        reportBuilder.append(stackTraceToString(e));
        String baseDir = Util.getBaseDir(getApplicationContext());
        LogUtil.logDebug("baseDir : " + baseDir);
        File dir = new File(baseDir);
        if (dir.exists() && dir.isDirectory()) {
            File logFile = new File(dir + "/" + today + ".txt");

            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(logFile);
                // getBytes encodes with the platform default charset.
                fos.write(reportBuilder.toString().getBytes());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized on the application instance, so concurrent callers do not clear the table or
     * acquire and release the shared helper at the same time. Because the SQLException is caught,
     * releaseHelper still runs after a failed clear, keeping each getHelper paired with a release.
     */
    public synchronized void clearOfficeTable() {

        OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(this, DBHelper.class);
        try {
            TableUtils.clearTable(helper.getConnectionSource(), OfficeDTO.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Prints the throwable, then walks getCause and prints each cause in turn, so a chain of three
     * exceptions produces three printStackTrace calls.
     */
    private String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        while (e != null) {
            e.printStackTrace(pw);
            e = e.getCause();
        }
        String result = sw.toString();
        pw.close();
        return result;
    }
}
