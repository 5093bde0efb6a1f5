/*
 * Turns download-finished, install-finished and installed-notification-click events into one-time
 * reports for the cached template behind each download id. register() adds forwarders to
 * ApullListenerRegistry and NotifyClickRegistry. The forwarders post messages to a lazily created
 * MonitorHandler, which runs the matching handle method on its looper thread. Each handle method
 * loads the template from TemplateCache, sets the matching reported flag, saves the template, then
 * calls AdReporter2, so repeated events for one id report once. All other events are only logged
 * when debug is on.
 */
package news;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Random;

public class DownloadMonitor {
    private static final boolean debug = SdkConfig.isDebug();
    /**
     * Created by whichever callback first needs it. Handler's no-argument constructor binds to
     * that thread's Looper, so that thread must have one, and all later messages run there.
     */
    private static MonitorHandler handler = null;
    /**
     * Kept in static fields because the registries hold only weak references. Without these strong
     * references the forwarders could be collected and events would stop arriving.
     */
    private static final DownloadEventForwarder downloadForwarder = new DownloadEventForwarder();
    private static final NotifyClickForwarder notifyClickForwarder = new NotifyClickForwarder();
    /**
     * Only adds listeners. The broadcast receivers also need
     * ApullListenerRegistry.register(Context) and NotifyClickRegistry.register(Context) before any
     * event arrives. Calling this twice is harmless, because both add methods skip a listener that
     * is already present.
     */
    public static void register() {
        ApullListenerRegistry.addDownloadListener(downloadForwarder);
        NotifyClickRegistry.addClickListener(notifyClickForwarder);
    }
    static class DownloadEventForwarder implements ApullContainerListener {
        private DownloadEventForwarder() {
        }
        @Override
        public void onDownload(final String downloadid) {
            if (debug) Log.d("DownloadMonitor", "onDownload downloadid:" + downloadid);
        }
        @Override
        public void onProgressUpdate(final String downloadid, final int progress) {
            if (debug) Log.d("DownloadMonitor", "onProgressUpdate downloadid:" + downloadid);
        }
        @Override
        public void onDownloadFinished(final String downloadid) {
            if (debug) Log.d("DownloadMonitor", "onDownloadFinished downloadid:" + downloadid);
            if (handler == null) {
                handler = new MonitorHandler();
            }
            if (handler != null) {
                Message msg = handler.obtainMessage();
                // what 0 selects handleDownloadFinished in MonitorHandler, and obj carries the id.
                msg.what = 0;
                msg.obj = downloadid;
                // 随机延迟1~5秒后再处理
                Random ranNum = new Random(System.currentTimeMillis());
                // nextInt(4000) gives 0 to 3999, so the delay is 1000 to 4999 ms. For example, a
                // draw of 2500 posts the message 3.5 s later.
                int delay = 1000 + ranNum.nextInt(4000);
                handler.sendMessageDelayed(msg, delay);
            }
        }
        @Override
        public void onDownloadFailed(final String downloadid, final int errorCode) {
            if (debug) Log.d("DownloadMonitor", "onDownloadFailed downloadid:" + downloadid);
        }
        @Override
        public void onDownloadPaused(final String downloadid) {
            if (debug) Log.d("DownloadMonitor", "onDownloadPaused downloadid:" + downloadid);
        }
        @Override
        public void onDownloadResumed(final String downloadid) {
            if (debug) Log.d("DownloadMonitor", "onDownloadResumed downloadid:" + downloadid);
        }
        @Override
        public void onDownloadCanceled(final String downloadid) {
            if (debug) Log.d("DownloadMonitor", "onDownloadCanceled downloadid:" + downloadid);
        }
        @Override
        public void onStartInstallApk(final String downloadid) {
            if (debug) Log.d("DownloadMonitor", "onStartInstallApk downloadid:" + downloadid);
        }
        @Override
        public void onInstallingApk(final String downloadid) {
            if (debug) Log.d("DownloadMonitor", "onInstallingApk downloadid:" + downloadid);
        }
        @Override
        public void onApkInstalled(final String downloadid, final int installType) {
            if (debug) Log.d("DownloadMonitor", "onApkInstalled downloadid:" + downloadid);
            if (handler == null) {
                handler = new MonitorHandler();
            }
            if (handler != null) {
                Message msg = handler.obtainMessage();
                // what 1 selects handleInstallFinished, with the same random delay of 1000 to 4999
                // ms as the download case.
                msg.what = 1;
                msg.obj = downloadid;
                Random ranNum = new Random(System.currentTimeMillis());
                int delay = 1000 + ranNum.nextInt(4000);
                handler.sendMessageDelayed(msg, delay);
            }
        }
        @Override
        public void onApkInstallFailed(final String downloadid) {
            if (debug) Log.d("DownloadMonitor", "onApkInstallFailed downloadid:" + downloadid);
        }
    }
    static class NotifyClickForwarder implements NotifyClickListener {
        private NotifyClickForwarder() {
        }
        @Override
        public void onDownloadedNotifyClicked(final String downloadid) {
            if (debug) Log.d("DownloadMonitor", "onDownloadedNotifyClicked downloadid:" + downloadid);
        }
        @Override
        public void onInstalledNotifyClicked(final String downloadid) {
            if (debug) Log.d("DownloadMonitor", "onInstalledNotifyClicked downloadid:" + downloadid);
            if (handler == null) {
                handler = new MonitorHandler();
            }
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = downloadid;
                // Sent without delay, unlike the two download events.
                handler.sendMessage(msg);
            }
        }
    }
    static class MonitorHandler extends Handler {
        public MonitorHandler() {
            super();
        }
        @Override
        public void handleMessage(Message msg) {
            // Unknown codes are ignored. obj is cast to String, matching what the forwarders put
            // in.
            switch (msg.what) {
                case 0: {
                    handleDownloadFinished((String)msg.obj);
                } break;
                case 1: {
                    handleInstallFinished((String)msg.obj);
                } break;
                case 2: {
                    handleInstalledNotifyClicked((String)msg.obj);
                } break;
                default: break;
            }
        }
    }
    private static void handleDownloadFinished(String downloadid) {
        if (debug) Log.d("DownloadMonitor", "handleDownloadFinished downloadid:" + downloadid);
        Template cacheTemplate = TemplateCache.loadTemplate(downloadid);
        // Only AppTemplate and VideoAd carry the reported flags. A missing template, another
        // subtype or an already set flag does nothing. The flag is set and saved before the report
        // call, so a later finished event for the same id finds it set and skips.
        if (cacheTemplate != null && cacheTemplate instanceof AppTemplate && !((AppTemplate)cacheTemplate).downloadedReported) {
            ((AppTemplate)cacheTemplate).downloadedReported = true;
            TemplateCache.updateTemplate(cacheTemplate);
            AdReporter2.reportDownloaded(SdkConfig.getContext(), (AppTemplate)cacheTemplate);
        } else if (cacheTemplate != null && cacheTemplate instanceof VideoAd && !((VideoAd)cacheTemplate).downloadedReported) {
            ((VideoAd)cacheTemplate).downloadedReported = true;
            TemplateCache.updateTemplate(cacheTemplate);
            AdReporter2.reportDownloaded(SdkConfig.getContext(), (VideoAd)cacheTemplate);
        }
    }
    /**
     * Same pattern as handleDownloadFinished, guarded by installedReported and ending in
     * reportInstalled.
     */
    private static void handleInstallFinished(String downloadid) {
        if (debug) Log.d("DownloadMonitor", "handleInstallFinished downloadid:" + downloadid);
        Template cacheTemplate = TemplateCache.loadTemplate(downloadid);
        if (cacheTemplate != null && cacheTemplate instanceof AppTemplate && !((AppTemplate)cacheTemplate).installedReported) {
            ((AppTemplate)cacheTemplate).installedReported = true;
            TemplateCache.updateTemplate(cacheTemplate);
            AdReporter2.reportInstalled(SdkConfig.getContext(), (AppTemplate)cacheTemplate);
        } else if (cacheTemplate != null && cacheTemplate instanceof VideoAd && !((VideoAd)cacheTemplate).installedReported) {
            ((VideoAd)cacheTemplate).installedReported = true;
            TemplateCache.updateTemplate(cacheTemplate);
            AdReporter2.reportInstalled(SdkConfig.getContext(), (VideoAd)cacheTemplate);
        }
    }
    /**
     * Same pattern again, guarded by notifyOpenedReported and ending in reportNotifyOpened.
     */
    private static void handleInstalledNotifyClicked(String downloadid) {
        if (debug) Log.d("DownloadMonitor", "handleInstalledNotifyClicked downloadid:" + downloadid);
        Template cacheTemplate = TemplateCache.loadTemplate(downloadid);
        if (cacheTemplate != null && cacheTemplate instanceof AppTemplate && !((AppTemplate)cacheTemplate).notifyOpenedReported) {
            ((AppTemplate)cacheTemplate).notifyOpenedReported = true;
            TemplateCache.updateTemplate(cacheTemplate);
            AdReporter2.reportNotifyOpened(SdkConfig.getContext(), (AppTemplate)cacheTemplate);
        } else if (cacheTemplate != null && cacheTemplate instanceof VideoAd && !((VideoAd)cacheTemplate).notifyOpenedReported) {
            ((VideoAd)cacheTemplate).notifyOpenedReported = true;
            TemplateCache.updateTemplate(cacheTemplate);
            AdReporter2.reportNotifyOpened(SdkConfig.getContext(), (VideoAd)cacheTemplate);
        }
    }
}
