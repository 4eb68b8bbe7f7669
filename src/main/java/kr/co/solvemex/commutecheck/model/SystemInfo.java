/*
 * Keeps the first-access flag in a lazily created singleton backed by the default
 * SharedPreferences and read once, when the instance is built. setFirstAccess changes only memory;
 * saveFirstAccess writes the flag with apply, which updates the preferences at once and saves to
 * disk in the background.
 */
package kr.co.solvemex.commutecheck.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SystemInfo {
    private static SystemInfo instance = null;

    private boolean firstAccess;

    private SystemInfo(Context context) {
        loadFirstAccess(context);
    }

    /**
     * context is used only on first creation; later calls return the cached instance unchanged.
     */
    public static synchronized SystemInfo getInstance(Context context) {
        if( instance == null )
            instance = new SystemInfo(context);

        return instance;
    }

    public boolean isFirstAccess() {
        return firstAccess;
    }

    /**
     * Clears the static instance so the next getInstance reloads the flag from preferences.
     */
    public void clearInstance() {
        instance = null;
    }

    public SystemInfo setFirstAccess(boolean firstAccess) {
        this.firstAccess = firstAccess;
        return this;
    }

    public SystemInfo saveFirstAccess(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_commute_is_first_access", firstAccess);
        editor.apply();
        return this;
    }

    public void loadFirstAccess(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when the key has never been saved.
        firstAccess = preferences.getBoolean("pref_commute_is_first_access", true);
    }
}
