/*
 * ButterKnife binding that finds marker_title_text in the balloon view and assigns it to mTitle,
 * failing when the view is absent; unbind does nothing.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class CustomCalloutBalloonAdapter_ViewBinding implements Unbinder {
  public CustomCalloutBalloonAdapter_ViewBinding(CustomCalloutBalloonAdapter target, View view) {
    target.mTitle = Utils.findRequiredViewAsType(view, R.id.marker_title_text, "field 'mTitle'",
      TextView.class);
  }

  @Override
  public void unbind() {
  }
}
