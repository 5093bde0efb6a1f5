/*
 * Sends one wifi dj report in the background: start queues dispatch on the executor inherited from
 * BaseTask, and dispatch picks the pv or click path from the event type. The pv path posts
 * WifiDjReportRequest's pv parameters as a UTF-8 form to the wifi dj pv address with a 15 s
 * connect timeout; the click path puts the click parameters in a query string on the wifi dj click
 * address and sends a GET without setting a timeout. Status codes are only logged and failures are
 * swallowed.
 */
package news;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * a task to report to server
 */
public class WifiDjReportTask extends BaseTask {

	private final Context context;
	private final String tag;
	private final ReportRequest request;
	private final String eventType;

	public WifiDjReportTask(Context context, String tag, ReportRequest request, String eventType) {
		// Keeps the application context so the task holds no reference to a shorter-lived one.
		this.context = context.getApplicationContext();
		this.tag = tag;
		this.request = request;
		this.eventType = eventType;
	}

	public void start() {
		task = executor.submit(new Runnable() {
			@Override
			public void run() {
				dispatch();
			}
		});
	}

	private void dispatch() {
		// Only "pv" and "click" send anything; other event types are ignored and a null one
		// throws.
		if (eventType.equals("pv")) {
			reportPv();
		} else if (eventType.equals("click")) {
			reportClick();
		}
	}

	private void reportPv() {
		// The request must be a WifiDjReportRequest, or this cast throws.
		WifiDjReportRequest pvRequest = (WifiDjReportRequest) request;
		List<BasicNameValuePair> params = pvRequest.buildPvParams();
		// An empty list means there were no items, so nothing is posted.
		if (params.isEmpty()) {
			if (DEBUG) {
				Log.d(tag, "report wifidjpv: request=null");
			}
			return;
		}

		if (DEBUG) {
			AdLogger.log(tag, "report wifidjpv: request=", params.toString());
		}

		try {
			HttpPost httpPost = new HttpPost(ApiUrls.wifiDjPvUrl());
			ServerOverride.apply(httpPost);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams tmpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(tmpParams, 15 * 1000);
			httpPost.setParams(tmpParams);
			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (DEBUG) {
				Log.d(tag, "report wifidjpv statusCode=" + statusCode);
			}
		} catch (Exception e) {
		}
	}

	private void reportClick() {
		WifiDjReportRequest clickRequest = (WifiDjReportRequest) request;
		List<BasicNameValuePair> params = clickRequest.buildClickParams();
		if (params == null || params.isEmpty()) {
			if (DEBUG) {
				Log.d(tag, "report wifidjclick: request=null");
			}
			return;
		}

		// For example, st=1 and asin=a b become "?st=1&asin=a+b" after the wifi dj click address.
		String reportUrl = ApiUrls.wifiDjClickUrl() + '?' + URLEncodedUtils.format(params, "UTF-8");
		if (DEBUG) {
			Log.d(tag, "report wifidjclick: request=" + reportUrl);
		}
		try {
			HttpGet httpGet = new HttpGet(reportUrl);
			ServerOverride.apply(httpGet);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			if (DEBUG) {
				Log.d(tag, "report wifidjclick: statusCode=" + statusCode);
			}
		} catch (Exception e) {
		}
	}

}
