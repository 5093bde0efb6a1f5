package news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

/**
 * Application-wide facts: context, product, channel, build number, the package's version and a
 * stable device id. init must run first, from Application.onCreate.
 */
public final class AppConfig2 {

    private static Context appContext;
    private static String product = "";
    private static String channel = "";
    private static String buildNumber = "";
    private static int versionCode = -1;
    private static String versionName;
    private static String deviceId;

    private AppConfig2() {
    }

    public static void init(Context context, String productName, String channelName, String build) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        product = productName == null ? "" : productName;
        channel = channelName == null ? "" : channelName;
        buildNumber = build == null ? "" : build;
        readPackageVersion();
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getProduct() {
        return product;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getBuildNumber() {
        return buildNumber;
    }

    public static int getVersionCode() {
        if (versionCode < 0) {
            readPackageVersion();
        }
        return Math.max(versionCode, 0);
    }

    public static String getVersionName() {
        if (versionName == null) {
            readPackageVersion();
        }
        return versionName == null ? "" : versionName;
    }

    /**
     * Second part of the full version shown on the about screen: the version code.
     */
    public static int getVersionMinor() {
        return getVersionCode();
    }

    /**
     * Third part of the full version shown on the about screen: the build number.
     */
    public static String getVersionPatch() {
        return buildNumber;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The application id (package name).
     */
    public static String getIdentifier() {
        return appContext.getPackageName();
    }

    /**
     * Android id of the device; when none is available a random id is made once and kept.
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId() {
        if (deviceId == null && appContext != null) {
            String id = null;
            try {
                id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable ignored) {
            }
            if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
                SharedPreferences prefs = appContext.getSharedPreferences("app_device", Context.MODE_PRIVATE);
                id = prefs.getString("device_id", null);
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("device_id", id).apply();
                }
            }
            deviceId = id;
        }
        return deviceId == null ? "" : deviceId;
    }

    /**
     * The app's own directory on external storage when it is mounted, else its internal files
     * directory.
     */
    public static String getAppDir() {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = appContext.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = appContext.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getCacheDirPath() {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = appContext.getExternalCacheDir();
        }
        if (dir == null) {
            dir = appContext.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static File getDownloadDir() {
        File dir = new File(getAppDir(), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static void readPackageVersion() {
        if (appContext == null) {
            return;
        }
        versionCode = AppInfoUtils.getVersionCode(appContext);
        versionName = AppInfoUtils.getVersionName(appContext);
    }
}
