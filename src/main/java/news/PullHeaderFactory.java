package news;

import android.content.Context;

/**
 * Supplies the pull header of every CoolRefreshView; a disabled factory leaves the views with
 * their built-in header.
 */
public interface PullHeaderFactory {
    PullHeader createHeader(Context context);

    boolean isEnabled();
}
