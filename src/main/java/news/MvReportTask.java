/*
 * Fires the tracking URLs of video ads in the background for one kind of event. start queues
 * dispatch, which, for each ad, picks a URL set from the event name: event tracks by numeric type,
 * the dislike track, a video track list, or show-track groups matched to the video duration. Each
 * URL goes through sendUrl as its own GET, one after another on the worker thread, with failures
 * swallowed.
 */
package news;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * a task to report to server
 */
public class MvReportTask extends BaseTask {

	private final ReportRequest request;
	private final String dotType;
	private List<String> dislikeTags;
	/**
	 * Seconds of video; 0 from the short constructor, which leaves the duration placeholder
	 * untouched and selects show-track groups with order 0.
	 */
	private final int videoDuration;

	public MvReportTask(Context context, ReportRequest request, String dotType, int second) {
		this.request = request;
		this.dotType = dotType;
		this.videoDuration = second;
	}

	public MvReportTask(Context context, ReportRequest request, String dotType) {
		this(context, request, dotType, 0);
	}

	public void start() {
		AdLogger.log("APULL_SDK_REPORT", "fetch ReportNetworkMv，mDotType==" + dotType);
		task = executor.submit(new Runnable() {
			@Override
			public void run() {
				dispatch();
			}
		});
	}

	/**
	 * The request must be an MvReportRequest; a missing or empty ad list sends nothing.
	 */
	private void dispatch() {
		MvReportRequest pvRequest = (MvReportRequest) request;
		List<AdItem> ads = pvRequest.getAds();
		if (ads == null || ads.size() <= 0) {
			return;
		}

		for (AdItem ad : ads) {
			// pv through opened map to event types 1 to 7; a name that matches no branch sends
			// nothing.
			if (dotType.equals("pv")) {
				reportEventUrls(ad, 1);
			} else if (dotType.equals("click")) {
				reportEventUrls(ad, 2);
			} else if (dotType.equals("open")) {
				reportEventUrls(ad, 3);
			} else if (dotType.equals("begin_download")) {
				reportEventUrls(ad, 4);
			} else if (dotType.equals("downloaded")) {
				reportEventUrls(ad, 5);
			} else if (dotType.equals("installed")) {
				reportEventUrls(ad, 6);
			} else if (dotType.equals("opened")) {
				reportEventUrls(ad, 7);
			} else if ("ignore".equals(dotType)) {
				// Uses the task's dislikeTags field as the tag list; when it is null or empty each
				// dislike URL is sent as is.
				reportDislikeUrls(ad, dislikeTags);
			} else if (dotType.equals("start_tracks")) {
				if (ad.videoTrack != null)
					reportUrls(ad.videoTrack.startTracks);
			} else if (dotType.equals("pause_tracks")) {
				if (ad.videoTrack != null)
					reportUrls(ad.videoTrack.pauseTracks);
			} else if (dotType.equals("conti_tracks")) {
				if (ad.videoTrack != null)
					reportUrls(ad.videoTrack.contiTracks);
			} else if (dotType.equals("exit_tracks")) {
				if (ad.videoTrack != null)
					reportUrls(ad.videoTrack.exitTracks);
			} else if (dotType.equals("comp_tracks")) {
				if (ad.videoTrack != null)
					reportUrls(ad.videoTrack.compTracks);
			} else if (dotType.equals("tshow_track")) {
				reportRuleUrls(ad, videoDuration);
			}
		}
	}

	private void reportUrls(List<String> urls) {
		if (urls == null || urls.size() <= 0) {
			return;
		}

		for (String url : urls) {
			if (TextUtils.isEmpty(url)) {
				continue;
			}
			sendUrl(url);
		}
	}

	private void reportEventUrls(AdItem ad, int eventType) {
		if (ad == null || ad.eventTracks == null || ad.eventTracks.size() <= 0) {
			return;
		}

		for (EventTrack et : ad.eventTracks) {
			if (et == null || et.eventType != eventType || et.notifyUrls == null || et.notifyUrls.size() <= 0) {
				continue;
			}

			for (String url : et.notifyUrls) {
				// With a duration of 30, "d=__VIDEO_DURATION__" becomes "d=30"; at 0 the
				// placeholder is sent unchanged.
				if (videoDuration > 0) {
					url = url.replace("__VIDEO_DURATION__", videoDuration + "");
				}
				sendUrl(url);
			}
		}
	}

