package news;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Loads the secondary dex files. Android 5.0 and later do it themselves; older versions go
 * through the support MultiDex class when the build contains it.
 */
public final class MultiDexHelper {

    private MultiDexHelper() {
    }

    public static void install(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            return;
        }
        try {
            Class<?> multiDex = Class.forName("android.support.multidex.MultiDex");
            Method install = multiDex.getMethod("install", Context.class);
            install.invoke(null, context);
        } catch (ClassNotFoundException e) {
            // A single-dex build has nothing to install.
        } catch (Exception e) {
            throw new RuntimeException("MultiDex installation failed", e);
        }
    }
}
