/*
 * Fills LoginActivity's view fields from a root view: the constructor looks up each id and assigns
 * the view, checked against the field's declared type. Utils.findRequiredViewAsType throws when an
 * id is missing or the view has another type, naming the field in its message. Every listed id
 * must therefore exist in the view passed as source. unbind does nothing, so the fields keep their
 * views afterwards.
 */
package kr.co.solvemex.commutecheck.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.commutecheck.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Assigns directly to the target's fields, so those fields must be non-private and visible from
   * this package.
   */
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    target.mLoginLoadingView = Utils.findRequiredViewAsType(source, R.id.login_loading, "field 'mLoginLoadingView'", ImageView.class);
    target.mLoginLogoWrapper = Utils.findRequiredViewAsType(source, R.id.login_logo_wrapper, "field 'mLoginLogoWrapper'", ViewGroup.class);
    target.mCopyrightView = Utils.findRequiredViewAsType(source, R.id.login_copyright, "field 'mCopyrightView'", ImageView.class);
    target.mWholeLoginLayout = Utils.findRequiredViewAsType(source, R.id.login_whole_layout, "field 'mWholeLoginLayout'", ViewGroup.class);
    target.mLoginWrapper = Utils.findRequiredViewAsType(source, R.id.login_box_wrapper, "field 'mLoginWrapper'", ViewGroup.class);
    target.mLandLoginButton = Utils.findRequiredViewAsType(source, R.id.login_land_login_button, "field 'mLandLoginButton'", Button.class);
    target.mPortLoginButton = Utils.findRequiredViewAsType(source, R.id.login_port_login_button, "field 'mPortLoginButton'", Button.class);
    target.mEmailInput = Utils.findRequiredViewAsType(source, R.id.login_email_input, "field 'mEmailInput'", EditText.class);
    target.mPasswordInput = Utils.findRequiredViewAsType(source, R.id.login_password_input, "field 'mPasswordInput'", EditText.class);
    target.mOtpAuthWrapper = Utils.findRequiredViewAsType(source, R.id.login_otp_auth_wrapper, "field 'mOtpAuthWrapper'", ViewGroup.class);
    target.mOtpEditor = Utils.findRequiredViewAsType(source, R.id.otp_auth_input_editor, "field 'mOtpEditor'", EditText.class);
    target.mOtpAuthBtn = Utils.findRequiredViewAsType(source, R.id.otp_auth_port_ok_button, "field 'mOtpAuthBtn'", Button.class);
    // Bound as a plain View, so a view of any type is accepted for this field.
    target.mOtpBackBtn = Utils.findRequiredView(source, R.id.otp_auth_back_key_button, "field 'mOtpBackBtn'");
  }

  @Override
  public void unbind() {
  }
}
