/*
 * Turns download and install lifecycle events into broadcast Intents. Each static method
 * optionally logs, builds an Intent with its own action string, puts the download id (plus a
 * progress, error code or install type for some events) into the extras under fixed keys, and
 * sends it with a permission derived from the host package name. The methods share no state except
 * a logging flag read once, and any event is dropped without error when SdkConfig has no context.
 */
package news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Broadcaster for download event notifications
 */
public class DownloadBroadcaster {

    /**
     * Read once when the class is initialized, so turning logging on or off in SdkConfig later has
     * no effect on these methods.
     */
    private static final boolean loggingEnabled = SdkConfig.isLoggingEnabled();

    /**
     * Broadcast onDownload callback
     */
    public static void broadcastOnDownload(String id) {
        if (loggingEnabled) {
            AdLogger.debug("DownloadCallback", "DownloadCallback#onDownload(id=%s)", id);
        }

        // Receivers filter on this exact action string, so changing it stops existing receivers
        // from getting the event.
        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOAD");
        Bundle extras = new Bundle();
        // Every event carries the id under KEY_DOWNLOAD_ID so a receiver can match it to its
        // download; a null id is stored as null rather than rejected.
        extras.putString("KEY_DOWNLOAD_ID", id);
        intent.putExtras(extras);

        // The context is looked up on every call rather than cached, so broadcasts start working
        // as soon as SdkConfig has one.
        Context context = SdkConfig.getContext();
        if (context != null) {
            // Only receivers holding the host-specific permission get the Intent; for a host
            // package "com.example.app" the permission is
            // "com.example.app.permission.NEWS_SDK_BROADCAST".
            context.sendBroadcast(intent, SdkConfig.getHostPackage() + ".permission.NEWS_SDK_BROADCAST");
        }
    }

