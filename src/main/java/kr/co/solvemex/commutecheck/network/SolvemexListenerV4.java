/*
 * Base callback for v4 requests: subclasses supply onResponse, while failures are turned into user
 * feedback. onVolleyError reads the error body as JSON and passes it to onJsonError. onJsonError
 * shows the server's title and message in a dialog, or falls back to a generic toast.
 */
package kr.co.solvemex.commutecheck.network;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kr.co.solvemex.commutecheck.R;

import org.json.JSONObject;

public abstract class SolvemexListenerV4<P> {

    public abstract void onResponse(Context context, P response);

    /**
     * Any failure here, such as a missing networkResponse on a timeout or a body that is not JSON,
     * is caught and ends in the generic toast. The bytes are decoded with the platform default
     * charset.
     */
    public void onVolleyError(Context context, VolleyError volleyError) {
        try {
            String jsonString = new String(volleyError.networkResponse.data);
            JSONObject jsonObject = new JSONObject(jsonString);
            onJsonError(context, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            showBaseError(context);
        }
    }

    /**
     * Expects a body shaped like {"errors":{...}}. A missing "errors" object or a status of 401
     * gives the generic toast. Otherwise, for example {"errors":{"status":400,"message":"X"}}
     * opens a dialog titled "알림" with message "X".
     */
    public void onJsonError(Context context, JSONObject jsonObject) {
        JSONObject errorObject = jsonObject.optJSONObject("errors");
        if (errorObject == null) {
            showBaseError(context);
            return;
        }

        int status = errorObject.optInt("status", 0);
        if (status == 401) {
            showBaseError(context);
            return;
        }

        String title = errorObject.optString("title", "알림");
        String message = errorObject.optString("message", "오류가 발생하였습니다. 잠시 후 다시 시도하세요.");

        showAlertDialog(context, title, message);
    }

    /**
     * Any exception raised while showing the toast is ignored.
     */
    public void showBaseError(Context context) {
        try {
            Toast.makeText(context, context.getString(R.string.commute_base_error), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * Any exception raised while building or showing the dialog is ignored, for instance when the
     * context can no longer host a window.
     */
    public void showAlertDialog(Context context, String title, String message) {
        try {
            new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme).setPositiveButton(R.string.ok, null)  // 버튼
                    .setTitle(title)    // 타이틀
                    .setMessage(message) // 메시지
                    .setCancelable(false)
                    .create().show();
        } catch (Exception e) {

        }
    }
}
