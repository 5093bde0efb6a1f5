/*
 * Notification-click callbacks, dispatched by NotifyClickRegistry with the download id.
 */
package news;

public interface NotifyClickListener {
    public void onDownloadedNotifyClicked(final String downloadid);
    public void onInstalledNotifyClicked(final String downloadid);
}
