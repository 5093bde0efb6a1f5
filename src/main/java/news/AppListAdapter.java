/*
 * Backs a list view with Template items, turning each into a container view made by
 * ContainerFactory. A recycled container is reused by updating it with the new item. setItems
 * copies the given list into the adapter's own list.
 */
package news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

    private final List<Template> items;
    private final Context context;

    public AppListAdapter(Context context) {
        super();
        items = new ArrayList<Template>();
        this.context = context;
    }

    public void setItems(List<Template> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Returns null instead of throwing when position is out of range.
     */
    public Template getItemAt(int position) {
        Template template = null;
        try {
            template = items.get(position);
        } catch (Exception e) {
        }
        return template;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires this index to lie between 0 and getViewTypeCount() - 1, so the two
        // ContainerFactory calls must agree.
        return ContainerFactory.getIndexOf(items.get(position));
    }

    @Override
    public int getViewTypeCount() {
        return ContainerFactory.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView hands back only a view of the same view type, so a recycled view is taken to be
        // an ApullContainerBase and refreshed in place rather than rebuilt.
        if(convertView == null) {
            convertView = ContainerFactory.createContainer(context, items.get(position));
        }
        else {
            ((ApullContainerBase)convertView).updateView(items.get(position));
        }
        return convertView;
    }
}
