/*
 * Turns download broadcasts into typed callbacks on a set of weakly held listeners.
 * register(Context) subscribes one shared receiver to eleven actions. Each delivery goes to
 * dispatchDownloadEvent, which maps the action to a numeric type, reads the id and any extra value
 * from the extras, then calls the matching method on every live listener. The list is guarded by
 * synchronizing on itself, and each access first prunes collected references, so a listener drops
 * out once its owner is garbage collected, even without unregister.
 */
package news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class ApullListenerRegistry {
    /**
     * Weak references let listener owners be collected. pruneListeners drops entries whose
     * referent is gone on the next access.
     */
    private static final ArrayList<WeakReference<ApullContainerListener>> downloadListeners = new ArrayList<WeakReference<ApullContainerListener>>();
    /**
     * A single static receiver instance, so unregister(Context) finds the exact object that
     * register(Context) installed.
     */
    private static final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ApullListenerRegistry.dispatchDownloadEvent(intent);
        }
    };
    public static final void register(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOAD");
            filter.addAction("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONPROGRESSUPDATE");
            filter.addAction("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOADFINISHED");
            filter.addAction("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOADFAILED");
            filter.addAction("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOADPAUSEED");
            filter.addAction("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOADRESUMEED");
            filter.addAction("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOADCANCELED");
            filter.addAction("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONSTARTINSTALLAPK");
            filter.addAction("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONINSTALLINGAPK");
            filter.addAction("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONAPKINSTALLED");
            filter.addAction("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONAPKINSTALLFAILED");
            // From Android 13 (TIRAMISU), runtime receivers take an export flag.
            // RECEIVER_NOT_EXPORTED accepts only broadcasts sent by this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(downloadReceiver, filter);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Context.unregisterReceiver throws IllegalArgumentException when the receiver is not
     * registered. The empty catch turns a double or premature unregister into a no-op.
     */
    public static final void unregister(Context context) {
        try {
            context.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }
    /**
     * Overload of the Context form that manages only the listener list, not the broadcast
     * subscription.
     */
    public static final void register(final ApullContainerListener listener) {
        addDownloadListener(listener);
    }
    public static final void unregister(final ApullContainerListener listener) {
        removeDownloadListener(listener);
    }
    /**
     * 把一个下载的监听器加到监听器容器中
     */
    public static final void addDownloadListener(final ApullContainerListener listener) {
        // Pruning first means the duplicate scan sees only live listeners. The comparison is by
        // identity, so adding the same object twice keeps one entry. A null listener is stored,
        // but its empty reference is pruned on the next access.
        synchronized (downloadListeners) {
            pruneListeners();
            Iterator<WeakReference<ApullContainerListener>> iter = downloadListeners.iterator();
            while (iter.hasNext()) {
                WeakReference<ApullContainerListener> listenerRef = iter.next();
                ApullContainerListener savedListener = listenerRef.get();
                if (savedListener == listener) {
                    return;
                }
            }
            downloadListeners.add(new WeakReference<ApullContainerListener>(listener));
        }
    }
    /**
     * 删除传入的监听器
     */
    public static final void removeDownloadListener(final ApullContainerListener listener) {
        synchronized (downloadListeners) {
            pruneListeners();
            // Walks from the end and stops at the first identity match. Since add rejects
            // duplicates, one removal is enough, and an absent listener leaves the list unchanged.
            for (int i = downloadListeners.size() - 1; i >= 0; --i) {
                WeakReference<ApullContainerListener> listenerRef = downloadListeners.get(i);
                ApullContainerListener savedListener = listenerRef.get();
                if (savedListener == listener) {
                    downloadListeners.remove(i);
                    break;
                }
            }
        }
    }
    /**
     * 分发下载广播
     */
    private static final void dispatchDownloadEvent(Intent intent) {
        // Type codes 1 to 11 follow the order of the actions. progress, errorCode and installType
        // stay 0 unless their action sets them. For example, a failed-download broadcast yields
        // type 4 with KEY_ERROR_CODE and ends in onDownloadFailed(id, errorCode). An action
        // outside the list leaves type 0, so no callback fires.
        Bundle bundle = intent.getExtras();
        String downloadid = null;
        int type = 0;
        int progress = 0;
        int errorCode = 0;
        int installType = 0;
        if (intent.getAction().equals(
                "ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOAD")) {
            downloadid = bundle.getString("KEY_DOWNLOAD_ID");
            type = 1;
        } else if (intent.getAction().equals(
                "ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONPROGRESSUPDATE")) {
            downloadid = bundle.getString("KEY_DOWNLOAD_ID");
            progress = bundle.getInt("KEY_PROGRESS", 0);
            type = 2;
        } else if (intent.getAction().equals(
                "ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOADFINISHED")) { //下载完成
            downloadid = bundle.getString("KEY_DOWNLOAD_ID");
            type = 3;
        } else if (intent.getAction().equals(
                "ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOADFAILED")) {
            downloadid = bundle.getString("KEY_DOWNLOAD_ID");
            errorCode = bundle.getInt("KEY_ERROR_CODE", 0);
            type = 4;
        } else if (intent.getAction().equals(
                "ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOADPAUSEED")) {
            downloadid = bundle.getString("KEY_DOWNLOAD_ID");
            type = 5;
        } else if (intent.getAction().equals(
                "ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOADRESUMEED")) {
            downloadid = bundle.getString("KEY_DOWNLOAD_ID");
            type = 6;
        } else if (intent.getAction().equals(
                "ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOADCANCELED")) {
            downloadid = bundle.getString("KEY_DOWNLOAD_ID");
            type = 7;
        } else if (intent.getAction().equals(
                "ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONSTARTINSTALLAPK")) {
            downloadid = bundle.getString("KEY_DOWNLOAD_ID");
            type = 8;
        } else if (intent.getAction().equals(
                "ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONINSTALLINGAPK")) {
            downloadid = bundle.getString("KEY_DOWNLOAD_ID");
            type = 9;
        } else if (intent.getAction().equals(
                "ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONAPKINSTALLED")) {
            downloadid = bundle.getString("KEY_DOWNLOAD_ID");
            // Bundle.getInt without a default returns 0 when the key is missing, matching the
            // explicit 0 defaults used for the other extras.
            installType = bundle.getInt("KEY_INSTALL_TYPE");
            type = 10;
        } else if (intent.getAction().equals(
                "ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONAPKINSTALLFAILED")) {
            downloadid = bundle.getString("KEY_DOWNLOAD_ID");
            type = 11;
        }
        synchronized (downloadListeners) {
            pruneListeners();
            // Iterates over a copy. Java monitors are reentrant, so a listener that adds or
            // removes itself inside its callback changes downloadListeners on this same thread.
            // Iterating the live list would then throw ConcurrentModificationException.
            Iterator<WeakReference<ApullContainerListener>> iter = new ArrayList<WeakReference<ApullContainerListener>>(downloadListeners).iterator();
            while (iter.hasNext()) {
                WeakReference<ApullContainerListener> listenerRef = iter.next();
                ApullContainerListener listener = listenerRef.get();
                if (listener != null) {
                    if (type == 1) {
                        listener.onDownload(downloadid);
                    } else if (type == 2) {
                        listener.onProgressUpdate(downloadid, progress);
                    } else if (type == 3) {
                        listener.onDownloadFinished(downloadid);//完成时走这里
                    } else if (type == 4) {
                        listener.onDownloadFailed(downloadid, errorCode);
                    } else if (type == 5) {
                        listener.onDownloadPaused(downloadid);
                    } else if (type == 6) {
                        listener.onDownloadResumed(downloadid);
                    } else if (type == 7) {
                        listener.onDownloadCanceled(downloadid);
                    } else if (type == 8) {
                        listener.onStartInstallApk(downloadid);
                    } else if (type == 9) {
                        listener.onInstallingApk(downloadid);
                    } else if (type == 10) {
                        listener.onApkInstalled(downloadid, installType);//安装完成时走这里
                    } else if (type == 11) {
                        listener.onApkInstallFailed(downloadid);
                    }
                }
            }
        }
    }
    /**
     * Walks backwards so that removing index i does not shift entries still to be visited. It
     * takes no lock itself; every caller already holds the downloadListeners lock.
     */
    private static final void pruneListeners() {
        for (int i = downloadListeners.size() - 1; i >= 0; --i) {
            WeakReference<ApullContainerListener> listenerRef = downloadListeners.get(i);
            ApullContainerListener listener = listenerRef.get();
            if (listener == null) {
                downloadListeners.remove(i);
            }
        }
    }
}