    /**
     * Broadcast onProgressUpdate callback
     */
    public static void broadcastOnProgressUpdate(String id, int progress) {
        if (loggingEnabled) {
            AdLogger.debug("DownloadCallback", "DownloadCallback#onProgressUpdate()(id=%s, progress=%d)", id, progress);
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONPROGRESSUPDATE");
        Bundle extras = new Bundle();
        extras.putString("KEY_DOWNLOAD_ID", id);
        // The progress value is forwarded exactly as given; no range is enforced here.
        extras.putInt("KEY_PROGRESS", progress);
        intent.putExtras(extras);

        Context context = SdkConfig.getContext();
        // With a null context the progress update is silently lost, and nothing reports it to the
        // caller.
        if (context != null) {
            context.sendBroadcast(intent, SdkConfig.getHostPackage() + ".permission.NEWS_SDK_BROADCAST");
        }
    }

    /**
     * Broadcast onFinished callback
     */
    public static void broadcastOnFinished(String id) {
        if (loggingEnabled) {
            AdLogger.debug("DownloadCallback", "DownloadCallback#onFinished()(id=%s)", id);
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOADFINISHED");
        Bundle extras = new Bundle();
        extras.putString("KEY_DOWNLOAD_ID", id);
        intent.putExtras(extras);

        Context context = SdkConfig.getContext();
        if (context != null) {
            context.sendBroadcast(intent, SdkConfig.getHostPackage() + ".permission.NEWS_SDK_BROADCAST");
        }
    }

    /**
     * Broadcast onFail callback
     */
    public static void broadcastOnFail(String id, int errorCode) {
        if (loggingEnabled) {
            AdLogger.debug("DownloadCallback", "DownloadCallback#onFail(id=%s, errorCode=%d)", id, errorCode);
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOADFAILED");
        Bundle extras = new Bundle();
        extras.putString("KEY_DOWNLOAD_ID", id);
        // The error code is forwarded unchanged, so its meaning is defined by whoever calls this
        // method.
        extras.putInt("KEY_ERROR_CODE", errorCode);
        intent.putExtras(extras);

        Context context = SdkConfig.getContext();
        if (context != null) {
            context.sendBroadcast(intent, SdkConfig.getHostPackage() + ".permission.NEWS_SDK_BROADCAST");
        }
    }

    /**
     * Broadcast onPause callback
     */
    public static void broadcastOnPause(String id) {
        if (loggingEnabled) {
            AdLogger.debug("DownloadCallback", "DownloadCallback#onPause(), id=%s", id);
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOADPAUSEED");
        Bundle extras = new Bundle();
        extras.putString("KEY_DOWNLOAD_ID", id);
        intent.putExtras(extras);

        // Like the other events, the pause notification is sent only when a context is available.
        Context context = SdkConfig.getContext();
        if (context != null) {
            context.sendBroadcast(intent, SdkConfig.getHostPackage() + ".permission.NEWS_SDK_BROADCAST");
        }
    }

    /**
     * Broadcast onResume callback
     */
    public static void broadcastOnResume(String id) {
        if (loggingEnabled) {
            AdLogger.debug("DownloadCallback", "DownloadCallback#onResume(), id=%s", id);
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONDOWNLOADCANCELED");
        Bundle extras = new Bundle();
        extras.putString("KEY_DOWNLOAD_ID", id);
        intent.putExtras(extras);

        Context context = SdkConfig.getContext();
        if (context != null) {
            context.sendBroadcast(intent, SdkConfig.getHostPackage() + ".permission.NEWS_SDK_BROADCAST");
        }
    }

    /**
     * Broadcast onStartInstallApk callback
     */
    public static void broadcastOnStartInstallApk(String id) {
        if (loggingEnabled) {
            AdLogger.debug("DownloadCallback", "DownloadCallback#onStartInstallApk(), id=%s", id);
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONSTARTINSTALLAPK");
        Bundle extras = new Bundle();
        extras.putString("KEY_DOWNLOAD_ID", id);
        intent.putExtras(extras);

        Context context = SdkConfig.getContext();
        if (context != null) {
            context.sendBroadcast(intent, SdkConfig.getHostPackage() + ".permission.NEWS_SDK_BROADCAST");
        }
    }

    /**
     * Broadcast onInstallingApk callback
     */
    public static void broadcastOnInstallingApk(String id) {
        if (loggingEnabled) {
            AdLogger.debug("DownloadCallback", "DownloadCallback#onInstallingApk(), id=%s", id);
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONINSTALLINGAPK");
        Bundle extras = new Bundle();
        extras.putString("KEY_DOWNLOAD_ID", id);
        intent.putExtras(extras);

        Context context = SdkConfig.getContext();
        if (context != null) {
            context.sendBroadcast(intent, SdkConfig.getHostPackage() + ".permission.NEWS_SDK_BROADCAST");
        }
    }

    /**
     * Broadcast onApkInstalled callback
     */
    public static void broadcastOnApkInstalled(String id, int installType) {
        if (loggingEnabled) {
            AdLogger.debug("DownloadCallback", "DownloadCallback#onApkInstalled(), id=%s", id);
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONAPKINSTALLED");
        Bundle extras = new Bundle();
        extras.putString("KEY_DOWNLOAD_ID", id);
        // The install type is forwarded unchanged under KEY_INSTALL_TYPE alongside the id.
        extras.putInt("KEY_INSTALL_TYPE", installType);
        intent.putExtras(extras);

        Context context = SdkConfig.getContext();
        if (context != null) {
            context.sendBroadcast(intent, SdkConfig.getHostPackage() + ".permission.NEWS_SDK_BROADCAST");
        }
    }

    /**
     * Broadcast onApkInstallFailed callback
     */
    public static void broadcastOnApkInstallFailed(String id) {
        if (loggingEnabled) {
            AdLogger.debug("DownloadCallback", "DownloadCallback#onApkInstalled(), id=%s", id);
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_V1_DOWNLOAD_ONAPKINSTALLFAILED");
        Bundle extras = new Bundle();
        // The install failure carries only the id; no reason or code is attached to the extras.
        extras.putString("KEY_DOWNLOAD_ID", id);
        intent.putExtras(extras);

        Context context = SdkConfig.getContext();
        // Delivery is asynchronous; sendBroadcast returns before receivers run, so this method
        // cannot tell whether anyone received the event.
        if (context != null) {
            context.sendBroadcast(intent, SdkConfig.getHostPackage() + ".permission.NEWS_SDK_BROADCAST");
        }
    }
}
