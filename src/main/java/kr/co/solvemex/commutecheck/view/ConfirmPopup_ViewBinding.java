/*
 * Butter Knife binding for ConfirmPopup. It needs the same ids as the type-2 layout except
 * describe, and any missing id throws.
 */
package kr.co.solvemex.commutecheck.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class ConfirmPopup_ViewBinding implements Unbinder {
  public ConfirmPopup_ViewBinding(ConfirmPopup target, View source) {
    // Root layout, which must be a ViewGroup.
    target.mPopupLayout = Utils.findRequiredViewAsType(source, R.id.alert_text_popup_layout, "field 'mPopupLayout'", ViewGroup.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", TextView.class);
    // cancel_button maps to mCloseButton and okButton to mOkButton.
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'mCloseButton'", Button.class);
    target.mOkButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'mOkButton'", Button.class);
  }

  @Override
  public void unbind() {
  }
}
