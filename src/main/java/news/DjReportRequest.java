/*
 * Builds the form parameters for dj pv and click reports from an ad configuration and the list of
 * shown items; DjReportTask sends them. The pv set describes every item in one URL-encoded JSON
 * array, while the click set describes only the first item. Both carry an "ex" value made from the
 * configuration alone.
 */
package news;

import android.os.Build;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报请求
 */
public class DjReportRequest extends ReportRequest {

	private final String url;

	/** 广告配置 */
	private final AppTemplate config;

	/** 广告位展示数据集合 */
	private final List<AppAdItem> products;

	public DjReportRequest(String url, AppTemplate config, List<AppAdItem> products) {
		this.url = url;
		this.config = config;
		this.products = products;
	}

	/**
	 * Returns no address; DjReportTask takes its pv and click endpoints from ApiUrls instead.
	 */
	@Override
	public String getUrl() {
		return null;
	}

	/**
	 * 构建 pv 上报参数
	 */
	public List<BasicNameValuePair> buildPvParams() {
		// Two items give an asin array of two objects with adindex 0 and 1, each with the same ex
		// text.
		List<BasicNameValuePair> ret = new ArrayList<BasicNameValuePair>();
		ret.add(new BasicNameValuePair("st", String.valueOf(System.currentTimeMillis())));
		ret.add(new BasicNameValuePair("m2", SdkConfig.getM2()));
		JSONArray asins = new JSONArray();
		for (int i = 0; i < products.size(); i++) {
			AppAdItem product = products.get(i);
			JSONObject obj = new JSONObject();
			JsonUtil.put(obj, "adindex", i);
			JsonUtil.put(obj, "asin", product.asin);
			JsonUtil.put(obj, "ex", buildExtra(product));
			asins.put(obj);
		}
		// An empty item list yields an empty immutable list, which DjReportTask treats as nothing
		// to send.
		if (asins.length() == 0) {
			ret = Collections.emptyList();
		} else {
			String asinStr = "";
			try {
				// If encoding fails, the asin parameter is sent as an empty string.
				asinStr = URLEncoder.encode(asins.toString(), "UTF-8");
			} catch (Exception e) {
			}
			ret.add(new BasicNameValuePair("asin", asinStr));
		}

		return ret;
	}

	/**
	 * 构建 click 上报参数
	 */
	public List<BasicNameValuePair> buildClickParams() {
		// Requires at least one item; an empty list makes get(0) throw.
		AppAdItem product = products.get(0);
		List<BasicNameValuePair> ret = new ArrayList<BasicNameValuePair>();
		// st carries the configuration's request time, while ct and ut are both the current time.
		ret.add(new BasicNameValuePair("st", "" + config.requestTs));
		ret.add(new BasicNameValuePair("ct", "" + String.valueOf(System.currentTimeMillis())));
		ret.add(new BasicNameValuePair("ut", "" + String.valueOf(System.currentTimeMillis())));
		ret.add(new BasicNameValuePair("adindex", "0"));
		ret.add(new BasicNameValuePair("asin", product.asin));
		ret.add(new BasicNameValuePair("from", "2"));
		ret.add(new BasicNameValuePair("m2", SdkConfig.getM2()));
		ret.add(new BasicNameValuePair("ex", buildExtra(product)));
		try {
			String model = URLEncoder.encode(Build.MODEL, "UTF-8");
			ret.add(new BasicNameValuePair("model", model));
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * The result depends only on the configuration: type 7 and index 2 give a pt object with
	 * tempid 7, x 0 and y 2; a JSON failure leaves an empty object.
	 */
	private String buildExtra(AppAdItem product) {
		JSONObject obj = new JSONObject();
		JSONObject pt = new JSONObject();
		try {
			pt.put("tempid", config.type);
			pt.put("x", 0);
			pt.put("y", config.index);
			obj.put("pt", pt);
		} catch (JSONException e) {
		}
		return obj.toString();
	}

}
