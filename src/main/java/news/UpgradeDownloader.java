/*
 * Downloads the update APK in an AsyncTask, shows its progress both in a dialog and through
 * DownloadNotifier, and hands a verified file to the system installer. The static currentTask is
 * shared by every UpgradeDownloader, so isDownloading can block a second download from any
 * instance; it is set when the user confirms and cleared in onPostExecute or onCancelled. The
 * background step returns either the file path or an "error:" code, which onPostExecute turns into
 * installation or an error dialog whose retry starts over through a new downloader. For forced
 * updates, each way of giving up broadcasts a close-all to quit the app.
 */
package news;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.danji.game.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

public class UpgradeDownloader {
    /**
     * Static so it outlives the UpgradeDownloader and dialog that created it; only the main-thread
     * callbacks of DownloadTask reset it to null.
     */
    private static DownloadTask currentTask;

    private final DownloadNotifier notifier;
    private final Activity activity;
    private final File apkFile;

    public UpgradeDownloader(Activity context) {
        this.activity = context;
        this.notifier = new DownloadNotifier(this.activity);
        // External download directory when storage is available, otherwise the app's internal
        // files directory; the file name is fixed, so each download replaces the previous one.
        File saveDirectory = StorageUtils.isSdCardAvailable() ? AppConfig2.getDownloadDir() : context.getFilesDir();
        this.apkFile = new File(saveDirectory, "mijiuquwan_android.apk");
    }

    public void startDownload(final UpgradeInfo info) {
        if (isDownloading()) {
            return;
        }

        File parentDir = apkFile.getParentFile();
        // Fails only when the directory is missing and cannot be created.
        if (!parentDir.exists() && !parentDir.mkdirs()) {
            ToastUtil.show(activity, R.string.upgrade_error_sd);
            return;
        }

        String message = activity.getString(R.string.upgrade_continue);
        // The task is created only after the user confirms; declining a forced update quits the
        // app instead.
        ConfirmHelper.confirm(activity, message, new ConfirmHelper.Callback() {
            @Override
            public void onConfirm() {
                currentTask = new DownloadTask(info);
                currentTask.execute(info.apkUrl, apkFile.getAbsolutePath());
            }

            @Override
            public void onCancel() {
                if (info.needsForceUpdate()) exitApp();
            }
        });
    }

    public static boolean isDownloading() {
        // True only while a task exists, has not been cancelled and AsyncTask still reports
        // RUNNING.
        return !(currentTask == null || currentTask.isCancelled() || currentTask.getStatus() != AsyncTask.Status.RUNNING);
    }

    private void deleteApk() {
        if (apkFile.exists()) {
            apkFile.delete();
        }
    }

    public class DownloadTask extends AsyncTask<String, Integer, String> {
        private UpgradeInfo upgradeInfo;
        private ProgressBar progressBar;
        private TextView fileSizeView;
        private TextView percentView;
        private AppDialog dialog;

