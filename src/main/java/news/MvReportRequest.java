/*
 * Carries the video ad configuration and its ad items for MvReportTask, which reads only the item
 * list through getAds.
 */
package news;

import java.util.List;

/**
 * 上报请求
 */
public class MvReportRequest extends ReportRequest {

	private final String url;

	/** 广告配置 */
	private final VideoAd config;

	private final List<AdItem> ads;

	public MvReportRequest(String url, VideoAd config, List<AdItem> ads) {
		this.url = url;
		this.config = config;
		this.ads = ads;
	}

	@Override
	public String getUrl() {
		return null;
	}

	public List<AdItem> getAds() {
		return ads;
	}

}
