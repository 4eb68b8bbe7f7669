/*
 * Static wrappers around one private SharedPreferences file, "solvemex_commutecheck", looked up
 * again on each call.
 */
package kr.co.solvemex.commutecheck.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("solvemex_commutecheck", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "", so callers can't tell a missing key from a stored empty
        // string.
        return getPrefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, so a get that follows
        // sees the new value.
        editor.apply();
    }

    public static void putBoolean(Context context, String key, boolean bool) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, bool);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }
}
