/*
 * Tracks Template objects under group/position/apk-id keys through weak references. For templates
 * not yet marked viewed, it sends an exposure report through AdReporter2. register may add to the
 * same key many times. reportAndClear reports and empties one key's list, and reportAll reports a
 * caller-given list without touching the registry.
 */
package news;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WeakItemRegistry {

    private static final Map<String, ArrayList<WeakReference<Template>>> weakRefs = new HashMap<String, ArrayList<WeakReference<Template>>>();

    public static void register(int group, int position, String apkId, Template template) {
        String key = KeyFormatter.formatKeyWithSuffix(group, position, apkId);
        ArrayList<WeakReference<Template>> items = weakRefs.get(key);
        if(items == null) {
            items = new ArrayList<WeakReference<Template>>();
            weakRefs.put(key, items);
        }
        // Weak references let a template be garbage-collected while registered; reportAndClear
        // skips any that are gone.
        items.add(new WeakReference<Template>(template));
    }

    public static void reportAndClear(Context context, int group, int position, String key) {

        key = KeyFormatter.formatKeyWithSuffix(group, position, key);
        ArrayList<WeakReference<Template>> items = weakRefs.get(key);
        if(items != null && items.size() > 0) {
            Iterator<WeakReference<Template>> iter = items.iterator();
            while(iter.hasNext()) {
                Template template = iter.next().get();
                // reportExposure marks the template viewed, so each is reported at most once
                // across all paths.
                if(template != null && !template.viewed) {
                    AdReporter2.reportExposure(context, template);
                }
                // Every entry is removed, whether reported or not, so the key's list is left empty
                // in the map.
                iter.remove();
            }
        }
    }

    public static void reportAll(Context context, int group, int position, String apkId, List<Template> templates) {
        // group, position and apkId are not read; only the given list is reported.
        if(templates != null && templates.size() > 0) {
            for(Template template : templates) {
                if(template != null && !template.viewed) {
                    AdReporter2.reportExposure(context, template);
                }
            }
        }
    }

    /**
     * Returns whether the view's top edge lies between the top of the screen
     * and the screen height.
     */
    public static boolean isVisibleOnScreen(View view) {
        boolean visible = true;
        int[] location = new int[2];
        try {
            view.getLocationOnScreen(location);
        }
        catch (Exception e) {
        }
        // If getLocationOnScreen throws, location stays {0,0}. A y of 0 fails the strict check, so
        // such a view counts as not visible, as does one whose top sits exactly at the top of the
        // screen.
        if (!(location[1] > 0 && location[1] < SdkConfig.getScreenHeight())) {
            visible = false;
        }
        return visible;
    }
}
