/*
 * Mirrors ApullListenerRegistry for notification clicks. One static receiver listens for two click
 * actions and maps each to type 1 or 2. It then calls onDownloadedNotifyClicked or
 * onInstalledNotifyClicked on every live, weakly held listener. The list is locked on itself and
 * pruned of collected references before each add or dispatch.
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

/**
 * 通知栏点击事件注册器
 *
 */
public class NotifyClickRegistry {
    private static final ArrayList<WeakReference<NotifyClickListener>> clickListeners = new ArrayList<WeakReference<NotifyClickListener>>();
    /**
     * Kept as one static instance so unregister(Context) removes the same receiver. The empty
     * catches absorb registration failures and unregistering a receiver that is not registered.
     */
    private static final BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotifyClickRegistry.dispatchClick(intent);
        }
    };
    public static final void register(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_QIHOO_NEWSDK_V1_DOWNLOADED_NOTIFY_CLICKED");
            filter.addAction("ACTION_QIHOO_NEWSDK_V1_INSTALLED_NOTIFY_CLICKED");
            // On Android 13 and later the receiver is registered as not exported, so only
            // broadcasts from this app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(clickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(clickReceiver, filter);
            }
        } catch (Exception e) {
        }
    }
    public static final void unregister(Context context) {
        try {
            context.unregisterReceiver(clickReceiver);
        } catch (Exception e) {
        }
    }
    /**
     * The identity check after pruning keeps each listener object at most once. There is no remove
     * method, so an entry leaves only when its referent is collected.
     */
    public static final void addClickListener(final NotifyClickListener listener) {
        synchronized (clickListeners) {
            pruneListeners();
            Iterator<WeakReference<NotifyClickListener>> iter = clickListeners.iterator();
            while (iter.hasNext()) {
                WeakReference<NotifyClickListener> listenerRef = iter.next();
                NotifyClickListener savedListener = listenerRef.get();
                if (savedListener == listener) {
                    return;
                }
            }
            clickListeners.add(new WeakReference<NotifyClickListener>(listener));
        }
    }
    private static final void dispatchClick(Intent intent) {
        Bundle bundle = intent.getExtras();
        String downloadid = null;
        int type = 0;
        // Any other action leaves type 0, and no listener is called.
        if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_V1_DOWNLOADED_NOTIFY_CLICKED")) {
            downloadid = bundle.getString("KEY_DOWNLOAD_ID");
            type = 1;
        } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_V1_INSTALLED_NOTIFY_CLICKED")) {
            downloadid = bundle.getString("KEY_DOWNLOAD_ID");
            type = 2;
        }
        synchronized (clickListeners) {
            pruneListeners();
            Iterator<WeakReference<NotifyClickListener>> iter = clickListeners.iterator();
            while (iter.hasNext()) {
                WeakReference<NotifyClickListener> listenerRef = iter.next();
                NotifyClickListener listener = listenerRef.get();
                if (listener != null) {
                    if (type == 1) {
                        listener.onDownloadedNotifyClicked(downloadid);
                    } else if (type == 2) {
                        listener.onInstalledNotifyClicked(downloadid);
                    }
                }
            }
        }
    }
    /**
     * Removes cleared references from the end so that earlier indices stay valid. Callers already
     * hold the clickListeners lock.
     */
    private static final void pruneListeners() {
        for (int i = clickListeners.size() - 1; i >= 0; --i) {
            WeakReference<NotifyClickListener> listenerRef = clickListeners.get(i);
            NotifyClickListener listener = listenerRef.get();
            if (listener == null) {
                clickListeners.remove(i);
            }
        }
    }
}
