/*
 * Logging helpers under the tag "SolvemexCommute". Every body is empty, so every call returns
 * without writing anything.
 */
package kr.co.solvemex.commutecheck.util;

public class LogUtil {

    private static final String TAG_HEAD = "SolvemexCommute";

    public static void logInt(int value) {
        logDebug(TAG_HEAD, String.valueOf(value));
    }

    public static void logDebug(String msg) {
        logDebug(TAG_HEAD, msg);
    }

    /**
     * The one-argument and int forms all end here or in logInfo(tag, msg), so output added to
     * these two bodies covers them.
     */
    public static void logDebug(String tag, String msg) {
    }

    public static void logInfo(String msg) {
        logInfo(TAG_HEAD, msg);
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logWarn(String msg) {
    }

    public static void logError(String msg) {
    }
}
