package news;

import android.util.Base64;

import net.jarlehansen.protobuf.javame.ByteString;

import org.json.JSONObject;

/**
 * Builds the protobuf messages for the SSP endpoint from a JSON payload.
 */
public class ProtoBuilder {

    /** Wraps a JSON payload: Base64 of its UTF-8 text, no line breaks. */
    public static ProtoRequest wrap(int command, JSONObject payload) {
        byte[] json = payload.toString().getBytes(java.nio.charset.Charset.forName("UTF-8"));
        return new ProtoRequest(command, ByteString.copyFrom(Base64.encode(json, Base64.NO_WRAP)));
    }

    /**
     * An event report for one template: {"event", "net", "ts", "product", "client_version",
     * "sdk_version", "mid", "template": the template's stored JSON, "extra": extra or absent}.
     */
    public static ProtoRequest build(String netType, Template ad, String event, JSONObject extra) {
        JSONObject payload = new JSONObject();
        JsonUtil.put(payload, "event", event);
        JsonUtil.put(payload, "net", netType);
        JsonUtil.put(payload, "ts", System.currentTimeMillis());
        JsonUtil.put(payload, "product", SdkConfig.getProduct());
        JsonUtil.put(payload, "client_version", SdkConfig.getClientVersion());
        JsonUtil.put(payload, "sdk_version", SdkConfig.getSdkVersion());
        JsonUtil.put(payload, "mid", SdkConfig.getMid());
        if (ad != null) {
            try {
                JsonUtil.put(payload, "template", new JSONObject(ad.toJsonString()));
            } catch (Exception e) {
                JsonUtil.put(payload, "template", null);
            }
        }
        JsonUtil.put(payload, "extra", extra);
        return wrap(ProtoRequest.COMMAND_REPORT, payload);
    }
}
