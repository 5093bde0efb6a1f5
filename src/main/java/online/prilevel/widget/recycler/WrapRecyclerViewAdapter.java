/*
 * Presents a DataAdapter's items to a RecyclerView with header views before them and footer views
 * after them, in one flat range of positions. Positions below the header list size map to header
 * views, the next block maps to the wrapped items shifted down by that size, and the rest map to
 * footer views. getItemViewType tags headers and footers with negative types so that
 * onCreateViewHolder builds an empty frame holder for them, and onBindViewHolder moves the stored
 * view into that frame. Other types, creation and binding go to the wrapped adapter with the
 * adjusted position. Every call reads the list sizes and the wrapped count afresh.
 */
package online.prilevel.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import news.BaseViewHolder;
import news.DataAdapter;

/**
 * RecyclerView 调用层与适配层的桥梁
 * <p/>
 * HeaderView 处于 RecyclerView 的第一个位置
 */
public class WrapRecyclerViewAdapter<T> extends RecyclerView.Adapter {

    private final String className = getClass().getName();

    /**
     * The Header view type.
     */
    private static final int HEADER_VIEW_TYPE = -1;
    /**
     * The Footer view type.
     */
    private static final int FOOTER_VIEW_TYPE = -2;

    /**
     * Views shown before the wrapped items; a view's index here is its adapter position.
     */
    private List<View> headerViews = new ArrayList<>();
    /**
     * Views shown after the wrapped items; index 0 sits directly after the last wrapped item.
     */
    private List<View> footerViews = new ArrayList<>();
    private DataAdapter<T> wrappedAdapter;

    private Context context;

    public WrapRecyclerViewAdapter(Context context, DataAdapter<T> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        this.context = context;
    }

    /**
     * Counts only views that are not GONE, whereas positions and getItemCount use the full list
     * size; with three headers, one of them GONE, this returns 2.
     */
    public int getHeaderCount() {
        int count = 0;
        for (View view : headerViews) {
            if (view.getVisibility() != View.GONE)
                count++;
        }
        return count;
    }

    public int getFooterCount() {
        int count = 0;
        for (View view : footerViews) {
            if (view.getVisibility() != View.GONE)
                count++;
        }
        return count;
    }

    public void addFooterView(View view) {
        // Inserting at index 0 puts the newest footer first, right after the wrapped items, so the
        // notified position is header size plus item count; e.g. 2 headers and 5 items notify
        // position 7.
        footerViews.add(0, view);
        notifyItemInserted(headerViews.size() + ((wrappedAdapter != null) ? wrappedAdapter.getItemCount() : 0));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWrappedViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWrappedViewHolder((BaseViewHolder) holder, position);
    }

    public BaseViewHolder createWrappedViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolderResult = null;
        // Headers and footers share one holder kind: an empty full-width, wrap-height frame that
        // receives the real view at bind time, so a recycled frame can show any header or footer.
        switch (viewType) {
            case HEADER_VIEW_TYPE:
            case FOOTER_VIEW_TYPE:
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                viewHolderResult = new HeaderViewHolder(frameLayout);
                break;

            default:
                // Any other type came from the wrapped adapter's getItemViewType, so that adapter
                // builds the holder.
                viewHolderResult = wrappedAdapter.createViewHolder(parent, viewType);
                break;
        }

        return viewHolderResult;
    }

    public void bindWrappedViewHolder(BaseViewHolder holder, int position) {
        int size = wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0;
        int headerPos = headerViews.size();

        // Boundaries match getItemViewType; e.g. 2 headers and 5 items: positions 0-1 are headers,
        // 2-6 items, and 7 onward footers at index position minus 7.
        if (position < headerPos) {
            ((HeaderViewHolder) holder).setHeader(headerViews.get(position));
        } else if (position >= (headerPos + size)) {
            ((HeaderViewHolder) holder).setHeader(footerViews.get(position - (size + headerPos)));
        } else {
            // The wrapped adapter sees position 0 at the first item after the headers.
            wrappedAdapter.bindViewHolder(holder, (position - headerPos));
        }
    }

    @Override
    public int getItemCount() {
        // Uses full list sizes, so a GONE header or footer still takes a position.
        int count = headerViews.size() + footerViews.size();
        return count + (wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0);
    }

    public int getWrappedItemCount() {
        return (wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int result = HEADER_VIEW_TYPE;
        if (position < headerViews.size()) {
            result = HEADER_VIEW_TYPE;
        } else if (position >= headerViews.size() + (wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0)) {
            result = FOOTER_VIEW_TYPE;
        } else {
            result = wrappedAdapterGetItemViewType(position);
        }

        return result;
    }

    private int wrappedAdapterGetItemViewType(int position) {
        // Subtracts the full header list size so the wrapped adapter gets its own position.
        int adjPosition = (position - headerViews.size());
        return wrappedAdapter.getItemViewType(adjPosition);
    }

    @Override
    public long getItemId(int position) {
        // Shifts down by exactly one; position 0, or any position past the wrapped items, gives
        // -1, e.g. with 5 items position 6 gives -1.
        int adjPosition = (position - 1);
        if (wrappedAdapter == null || position < 1 || adjPosition >= wrappedAdapter.getItemCount()) {
            return -1;
        }

        return wrappedAdapter.getItemId(adjPosition);
    }

    /**
     * Holder for both headers and footers; its frame holds at most one view at a time.
     */
    static class HeaderViewHolder extends BaseViewHolder {
        private FrameLayout mRootView;

        public HeaderViewHolder(FrameLayout rootView) {
            super(rootView);
            mRootView = rootView;
        }

        public void setHeader(View view) {
            // A View can have only one parent, so the view is first detached from whatever frame
            // showed it before.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ((ViewGroup) vp).removeView(view);
            }
            // Clears the header or footer this recycled frame showed last.
            mRootView.removeAllViews();
            mRootView.addView(view);
        }

        @Override
        public void onSetData(Object o, int position) {

        }
    }

}
