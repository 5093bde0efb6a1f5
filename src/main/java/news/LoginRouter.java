/*
 * Opens the login screen that matches the last login method saved in LastLoginStore. "sms" and
 * "weixin" get their own screens; any other value, including the fallback "all", gets the screen
 * that lists every method. The three entry points differ only in how the activity is started: a
 * plain start from a Context, or a start for a result from an Activity or from a framework
 * Fragment with the caller's request code.
 */
package news;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.app.login.AllLoginActivity;
import com.app.login.LastSmsLoginActivity;
import com.app.login.LastWxLoginActivity;

public class LoginRouter {

    public static void openLogin(Context context) {
        switch (getLastLoginType()) {
            case "sms":
                LastSmsLoginActivity.start(context);
                break;
            case "weixin":
                LastWxLoginActivity.start(context);
                break;
            default:
                AllLoginActivity.start(context);
        }
    }

    public static void openLoginForResult(Activity host, int requestCode) {
        switch (getLastLoginType()) {
            case "sms":
                LastSmsLoginActivity.startForResult(host, requestCode);
                break;
            case "weixin":
                LastWxLoginActivity.startForResult(host, requestCode);
                break;
            default:
                AllLoginActivity.startForResult(host, requestCode);
        }
    }

    /**
     * The host is an android.app.Fragment, so the result comes back to that fragment's
     * onActivityResult.
     */
    public static void openLoginForResult(Fragment host, int requestCode) {
        switch (getLastLoginType()) {
            case "sms":
                LastSmsLoginActivity.startForResult(host, requestCode);
                break;
            case "weixin":
                LastWxLoginActivity.startForResult(host, requestCode);
                break;
            default:
                AllLoginActivity.startForResult(host, requestCode);
        }
    }

    /**
     * Read on every call, so a method saved through setLastLogin takes effect the next time login
     * opens.
     */
    private static String getLastLoginType() {
        return LastLoginStore.getLastLogin();
    }
}
