/*
 * Fills the activity's four view fields from a root view by id and clears them again on unbind.
 * Each lookup uses ButterKnife's required-view helper, which throws if the id is absent or the
 * view has another type, naming the field in its message.
 */
package com.app.mine.account;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

import online.prilevel.widget.MultiStatusView;
import online.prilevel.widget.refresh.CoolRefreshView;

public class AccountDetailsActivity_ViewBinding implements Unbinder {
  private AccountDetailsActivity activity;

  public AccountDetailsActivity_ViewBinding(AccountDetailsActivity activity, View source) {
    this.activity = activity;

    activity.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBarLayout.class);
    activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    activity.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", CoolRefreshView.class);
    activity.mMultiStatusView = Utils.findRequiredViewAsType(source, R.id.multi_status_view, "field 'mMultiStatusView'", MultiStatusView.class);
  }

  /**
   * A second unbind throws instead of passing silently, because the stored activity is nulled on
   * the first call.
   */
  @Override
  public void unbind() {
    AccountDetailsActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.mTitleBar = null;
    activity.mRecyclerView = null;
    activity.mRefreshLayout = null;
    activity.mMultiStatusView = null;
  }
}
