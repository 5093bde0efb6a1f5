/*
 * Fetches policies and filters over the network and hands them to a callback. The response is
 * unwrapped in layers: an outer JSON with an error code, a Base64 field holding JSON, and a "data"
 * string holding JSON again. Any parse failure is swallowed and the callback is not called.
 */
package news;

import android.content.Context;
import android.util.Base64;

import java.util.List;

import org.json.JSONObject;

public class PolicyFetcher {
    public interface PolicyCallback {
        void onPoliciesLoaded(List<AdPolicy> policies, List<AttachmentInfo> attachments, int kind);
    }

	public static void fetchPolicies(Context context, final PolicyCallback callback) {
        // PolicyNetwork runs the request on a background task, so the callback is called on that
        // task's thread.
        final PolicyRequest requestBuilder = new PolicyRequest();
        PolicyNetwork network = new PolicyNetwork(context, requestBuilder, new PolicyNetwork.PolicyNetworkCallback() {
            @Override
            public void onResult(Context context, long beginTime, long endTime, PolicyRequest requestBuilder, String result, int kind) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // optInt returns 0 when "error_code" is absent, so a reply without that field
                    // is treated as success.
                    int errorCode = jsonObj.optInt("error_code");
                    if (errorCode == 0) {
                        String strategyResult = jsonObj.optString("client_strategy_result");
                        // NO_WRAP matches the encoding PolicyRequest uses for the query.
                        byte[] bs = Base64.decode(strategyResult, Base64.NO_WRAP);
                        // The decoded bytes are read with the platform default charset.
                        String dataStr = new String(bs);
                        JSONObject dataJson = new JSONObject(dataStr);
                        String data = dataJson.optString("data");
                        JSONObject finalJoson = new JSONObject(data);
                        // The server field name "policys" is used as spelled.
                        List<AdPolicy> policys = AdPolicy.parseList(finalJoson.optJSONArray("policys"));
                        List<AttachmentInfo> attachmentInfos = AttachmentInfo.parseList(finalJoson.optJSONArray("filters"));
                        if (callback != null) {
                            callback.onPoliciesLoaded(policys, attachmentInfos, kind);
                        }
                    }
                } catch (Exception e) {}
            }
        });
        network.start();
	}
}
