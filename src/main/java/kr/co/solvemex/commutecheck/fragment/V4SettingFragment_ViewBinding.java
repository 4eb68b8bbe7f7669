/*
 * Copies the settings RecyclerView out of the inflated layout into the fragment's package-private
 * field by id. unbind leaves the field set.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class V4SettingFragment_ViewBinding implements Unbinder {
	public V4SettingFragment_ViewBinding(V4SettingFragment target, View source) {
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyler_settingMenus, "field 'mRecyclerView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
	}
}
