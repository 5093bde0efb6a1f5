/*
 * Shows the account's record history as a paged list with pull-to-refresh and load-more. onCreate
 * binds the views, initView wires the refresh listener and a LoadMoreHelper around the adapter,
 * and loadData(true) then requests page 1 behind a loading state. Every request goes through
 * requestData, whose callback stores the returned page number and page count in currentPage and
 * totalPages. hasMorePages compares those two, so each load-more either asks for the next page or
 * marks the list finished. The inner adapter draws each record and sets the amount view's enabled
 * state from the amount's sign.
 */
package com.app.mine.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.base.BaseImmersionActivity;
import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

import java.util.ArrayList;
import java.util.List;

import news.BaseListAdapter;
import news.BaseViewHolder;
import news.Callback;
import news.LoadMoreHelper;
import news.NoticeRepository;
import news.RefreshListener;
import news.RecordPage;
import news.ResourceUtils;

import online.prilevel.widget.MultiStatusView;
import online.prilevel.widget.refresh.CoolRefreshView;

public class AccountDetailsActivity extends BaseImmersionActivity {

    @BindView(R.id.title_bar)
    protected TitleBarLayout mTitleBar;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.refresh_layout)
    protected CoolRefreshView mRefreshLayout;

    @BindView(R.id.multi_status_view)
    protected MultiStatusView mMultiStatusView;


    private LoadMoreHelper loadMoreHelper;

    private List<RecordPage.Record> items = new ArrayList<>();

    private AccountDetailsAdapter adapter;

    /**
     * Both stay 0 until the first successful response, so hasMorePages is false and load-more
     * cannot request page 2 before page 1 has arrived.
     */
    private int currentPage;
    private int totalPages;

    public static void start(Context context) {
        context.startActivity(createIntent(context, AccountDetailsActivity.class));
    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes a start reuse an existing instance in the task, removing
     * activities above it, instead of stacking a second copy.
     */
    protected static Intent createIntent(Context context, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        ButterKnife.bind(this);
        initView();
        loadData(true);
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    private void initView() {
        mTitleBar.setTitle("钻石明细");

        // Pull-to-refresh reloads page 1 without the full-screen loading state, since the refresh
        // indicator already shows progress; onRequestFinished stops that indicator.
        mRefreshLayout.addOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(CoolRefreshView view) {
                loadData(false);
            }
        });

        adapter = new AccountDetailsAdapter(this);
        loadMoreHelper = new LoadMoreHelper.Builder()
                .recyclerView(mRecyclerView)
                .adapter(adapter)
                .setStartPage(1)
                .enableLoadMore()
                .setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Example: after a response with pageNo 2 and pages 3, page 3 is
                        // requested; after page 3 arrives, currentPage equals totalPages and the
                        // helper is told there is nothing more.
                        if (hasMorePages()) {
                            loadNextPage();
                        } else {
                            loadMoreHelper.setNoMoreData();
                        }
                    }
                })
                .setPageSize(10)
                .build(this);
    }

    private boolean hasMorePages() {
        return currentPage < totalPages;
    }

    private void loadNextPage() {
        requestData(currentPage + 1 , false);
    }

    private void loadData(boolean showLoden) {
        requestData(1 , showLoden);
    }

    private void requestData(int page , boolean showLoden) {

        if(showLoden)
            mMultiStatusView.showLoading();

        NoticeRepository.getInstance().loadAccountLog(new Callback<RecordPage>() {
            @Override
            public void onSuccess(RecordPage recordPage) {
                currentPage = recordPage.pageNo;
                totalPages = recordPage.pages;

                // Clearing here on every success means items holds only the page just received,
                // and adapter.addData then appends just that page; earlier pages live only in the
                // adapter.
                items.clear();
                mMultiStatusView.showContent();

                if (!recordPage.records.isEmpty()) {
                    // Page 1, whether from the initial load, an error retry or pull-to-refresh,
                    // replaces the adapter's contents instead of appending to them.
                    if (currentPage == 1) {
                        items.clear();
                        adapter.clear();
                    }

                    items.addAll(recordPage.records);

                    adapter.addData(items);
                    loadMoreHelper.notifyDataChanged();
                    onRequestFinished();
                    loadMoreHelper.loadComplete();
                } else {
                    onRequestFinished();
                    mMultiStatusView.showEmpty();
                }
            }

            @Override
            public boolean onError(int code, String message, RecordPage recordPage) {
                onRequestFinished();
                loadMoreHelper.loadFailed();
                // Because items is cleared on every success, it is empty here when no request has
                // yet succeeded or the last successful page had no records; then the error view
                // with a retry that reloads page 1 is shown, otherwise the list stays visible.
                if (items.isEmpty()) {
                    mMultiStatusView.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData(true);
                        }
                    });
                } else {
                    mMultiStatusView.showContent();
                }
                return false;
            }
        }, page);
    }

    public void onRequestFinished() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        mMultiStatusView.showContent();
    }

    class AccountDetailsAdapter extends BaseListAdapter<RecordPage.Record> {

        public AccountDetailsAdapter(Context context) {
            super(context);
            setItemLayout(R.layout.account_details_item);
        }

        @Override
        protected BaseViewHolder createViewHolder(int viewType, View itemView) {
            return new AccountDetailsHolder(itemView);
        }

        class AccountDetailsHolder extends BaseViewHolder<RecordPage.Record> {

            private TextView mExpensesDetails;
            private TextView mTvMoney;
            private TextView mCostTime;

            public AccountDetailsHolder(View itemView) {
                super(itemView);
                mExpensesDetails = (TextView) getView(R.id.tv_expenses_details);
                mTvMoney = (TextView) getView(R.id.tv_money);
                mCostTime = (TextView) getView(R.id.cost_time);
            }

            @Override
            public void onSetData(RecordPage.Record record, int position) {
                mExpensesDetails.setText(record.memo);
                mTvMoney.setText(ResourceUtils.formatString(R.string.cost_money,record.getDisplayAmount()));
                if(!getType(record.getDisplayAmount())) {
                    mTvMoney.setEnabled(true);
                } else {
                    mTvMoney.setEnabled(false);
                }
                mCostTime.setText(record.time);
            }

            /**
             * True only when the string is non-empty and its first character is '+', so "+50"
             * leaves the amount view disabled while "-20", null or an empty string enables it.
             */
            private Boolean getType(String displayAmount) {
                if(!TextUtils.isEmpty(displayAmount)) {
                    char first = displayAmount.charAt(0);
                    char char1 = "+".charAt(0);
                    if(first == char1) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        }
    }
}
