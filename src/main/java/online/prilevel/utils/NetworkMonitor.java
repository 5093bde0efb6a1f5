package online.prilevel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import news.NetworkUtils2;

/**
 * Follows connectivity changes for the whole process: getInstance() is the single instance,
 * start(context) starts listening (once) and logs each change of connectivity or network type.
 */
public final class NetworkMonitor {

    private static final String TAG = "NetworkMonitor";
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private volatile boolean connected = false;
    private volatile String networkType = "";
    private boolean started = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(context);
        }
    };

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        Context appContext = context.getApplicationContext();
        update(appContext);
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void update(Context context) {
        boolean nowConnected = NetworkUtils2.isNetworkAvailable(context);
        String nowType = NetworkUtils2.getNetworkType(context);
        if (nowConnected != connected || !String.valueOf(nowType).equals(networkType)) {
            Log.d(TAG, "network " + (nowConnected ? nowType : "none"));
        }
        connected = nowConnected;
        networkType = nowType == null ? "" : nowType;
    }
}
