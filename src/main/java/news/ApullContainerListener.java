/*
 * Download and install lifecycle callbacks, each keyed by download id. ApullListenerRegistry calls
 * at most one of them per received broadcast on each live listener, passing progress, error code
 * or install type where the event has one.
 */
package news;

public interface ApullContainerListener {
    public void onDownload(final String downloadid);
    public void onProgressUpdate(final String downloadid, final int progress);
    public void onDownloadFinished(final String downloadid);
    public void onDownloadFailed(final String downloadid, final int errorCode);
    public void onDownloadPaused(final String downloadid);
    public void onDownloadResumed(final String downloadid);
    public void onDownloadCanceled(final String downloadid);
    public void onStartInstallApk(final String downloadid);
    public void onInstallingApk(final String downloadid);
    public void onApkInstalled(final String downloadid, final int installType);
    public void onApkInstallFailed(final String downloadid);
}
