/*
 * Fills a TextMenuViewHolder's four view fields from its row view: the clickable container, the
 * icon, the title text and the value text are each found by id in the source view and cast to
 * their declared type.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class SettingViewListAdapter$TextMenuViewHolder_ViewBinding implements Unbinder {
  public SettingViewListAdapter$TextMenuViewHolder_ViewBinding(SettingViewListAdapter.TextMenuViewHolder target,
      View source) {
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint, "field 'constraintLayout'", ConstraintLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    // A separate value id lets the row show its title and its value in two distinct TextViews.
    target.valueView = Utils.findRequiredViewAsType(source, R.id.value, "field 'valueView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
