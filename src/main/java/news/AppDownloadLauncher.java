/*
 * Builds a Bundle describing an APK download from an ad item and passes it, keyed by the ad's
 * download id, to the listener returned by SdkConfig.getBundleEventListener(). Start, pause and
 * cancel map to the listener's onScenePrepared, onSceneClosed and onSceneUpdated callbacks. Each
 * action has two overloads: one for AppTemplate with AppAdItem, and one for VideoAd with AdItem,
 * which reads its fields from different places. Every method does nothing when no listener is
 * registered. The KEY_DOWNLOAD_* strings are the only link to the listener, so renaming one
 * changes what it receives.
 */
package news;

import android.content.Context;
import android.os.Bundle;

public class AppDownloadLauncher {

    /**
     * Starts an app-template download. The listener is fetched again on every call, so a listener
     * registered or cleared later takes effect on the next call.
     */
    public static void startDownload(Context context, AppTemplate template, AppAdItem adItem) {
            BundleEventListener downloadListener = SdkConfig.getBundleEventListener();
            // With no listener the request is silently dropped; nothing is queued or retried.
            if (null != downloadListener) {
                Bundle extra = new Bundle();
                extra.putString("KEY_DOWNLOAD_APPNAME", adItem.appName);
                extra.putString("KEY_DOWNLOAD_PACKAGENAME", adItem.pkgName);
                extra.putString("KEY_DOWNLOAD_SERVER_ID", adItem.appId);
                extra.putString("KEY_DOWNLOAD_VERSION", adItem.version);
                extra.putString("KEY_DOWNLOAD_VERSIONCODE", adItem.versionCode);
                // Size goes in as a long, unlike the other fields, which are strings; the listener
                // must read it with the matching getter.
                extra.putLong("KEY_DOWNLOAD_SIZE", adItem.size);
                extra.putString("KEY_DOWNLOAD_FILEMD5", adItem.fileMd5);
                extra.putString("KEY_DOWNLOAD_FILEURL", adItem.fileUrl);
                extra.putString("KEY_DOWNLOAD_IMAGEURL", adItem.imageUrl);
                extra.putString("KEY_DOWNLOAD_SHORTDESC", adItem.shortDesc);
                // The click type is sent only by this start overload; the pause and cancel bundles
                // and the video overloads leave it out.
                extra.putInt("KEY_DOWNLOAD_CLICK_TYPE", adItem.bannerClick);
                // Every request from this class is tagged with the same resource type.
                extra.putString("KEY_DOWNLOAD_TYPE", "RESTYPE_APK");
                // The template's downloadId is what ties this start to a later pause or cancel of
                // the same download, since all three pass it.
                downloadListener.onScenePrepared(context, template.downloadId, extra);
            }
    }

    /**
     * Pause sends the same fields as start, minus the click type, through onSceneClosed.
     */
    public static void pauseDownload(Context context, AppTemplate template, AppAdItem adItem) {
        BundleEventListener downloadListener = SdkConfig.getBundleEventListener();
        if (null != downloadListener) {
            Bundle extra = new Bundle();
            extra.putString("KEY_DOWNLOAD_APPNAME", adItem.appName);
            extra.putString("KEY_DOWNLOAD_PACKAGENAME", adItem.pkgName);
            extra.putString("KEY_DOWNLOAD_SERVER_ID", adItem.appId);
            extra.putString("KEY_DOWNLOAD_VERSION", adItem.version);
            extra.putString("KEY_DOWNLOAD_VERSIONCODE", adItem.versionCode);
            extra.putLong("KEY_DOWNLOAD_SIZE", adItem.size);
            extra.putString("KEY_DOWNLOAD_FILEMD5", adItem.fileMd5);
            extra.putString("KEY_DOWNLOAD_FILEURL", adItem.fileUrl);
            extra.putString("KEY_DOWNLOAD_IMAGEURL", adItem.imageUrl);
            extra.putString("KEY_DOWNLOAD_SHORTDESC", adItem.shortDesc);
            extra.putString("KEY_DOWNLOAD_TYPE", "RESTYPE_APK");
            // Pause goes through onSceneClosed rather than a callback named for pausing; the
            // listener tells actions apart by which callback it receives.
            downloadListener.onSceneClosed(context, template.downloadId, extra);
        }
    }

