/*
 * Builds the policy request: the endpoint URL and a JSON body that embeds a Base64-encoded query.
 */
package news;

import android.util.Base64;

import org.json.JSONObject;

public class PolicyRequest {
	public String getUrl() {
		// The test environment flag chooses between the two endpoint URLs on each call.
		return SdkConfig.isTestEnv() ? ApiUrls.getTestUrl() : ApiUrls.getUrl();
	}

	public String buildBody() {
		JSONObject jsonObj = new JSONObject();
		JsonUtil.put(jsonObj, "product", SdkConfig.getProduct());
		JsonUtil.put(jsonObj, "combo", "cli_stgy");
		JsonUtil.put(jsonObj, "client_version", SdkConfig.getClientVersion());
		JsonUtil.put(jsonObj, "mid", SdkConfig.getMid());
        // uv and req_id are always sent as 1.
        JsonUtil.put(jsonObj, "uv", 1);
        JsonUtil.put(jsonObj, "req_id", 1);
        JsonUtil.put(jsonObj, "client_strategy_query", buildEncodedQuery());
        return jsonObj.toString();
	}

	private String buildEncodedQuery() {
		JSONObject cloudAdjuster = new JSONObject();
		JsonUtil.put(cloudAdjuster, "apull_sdk_version", SdkConfig.getSdkVersion());
        String sdata =cloudAdjuster.toString();
        // NO_WRAP gives a single line without line breaks; the bytes come from the platform
        // default charset.
        String encodeData = Base64.encodeToString(sdata.getBytes(), Base64.NO_WRAP);
		return encodeData;
	}
}
