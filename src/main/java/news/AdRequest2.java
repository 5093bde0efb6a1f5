package news;

import android.content.Context;
import android.os.Build;

import java.util.List;

import org.json.JSONObject;

/**
 * An ad load for one scene. Sent to the SSP endpoint it asks for count ads; answered locally it
 * takes the rules stored for its scene, subscene, action and channel.
 */
public class AdRequest2 extends AdResponse implements SspAdRequest, LocalRuleProvider {
    public String netType;
    public int count;
    public JSONObject ext;

    @Override
    public String getUrl() {
        return ApiUrls.sspUrl();
    }

    /**
     * Payload (JSON, see ProtoBuilder): product, client_version, sdk_version, mid, m2, model,
     * os_version, net, scene, subscene, refer_scene, refer_subscene, root_scene, root_subscene,
     * action, channel, count, source_type, ext (when given) and stats (StatsLog in Base64).
     */
    @Override
    public ProtoRequest buildRequest(Context context) {
        JSONObject payload = new JSONObject();
        JsonUtil.put(payload, "product", SdkConfig.getProduct());
        JsonUtil.put(payload, "client_version", SdkConfig.getClientVersion());
        JsonUtil.put(payload, "sdk_version", SdkConfig.getSdkVersion());
        JsonUtil.put(payload, "mid", SdkConfig.getMid());
        JsonUtil.put(payload, "m2", SdkConfig.getM2());
        JsonUtil.put(payload, "model", Build.MODEL);
        JsonUtil.put(payload, "os_version", Build.VERSION.SDK_INT);
        JsonUtil.put(payload, "net", netType);
        JsonUtil.put(payload, "scene", sceneParams.scene);
        JsonUtil.put(payload, "subscene", sceneParams.subscene);
        JsonUtil.put(payload, "refer_scene", sceneParams.referScene);
        JsonUtil.put(payload, "refer_subscene", sceneParams.referSubscene);
        JsonUtil.put(payload, "root_scene", sceneParams.rootScene);
        JsonUtil.put(payload, "root_subscene", sceneParams.rootSubscene);
        JsonUtil.put(payload, "action", action);
        JsonUtil.put(payload, "channel", channel);
        JsonUtil.put(payload, "count", count);
        JsonUtil.put(payload, "source_type", sourceType);
        JsonUtil.put(payload, "ext", ext);
        JsonUtil.put(payload, "stats", StatsLog.toBase64());
        return ProtoBuilder.wrap(ProtoRequest.COMMAND_AD_REQUEST, payload);
    }

    @Override
    public List<AdRule> getRules() {
        return RuleFactory.getRules(sceneParams.scene, sceneParams.subscene, action, channel);
    }
}
