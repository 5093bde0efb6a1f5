package news;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.app.jump.JumpActivity;
import com.danji.game.R;

/**
 * Shows a pushed message in the notification bar. Tapping it opens JumpActivity with the whole
 * message JSON, so its "code" and "code_params" pick the page (see BaseModel).
 */
public class PushNotifier {
    private static final String CHANNEL_ID = "push";

    /**
     * The same msgId replaces the earlier notification of that message; an empty title falls back
     * to the app name.
     */
    public static void show(Context context, String msgId, String title, String content, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int notifyId = TextUtils.isEmpty(msgId) ? (int) System.currentTimeMillis() : msgId.hashCode();

        Intent intent = JumpActivity.createIntentFromJson(context, message);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(notifyId, builder.build());
    }
}