    /**
     * Cancel sends the same fields as pause but through onSceneUpdated.
     */
    public static void cancelDownload(Context context, AppTemplate template, AppAdItem adItem) {
        BundleEventListener downloadListener = SdkConfig.getBundleEventListener();
        if (null != downloadListener) {
            Bundle extra = new Bundle();
            extra.putString("KEY_DOWNLOAD_APPNAME", adItem.appName);
            extra.putString("KEY_DOWNLOAD_PACKAGENAME", adItem.pkgName);
            extra.putString("KEY_DOWNLOAD_SERVER_ID", adItem.appId);
            extra.putString("KEY_DOWNLOAD_VERSION", adItem.version);
            extra.putString("KEY_DOWNLOAD_VERSIONCODE", adItem.versionCode);
            extra.putLong("KEY_DOWNLOAD_SIZE", adItem.size);
            extra.putString("KEY_DOWNLOAD_FILEMD5", adItem.fileMd5);
            extra.putString("KEY_DOWNLOAD_FILEURL", adItem.fileUrl);
            extra.putString("KEY_DOWNLOAD_IMAGEURL", adItem.imageUrl);
            extra.putString("KEY_DOWNLOAD_SHORTDESC", adItem.shortDesc);
            extra.putString("KEY_DOWNLOAD_TYPE", "RESTYPE_APK");
            // The only difference from pauseDownload is this callback.
            downloadListener.onSceneUpdated(context, template.downloadId, extra);
        }
    }

    /**
     * Video-ad overload of start. It takes size and MD5 from packageSize and packageMd5, takes
     * URL, icon and description from nested objects, and sends no server id or version.
     */
    public static void startDownload(Context context, VideoAd videoAd, AdItem adItem) {
        BundleEventListener downloadListener = SdkConfig.getBundleEventListener();
        if (null != downloadListener) {
            Bundle extra = new Bundle();
            extra.putString("KEY_DOWNLOAD_APPNAME", adItem.appName);
            extra.putString("KEY_DOWNLOAD_PACKAGENAME", adItem.pkgName);
            extra.putString("KEY_DOWNLOAD_VERSIONCODE", adItem.versionCode);
            extra.putLong("KEY_DOWNLOAD_SIZE", adItem.packageSize);
            extra.putString("KEY_DOWNLOAD_FILEMD5", adItem.packageMd5);
            // Reads through interactionObject and adm.nativeContent without null checks, so an ad item
            // missing either throws here instead of being skipped.
            extra.putString("KEY_DOWNLOAD_FILEURL", adItem.interactionObject.url);
            extra.putString("KEY_DOWNLOAD_IMAGEURL", adItem.adm.nativeContent.icon);
            extra.putString("KEY_DOWNLOAD_SHORTDESC", adItem.adm.nativeContent.desc);
            extra.putString("KEY_DOWNLOAD_TYPE", "RESTYPE_APK");
            // The id comes from the VideoAd, not from the AdItem.
            downloadListener.onScenePrepared(context, videoAd.downloadId, extra);
        }
    }

    /**
     * Video-ad pause: the same bundle as the video start, delivered through onSceneClosed.
     */
    public static void pauseDownload(Context context, VideoAd videoAd, AdItem adItem) {
        BundleEventListener downloadListener = SdkConfig.getBundleEventListener();
        if (null != downloadListener) {
            Bundle extra = new Bundle();
            extra.putString("KEY_DOWNLOAD_APPNAME", adItem.appName);
            extra.putString("KEY_DOWNLOAD_PACKAGENAME", adItem.pkgName);
            extra.putString("KEY_DOWNLOAD_VERSIONCODE", adItem.versionCode);
            extra.putLong("KEY_DOWNLOAD_SIZE", adItem.packageSize);
            extra.putString("KEY_DOWNLOAD_FILEMD5", adItem.packageMd5);
            extra.putString("KEY_DOWNLOAD_FILEURL", adItem.interactionObject.url);
            extra.putString("KEY_DOWNLOAD_IMAGEURL", adItem.adm.nativeContent.icon);
            extra.putString("KEY_DOWNLOAD_SHORTDESC", adItem.adm.nativeContent.desc);
            extra.putString("KEY_DOWNLOAD_TYPE", "RESTYPE_APK");
            downloadListener.onSceneClosed(context, videoAd.downloadId, extra);
        }
    }

    /**
     * Video-ad cancel: the same bundle as the video start, delivered through onSceneUpdated.
     */
    public static void cancelDownload(Context context, VideoAd videoAd, AdItem adItem) {
        BundleEventListener downloadListener = SdkConfig.getBundleEventListener();
        if (null != downloadListener) {
            Bundle extra = new Bundle();
            extra.putString("KEY_DOWNLOAD_APPNAME", adItem.appName);
            extra.putString("KEY_DOWNLOAD_PACKAGENAME", adItem.pkgName);
            extra.putString("KEY_DOWNLOAD_VERSIONCODE", adItem.versionCode);
            extra.putLong("KEY_DOWNLOAD_SIZE", adItem.packageSize);
            extra.putString("KEY_DOWNLOAD_FILEMD5", adItem.packageMd5);
            extra.putString("KEY_DOWNLOAD_FILEURL", adItem.interactionObject.url);
            extra.putString("KEY_DOWNLOAD_IMAGEURL", adItem.adm.nativeContent.icon);
            extra.putString("KEY_DOWNLOAD_SHORTDESC", adItem.adm.nativeContent.desc);
            extra.putString("KEY_DOWNLOAD_TYPE", "RESTYPE_APK");
            downloadListener.onSceneUpdated(context, videoAd.downloadId, extra);
        }
    }
}
