/*
 * Fills a BaseGpsFragment's view fields from an inflated layout. The constructor looks up eight
 * views by resource id, checks each one against the expected widget type and assigns it straight
 * to the target's field, so those fields must stay non-private and in this package.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class BaseGpsFragment_ViewBinding implements Unbinder {
  /**
   * ButterKnife's findRequiredViewAsType throws if an id is absent from source or the view is not
   * of the given class; the quoted field name only labels that error message.
   */
  public BaseGpsFragment_ViewBinding(BaseGpsFragment target, View source) {
    target.mMapViewWrapper = Utils.findRequiredViewAsType(source, R.id.gps_add_location_map, "field 'mMapViewWrapper'", ViewGroup.class);
    target.mMyBtn = Utils.findRequiredViewAsType(source, R.id.custom_map_current_location_button, "field 'mMyBtn'", ImageButton.class);
    target.mLocationInfoWrapper = Utils.findRequiredViewAsType(source, R.id.gps_add_location_info_wrapper, "field 'mLocationInfoWrapper'", ViewGroup.class);
    target.mLocationName = Utils.findRequiredViewAsType(source, R.id.gps_add_location_name_editor, "field 'mLocationName'", TextView.class);
    target.mLocationAddressText = Utils.findRequiredViewAsType(source, R.id.gps_add_location_address_text, "field 'mLocationAddressText'", TextView.class);
    target.mLocationPointText = Utils.findRequiredViewAsType(source, R.id.gps_add_location_point_text, "field 'mLocationPointText'", TextView.class);
    target.mExplanationText = Utils.findRequiredViewAsType(source, R.id.gps_add_location_explanation_text, "field 'mExplanationText'", TextView.class);
    target.mRadiusSpinnerWrapper = Utils.findRequiredViewAsType(source, R.id.custom_spinner_wrapper, "field 'mRadiusSpinnerWrapper'", ViewGroup.class);
  }

  /**
   * Does nothing, so the target keeps its view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
