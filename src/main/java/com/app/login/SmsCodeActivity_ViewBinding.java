/*
 * Binds the SMS login screen's nine views into the activity's public fields and forwards clicks on
 * the close, login, send-code and captcha image views to the matching activity methods. The
 * constructor keeps those four clickable views so unbind can detach their listeners. Unbind clears
 * the fields and can be called only once.
 */
package com.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.widget.LabelEditText;
import com.danji.game.R;

public class SmsCodeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null before clearing anything else, which is how a
   * repeated unbind is detected.
   */
  private SmsCodeActivity target;

  /**
   * The four stored views below exist only so unbind can remove the click listeners set in the
   * constructor.
   */
  private View closeButtonView;

  private View loginButtonView;

  private View sendSmsCodeView;

  private View captchaImageView;

  /**
   * Every lookup throws if the layout lacks the id or the view is not of the expected type, so the
   * activity's layout must define all nine ids, including the captcha views even when captcha mode
   * is never used.
   */
  public SmsCodeActivity_ViewBinding(final SmsCodeActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_button, "field 'mCloseButton' and method 'onClickCloseButton'");
    target.mCloseButton = Utils.castView(view, R.id.close_button, "field 'mCloseButton'", ImageView.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCloseButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "field 'mLoginButton' and method 'onClickLoginButton'");
    target.mLoginButton = Utils.castView(view, R.id.login_button, "field 'mLoginButton'", Button.class);
    loginButtonView = view;
    // The activity's own text listeners toggle this button's enabled state, so this listener fires
    // only for clicks on an enabled login button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLoginButton();
      }
    });
    target.mMobileEditText = Utils.findRequiredViewAsType(source, R.id.mobile_edit_text, "field 'mMobileEditText'", LabelEditText.class);
    target.mSmsCodeEditText = Utils.findRequiredViewAsType(source, R.id.sms_code_edit_text, "field 'mSmsCodeEditText'", LabelEditText.class);
    view = Utils.findRequiredView(source, R.id.send_sms_code, "field 'mSendSmsCodeButton' and method 'onClickSendSmsCode'");
    target.mSendSmsCodeButton = Utils.castView(view, R.id.send_sms_code, "field 'mSendSmsCodeButton'", TextView.class);
    sendSmsCodeView = view;
    // A click here runs onClickSendSmsCode, which validates input and may issue a network request,
    // so dropping rapid repeat clicks avoids duplicate sends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSendSmsCode();
      }
    });
    target.mCaptchaView = Utils.findRequiredView(source, R.id.captcha_view, "field 'mCaptchaView'");
    target.mCaptchaEditText = Utils.findRequiredViewAsType(source, R.id.captcha_edit_text, "field 'mCaptchaEditText'", LabelEditText.class);
    view = Utils.findRequiredView(source, R.id.captcha_image, "field 'mCaptchaImage' and method 'onClickCaptchaImage'");
    target.mCaptchaImage = Utils.castView(view, R.id.captcha_image, "field 'mCaptchaImage'", ImageView.class);
    captchaImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCaptchaImage();
      }
    });
  }

  @Override
  public void unbind() {
    SmsCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mCloseButton = null;
    target.mLoginButton = null;
    target.mMobileEditText = null;
    target.mSmsCodeEditText = null;
    target.mSendSmsCodeButton = null;
    target.mCaptchaView = null;
    target.mCaptchaEditText = null;
    target.mCaptchaImage = null;

    // Listeners are removed before the references are dropped so these views no longer call into
    // the released activity.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    sendSmsCodeView.setOnClickListener(null);
    sendSmsCodeView = null;
    captchaImageView.setOnClickListener(null);
    captchaImageView = null;
  }
}
