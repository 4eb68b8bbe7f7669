/*
 * Fills the commute-id fragment's guide text, registered-email text and register button from the
 * inflated layout. Each lookup throws an exception naming that field if the id is missing or the
 * view has another type. unbind clears nothing, so the fields stay set.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class V4CheckCommuteIdFragment_ViewBinding implements Unbinder {
    public V4CheckCommuteIdFragment_ViewBinding(V4CheckCommuteIdFragment target, View source) {
        target.describe = Utils.findRequiredViewAsType(source, R.id.describe, "field 'describe'", TextView.class);
        target.registeredEmail = Utils.findRequiredViewAsType(source, R.id.registered_email, "field 'registeredEmail'", TextView.class);
        target.registerEmailButton = Utils.findRequiredViewAsType(source, R.id.register_email_button, "field 'registerEmailButton'", Button.class);
    }

    @Override
    public void unbind() {
    }
}
