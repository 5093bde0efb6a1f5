/*
 * Sends one SSP report in the background: fetch builds the protobuf from an AdRequest and sends
 * its bytes through CloudRequester to the request's address. Results and errors are only logged in
 * debug builds; nothing is returned to a caller.
 */
package news;

import android.content.Context;
import android.util.Log;

import com.qihoo360.mobilesafe.cloudsafe.protocol.RequestResult;

/**
 * a task to report to server
 */
public class SspReportTask extends BaseTask {

	private final Context context;
	private final String tag;
	private final ReportRequest request;

	public SspReportTask(Context context, String tag, ReportRequest request) {
		this.context = context.getApplicationContext();
		this.tag = tag;
		this.request = request;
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
		if (DEBUG) {
			Log.d(tag, "ReportNetworkSsp" + " fetch begin " + beginTime);
			Log.d(tag, "ReportNetworkSsp" + " fetch uri: " + request.getUrl());
		}

		// The request must be an AdRequest, or this cast throws before anything is sent.
		AdRequest pvRequest = (AdRequest) request;
		ProtoRequest protoRequest = pvRequest.buildProto();
		CloudRequester requester = new CloudRequester(request.getUrl(), null, false);
		try {
			RequestResult rr = requester.send(protoRequest.toByteArray());
			// A null result or body is not treated as an error; it only skips the log.
			if (rr != null && rr.body != null && DEBUG) {
				Log.d(tag, "ReportNetworkSsp" + " fetchImpl ok");
			}
		} catch (Exception e) {
			if (DEBUG) {
				Log.e(tag, e.toString());
			}
		}

		long endTime = System.currentTimeMillis();
		if (DEBUG) {
			Log.d(tag, "ReportNetworkSsp" + " fetch end " + endTime);
		}
	}

}
