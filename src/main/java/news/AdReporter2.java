/*
 * Sends ad event reports for two template kinds, AppTemplate and VideoAd. Each method reads the
 * current network type and asks RequestFactory for a request built from the template, an event
 * name string and optional JSON parameters. If a request comes back, it starts a report task that
 * matches the request kind: SspReportTask for single events, DjReportTask and WifiDjReportTask for
 * lists of app items filtered by rId, MvReportTask for a VideoAd's mvList entries, and
 * BatchReportTask for plain URLs. reportExposure is the once-per-template entry point that fans
 * out to the pv reports. No method returns the outcome of a send, and a null request drops the
 * event silently.
 */
package news;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对外接口
 * 提供广告流程中需要的上报接口
 * 不同广告形态的事件进行了区分
 */
public class AdReporter2 {

    /**
     * 广告事件
     *
     */
    public enum AdPlayEvent {
        /**
         * Each constant carries the event name that reportEvent puts on the wire.
         */
        ADPLAYSTART("adPlay_start"),    // 开始播放
        ADPLAYTIME("adPlay_time"),      // 播放时长
        ADPLAY3S("adPlay_3s"),          // 播放3s
        VIDEOAD_DETAIL("videoad_detail");

        /**
         * Set by the constructor for every constant; the empty initial value is overwritten before
         * any constant can be used.
         */
        private String s = "";
        private AdPlayEvent(String s) {
            this.s = s;
        }
        /**
         * Overridden so that reportEvent sends the string form, not the constant name: ADPLAY3S is
         * sent as "adPlay_3s", whereas name() would give "ADPLAY3S".
         */
        @Override
        public String toString() {
            return s.toString();
        }
    };

    /**
     * 广告曝光统计
     * @param context
     * @param template
     * @return
     */
    public static boolean reportExposure(Context context, Template template) {
        // The return value tells the caller whether an exposure was reported just now. It is true
        // only on the first call for an AppTemplate or a VideoAd.
        boolean needOnViewListener = false;
        // The viewed flag makes exposure fire once per template object. A second call on the same
        // object skips everything and returns false.
        if(template != null && !template.viewed) {
            template.viewed = true;

            // An AppTemplate gets three reports: a single SSP "pv", a DJ list "pv" for items with
            // rId 2, 4 or 11, and a WiFi DJ "pv" for items with rId 11. An rId 11 item therefore
            // appears in both list reports.
            if(template instanceof AppTemplate) {
                reportPv(context, (AppTemplate) template);
                reportPvList(context, (AppTemplate) template);
                reportPvVideo(context, (AppTemplate) template);
                needOnViewListener = true;
            } else if(template instanceof VideoAd) {
                // A VideoAd gets a single SSP "pv", followed by a track "pv" covering every entry
                // in its mvList.
                reportPv(context, (VideoAd) template);

                //apm采集曝光监控
                reportTrackPv(context, (VideoAd) template);
                needOnViewListener = true;
            } else {
                // Other template types report nothing, so the flag is restored. The template is
                // then not marked as seen, and a later call checks it again.
                template.viewed = false;
            }
        }
        return needOnViewListener;
    }

