/*
 * Base list adapter whose item list is created on the first add, insert or addAll; subclasses
 * supply the views. Membership and removal go through the items' equals. Errors in the mutators
 * and getItem are passed to AdLogger.log instead of thrown.
 */
package news;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ItemListAdapter<T> extends BaseAdapter {

    protected List<T> items;

    public void add(T item) {
        try {
            if (items == null) {
                items = new ArrayList<T>();
            }
            items.add(item);
        } catch (Throwable e) {
            AdLogger.log("SimpleBaseAdapter", "" + e);
        }
    }

    public boolean contains(T item) {
        if (items != null) {
            return items.contains(item);
        }
        return false;
    }

    /**
     * A negative or past-the-end index appends; for example, index 7 on a 3-item list adds at the
     * end.
     */
    public void insertItem(T item, int index) {
        try {
            if (items == null) {
                items = new ArrayList<T>();
            }
            if (index < 0 || index > items.size()) {
                items.add(item);
            } else {
                items.add(index, item);
            }
        } catch (Throwable e) {
            AdLogger.log("SimpleBaseAdapter", "" + e);
        }
    }

    public boolean remove(T item) {
        if (items != null) {
            return items.remove(item);
        }
        return false;
    }

    /**
     * A null or empty collection leaves items untouched, even when the list is still null.
     */
    public <E> void addAll(Collection<E> c) {
        try {
            if (c == null || c.size() == 0) {
                return;
            }
            if (items == null) {
                items = new ArrayList<T>();
            }
            // Unchecked cast: elements enter as T without a type check.
            items.addAll((Collection<T>) c);
        } catch (Throwable e) {
            AdLogger.log("SimpleBaseAdapter", "" + e);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        try {
            // Out-of-range positions return null instead of throwing.
            if (items != null && position >= 0 && position < items.size()) {
                return items.get(position);
            }
        } catch (Throwable e) {
            AdLogger.log("SimpleBaseAdapter", "" + e);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

}
