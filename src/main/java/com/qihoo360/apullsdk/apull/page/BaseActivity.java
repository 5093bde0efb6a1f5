package com.qihoo360.apullsdk.apull.page;

import android.app.Activity;
import android.os.SystemClock;

/**
 * base activity for apull page
 *
 * Used to prevent the rapid click event
 *
 */
public class BaseActivity extends Activity {

    /**
     * Uptime of the last click that was accepted. Rejected clicks leave it unchanged.
     */
    private long lastClickTime;

    /**
     * check if is rapid clicked, used to detect rapid clicked event, and reject
     * them to protect
     */
    protected boolean isRapidClick() {
        long now = SystemClock.uptimeMillis();
        // Within 500 ms of the last accepted click, the click is rejected.
        if (Math.abs(now - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
