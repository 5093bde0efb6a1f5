/*
 * Keeps a weak reference to a list footer view and passes it this adapter's view type when the two
 * are bound.
 */
package news;

import android.widget.BaseAdapter;

import com.app.widget.listview.LoadMoreListView;

import java.lang.ref.WeakReference;

public abstract class LoadMoreAdapter extends BaseAdapter {

    private WeakReference<LoadMoreListView.FooterView> viewTypeTarget;
    private int viewType;

    public void bindListView(LoadMoreListView.FooterView target) {
        // The weak reference lets the footer be collected even while the adapter lives on.
        this.viewTypeTarget = new WeakReference<LoadMoreListView.FooterView>(target);
        target.setViewType(viewType);
    }

}
