package news;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.danji.game.R;

import java.io.File;

/**
 * Shows download progress in a single notification, id 100, that is reused for every update and
 * for the finished state.
 */
public class DownloadNotifier {
    private Context context;
    private bu.b builder;
    private NotificationManager notificationManager;

    public DownloadNotifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notifyProgress(int percent, int totalBytes, File apkFile) {
        // Values outside 0–100 are ignored.
        if (percent >= 0 && percent <= 100) {
            // At 100 a new notification replaces the progress one. Tapping it opens the installer
            // for the file.
            if (percent == 100) {
                Uri data= Uri.fromFile(apkFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(data, "application/vnd.android.package-archive");

                Notification notification = new bu.b(context)
                        .a(R.drawable.ic_launcher)
                        .a(context.getString(R.string.upgrade_downloaded))
                        .a(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT))
                        .a(true)
                        .a();
                notificationManager.notify(100, notification);
            } else {
                // The builder is kept between calls so progress updates change one notification
                // and do not rebuild it.
                bu.b builder = getBuilder(context)
                        .a(R.drawable.ic_launcher)
                        .a(context.getString(R.string.upgrade_downloading_title))
                        .b(context.getString(R.string.upgrade_downloading))
                        .a(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT))
                        .a(100, percent, totalBytes == -1);
                Notification notification = builder.a();
                notificationManager.notify(100, notification);
            }
        }
    }

    private bu.b getBuilder(Context context) {
        if (builder == null) {
            builder = new bu.b(context);
        }
        return builder;
    }

    public void cancelNotification() {
        notificationManager.cancel(100);
    }
}
