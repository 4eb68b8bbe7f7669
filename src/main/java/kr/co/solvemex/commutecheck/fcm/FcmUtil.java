package kr.co.solvemex.commutecheck.fcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;

import kr.co.solvemex.commutecheck.util.LogUtil;
import kr.co.solvemex.commutecheck.util.PreferenceManager;
import kr.co.solvemex.commutecheck.util.Util;

/**
 * FCM 관련 util
 */
public class FcmUtil extends FirebaseMessagingService {
    /**
     * Returns the registration ID stored in shared preference.
     *
     * @param context Context
     * @return Registration ID, or an empty string if none is stored or the app version changed
     */
    public static String getRegistrationId(Context context) {
        // Reads the same private preference file that holds both "reg_id" and "app_version"; both
        // keys must be written together or the token is rejected.
        final SharedPreferences prefs = context.getSharedPreferences(
                "solvemex_commutecheck", MODE_PRIVATE);
        String registrationId = prefs.getString("reg_id", "");
        if (registrationId.isEmpty()) {
            LogUtil.logDebug("Registration not found.");
            return "";
        }
        // Check if app was updated; if so, the stored regID is not used
        // since it is not guaranteed to work with the new app version.
        LogUtil.logDebug("TAG", "Token in Pref : " + registrationId);
        // The sentinel is only the fallback when no version was stored; it is compared as text
        // with the current version, so a missing "app_version" entry makes the token count as
        // stale.
        int registeredVersion = Integer.MIN_VALUE;
        String regVersion = prefs.getString("app_version", String.valueOf(registeredVersion));
        String appVersion = Util.getAppVersion(context);
        // Any mismatch, upgrade or downgrade, discards the token; the caller gets "" exactly as if
        // nothing were stored.
        if (!regVersion.equals(appVersion)) {
            LogUtil.logDebug("App version changed.");
            return "";
        }
        return registrationId;
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // getRegistrationId가 읽는 키에 토큰과 현재 앱 버전을 함께 저장한다.
        PreferenceManager.putString(this, "reg_id", s);
        PreferenceManager.putString(this, "app_version", Util.getAppVersion(this));
    }

}
