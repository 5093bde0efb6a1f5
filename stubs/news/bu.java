package news;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Thin wrapper keeping the short names callers use for the support library's
 * NotificationCompat.Builder: b is the builder, a(int) the small icon, a(CharSequence) the title,
 * b(CharSequence) the text, a(PendingIntent) the tap action, a(boolean) auto cancel,
 * a(int, int, boolean) the progress and a() builds.
 */
public class bu {
    public static class b {
        private final NotificationCompat.Builder builder;

        public b(Context context) {
            builder = new NotificationCompat.Builder(context);
        }

        public b a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public b a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public b b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public b a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public b a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public b a(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
