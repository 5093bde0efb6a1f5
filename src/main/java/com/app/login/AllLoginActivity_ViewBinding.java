/*
 * Connects AllLoginActivity's bound fields and click methods to views inside a source view, and
 * undoes that connection. The constructor finds each id with required-view helpers that check the
 * view type. It gives four views debouncing click listeners that forward to the activity's
 * handlers, and keeps those views so unbind() can remove the listeners. unbind() clears every
 * field and listener, and can succeed only once.
 */
package com.app.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.danji.game.R;

public class AllLoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind(). Its null state marks the bindings as cleared.
   */
  private AllLoginActivity target;

  /**
   * These click views are kept only so unbind() can detach their listeners.
   */
  private View protocolView;

  private View closeView;

  private View weixinView;

  private View mobileView;

  public AllLoginActivity_ViewBinding(final AllLoginActivity target, View source) {
    this.target = target;

    View view;
    target.mCbxProtocol = Utils.findRequiredViewAsType(source, R.id.cbx_login_protocol, "field 'mCbxProtocol'", CheckBox.class);
    // A single lookup serves both the field and the click handler. castView then checks that the
    // view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_login_protocol, "field 'mTvProtocol' and method 'onClickProtocol'");
    target.mTvProtocol = Utils.castView(view, R.id.tv_login_protocol, "field 'mTvProtocol'", TextView.class);
    protocolView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickProtocol();
      }
    });
    target.mBubbleView = Utils.findRequiredViewAsType(source, R.id.bubble, "field 'mBubbleView'", ImageView.class);
    target.mHandleLarge = Utils.findRequiredViewAsType(source, R.id.handle_large, "field 'mHandleLarge'", ImageView.class);
    target.mHandleSmall = Utils.findRequiredViewAsType(source, R.id.handle_small, "field 'mHandleSmall'", ImageView.class);
    // Bound as a plain View, so no type check is made.
    target.mJiumiView = Utils.findRequiredView(source, R.id.jiumi_view, "field 'mJiumiView'");
    target.mJiumiHandle = Utils.findRequiredViewAsType(source, R.id.jiumi_handle, "field 'mJiumiHandle'", ImageView.class);
    target.mJiumiBody = Utils.findRequiredViewAsType(source, R.id.jiumi_body, "field 'mJiumiBody'", ImageView.class);
    target.mJiumiHand = Utils.findRequiredViewAsType(source, R.id.jiumi_hand, "field 'mJiumiHand'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onClickCloseButton'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCloseButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_weixin, "method 'onClickWeixin'");
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickWeixin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_mobile, "method 'onClickMobile'");
    mobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMobile();
      }
    });
  }

  @Override
  public void unbind() {
    AllLoginActivity target = this.target;
    // A second call throws instead of failing on the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbxProtocol = null;
    target.mTvProtocol = null;
    target.mBubbleView = null;
    target.mHandleLarge = null;
    target.mHandleSmall = null;
    target.mJiumiView = null;
    target.mJiumiHandle = null;
    target.mJiumiBody = null;
    target.mJiumiHand = null;

    // Listeners are removed so the views no longer hold references to the activity.
    protocolView.setOnClickListener(null);
    protocolView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
    mobileView.setOnClickListener(null);
    mobileView = null;
  }
}
