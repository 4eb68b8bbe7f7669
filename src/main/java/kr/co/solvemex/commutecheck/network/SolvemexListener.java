/*
 * Base callback for network responses: subclasses supply onResponse, and the class offers a
 * default alert dialog and a network-failure toast.
 */
package kr.co.solvemex.commutecheck.network;

import android.content.Context;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kr.co.solvemex.commutecheck.R;

public abstract class SolvemexListener<P> {

    public abstract void onResponse(Context context, P response);

    public void showMessageDialog(Context context, String title, String msg) {
        new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme).setTitle(context.getString(R.string.solvemex)).setCancelable(false).setMessage // 메시지
                (msg).setPositiveButton(R.string.ok, null).show();
    }

    /**
     * Shows the same toast whatever the exception type.
     */
    public void onError(Context context, Exception e) {
        Toast.makeText(context, context.getString(R.string.network_is_not_smooth_msg), Toast.LENGTH_SHORT).show();
    }
}
