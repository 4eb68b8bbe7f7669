/*
 * Assigns a BaseNfcFragment's eight view fields from its inflated layout, looking each one up by
 * resource id and checking it against the expected widget type. The fragment reaches this through
 * ButterKnife.bind in onCreateView, which must run before any of those fields are read.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class BaseNfcFragment_ViewBinding implements Unbinder {
  /**
   * A missing id or a view of the wrong class makes findRequiredViewAsType throw, so a layout
   * change that drops one of these ids fails here rather than later.
   */
  public BaseNfcFragment_ViewBinding(BaseNfcFragment target, View source) {
    target.mNameEditor = Utils.findRequiredViewAsType(source, R.id.nfc_add_place_name_editor, "field 'mNameEditor'", EditText.class);
    target.mNameClearBtn = Utils.findRequiredViewAsType(source, R.id.nfc_add_place_name_clear_button, "field 'mNameClearBtn'", ViewGroup.class);
    target.mExplanationEditor = Utils.findRequiredViewAsType(source, R.id.nfc_add_place_explanation_editor, "field 'mExplanationEditor'", EditText.class);
    target.mExplanationClearBtn = Utils.findRequiredViewAsType(source, R.id.nfc_add_place_explanation_clear_button, "field 'mExplanationClearBtn'", ViewGroup.class);
    target.mRegDateWrapper = Utils.findRequiredViewAsType(source, R.id.nfc_add_place_reg_date_wrapper, "field 'mRegDateWrapper'", ViewGroup.class);
    target.mRegDateText = Utils.findRequiredViewAsType(source, R.id.nfc_add_place_reg_date, "field 'mRegDateText'", TextView.class);
    target.mRegisterWrapper = Utils.findRequiredViewAsType(source, R.id.nfc_add_place_register_wrapper, "field 'mRegisterWrapper'", ViewGroup.class);
    target.mRegisterText = Utils.findRequiredViewAsType(source, R.id.nfc_add_place_register, "field 'mRegisterText'", TextView.class);
  }

  /**
   * Empty, so the fields set by the constructor are not cleared.
   */
  @Override
  public void unbind() {
  }
}
