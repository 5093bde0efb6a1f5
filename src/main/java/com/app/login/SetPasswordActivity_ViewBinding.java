/*
 * Wires the password-setting screen's views into the activity's fields and routes clicks on the
 * countdown and confirm buttons to the activity's handlers. The constructor resolves each view
 * from the given root and keeps the two clickable views so that unbind can detach their listeners.
 * Unbind then nulls every bound field and may run only once per binding.
 */
package com.app.login;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.widget.CountDownButton;
import com.app.widget.LabelEditText;
import com.app.widget.LabelPasswordView;
import com.app.widget.LabelTextView;
import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the binding as already released.
   */
  private SetPasswordActivity target;

  private View countDownButtonView;

  private View confirmButtonView;

  /**
   * Each lookup throws an exception naming the field if the layout lacks that id or the view has
   * the wrong type, so the layout must provide all seven ids.
   */
  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBarLayout.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", LabelPasswordView.class);
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneNumber'", LabelTextView.class);
    view = Utils.findRequiredView(source, R.id.count_down_button, "field 'mCountDownButton' and method 'onClickCountDownButton'");
    target.mCountDownButton = Utils.castView(view, R.id.count_down_button, "field 'mCountDownButton'", CountDownButton.class);
    countDownButtonView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap calls onClickCountDownButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCountDownButton();
      }
    });
    target.mDividerLine = Utils.findRequiredView(source, R.id.divider_line, "field 'mDividerLine'");
    target.mSmsCode = Utils.findRequiredViewAsType(source, R.id.sms_code, "field 'mSmsCode'", LabelEditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_button, "field 'mConfirmButton' and method 'onClickConfirmButton'");
    target.mConfirmButton = Utils.castView(view, R.id.confirm_button, "field 'mConfirmButton'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickConfirmButton();
      }
    });
  }

  @Override
  public void unbind() {
    SetPasswordActivity target = this.target;
    // A second call fails here rather than touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mPassword = null;
    target.mPhoneNumber = null;
    target.mCountDownButton = null;
    target.mDividerLine = null;
    target.mSmsCode = null;
    target.mConfirmButton = null;

    countDownButtonView.setOnClickListener(null);
    countDownButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
