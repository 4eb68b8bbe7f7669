/*
 * Binds the views of a CheckTimeFragment layout to its fields. The constructor looks up each
 * required view by id under the given root view and assigns it to the fragment, casting it to a
 * concrete type where the field needs one. Butter Knife's required lookups throw if a view is
 * absent. Unbinding does nothing, so the fields keep their views afterward.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class CheckTimeFragment_ViewBinding implements Unbinder {

    public CheckTimeFragment_ViewBinding(CheckTimeFragment fragment, View source) {
        fragment.mTodayTimeText = Utils.findRequiredViewAsType(source, R.id.main_today_time_text, "field 'mTodayTimeText'", TextView.class);

        fragment.mCommuteWrapper = Utils.findRequiredViewAsType(source, R.id.main_commute_view_wrapper, "field 'mCommuteWrapper'", ConstraintLayout.class);
        // Both wrappers are kept as plain View, so no type check is done on them.
        fragment.mGoToWorkWrapper = Utils.findRequiredView(source, R.id.main_go_to_work_wrapper, "field 'mGoToWorkWrapper'");
        fragment.mGoToHomeWrapper = Utils.findRequiredView(source, R.id.main_go_to_home_wrapper, "field 'mGoToHomeWrapper'");

        fragment.progress_loading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progress_loading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
    }
}
