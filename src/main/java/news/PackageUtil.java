package news;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Asks the package manager whether an app is installed.
 */
public class PackageUtil {

    /**
     * False for an empty package name, a package the package manager does not know, or any
     * failure of the lookup.
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }
}
