/*
 * Assigns every view field of V4MainFragment when ButterKnife.bind runs in onViewCreated. Each id
 * is looked up in the view returned by onCreateView and cast to its field's type, so a layout view
 * of a different class also fails. All ten fields are set before initViews and the rest of the
 * fragment touch them.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.view.TimerView;
import kr.co.solvemex.commutecheck.view.WorkButton;

/**
 * Binds the fragment's views from the layout inflated in onCreateView. Every id listed
 * must exist there. unbind leaves the fields set.
 */
public class V4MainFragment_ViewBinding implements Unbinder {
  public V4MainFragment_ViewBinding(V4MainFragment target, View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyler_worktimetable, "field 'recyclerView'", RecyclerView.class);
    target.etcCommuteButton = Utils.findRequiredViewAsType(source, R.id.checkEtcCommute, "field 'etcCommuteButton'", Button.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.textview_date_mainV2, "field 'dateTextView'", TextView.class);
    target.workPlan = Utils.findRequiredViewAsType(source, R.id.textview_workplan_mainV2, "field 'workPlan'", TextView.class);
    target.workTime = Utils.findRequiredViewAsType(source, R.id.textview_worktime_mainV2, "field 'workTime'", TextView.class);
    target.workStatus = Utils.findRequiredViewAsType(source, R.id.textview_workStatus_mainV2, "field 'workStatus'", TextView.class);
    // This id is bound as a TimerView, which onViewCreated starts.
    target.timerView = Utils.findRequiredViewAsType(source, R.id.textview_currentTime_mainV2, "field 'timerView'", TimerView.class);
    target.workOnButton = Utils.findRequiredViewAsType(source, R.id.workbutton_workon, "field 'workOnButton'", WorkButton.class);
    target.workOffButton = Utils.findRequiredViewAsType(source, R.id.workbutton_workoff, "field 'workOffButton'", WorkButton.class);
    // This is the button that updateCommuteIdButtonVisibility shows or hides and that opens the
    // registration dialog.
    target.buttonToSetCommuteId = Utils.findRequiredViewAsType(source, R.id.register_email_button, "field 'buttonToSetCommuteId'", Button.class);
  }

  @Override
  public void unbind() {
  }
}
