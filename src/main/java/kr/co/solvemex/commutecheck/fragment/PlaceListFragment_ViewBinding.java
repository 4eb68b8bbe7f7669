/*
 * Binds the fragment's list and empty-state container by id: management_place_list as a
 * SolvemexListView and management_place_empty_wrapper as a ViewGroup. findRequiredViewAsType fails
 * at bind time if either view is missing or has another type. unbind does nothing.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.view.SolvemexListView;

public class PlaceListFragment_ViewBinding implements Unbinder {
    public PlaceListFragment_ViewBinding(PlaceListFragment target, View source) {
        target.mPlaceList = Utils.findRequiredViewAsType(source, R.id.management_place_list, "field 'mPlaceList'", SolvemexListView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.management_place_empty_wrapper, "field 'mEmptyView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
    }
}
