/*
 * Receives a channel's new theme mode and its resolved style resource.
 */
package news;

public interface ItemUpdateListener {
    public void onThemeChanged(final int mode, final int style);
}
