package news;

import online.prilevel.widget.refresh.CoolRefreshView;

/**
 * Told when the user pulls a CoolRefreshView far enough to start a refresh.
 */
public interface RefreshListener {
    void onRefresh(CoolRefreshView view);
}
