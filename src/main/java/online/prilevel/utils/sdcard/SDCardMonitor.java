/*
 * Runs an SD card check on a new background thread for each broadcast except the shutdown action.
 * A shutdown broadcast only sets a volatile flag, which the worker thread reads after its check.
 */
package online.prilevel.utils.sdcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import news.SdCardUtils;

public class SDCardMonitor extends BroadcastReceiver {

    private static SDCardMonitor instance = new SDCardMonitor();
    /**
     * Volatile so that a write made on the receiver's thread is seen by the worker thread in
     * checkCard.
     */
    private static volatile boolean shutdownReceived = false;

    private SDCardMonitor() {
    }

    /**
     * Each call starts its own thread, so broadcasts that arrive close together can run checks at
     * the same time. Any Throwable from the check is printed there and goes no further.
     */
    public static void startCheck(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    checkCard(context);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }).start();
    }

    private static void checkCard(Context context) {
        SdCardUtils.check(context);
        if (shutdownReceived){
            return;
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent counts as an empty action, which never equals the shutdown action, so it
        // starts a check.
        if (Intent.ACTION_SHUTDOWN.equals(intent == null ? "" : intent.getAction())) {
            shutdownReceived = true;
        } else {
            startCheck(context);
        }
    }

}
