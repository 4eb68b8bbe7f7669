/*
 * Copies the place list and the empty-view wrapper out of the inflated layout into the fragment's
 * package-private fields by id. Binding fails when a view is missing or of the wrong type. unbind
 * does nothing.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.view.SolvemexListView;

public class V4PlaceListFragment_ViewBinding implements Unbinder {
	public V4PlaceListFragment_ViewBinding(V4PlaceListFragment target, View source) {
		target.mPlaceList = Utils.findRequiredViewAsType(source, R.id.management_place_list, "field 'mPlaceList'", SolvemexListView.class);
		target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.management_place_empty_wrapper, "field 'mEmptyView'", ViewGroup.class);
	}

	@Override
	public void unbind() {
	}
}
