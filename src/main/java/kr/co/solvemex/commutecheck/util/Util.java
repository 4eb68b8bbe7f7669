/*
 * Static helpers used across the app: string encryption, package version lookup, device
 * identifiers, a storage directory, runtime permission requests, soft keyboard control, mock
 * location detection, and lenient parsing of dates, integers and server booleans. The class has no
 * fields, so calls are independent of one another.
 */
package kr.co.solvemex.commutecheck.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.solvemex.commutecheck.BaseApplication;

public class Util {

    /**
     * 서버에서 발급한 deviceId, accessToken 암호화. 로그인 비밀번호와 같은 AESForNodejs 방식(같은 키)을 쓴다.
     */
    public static String encrypt(String str) {
        // Any exception from the encryption is printed and turned into a null return, so callers
        // must handle null.
        try {
            return AESForNodejs.encrypt(BaseApplication.getInstance(), str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package, so a NameNotFoundException is rethrown
            // unchecked instead of being returned.
            throw new RuntimeException(e);
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static String getVersionCode(Context context) {
        return String.valueOf(getPackageInfo(context).versionCode);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 크래시 로그를 남기는 앱 폴더
     */
    public static String getBaseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; in that case the
        // internal files directory is used.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /**
     * 허용되지 않은 권한을 requestCode로 요청하고, 모두 허용되어 있으면 true를 반환한다.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode, String permissionName, String purpose) {
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are collected, so an already granted one is not
            // requested again.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            return true;
        }
        // A false return means a request dialog was started, not that access was refused. The
        // answer comes back through the activity's permission result callback with requestCode.
        ActivityCompat.requestPermissions(activity, notGranted.toArray(new String[0]), requestCode);
        return false;
    }

    public static boolean checkAndRequestPermissions(Activity activity, String[] permissions, int requestCode, String permissionName, String purpose) {
        return checkPermissions(activity, permissions, requestCode, permissionName, purpose);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isMockLocation(Location location, Context context) {
        // From API 18 the location itself reports whether it came from a mock provider; older
        // versions can only check the global allow-mock setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return location.isFromMockProvider();
        }
        return isMockSettingsOn(context);
    }

    public static boolean isMockSettingsOn(Context context) {
        // Only the value "1" counts as on. A missing setting gives null, which returns false.
        return "1".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
    }

    /**
     * 파싱할 수 없거나 null이면 null
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static int parseInt(String text, int defaultValue) {
        try {
            // Integer.parseInt also throws NumberFormatException for null, so null and "12a" both
            // give defaultValue, while "12" gives 12.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 서버의 "Y"/"N", "true"/"false" 값
     */
    public static boolean toBoolean(String value) {
        // Case is ignored, so "y" and "TRUE" are true. Null and any other text are false.
        return "Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }

    public static String formatDate(Context context, Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
