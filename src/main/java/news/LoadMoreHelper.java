package news;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.danji.game.R;

import online.prilevel.widget.recycler.WrapRecyclerViewAdapter;

/**
 * Paged loading for a RecyclerView showing a BaseListAdapter: scrolling to the last row asks the
 * listener for the next page, and a footer row shows loading, a tappable error, or the end of the
 * data.
 */
public class LoadMoreHelper {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int FOOTER_NONE = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_ERROR = 2;
    private static final int FOOTER_COMPLETE = 3;

    private RecyclerView recyclerView;
    private BaseListAdapter<?> listAdapter;
    private WrapRecyclerViewAdapter<?> wrapAdapter;
    private OnLoadMoreListener listener;
    private boolean loadMoreEnabled;
    /**
     * Number of the first page, the one a refresh loads.
     */
    private int startPage = 1;
    private int pageSize;
    private boolean loading;
    private boolean noMoreData;
    /**
     * Row count when the current request started, to tell how many rows the page brought.
     */
    private int countBeforeLoad;

    private FrameLayout footerView;
    private View loadingView;
    private View errorView;
    private View completeView;

    private LoadMoreHelper() {
    }

    public static class Builder {
        private final LoadMoreHelper helper = new LoadMoreHelper();

        public Builder recyclerView(RecyclerView recyclerView) {
            helper.recyclerView = recyclerView;
            return this;
        }

        public Builder adapter(BaseListAdapter<?> adapter) {
            helper.listAdapter = adapter;
            return this;
        }

        public Builder setStartPage(int startPage) {
            helper.startPage = startPage;
            return this;
        }

        public Builder enableLoadMore() {
            helper.loadMoreEnabled = true;
            return this;
        }

        public Builder setOnLoadMoreListener(OnLoadMoreListener listener) {
            helper.listener = listener;
            return this;
        }

        /**
         * Rows per page; a page that brings fewer rows is taken as the last one.
         */
        public Builder setPageSize(int pageSize) {
            helper.pageSize = pageSize;
            return this;
        }

        public LoadMoreHelper build(Context context) {
            helper.attach(context);
            return helper;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void attach(Context context) {
        wrapAdapter = new WrapRecyclerViewAdapter(context, new DataAdapter(listAdapter));
        createFooter(context);
        wrapAdapter.addFooterView(footerView);
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        recyclerView.setAdapter(wrapAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy <= 0) {
                    return;
                }
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                // The footer row has no height while it shows nothing, so it never counts as
                // visible: reaching the last data row (the one before the footer) is the end.
                if (manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 2) {
                    requestMore();
                }
            }
        });
    }

    private void createFooter(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        footerView = new FrameLayout(context);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingView = inflater.inflate(R.layout.item_page_loading, footerView, false);
        errorView = inflater.inflate(R.layout.item_page_error, footerView, false);
        completeView = inflater.inflate(R.layout.item_page_complete, footerView, false);
        // Tapping the error row asks for the same page again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMore();
            }
        });
        showFooter(FOOTER_NONE);
    }

    private void showFooter(int state) {
        footerView.removeAllViews();
        switch (state) {
            case FOOTER_LOADING:
                footerView.addView(loadingView);
                break;
            case FOOTER_ERROR:
                footerView.addView(errorView);
                break;
            case FOOTER_COMPLETE:
                footerView.addView(completeView);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the listener for the next page unless a request is running, load more is off, or the
     * data has ended.
     */
    private void requestMore() {
        if (!loadMoreEnabled || loading || noMoreData || listener == null) {
            return;
        }
        loading = true;
        countBeforeLoad = listAdapter.getCount();
        showFooter(FOOTER_LOADING);
        listener.onLoadMore();
    }

    /**
     * Shows the adapter's current rows.
     */
    public void notifyDataChanged() {
        wrapAdapter.notifyDataSetChanged();
    }

    /**
     * A page has arrived. Outside a load-more request it was the first page (a first load or a
     * refresh), which starts paging over; any page shorter than the page size ends the data.
     */
    public void loadComplete() {
        int count = listAdapter.getCount();
        int added = loading ? count - countBeforeLoad : count;
        if (!loading) {
            noMoreData = false;
        }
        loading = false;
        countBeforeLoad = count;
        if (pageSize > 0 && added < pageSize) {
            setNoMoreData();
        } else {
            showFooter(FOOTER_NONE);
        }
    }

    public void loadFailed() {
        if (loading) {
            loading = false;
            showFooter(FOOTER_ERROR);
        }
    }

    public void setNoMoreData() {
        loading = false;
        noMoreData = true;
        showFooter(FOOTER_COMPLETE);
    }
}
