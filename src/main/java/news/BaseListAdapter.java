package news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import online.prilevel.widget.recycler.DefaultViewHolder;

/**
 * ListView-style adapter over a list of items. Each row is inflated from the item layout and
 * bound through the BaseViewHolder made by createViewHolder, which is kept in the row's tag.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private Context context;
    private final List<T> items = new ArrayList<>();
    private int layoutRes;

    public BaseListAdapter(Context context) {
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

    /**
     * Replaces the items and refreshes the list; null clears it.
     */
    public void setData(Collection<? extends T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the items and refreshes the list.
     */
    public void addData(Collection<? extends T> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows get a holder that binds nothing unless a subclass makes its own.
     */
    protected BaseViewHolder createViewHolder(int viewType, View view) {
        return new DefaultViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof BaseViewHolder)) {
            if (context == null) {
                context = parent.getContext();
            }
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            holder = createViewHolder(getItemViewType(position), convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        holder.onSetData(getItem(position), position);
        return convertView;
    }
}
