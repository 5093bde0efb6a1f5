/*
 * Loads ads and hands the resulting templates to an AdLoadCallback. loadAds sends a network
 * request through SspRequestTask and turns the raw response into templates with TemplateBuilder.
 * loadAdList builds a request from fixed arguments and runs LocalRuleRequestTask, which returns
 * templates that are already built. Both paths apply the same status rule before calling back: a
 * KIND_A status with no templates is reported as KIND_D. When the callback is null, the task still
 * runs but its result is dropped.
 */
package news;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

/**
 * 广告加载
 *
 */
public class AdLoader {

    /**
     * Gets the response object, the template list (which may be null or empty) and the status
     * code, after the empty-result remapping has been applied.
     */
    public interface AdLoadCallback {
        void onAdsLoaded(AdResponse loader, List<Template> adTemplates, int status);
    }

    /**
     * 加载广告
     * @param context
     * @param request
     * @param sceneType
     * @param sdkType
     * @param beginIndex
     * @param size
     * @param ext
     * @param callback
     */
    public static void loadAds(final Context context, final SceneParams request, final int sceneType, final String sdkType, final int beginIndex, final int size, final JSONObject ext, final AdLoadCallback callback) {
        // The task calls the provider's create() to get its request, so the network type is read
        // at that point rather than when loadAds is entered.
        SspRequestTask loader = new SspRequestTask(context, new SspRequestTask.RequestProvider() {
            @Override
            public AdResponse create() {
                String netType = NetworkUtils.getNetworkType(context);
                return AdRequestFactory.create(netType, request, sceneType, sdkType, beginIndex, size, ext);
            }
        }, new SspRequestTask.ResultCallback() {
            @Override
            public void onResult(Context context, long startParseTime, long endParseTime, AdResponse ls, String homeName2, int errMsg) {
                // With no callback, TemplateBuilder is not run at all and the result is discarded.
                if(callback != null) {
                    List<Template> templates = TemplateBuilder.buildTemplates(context, startParseTime, endParseTime, ls, homeName2);
                    // 请求成功但没有模板时，改为无数据状态
                    if (errMsg == StatsLog.StatRecord.KIND_A && (templates == null || templates.size() == 0)) {
                        errMsg = StatsLog.StatRecord.KIND_D;
                    }
                    callback.onAdsLoaded(ls, templates, errMsg);
                }
            }
        });
        loader.start();
    }

    /**
     * The request is built with the fixed arguments 1 and 10. If create returns null, no task
     * starts and the callback is never invoked, so the caller gets no reply at all.
     */
    public static void loadAdList(Context context, SceneParams request, final int sceneType, final String sdkType, final AdLoadCallback callback) {
        AdResponse ls = AdRequestFactory.create(request, sceneType, sdkType, 1, 10);
        if(ls != null) {
            LocalRuleRequestTask loader = new LocalRuleRequestTask(context, ls, new LocalRuleRequestTask.LocalRuleCallback() {
                @Override
                public void onResult(Context context, long startParseTime, long endParseTime, AdResponse ls, List<Template> templates, int errMsg) {
                    if(callback != null) {
                        // This is the same rule as in loadAds: a KIND_A status with a null or
                        // empty template list becomes KIND_D, so callers can treat it as no data.
                        if (errMsg == StatsLog.StatRecord.KIND_A && (templates == null || templates.size() == 0)) {
                            errMsg = StatsLog.StatRecord.KIND_D;
                        }
                        callback.onAdsLoaded(ls, templates, errMsg);
                    }
                }
            });
            loader.start();
        }
    }

}
