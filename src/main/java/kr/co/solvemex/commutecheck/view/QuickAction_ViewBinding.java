/*
 * Looks up the popup's two arrow views and its list in the inflated layout and assigns them to the
 * QuickAction fields; findRequiredView fails when an id is absent. unbind clears nothing.
 */
package kr.co.solvemex.commutecheck.view;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class QuickAction_ViewBinding implements Unbinder {

    public QuickAction_ViewBinding(QuickAction target, View source) {

        target.mArrowDown = Utils.findRequiredView(source, R.id.quick_action_arrow_down, "field 'mArrowDown'");

        target.mArrowUp = Utils.findRequiredView(source, R.id.quick_action_arrow_up, "field 'mArrowUp'");

        target.mContentListView = Utils.findRequiredViewAsType(source, R.id.quick_action_contents, "field 'mContentListView'", ListView.class);
    }

    @Override
    public void unbind() {
    }
}
