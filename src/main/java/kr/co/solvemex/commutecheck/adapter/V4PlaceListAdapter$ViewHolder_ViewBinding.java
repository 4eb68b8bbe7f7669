/*
 * Fills the three view fields of a V4PlaceListAdapter.ViewHolder from a place row: the clickable
 * container as a plain ViewGroup, plus the title and comment texts. Each is found by id in the
 * source view, and the quoted field name shows up in the error if a lookup fails.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class V4PlaceListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public V4PlaceListAdapter$ViewHolder_ViewBinding(V4PlaceListAdapter.ViewHolder target, View source) {
    target.layout = Utils.findRequiredViewAsType(source, R.id.place_list_item_layout, "field 'layout'", ViewGroup.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.place_list_item_title, "field 'title'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.place_list_item_comment, "field 'comment'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
