package news;

import org.json.JSONObject;

/**
 * Creates ad loads. Returns null without scene parameters.
 */
public class AdRequestFactory {

    /** A load sent to the SSP endpoint. */
    public static AdResponse create(String netType, SceneParams params, int action, String channel,
                                    int count, int sourceType, JSONObject ext) {
        AdRequest2 request = (AdRequest2) create(params, action, channel, count, sourceType);
        if (request != null) {
            request.netType = netType;
            request.ext = ext;
        }
        return request;
    }

    /** A load answered from local rules. */
    public static AdResponse create(SceneParams params, int action, String channel, int count, int sourceType) {
        if (params == null) {
            return null;
        }
        AdRequest2 request = new AdRequest2();
        request.sceneParams = params;
        request.action = action;
        request.channel = channel;
        request.count = count;
        request.sourceType = sourceType;
        return request;
    }
}