    /**
     * This is the pattern shared by every single-event method that follows: read the network type,
     * build one request for the named event with optional params, and start an SspReportTask only
     * when the factory returned a request.
     */
    public static void reportPv(Context context, final AppTemplate template) {
        String netType = NetworkUtils.getNetworkType(context);
        // A null request is not an error here; the event is skipped and nothing is started.
        final ReportRequest request = RequestFactory.newAdRequest(netType, template, "pv", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Reports only the single "click" event. The per-item click lists for the same template go
     * through reportClickList and reportClickVideo, which are separate calls.
     */
    public static void reportClick(final Context context, final AppTemplate template) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, template, "click", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "canceled" for the app template; the structure is identical to reportPv apart from the
     * event name.
     */
    public static void reportCanceled(Context context, AppTemplate template) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, template, "canceled", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "paused" for the app template with no extra parameters.
     */
    public static void reportPaused(Context context, AppTemplate template) {

        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, template, "paused", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "downloaded" for the app template.
     */
    public static void reportDownloaded(Context context, AppTemplate template) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, template, "downloaded", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "installed" for the app template.
     */
    public static void reportInstalled(Context context, AppTemplate template) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, template, "installed", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "opened" for the app template. The separate auto_opened and notify_opened methods
     * report the other ways the same opening can be recorded, each under its own event name.
     */
    public static void reportOpened(Context context, AppTemplate template) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, template, "opened", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Accepts any Template, not only AppTemplate or VideoAd, and forwards param as given, null
     * included. adPlayEvent must be non-null because its toString() supplies the event name.
     */
    public static void reportEvent(Context context, Template template, AdPlayEvent adPlayEvent, JSONObject param) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, template, adPlayEvent.toString(), param);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "auto_opened" rather than "opened", so the two are counted as distinct events.
     */
    public static void reportAutoOpened(Context context, AppTemplate template) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, template, "auto_opened", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "notify_opened" for the app template.
     */
    public static void reportNotifyOpened(Context context, AppTemplate template) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, template, "notify_opened", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "app_detail" for the app template.
     */
    public static void reportAppDetail(Context context, AppTemplate template) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, template, "app_detail", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * The ignore ids are turned into a {"reason": [...]} object. A null or empty list sends the
     * event with no params.
     */
    public static void reportIgnore(Context context, AppTemplate template, List<String> ignoreIds) {
        String netType = NetworkUtils.getNetworkType(context);
        JSONObject params = buildIgnoreReason(ignoreIds);
        final ReportRequest request = RequestFactory.newAdRequest(netType, template, "ignore", params);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Only items with rId 2, 4 or 11 are sent. For example, items with rId 2, 5 and 11 produce a
     * list of two. If none match, or the template or its appList is null or empty, no request is
     * built.
     */
    public static void reportPvList(Context context, AppTemplate template) {
        String netType = NetworkUtils.getNetworkType(context);
        List<AppAdItem> appList = new ArrayList<AppAdItem>();
        if(template != null && template.appList != null && template.appList.size() > 0) {
            for(AppAdItem item : template.appList) {
                if(item.rId == 2 || item.rId == 4 || item.rId == 11) {
                    appList.add(item);
                }
            }
        }
        if(appList.size() > 0) {
            // The factory gets the template together with only the filtered items, not the full
            // appList.
            final ReportRequest request = RequestFactory.newDjRequest(netType, template, appList);
            if(request != null) {
                DjReportTask task = new DjReportTask(context, "APULL_SDK_REPORT", request, "pv");
                task.start();
            }
        }
    }

    /**
     * Uses the same rId filter as reportPvList but labels the DjReportTask with "click". No caller
     * inside this class invokes it.
     */
    public static void reportClickList(Context context, AppTemplate template) {
        String netType = NetworkUtils.getNetworkType(context);
        List<AppAdItem> appList = new ArrayList<AppAdItem>();
        if(template != null && template.appList != null && template.appList.size() > 0) {
            for(AppAdItem item : template.appList) {
                if(item.rId == 2 || item.rId == 4 || item.rId == 11) {
                    appList.add(item);
                }
            }
        }
        if(appList.size() > 0) {
            final ReportRequest request = RequestFactory.newDjRequest(netType, template, appList);
            if(request != null) {
                DjReportTask task = new DjReportTask(context, "APULL_SDK_REPORT", request, "click");
                task.start();
            }
        }

    }

    /**
     * A narrower filter than reportPvList: only rId 11 items go to the WiFi DJ request.
     */
    public static void reportPvVideo(Context context, AppTemplate template) {
        String netType = NetworkUtils.getNetworkType(context);
        List<AppAdItem> appList = new ArrayList<AppAdItem>();
        if(template != null && template.appList != null && template.appList.size() > 0) {
            for(AppAdItem item : template.appList) {
                if(item.rId == 11) {
                    appList.add(item);
                }
            }
        }
        if(appList.size() > 0) {
            // 上传视频上报
            final ReportRequest request = RequestFactory.newWifiDjRequest(netType, template, appList);
            if(request != null) {
                WifiDjReportTask task = new WifiDjReportTask(context, "APULL_SDK_REPORT", request, "pv");
                task.start();
            }
        }
    }

    /**
     * Uses the same rId 11 filter as reportPvVideo, with the task labelled "click".
     */
    public static void reportClickVideo(Context context, AppTemplate template) {
        String netType = NetworkUtils.getNetworkType(context);
        List<AppAdItem> appList = new ArrayList<AppAdItem>();
        if(template != null && template.appList != null && template.appList.size() > 0) {
            for(AppAdItem item : template.appList) {
                if(item.rId == 11) {
                    appList.add(item);
                }
            }
        }
        if(appList.size() > 0) {
            // 上传视频上报
            final ReportRequest request = RequestFactory.newWifiDjRequest(netType, template, appList);
            if(request != null) {
                WifiDjReportTask task = new WifiDjReportTask(context, "APULL_SDK_REPORT", request, "click");
                task.start();
            }
        }
    }



    /**
     * These VideoAd overloads mirror the AppTemplate ones. Java picks an overload from the static
     * type, which is why reportExposure casts before calling. A VideoAd held in a Template
     * variable will not reach these methods without a cast.
     */
    public static void reportPv(Context context, final VideoAd videoAd) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, videoAd, "pv", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "click" for the video ad through the single SSP path; the mvList track click is a
     * separate call (reportTrackClick).
     */
    public static void reportClick(final Context context, final VideoAd videoAd) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, videoAd, "click", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "canceled" for the video ad.
     */
    public static void reportCanceled(Context context, VideoAd videoAd) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, videoAd, "canceled", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "paused" for the video ad.
     */
    public static void reportPaused(Context context, VideoAd videoAd) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, videoAd, "paused", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "downloaded" for the video ad.
     */
    public static void reportDownloaded(Context context, VideoAd videoAd) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, videoAd, "downloaded", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "installed" for the video ad.
     */
    public static void reportInstalled(Context context, VideoAd videoAd) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, videoAd, "installed", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "opened" for the video ad.
     */
    public static void reportOpened(Context context, VideoAd videoAd) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, videoAd, "opened", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "auto_opened" for the video ad.
     */
    public static void reportAutoOpened(Context context, VideoAd videoAd) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, videoAd, "auto_opened", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "notify_opened" for the video ad.
     */
    public static void reportNotifyOpened(Context context, VideoAd videoAd) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, videoAd, "notify_opened", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Sends "app_detail" for the video ad.
     */
    public static void reportAppDetail(Context context, VideoAd videoAd) {
        String netType = NetworkUtils.getNetworkType(context);
        final ReportRequest request = RequestFactory.newAdRequest(netType, videoAd, "app_detail", null);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Builds the ignore reason params the same way as the AppTemplate overload.
     */
    public static void reportIgnore(Context context, VideoAd videoAd, List<String> ignoreIds) {
        String netType = NetworkUtils.getNetworkType(context);
        JSONObject params = buildIgnoreReason(ignoreIds);
        final ReportRequest request = RequestFactory.newAdRequest(netType, videoAd, "ignore", params);
        if(request != null) {
            SspReportTask task = new SspReportTask(context, "APULL_SDK_REPORT", request);
            task.start();
        }
    }

    /**
     * Takes no context or template and reads no network type. All URL requests go out together in
     * one BatchReportTask, and nothing starts if the factory returns null or an empty list.
     */
    public static void reportIgnoreBatch(List<String> urls) {
        // 新建一些url请求
        List<ReportRequest> reportRequests = RequestFactory.newUrlRequests(urls);
        if(reportRequests != null && reportRequests.size() > 0) {
            new BatchReportTask("APULL_SDK_REPORT", reportRequests).start();
        }
    }

    /**
     * Copies the ids in order into a "reason" array: ["a","b"] gives {"reason":["a","b"]}. A null
     * or empty list returns null, so the request carries no params.
     */
    private static JSONObject buildIgnoreReason(List<String> ignoreIds) {
        JSONObject params = null;
        if(ignoreIds != null && ignoreIds.size() > 0) {
            params = new JSONObject();
            JSONArray reason = new JSONArray();
            for(int i = 0; i < ignoreIds.size(); i++) {
                reason.put(ignoreIds.get(i));
            }
            JsonUtil.putJsonArray(params, "reason", reason);
        }
        return params;
    }

    /**
     * Every mvList entry is copied without filtering. A null videoAd, or a null or empty mvList,
     * means nothing is sent.
     */
    public static void reportTrackPv(Context context, VideoAd videoAd) {
        String netType = NetworkUtils.getNetworkType(context);
        List<AdItem> tracks = new ArrayList<AdItem>();
        if(videoAd != null && videoAd.mvList != null && videoAd.mvList.size() > 0) {
            for(AdItem item : videoAd.mvList) {
                tracks.add(item);
            }
        }
        if(tracks.size() > 0) {
            final ReportRequest request = RequestFactory.newMvRequest(netType, videoAd, tracks);
            if(request != null) {
                // The task is labelled "pv", which is the exposure track that reportExposure
                // triggers for a VideoAd.
                MvReportTask task = new MvReportTask(context, request, "pv");
                task.start();
            }
        }
    }

    /**
     * Identical to reportTrackClick except that index is passed to MvReportTask as an extra
     * argument.
     */
    public static void reportTrackClickIndexed(Context context, VideoAd videoAd, int index) {
        String netType = NetworkUtils.getNetworkType(context);
        List<AdItem> tracks = new ArrayList<AdItem>();
        if(videoAd != null && videoAd.mvList != null && videoAd.mvList.size() > 0) {
            for(AdItem item : videoAd.mvList) {
                tracks.add(item);
            }
        }
        if(tracks.size() > 0) {
            final ReportRequest request = RequestFactory.newMvRequest(netType, videoAd, tracks);
            if(request != null) {
                MvReportTask task = new MvReportTask(context, request, "click", index);
                task.start();
            }
        }
    }

    /**
     * apm上报点击
     *
     * @param context
     * @param videoAd
     */
    public static void reportTrackClick(Context context, VideoAd videoAd) {
        // Reports the "click" track over all mvList entries, with no index.
        String netType = NetworkUtils.getNetworkType(context);
        List<AdItem> tracks = new ArrayList<AdItem>();
        if(videoAd != null && videoAd.mvList != null && videoAd.mvList.size() > 0) {
            for(AdItem item : videoAd.mvList) {
                tracks.add(item);
            }
        }
        if(tracks.size() > 0) {
            final ReportRequest request = RequestFactory.newMvRequest(netType, videoAd, tracks);
            if(request != null) {
                MvReportTask task = new MvReportTask(context, request, "click");
                task.start();
            }
        }
    }

    /**
     * Reports "begin_download" over all mvList entries; the request is built the same way as for
     * the other track events.
     */
    public static void reportBeginDownload(Context context, VideoAd videoAd){
        String netType = NetworkUtils.getNetworkType(context);
        List<AdItem> tracks = new ArrayList<AdItem>();
        if(videoAd != null && videoAd.mvList != null && videoAd.mvList.size() > 0) {
            for(AdItem item : videoAd.mvList) {
                tracks.add(item);
            }
        }
        if(tracks.size() > 0) {
            final ReportRequest request = RequestFactory.newMvRequest(netType, videoAd, tracks);
            if(request != null) {
                MvReportTask task = new MvReportTask(context, request, "begin_download");
                task.start();
            }
        }
    }

    /**
     * 上报视频开始播放
     * @param context
     * @param videoAd
     */
    public static void reportStartTracks(Context context, VideoAd videoAd) {
        // The track methods from here to reportCompleteTracks differ only in the event string they
        // pass: "start_tracks", "pause_tracks", "conti_tracks", "exit_tracks" and "comp_tracks".
        String netType = NetworkUtils.getNetworkType(context);
        List<AdItem> tracks = new ArrayList<AdItem>();
        if(videoAd != null && videoAd.mvList != null && videoAd.mvList.size() > 0) {
            for(AdItem item : videoAd.mvList) {
                tracks.add(item);
            }
        }
        if(tracks.size() > 0) {
            final ReportRequest request = RequestFactory.newMvRequest(netType, videoAd, tracks);
            if(request != null) {
                MvReportTask task = new MvReportTask(context, request, "start_tracks");
                task.start();
            }
        }
    }

    /**
     * 上报视频暂停
     * @param context
     * @param videoAd
     */
    public static void reportPauseTracks(Context context, VideoAd videoAd) {
        // Reports "pause_tracks".
        String netType = NetworkUtils.getNetworkType(context);
        List<AdItem> tracks = new ArrayList<AdItem>();
        if(videoAd != null && videoAd.mvList != null && videoAd.mvList.size() > 0) {
            for(AdItem item : videoAd.mvList) {
                tracks.add(item);
            }
        }
        if(tracks.size() > 0) {
            final ReportRequest request = RequestFactory.newMvRequest(netType, videoAd, tracks);
            if(request != null) {
                MvReportTask task = new MvReportTask(context, request, "pause_tracks");
                task.start();
            }
        }
    }

    /**
     * 上报视频继续播放
     * @param context
     * @param videoAd
     */
    public static void reportContinueTracks(Context context, VideoAd videoAd) {
        // The wire name is the shortened "conti_tracks".
        String netType = NetworkUtils.getNetworkType(context);
        List<AdItem> tracks = new ArrayList<AdItem>();
        if(videoAd != null && videoAd.mvList != null && videoAd.mvList.size() > 0) {
            for(AdItem item : videoAd.mvList) {
                tracks.add(item);
            }
        }
        if(tracks.size() > 0) {
            final ReportRequest request = RequestFactory.newMvRequest(netType, videoAd, tracks);
            if(request != null) {
                MvReportTask task = new MvReportTask(context, request, "conti_tracks");
                task.start();
            }
        }
    }

    /**
     * 上报视频退出
     * @param context
     * @param videoAd
     */
    public static void reportExitTracks(Context context, VideoAd videoAd) {
        // Reports "exit_tracks".
        String netType = NetworkUtils.getNetworkType(context);
        List<AdItem> tracks = new ArrayList<AdItem>();
        if(videoAd != null && videoAd.mvList != null && videoAd.mvList.size() > 0) {
            for(AdItem item : videoAd.mvList) {
                tracks.add(item);
            }
        }
        if(tracks.size() > 0) {
            final ReportRequest request = RequestFactory.newMvRequest(netType, videoAd, tracks);
            if(request != null) {
                MvReportTask task = new MvReportTask(context, request, "exit_tracks");
                task.start();
            }
        }
    }

    /**
     * 视频广告播放结束
     * @param context
     * @param videoAd
     */
    public static void reportCompleteTracks(Context context, VideoAd videoAd) {
        // The wire name is the shortened "comp_tracks".
        String netType = NetworkUtils.getNetworkType(context);
        List<AdItem> tracks = new ArrayList<AdItem>();
        if(videoAd != null && videoAd.mvList != null && videoAd.mvList.size() > 0) {
            for(AdItem item : videoAd.mvList) {
                tracks.add(item);
            }
        }
        if(tracks.size() > 0) {
            final ReportRequest request = RequestFactory.newMvRequest(netType, videoAd, tracks);
            if(request != null) {
                MvReportTask task = new MvReportTask(context, request, "comp_tracks");
                task.start();
            }
        }
    }

    /**
     * duration is handed to MvReportTask unchanged alongside the "tshow_track" event.
     */
    public static void reportTrackShow(Context context, VideoAd videoAd, int duration) {
        String netType = NetworkUtils.getNetworkType(context);
        List<AdItem> tracks = new ArrayList<AdItem>();
        if(videoAd != null && videoAd.mvList != null && videoAd.mvList.size() > 0) {
            for(AdItem item : videoAd.mvList) {
                tracks.add(item);
            }
        }
        if(tracks.size() > 0) {
            final ReportRequest request = RequestFactory.newMvRequest(netType, videoAd, tracks);
            if(request != null) {
                MvReportTask task = new MvReportTask(context, request, "tshow_track", duration);
                task.start();
            }
        }
    }

}
