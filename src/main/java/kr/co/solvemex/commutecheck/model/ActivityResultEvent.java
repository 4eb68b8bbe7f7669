/*
 * Carries either an activity result or a permission result as one event type, built only through
 * the two factory methods. type records which constructor ran, and fields of the other kind stay
 * at their defaults (0 or null), so readers should check getType before using them.
 */
package kr.co.solvemex.commutecheck.model;

import android.content.Intent;

public class ActivityResultEvent {
    public static int TYPE_ACTIVITY_RESULT = 0;
    public static int TYPE_PERMISSION_RESULT = 1;

    private int type;

    private int requestCode;
    private int resultCode;
    private Intent data;

    private String[] permissions;
    private int[] grantResults;

    public static ActivityResultEvent forActivityResult(int requestCode, int resultCode, Intent data) {
        return new ActivityResultEvent(requestCode, resultCode, data);
    }

    public static ActivityResultEvent forPermissionResult(int requestCode, String[] permissions, int[] results) {
        return new ActivityResultEvent(requestCode, permissions, results);
    }

    /**
     * The two private constructors differ only by parameter types, so callers go through the named
     * factories and cannot mix the two kinds.
     */
    private ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.type = TYPE_ACTIVITY_RESULT;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    private ActivityResultEvent(int requestCode,String[] permissions, int[] grantResults) {
        this.type = TYPE_PERMISSION_RESULT;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int[] getGrantResults() {
        return grantResults;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getType() {
        return type;
    }

    public Intent getData() {
        return data;
    }
}
