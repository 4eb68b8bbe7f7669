/*
 * Butter Knife binding for ActionBarCustomView.ViewHolder: ViewHolder's constructor calls
 * ButterKnife.bind on each view inflated from view_action_button in setMenuItems, and this class
 * fills in the holder's icon and text from that view.
 */
package kr.co.solvemex.commutecheck.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class ActionBarCustomView$ViewHolder_ViewBinding implements Unbinder {
  public ActionBarCustomView$ViewHolder_ViewBinding(ActionBarCustomView.ViewHolder target,
      View source) {
    // Fails with an exception if the id is missing or is not an ImageView, so each inflated action
    // button must contain both views.
    target.icon = Utils.findRequiredViewAsType(source, R.id.action_button_icon, "field 'icon'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.action_button_text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
