/*
 * Shows a status row at the bottom of a list so paging state can be displayed and retried. Every
 * constructor reaches the three-argument one, which creates a FooterView, hides it and adds it as
 * the list's footer. setAdapter hands that footer to a LoadMoreAdapter through bindListView, so
 * the adapter side can switch the row between loading, network error and complete. A click on the
 * network-error view calls the LoadMoreListener set with setCallback, so the caller can request
 * the load again.
 */
package com.app.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.danji.game.R;

import news.LoadMoreAdapter;

public class LoadMoreListView extends ListView {

    /**
     * Created once per list in the constructor; the same instance is given to each LoadMoreAdapter
     * passed to setAdapter.
     */
    private FooterView footerView;
    private LoadMoreListener callback;
    /**
     * Stays null until an adapter that is a LoadMoreAdapter has been set.
     */
    private LoadMoreAdapter loadMoreAdapter;

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooterView();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    @Override
    public int getLastVisiblePosition() {
        // Subtracts the header rows so the position counts from the first adapter row: with one
        // header and a raw last position of 10 the result is 9. Footer rows are not subtracted.
        return super.getLastVisiblePosition() - super.getHeaderViewsCount();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The check is made on the adapter as passed in, after super.setAdapter; other adapter
        // types get no footer binding and leave loadMoreAdapter as it was.
        if (adapter != null && adapter instanceof LoadMoreAdapter) {
            LoadMoreAdapter adapter1 = (LoadMoreAdapter) adapter;
            adapter1.bindListView(footerView);
            loadMoreAdapter = adapter1;

        }
    }

    public LoadMoreAdapter getLoadMoreAdapter() {
        return loadMoreAdapter;
    }

    /**
     * Runs from the constructor, so the footer is added before any setAdapter call, which older
     * ListView versions need for footers to show.
     */
    private void initFooterView() {
        footerView = new FooterView(getContext());
        footerView.setViewType(FooterView.TYPE_NONE);
        this.addFooterView(footerView);

    }

    public void setCallback(LoadMoreListener callback) {
        this.callback = callback;
    }

    /**
     * Non-static so the error click can read the enclosing list's callback.
     */
    public class FooterView extends RelativeLayout {

        public static final int TYPE_NONE = 0;
        public static final int TYPE_LOADING = 1;
        public static final int TYPE_NETWORK_ERROR = 2;
        public static final int TYPE_COMPLETE = 3;
        public static final int TYPE_DATA_ERROR = 4;

        private View loadingView;
        private View errorView;
        private View completeView;

        public FooterView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initViews();
        }

        public FooterView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public FooterView(Context context) {
            this(context, null);
        }

        private void initViews() {
            // Each status view is inflated once with no parent and reused on every switch; its
            // layout params are supplied when setViewType adds it.
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.item_page_loading, null);
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.item_page_error, null);
            completeView = LayoutInflater.from(getContext()).inflate(R.layout.item_page_complete, null);

            errorView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no listener set the click does nothing.
                    if (callback != null)
                        callback.onLoadMore();
                }
            });

        }

        /**
         * Every handled case clears the current child first, so at most one status view is
         * attached. A value outside the five constants leaves the footer as it was.
         */
        public void setViewType(int type) {
            switch (type) {
                case TYPE_NONE:
                // A data error is handled like none: the row is hidden, so only the network-error
                // view offers a click.
                case TYPE_DATA_ERROR:
                    removeAllViews();
                    setVisibility(View.GONE);
                    break;
                case TYPE_LOADING:
                    removeAllViews();
                    addView(loadingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    setVisibility(View.VISIBLE);
                    break;
                case TYPE_NETWORK_ERROR:
                    removeAllViews();
                    addView(errorView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    setVisibility(View.VISIBLE);

                    break;
                case TYPE_COMPLETE:
                    removeAllViews();
                    addView(completeView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    setVisibility(View.VISIBLE);
                    break;
            }

        }

    }

    public interface LoadMoreListener {
        public void onLoadMore();
    }
}