        public DownloadTask(UpgradeInfo upgradeInfo) {
            this.upgradeInfo = upgradeInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // Removes any leftover file so a partial earlier download is never mistaken for the
            // new one.
            File file = new File(params[1]);
            file.delete();

            // A total of -1 posts an indeterminate progress notification before the connection is
            // opened.
            notifier.notifyProgress(0, -1, file);

            InputStream in = null;
            OutputStream out = null;
            try {
                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                // getContentLength returns -1 when the server sends no length.
                int fileSize = conn.getContentLength();

                boolean unknown = fileSize == -1;
                // Known sizes must be above 10240 bytes and at most 536870912 bytes; e.g. an
                // 8000-byte response returns "error:apk_size" before any data is read, while an
                // unknown size is accepted.
                boolean prepared = unknown || (fileSize > 10240 && fileSize <= 512 * 1024 * 1024); // 512 MB
                if (!prepared) {
                    return "error:apk_size";
                }

                in = conn.getInputStream();
                out = new FileOutputStream(file);

                int bytesRead;
                byte[] buffer = new byte[1024];

                int downloadedSize = 0;
                long lastTimeUpdate = 0;

                // Stops at end of stream or as soon as the task is cancelled, leaving a partial
                // file that onCancelled deletes.
                while ((bytesRead = in.read(buffer)) > 0 && !isCancelled()) {
                    out.write(buffer, 0, bytesRead);
                    downloadedSize += bytesRead;

                    long currentTimeMillis;
                    // Example: 5242880 of 10485760 bytes gives 50; with an unknown size it stays 0
                    // until the final report below.
                    int percent = unknown ? 0 : ((int) (downloadedSize * 100.0 / fileSize));

                    currentTimeMillis = System.currentTimeMillis();
                    // Updates at most every 250 ms, but 100 always passes so the completion
                    // notification with the install intent is not skipped.
                    if (Math.abs(currentTimeMillis - lastTimeUpdate) >= 250 || percent == 100) {
                        notifier.notifyProgress(percent, fileSize, file);
                        publishProgress(percent, downloadedSize, fileSize);
                        lastTimeUpdate = currentTimeMillis;
                    }
                }

                // With an unknown size no 100 percent update happened in the loop, so one is sent
                // with the downloaded byte count as total, which also shows a determinate full bar
                // and closes the dialog.
                if (unknown && !isCancelled()) {
                    notifier.notifyProgress(100, downloadedSize, file);
                    publishProgress(100, downloadedSize, downloadedSize);
                }

                // Success is signalled by returning the target path; every other outcome returns a
                // string starting with "error:".
                return params[1];
            } catch (IOException e) {
                return "error:network";
            } catch (Exception e) {
                return "error:unknown";
            } finally {
                StreamUtil.closeQuietly(out);
                StreamUtil.closeQuietly(in);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Values arrive as percent, downloaded bytes, total bytes, and are passed to
            // updateProgressUi in its own order: percent, total, downloaded.
            Integer percent = values[0];
            Integer downloadedSize = values[1];
            Integer totalSize = values[2];
            if (percent != null && downloadedSize != null && totalSize != null) {
                updateProgressUi(percent, totalSize, downloadedSize);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared first so isDownloading is false even if the error handling or installation
            // below fails.
            currentTask = null;
            if (TextUtils.isEmpty(result) || result.startsWith("error:")) {
                notifier.cancelNotification();
                deleteApk();
                dismissProgressDialog();

                // Any code other than the network and size codes, including "error:unknown", shows
                // the generic error text.
                switch (result) {
                    case "error:network":
                        showTip(activity.getString(R.string.network_disabled));
                        break;

                    case "error:apk_size":
                        showHtmlTip(Html.fromHtml(activity.getString(R.string.upgrade_file_check)));
                        break;

                    default:
                        showTip(activity.getString(R.string.unknown_error));
                        break;
                }
            } else {
                installApk(activity, new File(result));
            }
        }

        @Override
        protected void onCancelled(String result) {
            // AsyncTask calls this instead of onPostExecute after cancel, so the partial file and
            // the notification are cleaned up here.
            currentTask = null;

            notifier.cancelNotification();
            deleteApk();
        }

        public void showProgressDialog() {
            View content = View.inflate(activity, R.layout.upgrade_progress, null);
            progressBar = (ProgressBar) content.findViewById(R.id.progress_bar);
            fileSizeView = (TextView) content.findViewById(R.id.file_size_view);
            percentView = (TextView) content.findViewById(R.id.percent_view);

            dialog = new AppDialog(activity);
            dialog.setTitle(R.string.upgrade_downloading_title);
            dialog.setMessageView(content);

            // A forced download can be stopped only through the cancel button, which then quits
            // the app; otherwise a background button just hides the dialog while the task and
            // notification keep running.
            if (upgradeInfo.needsForceUpdate()) {
                dialog.setCancelable(false);
                dialog.getNegativeButton().setVisibility(View.GONE);
            } else {
                dialog.setCancelable(true);
                dialog.getNegativeButton().setVisibility(View.VISIBLE);
                dialog.setNegativeButton(R.string.upgrade_background, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                });
            }

            dialog.setPositiveButton(R.string.upgrade_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                    // cancel(true) also interrupts the background thread, and the read loop checks
                    // isCancelled on each pass.
                    cancel(true);
                    notifier.cancelNotification();
                    if (upgradeInfo.needsForceUpdate()) exitApp();
                }
            });

