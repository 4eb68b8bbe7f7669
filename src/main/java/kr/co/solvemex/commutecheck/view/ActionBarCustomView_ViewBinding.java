/*
 * Butter Knife binding for ActionBarCustomView, run from onFinishInflate through
 * ButterKnife.bind(this, this), so source is the custom view itself. It fills all ten view fields
 * before setupListeners uses them, and any missing id fails the whole inflate with an exception.
 */
package kr.co.solvemex.commutecheck.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class ActionBarCustomView_ViewBinding implements Unbinder {
  public ActionBarCustomView_ViewBinding(ActionBarCustomView target, View source) {
    target.mMainMenuWrapper = Utils.findRequiredViewAsType(source, R.id.action_bar_main_menu_wrapper, "field 'mMainMenuWrapper'", ViewGroup.class);
    // mUpButton and mBackButton are looked up without a type, so any View works for them; only the
    // click and visibility calls are made on them.
    target.mUpButton = Utils.findRequiredView(source, R.id.action_bar_main_up_button, "field 'mUpButton'");
    target.mBackButton = Utils.findRequiredView(source, R.id.action_bar_main_back_button, "field 'mBackButton'");
    target.mBackButtonIcon = Utils.findRequiredViewAsType(source, R.id.action_bar_main_back_button_icon, "field 'mBackButtonIcon'", ImageView.class);
    target.mTitleWrapper = Utils.findRequiredViewAsType(source, R.id.action_bar_title_wrapper, "field 'mTitleWrapper'", ViewGroup.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'mTitleView'", TextView.class);
    // setMenuItems removes and adds action buttons inside this container.
    target.mActionMenuWrapper = Utils.findRequiredViewAsType(source, R.id.action_bar_action_menu_wrapper, "field 'mActionMenuWrapper'", ViewGroup.class);
    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.action_bar_search_bar, "field 'mSearchBar'", ViewGroup.class);
    target.mSearchEditor = Utils.findRequiredViewAsType(source, R.id.action_bar_search_bar_editor, "field 'mSearchEditor'", AutoCompleteTextView.class);
    // The clear button's visibility is later driven by the editor's text length.
    target.mSearchClearButton = Utils.findRequiredViewAsType(source, R.id.action_bar_search_bar_clear_button, "field 'mSearchClearButton'", ImageButton.class);
  }

  /**
   * Nothing is reset here, so the target's fields keep their views after this call.
   */
  @Override
  public void unbind() {
  }
}
