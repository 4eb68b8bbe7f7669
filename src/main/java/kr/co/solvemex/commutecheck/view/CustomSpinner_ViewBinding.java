/*
 * Butter Knife binding for CustomSpinner. Its constructor binds, then looks up the same three ids
 * again with findViewById and overwrites these fields.
 */
package kr.co.solvemex.commutecheck.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class CustomSpinner_ViewBinding implements Unbinder {
  public CustomSpinner_ViewBinding(CustomSpinner target, View source) {
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.custom_spinner_wrapper, "field 'mBackground'", ViewGroup.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.custom_spinner, "field 'mSpinner'", Spinner.class);
    // Looked up untyped, because only its visibility is changed.
    target.mMoreView = Utils.findRequiredView(source, R.id.custom_spinner_more_view, "field 'mMoreView'");
  }

  @Override
  public void unbind() {
  }
}
