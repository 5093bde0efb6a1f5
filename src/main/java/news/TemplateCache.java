/*
 * Saves and loads templates as JSON through TemplateDiskCache, keyed by their unique id.
 * loadTemplate marks a template enabled and, when the first app or video item's package is
 * installed, sets that item's status to 12. saveTemplate writes only templates not yet enabled, so
 * one that was loaded is not written again by it; updateTemplate always writes.
 */
package news;

import android.text.TextUtils;

public class TemplateCache {
	public static void saveTemplate(Template template) {
        // Only templates whose enabled flag is false are saved here.
        if (!template.enabled) {
            TemplateDiskCache.put(template.uniqueId, template.toJsonString());
        }
	}

	public static Template loadTemplate(String id) {
        Template template = Template.parseTemplate(TemplateDiskCache.get(id));
        try {
            if (template != null && template instanceof AppTemplate) {
                // Only the first item of the list is checked; an empty list throws, which the
                // catch swallows, and the template is still returned.
                AppAdItem appAdItem = ((AppTemplate) template).appList.get(0);
                if (!TextUtils.isEmpty(appAdItem.pkgName) && PackageUtil.isInstalled(SdkConfig.getContext(), appAdItem.pkgName)) {
                    appAdItem.status = 12;
                }
            } else if (template != null && template instanceof VideoAd) {
                AdItem adItem = ((VideoAd) template).mvList.get(0);
                if (!TextUtils.isEmpty(adItem.pkgName) && PackageUtil.isInstalled(SdkConfig.getContext(), adItem.pkgName)) {
                    adItem.status = 12;
                }
            }
        } catch (Exception e) {}
        if (template != null) {
            // Set after the status step, so even a template whose item check failed comes back
            // enabled.
            template.enabled = true;
        }
		return template;
	}

	public static void updateTemplate(Template template) {
        // Writes regardless of the enabled flag, unlike saveTemplate.
        TemplateDiskCache.put(template.uniqueId, template.toJsonString());
	}
}
