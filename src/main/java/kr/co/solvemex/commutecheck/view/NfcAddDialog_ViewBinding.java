/*
 * Fills the nine view fields of `NfcAddDialog` from a source view by resource id. Each lookup is
 * required and type-checked, so a missing or wrongly typed view throws at bind time instead of on
 * first use. The quoted field names only label the error message.
 */
package kr.co.solvemex.commutecheck.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class NfcAddDialog_ViewBinding implements Unbinder {
  /**
   * Must run after the dialog's content view is set, because every id is looked up under `source`.
   */
  public NfcAddDialog_ViewBinding(NfcAddDialog target, View source) {
    target.mFirstStepLayout = Utils.findRequiredViewAsType(source, R.id.nfc_add_first_step_layout, "field 'mFirstStepLayout'", ViewGroup.class);
    target.mFirstAnimationView = Utils.findRequiredViewAsType(source, R.id.nfc_add_first_step_animation_view, "field 'mFirstAnimationView'", ImageView.class);
    target.mFirstTextView = Utils.findRequiredViewAsType(source, R.id.nfc_add_first_step_text_view, "field 'mFirstTextView'", TextView.class);
    target.mFirstCancelBtn = Utils.findRequiredViewAsType(source, R.id.nfc_add_first_step_cancel_button, "field 'mFirstCancelBtn'", Button.class);
    target.mSecondStepLayout = Utils.findRequiredViewAsType(source, R.id.nfc_add_second_step_layout, "field 'mSecondStepLayout'", ViewGroup.class);
    target.mSecondCheckIcon = Utils.findRequiredViewAsType(source, R.id.nfc_add_second_step_check_icon, "field 'mSecondCheckIcon'", ImageView.class);
    target.mSecondMainText = Utils.findRequiredViewAsType(source, R.id.nfc_add_second_step_main_text, "field 'mSecondMainText'", TextView.class);
    target.mSecondSubText = Utils.findRequiredViewAsType(source, R.id.nfc_add_second_step_sub_text, "field 'mSecondSubText'", TextView.class);
    target.mSecondOkBtn = Utils.findRequiredViewAsType(source, R.id.nfc_add_second_step_ok_button, "field 'mSecondOkBtn'", Button.class);
  }

  /**
   * Nothing is cleared, so the dialog keeps its view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
