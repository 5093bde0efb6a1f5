package news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items; rows are inflated from the item layout and bound
 * through the BaseViewHolder made by createHolder. The list methods do not notify: callers call
 * notifyDataSetChanged when done.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private final Context context;
    private final List<T> items = new ArrayList<>();
    private int layoutRes;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setItemLayout(int layoutRes) {
        setLayoutRes(layoutRes);
    }

    public void addAll(Collection<? extends T> data) {
        if (data != null) {
            items.addAll(data);
        }
    }

    public void clear() {
        items.clear();
    }

    protected abstract BaseViewHolder createHolder(int viewType, View itemView);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context inflateContext = context != null ? context : parent.getContext();
        View itemView = LayoutInflater.from(inflateContext).inflate(layoutRes, parent, false);
        return createHolder(viewType, itemView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onSetData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
