/*
 * Reads three optional string extras from a Bundle, returning null when the bundle is null, the
 * key is absent, or the stored value is not a String.
 */
package news;

import android.os.Bundle;

/**
 * Helper to read initial template, URL and scene data from a bundle.
 */
public class InitialBundleReader {

    public static String getInitialTemplate(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // These keys must match the ones the writer of the bundle uses; any mismatch reads as a
        // plain null.
        final String key = "extra_key_initial_template";
        if (bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return null;
    }

    public static String getInitialUrl(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        final String key = "extra_key_initial_url";
        if (bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return null;
    }

    public static String getSceneCommData(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        final String key = "extra_key_scene_comm_data";
        if (bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return null;
    }
}
