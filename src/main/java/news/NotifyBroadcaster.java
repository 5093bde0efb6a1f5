/*
 * Broadcasts "apull_sdk_action_notify" with the action type, the template's unique id and its
 * JSON, through BroadcastHelper on the app context. Any exception, including one from a null
 * template, is swallowed.
 */
package news;

import android.content.Intent;

public class NotifyBroadcaster {
    public static void sendNotify(int type, Template template) {
        try {
            Intent intent = new Intent("apull_sdk_action_notify");
            intent.putExtra("extra_key_action_type", type);
            intent.putExtra("extra_key_uniqueid", template.uniqueId);
            intent.putExtra("extra_key_template", template.toJsonString());
            BroadcastHelper.getInstance(SdkConfig.getAppContext()).sendBroadcast(intent);
        } catch (Exception e) {
        }
    }
}
