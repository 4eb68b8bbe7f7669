/*
 * ButterKnife binding for CustomGenericAdapter.ViewHolder: it assigns the item's text view to
 * textView and its icon view to moreView, and each lookup fails when the id is missing from the
 * layout.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class CustomGenericAdapter$ViewHolder_ViewBinding implements Unbinder {
  public CustomGenericAdapter$ViewHolder_ViewBinding(CustomGenericAdapter.ViewHolder target,
                                                     View view) {
    target.textView = Utils.findRequiredViewAsType(view, R.id.custom_spinner_item_text, "field 'textView'",
      TextView.class);
    // moreView is looked up as a plain View with no type cast.
    target.moreView = Utils.findRequiredView(view, R.id.custom_spinner_item_icon, "field 'moreView'");
  }

  @Override
  public void unbind() {
  }
}
