/*
 * Builds the form parameters for wifi dj pv and click reports; WifiDjReportTask sends them. Both
 * read an index and an asins value from the wifi_extension object inside an item's extension JSON,
 * the pv set for every item and the click set for the first.
 */
package news;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报请求
 */
public class WifiDjReportRequest extends ReportRequest {

	private final String url;

	/** 广告配置 */
	private final AppTemplate config;

	/** 广告位展示数据集合 */
	private final List<AppAdItem> products;

	public WifiDjReportRequest(String url, AppTemplate config, List<AppAdItem> products) {
		this.url = url;
		this.config = config;
		this.products = products;
	}

	@Override
	public String getUrl() {
		// Returns no address; WifiDjReportTask takes its endpoints from ApiUrls.
		return null;
	}

	/**
	 * 构建 pv 上报参数
	 */
	public List<BasicNameValuePair> buildPvParams() {
		List<BasicNameValuePair> ret = new ArrayList<BasicNameValuePair>();
		ret.add(new BasicNameValuePair("st", String.valueOf(System.currentTimeMillis())));
		ret.add(new BasicNameValuePair("m2", SdkConfig.getM2()));
		ret.add(new BasicNameValuePair("pos", "1"));
		JSONArray nist = new JSONArray();
		for (int i = 0; i < products.size(); i++) {
			AppAdItem product = products.get(i);
			JSONObject obj = new JSONObject();
			// An extension of {"wifi_extension":{"index":3,"asins":"x"}} gives index "3" as text
			// and asin "x".
			JsonUtil.put(obj, "index", "" + parseIndex(product.extension));
			JsonUtil.put(obj, "asin", parseAsins(product.extension));
			nist.put(obj);
		}
		// No items yields an empty immutable list, which the task treats as nothing to send; the
		// array text is added without URL-encoding here.
		if (nist.length() == 0) {
			ret = Collections.emptyList();
		} else {
			ret.add(new BasicNameValuePair("asin", nist.toString()));
		}

		return ret;
	}

	/**
	 * 构建 click 上报参数
	 */
	public List<BasicNameValuePair> buildClickParams() {
		// Requires at least one item; get(0) throws on an empty list.
		AppAdItem product = products.get(0);
		List<BasicNameValuePair> ret = new ArrayList<BasicNameValuePair>();
		ret.add(new BasicNameValuePair("m2", SdkConfig.getM2()));
		ret.add(new BasicNameValuePair("pos", "1"));
		ret.add(new BasicNameValuePair("st", "" + config.requestTs));
		ret.add(new BasicNameValuePair("ct", "" + String.valueOf(System.currentTimeMillis())));
		ret.add(new BasicNameValuePair("ut", "" + String.valueOf(System.currentTimeMillis())));
		ret.add(new BasicNameValuePair("adindex", "0"));
		// A form type of 1 is reported as type 2; every other value as type 1.
		if (product.formType ==1) {
			ret.add(new BasicNameValuePair("type", "2"));
		} else {
			ret.add(new BasicNameValuePair("type", "1"));
		}
		ret.add(new BasicNameValuePair("asin", parseAsins(product.extension)));
		return ret;
	}

	/**
	 * Bad JSON or a missing wifi_extension (optJSONObject gives null, so the next call throws)
	 * falls back to 0.
	 */
	private int parseIndex(String adm) {
		try {
			JSONObject obj = new JSONObject(adm);
			JSONObject wifi_extension = obj.optJSONObject("wifi_extension");
			return wifi_extension.optInt("index");
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Falls back to null in the same cases; a missing asins key gives an empty string from
	 * optString.
	 */
	private String parseAsins(String adm) {
		try {
			JSONObject obj = new JSONObject(adm);
			JSONObject wifi_extension = obj.optJSONObject("wifi_extension");
			return wifi_extension.optString("asins");
		} catch (Exception e) {
		}
		return null;
	}

}
