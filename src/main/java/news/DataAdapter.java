package news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import online.prilevel.widget.recycler.DefaultViewHolder;

/**
 * Shows the rows of a BaseListAdapter in a RecyclerView: each row view comes from the list
 * adapter's getView and sits in a recycled frame. Changes of the list adapter reach the
 * RecyclerView through notifyDataSetChanged on this adapter or on the one wrapping it.
 */
public class DataAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private final BaseListAdapter<T> listAdapter;

    public DataAdapter(BaseListAdapter<T> listAdapter) {
        this.listAdapter = listAdapter;
    }

    @Override
    public int getItemCount() {
        return listAdapter.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return listAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return listAdapter.getItemId(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new DefaultViewHolder(frame);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
        // The frame's current row is offered for reuse, as a ListView would offer a scrap view.
        View row = listAdapter.getView(position, old, frame);
        if (row != old) {
            frame.removeAllViews();
            frame.addView(row);
        }
    }
}
