/*
 * Fills the five view fields of a V4MainFragment.TimeDataViewHolder from one row view, which the
 * caller passes in as source. Each lookup casts the found view to the type its field declares.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

/**
 * Looks up each holder view by id from the row view. Utils.findRequiredViewAsType fails when an id is
 * absent. unbind clears nothing.
 */
public class V4MainFragment$TimeDataViewHolder_ViewBinding implements Unbinder {
  public V4MainFragment$TimeDataViewHolder_ViewBinding(V4MainFragment.TimeDataViewHolder target,
      View source) {
    // The quoted field name is the text Utils puts in its error when this id has no view, so a
    // failed lookup names the holder field.
    target.commuteTypeText = Utils.findRequiredViewAsType(source, R.id.time_data_go_to_work_text, "field 'commuteTypeText'", TextView.class);
    target.notCheckedMsg = Utils.findRequiredViewAsType(source, R.id.time_data_not_check_msg, "field 'notCheckedMsg'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.time_data_image, "field 'icon'", ImageView.class);
    target.timeDataText = Utils.findRequiredViewAsType(source, R.id.time_data_time_text, "field 'timeDataText'", TextView.class);
    target.checkType = Utils.findRequiredViewAsType(source, R.id.time_data_check_type_text, "field 'checkType'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
