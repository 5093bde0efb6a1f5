/*
 * Static factories for report requests; each wraps its arguments in the matching ReportRequest
 * subclass.
 */
package news;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * request factory
 */
public class RequestFactory {

	public static ReportRequest newAdRequest(String adm, Template ad, String tag, JSONObject extname) {
		return new AdRequest(adm, ad, tag, extname);
	}

	/**
	 * 创建dj上报请求
	 */
	public static ReportRequest newDjRequest(String eventType, AppTemplate adConfig, List<AppAdItem> adItems) {
		// The eventType argument becomes the request's url field; the same holds for the wifi dj
		// and video factories.
		return new DjReportRequest(eventType, adConfig, adItems);
	}

	/**
	 * 创建wifi dj上报请求
	 */
	public static ReportRequest newWifiDjRequest(String eventType, AppTemplate adConfig, List<AppAdItem> adItems) {
		return new WifiDjReportRequest(eventType, adConfig, adItems);
	}

	/**
	 * 创建视频上报请求
	 */
	public static ReportRequest newMvRequest(String eventType, VideoAd adConfig, List<AdItem> adItems) {
		return new MvReportRequest(eventType, adConfig, adItems);
	}

	/**
	 * 创建url上报请求集合
	 */
	public static List<ReportRequest> newUrlRequests(List<String> urls) {
		// A null list gives null rather than an empty list; null entries are skipped and order is
		// kept, so ["a", null, "b"] gives two requests.
		List<ReportRequest> requests = null;
		if (urls != null) {
			requests = new ArrayList<ReportRequest>();
			for (int i = 0; i < urls.size(); i++) {
				String url = urls.get(i);
				if (url != null) {
					requests.add(new UrlRequest(url));
				}
			}
		}
		return requests;
	}

}
