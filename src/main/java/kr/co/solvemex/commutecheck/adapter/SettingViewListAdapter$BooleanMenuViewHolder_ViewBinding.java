/*
 * Wires a BooleanMenuViewHolder to the views in its row: the constructor finds four child views of
 * the source view by id, casts each to its expected type and stores it in the matching holder
 * field.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class SettingViewListAdapter$BooleanMenuViewHolder_ViewBinding implements Unbinder {
  public SettingViewListAdapter$BooleanMenuViewHolder_ViewBinding(
      SettingViewListAdapter.BooleanMenuViewHolder target, View source) {
    // Utils.findRequiredViewAsType fails with an error naming the quoted field when an id is
    // missing or its view has another type, so the row layout must hold all four ids.
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint, "field 'constraintLayout'", ConstraintLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    target.valueToggleView = Utils.findRequiredViewAsType(source, R.id.valueToggle, "field 'valueToggleView'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
  }
}
