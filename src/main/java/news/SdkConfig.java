package news;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

/**
 * Settings of the ad and news SDK part of the app, read by its pages, cards and requests. The
 * app-wide values (context, channel, version, device id) come from AppConfig2, which the
 * Application initializes first. App-ad downloads go to the app's download service, and the
 * comments take the app's login through the bundle handler. The SDK's other host hooks (action
 * handler, preference bridge, comment config) are not supplied by this app, so their getters
 * return null and every caller takes its own fallback: explicit intents, SharedPreferences, no
 * comment bar outside the detail mode.
 */
public class SdkConfig {

    /**
     * Version of the SDK, sent with policy requests and used in its preference names. Parsed
     * templates carry the same value.
     */
    private static final String SDK_VERSION = "1.2.3";

    /**
     * Scene of the ads shown on the app detail page: the app's ad scene (20000) with a sub scene
     * that the browser's ad slots (1, 2 and 4) do not use.
     */
    private static final int DETAIL_SCENE = 20000;
    private static final int DETAIL_SUBSCENE = 3;

    /**
     * Requests go to the test server only in builds made for it.
     */
    private static final boolean TEST_ENV = false;

    private static Boolean debug;

    public static Context getContext() {
        return AppConfig2.getContext();
    }

    public static Context getAppContext() {
        Context context = getContext();
        return context != null ? context.getApplicationContext() : null;
    }

    /**
     * True for a debuggable build of the app. Read once; false while no context exists yet.
     */
    public static boolean isDebug() {
        if (debug == null) {
            Context context = getContext();
            if (context == null) {
                return false;
            }
            debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debug;
    }

    public static boolean isLoggingEnabled() {
        return isDebug();
    }

    public static boolean isTestEnv() {
        return TEST_ENV;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getPackageName() {
        Context context = getContext();
        return context != null ? context.getPackageName() : null;
    }

    public static String getHostPackage() {
        return getPackageName();
    }

    public static String getHostPackageName() {
        return getPackageName();
    }

    /**
     * The product name the app was initialized with.
     */
    public static String getProduct() {
        return AppConfig2.getProduct();
    }

    public static String getClientVersion() {
        return AppConfig2.getVersionName();
    }

    public static String getChannel() {
        return AppConfig2.getChannel();
    }

    public static String getMid() {
        return AppConfig2.getDeviceId();
    }

    /**
     * Second device key of the reports: the MD5 of the device id.
     */
    public static String getM2() {
        String mid = getMid();
        return mid != null ? Md5Utils.md5(mid) : "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The platform's default HTTP agent string; may be null.
     */
    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static int getScene() {
        return DETAIL_SCENE;
    }

    public static int getSubscene() {
        return DETAIL_SUBSCENE;
    }

    /**
     * Height of the screen in pixels; 0 while no context exists yet.
     */
    public static int getScreenHeight() {
        Context context = getContext();
        return context != null ? context.getResources().getDisplayMetrics().heightPixels : 0;
    }

    /**
     * The host hands no page actions to the SDK; pages open by explicit intent.
     */
    public static ActionHandler getActionHandler() {
        return null;
    }

    /**
     * App-ad downloads go to the app's own download service: start (onScenePrepared), pause
     * (onSceneClosed) and cancel (onSceneUpdated), keyed by the download id.
     */
    public static BundleEventListener getBundleEventListener() {
        return DOWNLOADS;
    }

    private static final BundleEventListener DOWNLOADS = new BundleEventListener() {
        @Override
        public void onScenePrepared(Context context, String downloadId, Bundle params) {
            DownloadServiceStarter.startDownload(context, downloadId, params);
        }

        @Override
        public void onSceneClosed(Context context, String downloadId, Bundle params) {
            DownloadServiceStarter.pauseDownload(context, downloadId, params);
        }

        @Override
        public void onSceneUpdated(Context context, String downloadId, Bundle params) {
            DownloadServiceStarter.cancelDownload(context, downloadId, params);
        }
    };

    /**
     * The app's login, as the comments ask for it: handleForResult gives the signed-in user's id
     * and session (null when signed out), handle opens the app's login.
     */
    public static BundleHandler getBundleHandler() {
        return LOGIN;
    }

    private static final BundleHandler LOGIN = new BundleHandler() {
        @Override
        public void handle(Context context, Bundle bundle) {
            LoginRouter.openLogin(context);
        }

        @Override
        public Bundle handleForResult(Context context, Bundle bundle) {
            UserInfo user = UserSession.getUser();
            if (user == null || !user.isLoggedIn()) {
                return null;
            }
            Bundle login = new Bundle();
            login.putString("KEY_LOGININFO_QID", user.userId);
            login.putString("KEY_LOGININFO_Q", user.uu);
            login.putString("KEY_LOGININFO_T", user.ut);
            return login;
        }
    };

    /**
     * The SDK keeps its preferences in its own SharedPreferences.
     */
    public static PreferenceBridge getPreferenceBridge() {
        return null;
    }

    /**
     * No comment settings are configured, so the video ad page hides its comment bar.
     */
    public static Bundle getCommentConfig() {
        return null;
    }
}
