/*
 * Fills the two fields of a TitleMenuViewHolder, the clickable container and the heading text,
 * from its row view; a title row has no icon or value, so only these two ids are looked up.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class SettingViewListAdapter$TitleMenuViewHolder_ViewBinding implements Unbinder {
  public SettingViewListAdapter$TitleMenuViewHolder_ViewBinding(SettingViewListAdapter.TitleMenuViewHolder target,
      View source) {
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint, "field 'constraintLayout'", ConstraintLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