	private void reportDislikeUrls(AdItem ad, List<String> tags) {
		if (ad == null || ad.eventTracks == null || ad.eventTracks.size() <= 0) {
			return;
		}

		EventTrack eventTrack = null;
		// If several type-8 tracks have URLs, the last one wins.
		for (EventTrack et : ad.eventTracks) {
			if (et == null || et.eventType != 8 || et.notifyUrls == null || et.notifyUrls.size() <= 0) {
				continue;
			}
			eventTrack = et;
		}
		if (eventTrack == null) {
			return;
		}

		// Each URL is sent once per tag, so 2 URLs and 3 tags make 6 requests.
		for (String url : eventTrack.notifyUrls) {
			if (tags != null && tags.size() > 0) {
				for (String tag : tags) {
					// A failure for one tag is swallowed and the next tag is still tried.
					try {
						String report = new String(url);
						int ruleId = ruleIdFor(tag);
						// A tag with rule id 0 leaves __DISLIKE_RULE_ID__ in place; the tag itself
						// is always URL-encoded into __DISLIKE_TAG__.
						if (ruleId > 0) {
							report = report.replace("__DISLIKE_RULE_ID__", ruleId + "");
						}
						report = report.replace("__DISLIKE_TAG__", URLEncoder.encode(tag, "UTF-8"));

						sendUrl(report);
					} catch (Exception e) {
					}
				}
			} else {
				sendUrl(url);
			}
		}
	}

	/**
	 * Maps a dislike tag to a rule id: the first group of names, including "appName", gives 1, the
	 * second, including "source", gives 2, the last name gives 3, and null, empty or unknown tags
	 * give 0.
	 */
	private int ruleIdFor(String tag) {
		if (!TextUtils.isEmpty(tag)) {
			if ("不感兴趣".equals(tag) || "低俗内容".equals(tag) || "重复推荐".equals(tag) || tag.equals("appName"))
				return 1;
			if ("讨厌此类".equals(tag) || tag.equals("source"))
				return 2;
			if ("讨厌下载".equals(tag))
				return 3;
		}
		return 0;
	}

	/**
	 * Empty URLs are dropped here, which also covers the video track lists.
	 */
	private void sendUrl(String reportUrl) {
		if (TextUtils.isEmpty(reportUrl))
			return;

		AdLogger.log("APULL_SDK_REPORT", "ReportNetworkMv reporttype = " + dotType + " and url = " + reportUrl);
		try {
			// The user agent comes from the JVM's http.agent property and is set on the client,
			// while the 15 s connect timeout is set on the request.
			String ua = System.getProperty("http.agent");
			AdLogger.log("APULL_SDK_REPORT", "ReportNetworkMv ua = " + ua);
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setUserAgent(httpParams, ua);
			HttpGet httpGet = new HttpGet(reportUrl);
			ServerOverride.apply(httpGet);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
			httpGet.setParams(params);
			HttpResponse r = HttpUtil.executeWithRetry(httpClient, httpGet, 1);
			int statusCode = r.getStatusLine().getStatusCode();
			AdLogger.log("APULL_SDK_REPORT", "ReportNetworkMv statusCode:" + statusCode);
		} catch (Exception e) {
		}
	}

	private void reportRuleUrls(AdItem ad, int rule) {
		// Requires ad content, a video track and at least one show-track group.
		if (ad == null || ad.adm == null || ad.videoTrack == null || !(ad.videoTrack.showTracks.size() > 0)) {
			return;
		}

		for (TrackConfig.TrackGroup g : ad.videoTrack.showTracks) {
			// Only groups whose order equals the rule are sent; rule 5 sends every track of the
			// groups with order 5.
			if (g == null || g.tracks == null || !(g.tracks.size() > 0) || g.order != rule) {
				continue;
			}

			for (String t : g.tracks) {
				sendUrl(t);
			}
		}
	}

}
