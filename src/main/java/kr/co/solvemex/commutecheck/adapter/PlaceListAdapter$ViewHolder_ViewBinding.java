/*
 * ButterKnife binding for PlaceListAdapter.ViewHolder: it assigns the row's clickable layout,
 * title and comment views from view_place_list_item, and each lookup fails when the id is missing.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class PlaceListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public PlaceListAdapter$ViewHolder_ViewBinding(PlaceListAdapter.ViewHolder target, View view) {
    // layout is the click target that PlaceListAdapter wires to its item listener.
    target.layout = Utils.findRequiredViewAsType(view, R.id.place_list_item_layout, "field 'layout'",
      ViewGroup.class);
    target.title = Utils.findRequiredViewAsType(view, R.id.place_list_item_title, "field 'title'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(view, R.id.place_list_item_comment, "field 'comment'",
      TextView.class);
  }

  @Override
  public void unbind() {
  }
}