            if (UpgradeDownloader.this.isActivityAlive()) {
                dialog.show();
            }
        }

        public void updateProgressUi(int percent, int totalSize, int downloadedSize) {
            // A total of -1 makes the bar indeterminate and shows a placeholder text instead of
            // the percentage and total.
            progressBar.setIndeterminate(totalSize == -1);
            progressBar.setProgress(percent);

            percentView.setText(totalSize == -1 ? "未知" : percent + "%");
            fileSizeView.setText(FileSizeFormatter.formatSize(downloadedSize) + "/"
                    + (totalSize == -1 ? "未知" : FileSizeFormatter.formatSize(totalSize)));

            // The dialog closes itself at 100, and installation then runs from onPostExecute.
            if (percent >= 100) {
                dialog.dismiss();
            }
        }

        public void dismissProgressDialog() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        private void installApk(Context context, File apkFile) {
            // An invalid file is reported with the same file-check tip as an out-of-range size.
            if (!isApkValid(context, apkFile)) {
                Spanned title = Html.fromHtml(context.getString(R.string.upgrade_file_check));
                showHtmlTip(title);
                return;
            }

            Intent intent = new Intent();
            // NEW_TASK lets the installer start from a plain Context, and the read grant lets it
            // open the shared URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(FileUtil.getShareableUri(context, apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(intent);
        }

        private boolean isApkValid(Context context, File apkFile) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);

            // getPackageArchiveInfo returns null for a file that cannot be parsed as a package,
            // which counts as invalid.
            if (info != null) {
                String downloadPackage = info.applicationInfo.packageName;
                String currentPackage = context.getPackageName();
                // The download must carry this app's own package name and the same signing
                // certificates as the installed copy.
                if (!downloadPackage.equals(currentPackage)) {
                    return false;
                }
                try {
                    PackageInfo installed = pm.getPackageInfo(currentPackage, PackageManager.GET_SIGNATURES);
                    return sameSignatures(info.signatures, installed.signatures);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            } else {
                return false;
            }
        }

        private boolean sameSignatures(Signature[] downloaded, Signature[] installed) {
            if (downloaded == null || installed == null || downloaded.length == 0 || installed.length == 0) {
                return false;
            }
            // Compared as sets, so order does not matter; null or empty arrays on either side
            // fail.
            return new HashSet<>(Arrays.asList(downloaded)).equals(new HashSet<>(Arrays.asList(installed)));
        }

        public void showTip(String message) {
            // When the activity is finishing or destroyed a toast replaces the dialog, without the
            // retry option.
            if (UpgradeDownloader.this.isActivityAlive()) {
                TextView label = (TextView) View.inflate(activity, R.layout.upgrade_tips, null);
                label.setText(message);
                showErrorDialog(label);
            } else {
                ToastUtil.show(activity, message);
            }
        }

        public void showHtmlTip(Spanned message) {
            if (UpgradeDownloader.this.isActivityAlive()) {
                TextView label = (TextView) View.inflate(activity, R.layout.upgrade_tips, null);
                label.setText(message);
                label.setMovementMethod(LinkMovementMethod.getInstance());

                showErrorDialog(label);
            } else {
                ToastUtil.show(activity, message.toString());
            }
        }

        private void showErrorDialog(TextView label) {
            AppDialog dialog = new AppDialog(activity);
            dialog.setTitle(R.string.upgrade_error_title);
            dialog.setMessageView(label);

            dialog.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                    // Retry builds a fresh UpgradeDownloader, so it goes through the directory
                    // check and the confirmation again.
                    UpgradeDownloader downloader = new UpgradeDownloader(activity);
                    downloader.startDownload(upgradeInfo);
                }
            });

            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                    if (upgradeInfo.needsForceUpdate()) exitApp();
                }
            });

            // Forced updates keep the error dialog on screen until a button is pressed.
            if (upgradeInfo.needsForceUpdate()) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            if (UpgradeDownloader.this.isActivityAlive()) {
                dialog.show();
            }
        }
    }

    private boolean isActivityAlive() {
        // isDestroyed exists only from API 17, so older devices check isFinishing alone.
        if (activity.isFinishing()) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    private void exitApp() {
        BaseActivity.broadcastCloseAll(activity);
    }
}
