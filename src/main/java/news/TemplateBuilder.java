/*
 * Turns one server response body into a single list of templates sorted by index. Each style array
 * goes to its own parser along with shared timestamps, the request and a fresh uid. The results
 * are joined in a fixed order, sorted, logged in debug builds and returned.
 */
package news;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class TemplateBuilder {

    /**
     * Returns null after logging when anything throws, such as malformed json or a request that is
     * not an AdRequest2. A missing style array simply adds nothing.
     */
    public static List<Template> buildTemplates(Context context, long requestTs, long responseTs, AdResponse request, String json) {
        try {
            // One random uid per response, given to every template built from it.
            String uid = UUID.randomUUID().toString();
            JSONObject jo = new JSONObject(json);
            List<Template> appTemplates = AppTemplate.parseList(context, requestTs, responseTs, (AdRequest2) request, jo.optJSONArray("style"), uid);
            List<Template> videoAds = VideoAd.parseList(context, requestTs, responseTs, (AdRequest2) request, jo.optJSONArray("mv_style"), uid);
            List<Template> activityTemplates = ActivityTemplate.parseList(context, requestTs, responseTs, (AdRequest2) request, jo.optJSONArray("activity_style"), uid);
            List<Template> newsTemplates = NewsAd.parseList(context, requestTs, responseTs, (AdRequest2) request, jo.optJSONArray("news_style"), uid);
            List<Template> inmobiTemplates = InmobiTemplate.parseList(requestTs, responseTs, (AdRequest2) request, jo.optJSONArray("inmobi_style"), uid);

            // The join order of app, video, activity, news and Inmobi matters. Collections.sort is
            // stable, so templates with equal index keep this order.
            List<Template> templates = new ArrayList<>();
            if (appTemplates != null && appTemplates.size() > 0) {
                templates.addAll(appTemplates);
            }
            if (videoAds != null && videoAds.size() > 0) {
                templates.addAll(videoAds);
            }
            if (activityTemplates != null && activityTemplates.size() > 0) {
                templates.addAll(activityTemplates);
            }
            if (newsTemplates != null && newsTemplates.size() > 0) {
                templates.addAll(newsTemplates);
            }
            if (inmobiTemplates != null && inmobiTemplates.size() > 0) {
                templates.addAll(inmobiTemplates);
            }
            // sort templates by index
            Collections.sort(templates, Template.indexComparator);
            logTemplates(templates);
            return templates;
        }catch (Exception e) {
            Log.e("TemplateFactory", ""+e);
        }
        return null;
    }

    /**
     * Runs only when BackgroundTask.DEBUG is true. Calling toJsonString here runs
     * InmobiTemplate.toJson, which writes into its raw object, so debug logging also updates that
     * object.
     */
    private static void logTemplates(List<Template> templates) {
        if (BackgroundTask.DEBUG) {
            for (Template template : templates) {
                if (template == null) {
                    continue;
                }
                Log.d("APULL_SDK_DETAIL", "template type:" + template.type);
                Log.d("APULL_SDK_DETAIL", "template uniqueid:" + template.uniqueId);
                Log.d("APULL_SDK_DETAIL", "template :" + template.toJsonString());
                Log.d("APULL_SDK_DETAIL", "template scene:" + template.scene);
                Log.d("APULL_SDK_DETAIL", "template subscene:" + template.subscene);
                Log.d("APULL_SDK_DETAIL", "template rootScene:" + template.rootScene);
                Log.d("APULL_SDK_DETAIL", "template rootSubscene:" + template.rootSubscene);
                Log.d("APULL_SDK_DETAIL", "template referScene:" + template.referScene);
                Log.d("APULL_SDK_DETAIL", "template referSubscene:" + template.referSubscene);

                Log.d("APULL_SDK_NETWORK", "template type:" + template.type);
                Log.d("APULL_SDK_NETWORK", "template uniqueid:" + template.uniqueId);
            }
        }
    }
}
