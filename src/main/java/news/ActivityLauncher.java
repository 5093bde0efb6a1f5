/*
 * Opens host-app pages by class name. Each method first offers the request to the optional
 * ActionHandler from SdkConfig. If there is no handler, or it returns false, the method builds an
 * explicit Intent for that class in the host package, attaches the extras bundle and starts it.
 * Caller args are merged after any template JSON, so an args entry with the same key overrides it.
 */
package news;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.apullsdk.apull.page.ApullAdWebViewPage;

public class ActivityLauncher {
    /**
     * info must be non-null because its JSON is read first. The method returns true whether the
     * handler took the request or startActivity ran; a failing startActivity throws instead of
     * returning false.
     */
    static boolean startPageWithInfo(Context context, String pageName, Template info, Bundle args) {
        Bundle b = new Bundle();
        b.putString("extra_key_initial_template", info.toJsonString());
        if (args != null) {
            b.putAll(args);
        }

        boolean handled = false;
        ActionHandler handler = SdkConfig.getActionHandler();
        if (handler != null) {
            handled = handler.handleActionWithParam(context, SdkConfig.getHostPackageName(), pageName, b);
        }
        if (!handled) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(SdkConfig.getHostPackageName(), pageName));
            intent.putExtras(b);
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * Passes args through unchanged, with no template added, to both the handler and the Intent.
     */
    static boolean startPage(Context context, String pageName, Bundle args) {
        boolean handled = false;
        ActionHandler handler = SdkConfig.getActionHandler();
        if (handler != null) {
            handled = handler.handleActionWithParam(context, SdkConfig.getHostPackageName(), pageName, args);
        }
        if (!handled) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(SdkConfig.getHostPackageName(), pageName));
            intent.putExtras(args);
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * An empty actionUrl is not stored. The extras bundle only reaches the web view page, never
     * the URL dispatch.
     */
    public static boolean openWebView(Context context, String actionUrl, Template template, Bundle args) {
        Bundle b = new Bundle();
        if (!TextUtils.isEmpty(actionUrl)) {
            b.putString("extra_key_initial_url", actionUrl);
        }
        if (template != null) {
            b.putString("extra_key_initial_template", template.toJsonString());
        }
        if (args != null) {
            b.putAll(args);
        }

        boolean handled = false;
        ActionHandler handler = SdkConfig.getActionHandler();
        if (handler != null) {
            // The raw URL goes to dispatchAction with no extras first. Only if the handler
            // declines is the bundled web view page request offered to it.
            handled = handler.dispatchAction(context, SdkConfig.getHostPackageName(), actionUrl, null);
            if (!handled) {
                handled = handler.handleActionWithParam(context, SdkConfig.getHostPackageName(), ApullAdWebViewPage.class.getName(), b);
            }
        }
        if (!handled) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(SdkConfig.getHostPackageName(), ApullAdWebViewPage.class.getName()));
            intent.putExtras(b);
            context.startActivity(intent);
        }
        return true;
    }
}
