/*
 * Fetches an ad response over the network off the calling thread. fetch makes the request from the
 * provider, sends its protobuf through CloudRequester, Base64-decodes the title of the reply into
 * the response text, records timing and status in StatsLog, and passes all of it to the callback.
 */
package news;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.qihoo360.mobilesafe.cloudsafe.protocol.RequestResult;

/**
 * 请求任务
 */
public class SspRequestTask extends BackgroundTask {

	private final Context context;
	private final RequestProvider requestFactory;
	/**
	 * Created by the first fetch and reused by later ones.
	 */
	private AdResponse request;
	private final ResultCallback resultCallback;

	public SspRequestTask(Context context, RequestProvider requestFactory, ResultCallback resultCallback) {
		this.context = context.getApplicationContext();
		this.requestFactory = requestFactory;
		this.resultCallback = resultCallback;
	}

	public void start() {
		task = executor.submit(new Runnable() {
			@Override
			public void run() {
				fetch();
			}
		});
	}

	private void fetch() {
		long beginTime = System.currentTimeMillis();
		try {
			// A provider that throws counts the same as one returning null: fetch stops without
			// calling the callback.
			if (request == null && requestFactory != null) {
				request = requestFactory.create();
			}
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}

		if (request == null) {
			if (DEBUG) {
				Log.d("APULL_SDK_NETWORK", "RequestNetworkSsp request fail: request == null");
			}
			return;
		}

		if (DEBUG) {
			Log.d("APULL_SDK_NETWORK", "RequestNetworkSsp fetch begin:" + beginTime);
			Log.d("APULL_SDK_NETWORK", "RequestNetworkSsp fetch URI:" + request.getUrl());
		}

		// The request must be an SspAdRequest, or this cast throws.
		SspAdRequest sspRequest = (SspAdRequest) request;
		ProtoRequest protoRequest = sspRequest.buildRequest(this.context);
		CloudRequester requester = new CloudRequester(request.getUrl(), null, false);
		int status = StatsLog.StatRecord.KIND_B;
		String adResponse = null;
		try {
			RequestResult rr = requester.send(protoRequest.toByteArray());
			if (rr != null && rr.body != null) {
				ProtoRecord record = ProtoRecord.parseBytes(rr.body);
				if (record.hasTitle) {
					byte[] temp = record.title.toByteArray();
					// The decoded bytes become a String in the platform default charset; a reply
					// without a title leaves the response null.
					adResponse = new String(Base64.decode(temp, Base64.NO_WRAP));
					if (DEBUG) {
						AdLogger.log("APULL_SDK_NETWORK", "apullresponse:", adResponse);
					}
				}
			}
			// Reached whenever send returns, so status is KIND_A even when the body or title is
			// missing.
			status = StatsLog.StatRecord.KIND_A;
		} catch (Exception e) {
			if (DEBUG) {
				Log.e("APULL_SDK_NETWORK", e.toString());
			}
		}

		if (status == StatsLog.StatRecord.KIND_B) {
			// Only failures are split by time: an exception after 16000 ms gives KIND_C, one after
			// 3000 ms stays KIND_B.
			if ((System.currentTimeMillis() - beginTime) >= 15 * 1000) {
				status = StatsLog.StatRecord.KIND_C; // 超时 15s
			} else {
				status = StatsLog.StatRecord.KIND_B;
			}
		}
		StatsLog.addRecord(System.currentTimeMillis() - beginTime, 0, status);
		long endTime = System.currentTimeMillis();
		if (DEBUG) {
			Log.d("APULL_SDK_NETWORK", "RequestNetworkSsp fetch end:" + endTime);
			Log.d("APULL_SDK_NETWORK", "RequestNetworkSsp fetch time:" + (endTime - beginTime));
		}

		if (resultCallback != null) {
			resultCallback.onResult(context, beginTime, endTime, request, adResponse, status);
		}
	}

	public interface RequestProvider {
		AdResponse create();
	}

	public interface ResultCallback {
		void onResult(Context context, long beginTime, long endTime, AdResponse request, String adResponse, int status);
	}

}
