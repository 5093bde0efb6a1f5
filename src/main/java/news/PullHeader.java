package news;

import android.view.View;

import online.prilevel.widget.refresh.CoolRefreshView;

/**
 * The view shown above the content of a CoolRefreshView while it is pulled and while it refreshes.
 */
public interface PullHeader {

    /**
     * Called once, when the header is attached to its refresh view.
     */
    View createView(CoolRefreshView parent);

    /**
     * The pull distance as a fraction of the header height; 1 or more means releasing refreshes.
     */
    void onPull(CoolRefreshView parent, float fraction);

    void onRefreshStart(CoolRefreshView parent);

    void onRefreshComplete(CoolRefreshView parent);
}
