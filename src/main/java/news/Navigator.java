/*
 * Turns an action code plus string parameters into a screen change. jumpByAction and jumpByCode
 * both pass through jumpByCodeParams, which catches any exception from dispatchJump, shows a
 * failure toast and returns false. dispatchJump replaces null params with the shared defaultParams
 * map. It then either hands the code to JumpActivity, when JumpSwitch asks for a native jump and
 * no user is logged in, or switches on the code. Codes not in the switch return false.
 */
package news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.base.BrowserActivity;
import com.app.base.KefuOnlineActivity;
import com.app.feedback.FeedbackActivity;
import com.app.huodong.SignActivity;
import com.app.jump.JumpActivity;
import com.app.main.MainActivity;
import com.app.sharesdk.ShareActivity;
import com.danji.game.R;

import java.util.HashMap;
import java.util.Map;

public final class Navigator {

    /**
     * Used in place of null params, so lookups give null instead of throwing. The map is public
     * and mutable, so any entry put here reaches every call made without params.
     */
    final static public Map<String, String> defaultParams = new HashMap<>();

    /**
     * Fires an implicit VIEW intent. A context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity. Any exception, such as no app handling the URI,
     * gives false.
     */
    public static boolean openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openBrowser(Context context, String url, String title) {
        BrowserActivity.start(context, url, title);
    }

    /**
     * A null action throws inside the try, so the caller gets a toast and false.
     */
    public static boolean jumpByAction(Context context, BaseModel action) {
        boolean jumped = false;
        try {
            jumped = jumpByCodeParams(context, action.code, action.params);
        } catch (Exception e) {
            ToastUtil.show(context, R.string.jump_failure);
        }
        return jumped;
    }

    public static boolean jumpByCode(Context context, int code) {
        return jumpByCodeParams(context, code, null);
    }

    public static boolean jumpByCodeParams(Context context, int code, Map<String, String> params) {
        boolean jumped = false;
        try {
            jumped = dispatchJump(context, code, params);
        } catch (Exception e) {
            ToastUtil.show(context, R.string.jump_failure);
        }
        return jumped;
    }

    private static boolean dispatchJump(Context context, int code, Map<String, String> params) {
        boolean jumped = false;
        if (params == null) {
            params = defaultParams;
        }
        if (JumpSwitch.shouldUseNativeJump(code) && !UserSession.isLoggedIn()) {
            JumpActivity.launch(context, code, params);
            jumped = true;
        } else {
            switch (code) {
                // Code 0 does nothing yet counts as handled.
                case 0:
                    jumped = true;
                    break;
                case 2:
                    jumped = openUrl(context, params.get("url"));
                    // When no app can open the URL, the user sees an install-browser toast and the
                    // code still counts as handled.
                    if (!jumped) {
                        ToastUtil.show(context, R.string.please_install_browser);
                        jumped = true;
                    }
                    break;
                case 1:
                    openBrowser(context, params.get("url"), params.get("title"));
                    jumped = true;
                    break;
                case 200:
                    MainActivity.startWithTab(context, "home");
                    jumped = true;
                    break;
                case 202:
                    MainActivity.startWithTab(context, "my");
                    jumped = true;
                    break;
                case 105: {
                    SignActivity.showSign(context, false);
                    jumped = true;
                    break;
                }
                case 104: {
                    FeedbackActivity.startFeedback(context);
                    jumped = true;
                    break;
                }
                case 102: {
                    KefuOnlineActivity.startOnlineService(context);
                    jumped = true;
                    break;
                }
                // Code 100 forces a fresh login. Any current session is logged out first, and for
                // an Activity context the result returns with request code 100.
                case 100:
                    if (UserSession.isLoggedIn()) {
                        UserSession.logout();
                    }
                    if (context instanceof Activity) {
                        LoginRouter.openLoginForResult((Activity) context, 100);
                    } else {
                        LoginRouter.openLogin(context);
                    }
                    jumped = true;
                    break;
                case 101:
                    // Keys missing from params are passed on as null.
                    ShareActivity.start(context, params.get("title"), params.get("desc"),
                        params.get("url"), params.get("image"));
                    jumped = true;
                    break;
            }
        }
        return jumped;
    }
}
