/*
 * Runs one policy request on a background executor and reports the outcome through a callback. The
 * outcome kind starts as KIND_B, becomes KIND_A when the request returns without an exception, and
 * becomes KIND_C when it failed after at least 15 s. Each request's duration and kind are added to
 * StatsLog before the callback runs. The callback is always called, with a null result when no
 * body arrived.
 */
package news;

import android.content.Context;
import android.util.Log;

import com.qihoo360.mobilesafe.cloudsafe.protocol.RequestResult;

public class PolicyNetwork extends BackgroundTask {
    private final Context appContext;
    private final PolicyRequest requestBuilder;
    private final PolicyNetworkCallback callback;
    public interface PolicyNetworkCallback {
        void onResult(Context context, long beginTime, long endTime, PolicyRequest request, String result, int kind);
    }
    public PolicyNetwork(Context context, PolicyRequest request, PolicyNetworkCallback callback) {
        // Keeps the application context so the task does not hold a shorter-lived context it was
        // given.
        appContext = context.getApplicationContext();
        requestBuilder = request;
        this.callback = callback;
    }


	@Override
	public void start() {
		// task and executor are inherited from BackgroundTask; doRequest runs off the calling
		// thread.
		task = executor.submit(new Runnable() {
			@Override
			public void run() {
                doRequest();
			}
		});
	}

	private void doRequest() {
        long beginTime = System.currentTimeMillis();
        String result = null;
        if (DEBUG) {
            Log.d("APULL_SDK_NETWORK", "RequestApullPolicyNetwork fetch begin:" + beginTime);
            Log.d("APULL_SDK_NETWORK", "RequestApullPolicyNetwork fetch URI:" + requestBuilder.getUrl());
        }
        // The request goes to the URL chosen by PolicyRequest, either test or production.
        CloudRequester cloudRequester = new CloudRequester(requestBuilder.getUrl(), null, false);
        int kind = StatsLog.StatRecord.KIND_B;
        try {
            if (DEBUG) {
                Log.d("APULL_SDK_NETWORK", "RequestApullPolicyNetwork request" + requestBuilder.buildBody());
            }
            // The body is built again here, separately from the debug log call above.
            RequestResult requestResult= cloudRequester.request(requestBuilder.buildBody().getBytes());
            if (requestResult != null && requestResult.body != null) {
                result = new String(requestResult.body);
                if (DEBUG) {
                    AdLogger.debug("APULL_SDK_NETWORK", "RequestApullPolicyNetwork:", result);
                }
            }
            // Reached even when the body is null, so KIND_A means "no exception" rather than "has
            // data".
            kind = StatsLog.StatRecord.KIND_A;
        } catch (Exception ex) {
            if (DEBUG) {
                Log.e("APULL_SDK_NETWORK", ex.toString());
            }
        }
        if (kind == StatsLog.StatRecord.KIND_B) {
            // A failure after 16 s is marked KIND_C; one after 3 s stays KIND_B.
            if (System.currentTimeMillis() - beginTime >= 15000) {
                kind = StatsLog.StatRecord.KIND_C;
            }
        }
        // The duration is computed again here, so it can differ slightly from endTime - beginTime.
        StatsLog.addRecord(System.currentTimeMillis() - beginTime, 0, kind);
        long endTime =  System.currentTimeMillis();
        if (DEBUG) {
            Log.d("APULL_SDK_NETWORK", "RequestApullPolicyNetwork fetch end:" + endTime);
            Log.d("APULL_SDK_NETWORK", "RequestApullPolicyNetwork fetch time:" + (endTime - beginTime));
        }
        if (callback != null) {
            callback.onResult(appContext, beginTime, endTime, requestBuilder, result, kind);
        }
	}
}
