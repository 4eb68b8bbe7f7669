/*
 * Copies nine view references from one inflated card into a CheckTimeFragment.TimeDataViewHolder,
 * looking each one up by resource id. ButterKnife.bind(holder, view) reaches this constructor
 * through the class-name suffix, so each card view gets its own set of references.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class CheckTimeFragment$TimeDataViewHolder_ViewBinding implements Unbinder {
    /**
     * Each lookup searches the source subtree for the id and casts it to the given widget type. A
     * missing view stops binding with an error quoting the field string, so the card layout must
     * contain all nine ids.
     */
    public CheckTimeFragment$TimeDataViewHolder_ViewBinding(CheckTimeFragment.TimeDataViewHolder target, View source) {
        target.comuteDateTextview = Utils.findRequiredViewAsType(source, R.id.time_data_date_textview, "field 'comuteDateTextview'", TextView.class);
        target.notCheckedMsg = Utils.findRequiredViewAsType(source, R.id.time_data_not_check_msg, "field 'notCheckedMsg'", TextView.class);
        target.checkTimeButton = Utils.findRequiredViewAsType(source, R.id.time_data_time_button, "field 'checkTimeButton'", Button.class);
        target.progressCircular = Utils.findRequiredViewAsType(source, R.id.progress_circular, "field 'progressCircular'", ProgressBar.class);
        target.commuteCheckedType = Utils.findRequiredViewAsType(source, R.id.commute_checked_type, "field 'commuteCheckedType'", TextView.class);
        target.commuteChecked = Utils.findRequiredViewAsType(source, R.id.commute_checked, "field 'commuteChecked'", TextView.class);
        target.timeData = Utils.findRequiredViewAsType(source, R.id.time_data, "field 'timeData'", TextView.class);
        target.commuteRecheckButton = Utils.findRequiredViewAsType(source, R.id.commute_recheck_button, "field 'commuteRecheckButton'", Button.class);
        target.timeAddedDateTextView = Utils.findRequiredViewAsType(source, R.id.time_added_date, "field 'timeAddedDateTextView'", TextView.class);
    }

    /**
     * Nothing is cleared here, so the holder keeps its view references after unbind.
     */
    @Override
    public void unbind() {
    }
}
