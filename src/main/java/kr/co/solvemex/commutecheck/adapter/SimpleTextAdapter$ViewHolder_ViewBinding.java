package kr.co.solvemex.commutecheck.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

/**
 * Sets the holder's container and text fields from their ids in the row layout.
 */
public class SimpleTextAdapter$ViewHolder_ViewBinding implements Unbinder {
  public SimpleTextAdapter$ViewHolder_ViewBinding(SimpleTextAdapter.ViewHolder target, View source) {
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint, "field 'constraintLayout'", ConstraintLayout.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'textView1'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
