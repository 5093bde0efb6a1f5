/*
 * Mirrors download progress in a status-bar notification and, once the download reaches 100
 * percent, replaces it with a tappable notification that opens the downloaded APK in the package
 * installer. Both states post under the same id 100, so each call overwrites the previous
 * notification and cancelNotification removes whichever one is showing. Progress calls reuse one
 * cached builder, while the completion call builds a fresh one.
 */
package news;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.danji.game.R;

import java.io.File;

public class DownloadNotifier {
    private Context context;
    /**
     * Built lazily by getBuilder and reused for every in-progress update, so repeated calls only
     * change the progress values on the same builder.
     */
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    public DownloadNotifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notifyProgress(int percent, int totalBytes, File apkFile) {
        // Values outside 0 to 100 are ignored and post nothing.
        if (percent >= 0 && percent <= 100) {
            if (percent == 100) {
                // The file is turned into a shareable URI and read permission is granted so the
                // installer activity can open it.
                Uri data = FileUtil.getShareableUri(context, apkFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Notification notification = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(context.getString(R.string.upgrade_downloaded))
                        .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT))
                        .setAutoCancel(true)
                        .build();
                notificationManager.notify(100, notification);
            } else {
                // A totalBytes of -1 means the size is unknown, which makes the progress bar
                // indeterminate; otherwise, e.g. percent 40, it shows 40 of 100.
                NotificationCompat.Builder builder = getBuilder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(context.getString(R.string.upgrade_downloading_title))
                        .setContentText(context.getString(R.string.upgrade_downloading))
                        .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT))
                        .setProgress(100, percent, totalBytes == -1);
                Notification notification = builder.build();
                notificationManager.notify(100, notification);
            }
        }
    }

    private NotificationCompat.Builder getBuilder(Context context) {
        if (builder == null) {
            builder = new NotificationCompat.Builder(context);
        }
        return builder;
    }

    public void cancelNotification() {
        notificationManager.cancel(100);
    }
}
