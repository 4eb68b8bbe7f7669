/*
 * Supplies map callout balloons from a single view inflated once and reused for every point of
 * interest, setting its title to the item's name and hiding the view when the name is empty.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import kr.co.solvemex.commutecheck.R;

import net.daum.mf.map.api.CalloutBalloonAdapter;
import net.daum.mf.map.api.MapPOIItem;

public class CustomCalloutBalloonAdapter implements CalloutBalloonAdapter {

  TextView mTitle;

  private Context context;

  private View balloonView;

  public CustomCalloutBalloonAdapter(Context context) {

    this.context = context;
    // Inflated once, with no parent, in the constructor; every balloon shares this view, so the
    // latest getCalloutBalloon call sets the text.
    balloonView = LayoutInflater.from(this.context).inflate(R.layout.view_gps_marker_title, null, false);
    ButterKnife.bind(this, balloonView);
  }

  @Override
  public View getCalloutBalloon(MapPOIItem mapPOIItem) {

    String text = mapPOIItem.getItemName();
    mTitle.setText(text);

    // A null or empty name makes the view INVISIBLE, which keeps its layout space, rather than
    // GONE.
    balloonView.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    return balloonView;
  }

  @Override
  public View getPressedCalloutBalloon(MapPOIItem mapPOIItem) {
    // The pressed state returns the shared view without setting its text, so it shows whatever the
    // last getCalloutBalloon set.
    return balloonView;
  }
}
