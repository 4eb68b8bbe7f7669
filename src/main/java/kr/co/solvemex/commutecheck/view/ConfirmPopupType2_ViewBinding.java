/*
 * Butter Knife binding for ConfirmPopupType2, run when its constructor binds the inflated
 * view_confirm_popup_type2. All six ids must exist in that layout, or construction fails.
 */
package kr.co.solvemex.commutecheck.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class ConfirmPopupType2_ViewBinding implements Unbinder {
  public ConfirmPopupType2_ViewBinding(ConfirmPopupType2 target, View source) {
    target.mPopupLayout = Utils.findRequiredViewAsType(source, R.id.alert_text_popup_layout, "field 'mPopupLayout'", ViewGroup.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", TextView.class);
    target.describe = Utils.findRequiredViewAsType(source, R.id.describe, "field 'describe'", TextView.class);
    // The layout's cancel_button becomes mCloseButton, which is hidden when the close text is
    // null.
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'mCloseButton'", Button.class);
    // okButton becomes mOkButton, which is hidden when the OK text is null.
    target.mOkButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'mOkButton'", Button.class);
  }

  @Override
  public void unbind() {
  }
}
