/*
 * Android card view that plays one video ad and, for app ads, drives a download/install/open
 * button beside it. initView inflates the layout, builds the VideoAdHelper, and relays its
 * playback callbacks to an optional external listener and to the event reports. updateView must
 * run after initView; it binds a VideoAd template and refills the text, thumbnail, click handlers
 * and theme colors. Download progress arrives through the ApullContainerListener callbacks, which
 * match the download id, overwrite the item's numeric status and re-render through mHandler. Track
 * reports at set play times are queued as delayed MSG_MIDDLE_REPORT messages, rechecked in
 * handleMsg and cleared when playback exits.
 */
package com.qihoo360.apullsdk.apull.view.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.apull.page.NewsVideoAdPage;
import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;

import java.util.List;

import news.AdReporter2;
import news.PageLauncher;
import news.ImageDisplayer;
import news.AdItem;
import news.NotifyBroadcaster;
import news.ApullListenerRegistry;
import news.ApullContainerListener;
import news.AppDownloadLauncher;
import news.ReportSender;
import news.DimenUtil;
import news.ImageUtil;
import news.IgnorePopupHelper;
import news.ImageLoaderHelper;
import news.ActionLauncher;
import news.AdLogger;
import news.MessageDispatcher;
import news.NetworkUtils;
import news.PackageUtil;
import news.ResourceIds2;
import news.SdkConfig;
import news.VideoAd;
import news.Template;
import news.TemplateCache;
import news.ThemeResources;
import news.ConfirmDialog;
import news.VideoAdHelper;
import news.TrackConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays four roles: click listener for its own child views, download-status listener registered in
 * initView, receiver of the ignore popup's result, and callback target of its own
 * MessageDispatcher.
 */
public class ContainerApullMv517 extends ApullContainerBase implements View.OnClickListener, ApullContainerListener, IgnorePopupHelper.OnIgnoreClickListener, MessageDispatcher.MessageCallback {

    /**
     * Gates only the Log.d calls; AdLogger.log calls run regardless of this flag.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();

    private static final String TAG = "ContainerApullApp517";

    private static final int TYPE_BUTTON = 1;
    private static final int TYPE_IMAGE = 0;

    /**
     * Bound template; updateView compares against it by identity to skip rebinding the same
     * instance, and handleMsg checks its uniqueId against queued messages.
     */
    private VideoAd templateApullMv;
    /**
     * First material of the template; its status and progress fields are overwritten by the
     * download callbacks and read by every click path.
     */
    private AdItem apullMVItem;

    /**
     * Created in initView with this class as callback, so queued messages reach handleMsg; also
     * used to post status refreshes.
     */
    private MessageDispatcher mHandler;

    private ViewGroup mRoot;
    private TextView mAppShortDesc; //在此显示视频内容
    private TextView mType;
    private TextView mAppName; //在此显示MV名称
    private TextProgressBar mAppProgress;
    private View mIngoreBtn;
    /**
     * Set to true only when the user accepts the mobile-data dialog, and reset per updateView; it
     * feeds VideoAdHelper.mobileNetAllowed and the detail page launch.
     */
    private boolean hasTipNotWifi;
    private VideoAdHelper mVideoHelper;
    /**
     * Parsed from the item in updateVideoHelper; a null value or empty videoUrl means there is no
     * playable video, which gates the detail page and play-time reports.
     */
    private VideoAdHelper.AdInfo mAdVideoData;
    /**
     * Optional outside listener; each helper callback is forwarded to it before this class does
     * its own reporting.
     */
    private VideoAdHelper.Callback mVideoPlaylistener;

    /**
     * The plain drawables are built once in initView and reapplied on every updateThemeColor; the
     * theme variants are rebuilt only when a theme color is nonzero.
     */
    private Drawable mProgressBgDrawable;
    private Drawable mProgressThemeBgDrawable;
    private Drawable mProgressDrawable;
    private Drawable mProgressThemeDrawable;
    private Drawable mTypeBgDrawable;
    private Drawable mTypeThemeBgDrawable;
    /**
     * Message codes for mHandler: delayed track-group reports and the single three-second play
     * report.
     */
    private final int MSG_MIDDLE_REPORT = 241;
    private final int MSG_PLAY3S_REPORT = 242;
    /**
     * Wall-clock millis set by reportPlayStart; the progress callback measures elapsed play from
     * it before sending MSG_PLAY3S_REPORT.
     */
    private long videoPlayStartTime;

    public ContainerApullMv517(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullMv517(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullMv517(Context context, Template template) {
        super(context, template);
    }

    @Override
    public void initView(Template template) {
        // Attaches the layout to this view, so each findViewById below resolves against it.
        inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_container_mv_517, this);

        mRoot = (ViewGroup) findViewById(ResourceIds2.IdRes.root_layout_517);
        mAppShortDesc = (TextView) findViewById(ResourceIds2.IdRes.news_title_517);
        mType = (TextView) findViewById(ResourceIds2.IdRes.app_type_517);
        mAppName = (TextView) findViewById(ResourceIds2.IdRes.app_name_517);
        mIngoreBtn = findViewById(ResourceIds2.IdRes.app_ignore_517);
        mAppProgress = (TextProgressBar) findViewById(ResourceIds2.IdRes.app_progress_517);

        ViewGroup vgVideoParent = (ViewGroup) findViewById(ResourceIds2.IdRes.news_apull_videoadParent_517);
        // The helper hosts the player inside this parent and reports playback events through the
        // callback set next.
        mVideoHelper = new VideoAdHelper(getContext(), vgVideoParent);
        // Each callback first forwards to mVideoPlaylistener when one is set, then runs this
        // container's own reporting, so the outside listener sees the event before the reports go
        // out.
        mVideoHelper.setCallback(new VideoAdHelper.Callback() {

            @Override
            public void onVideoStart() {
                if (mVideoPlaylistener != null) {
                    mVideoPlaylistener.onVideoStart();
                }
            }

            @Override
            public void onPlayAuto() {
                if (mVideoPlaylistener != null) {
                    mVideoPlaylistener.onPlayAuto();
                }
                // Auto play is reported with isAuto true, which makes play_realtype 0 in the start
                // and three-second events.
                reportPlayStart(true);
            }

            @Override
            public void onPlayByClick() {
                if (mVideoPlaylistener != null) {
                    mVideoPlaylistener.onPlayByClick();
                }
                reportPlayStart(false);
            }

            @Override
            public void onPlayProgressChange(int percent, int duration) {
                if (mVideoPlaylistener != null) {
                    mVideoPlaylistener.onPlayProgressChange(percent, duration);
                }
                // Both conditions must hold: the reported value exceeds 3000 and more than 3000 ms
                // of wall time have passed since reportPlayStart, e.g. 3500 ms after start with
                // value 3100 it fires.
                if (percent > 3000) {
                    if (System.currentTimeMillis() - videoPlayStartTime > 3000) {
                        // Removing first keeps at most one message queued; the template's
                        // extraFlag in handleMsg then limits the event to once per template.
                        mHandler.removeMessages(MSG_PLAY3S_REPORT);
                        mHandler.sendEmptyMessage(MSG_PLAY3S_REPORT);
                    }
                }
            }

            @Override
            public void onPause() {
                if (mVideoPlaylistener != null) {
                    mVideoPlaylistener.onPause();
                }
                reportPlayPause();
            }

            @Override
            public void onContinue() {
                if (mVideoPlaylistener != null) {
                    mVideoPlaylistener.onContinue();
                }
                reportPlayContinue();
            }

            @Override
            public void onExit(boolean isPlayEnd) {
                if (mVideoPlaylistener != null) {
                    mVideoPlaylistener.onExit(isPlayEnd);
                }
                reportPlayTime(isPlayEnd);
            }

        });
        // The callbacks above read mHandler when they run, not when they are created, so assigning
        // it here still reaches them.
        mHandler = new MessageDispatcher(this);
        // Registers for download events; each callback ignores events whose id differs from the
        // bound template's downloadId.
        ApullListenerRegistry.register(this);
        // Default rounded drawables, 4dp radius for the progress button and 3dp for the type
        // label, built from the same font color; updateThemeColor reapplies them when no theme
        // color is set.
        mProgressBgDrawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false);
        mProgressDrawable = ImageUtil.createRoundedDrawable(getContext(),
                DimenUtil.dpToPx(getContext(), 4), getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), Color.parseColor("#14000000"), true);
        mTypeBgDrawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 3), getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false);
    }

    /**
     * Replaces any previous listener rather than chaining; passing null turns off forwarding.
     */
    public void setVideoStatusListener(VideoAdHelper.Callback playlistener) {
        mVideoPlaylistener = playlistener;
    }

    @Override
    protected void onAttachedToWindow() {
        // Player resources follow window attachment: resume on attach, release on detach.
        super.onAttachedToWindow();
        if (mVideoHelper != null) {
            mVideoHelper.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVideoHelper != null) {
            mVideoHelper.release();
        }
    }

    @Override
    public void updateView(Template template) {
        // Returns early for null, non-VideoAd or the already bound instance, so rebinding the same
        // template keeps isFirstClick and does not register a second timer listener.
        if (template == null || !(template instanceof VideoAd) || template == templateApullMv) {
            return;
        }
        // Per-template click and mobile-data flags start fresh for each newly bound ad.
        isFirstClick = true;
        hasTipNotWifi = false;
        setVisibility(View.VISIBLE);
        templateApullMv = (VideoAd) template;
        // Later steps dereference this item without a null check, so the template is expected to
        // carry at least one material.
        apullMVItem = templateApullMv.firstMaterial();

        // Runs before updateImage because updateImage reads mAdVideoData.thumbUrl and the helper's
        // thumb view.
        updateVideoHelper();

        // The button is hidden for bannerClick 3 or 4 and for interactionType 2; e.g. bannerClick
        // 1 with interactionType 3 shows it.
        if (apullMVItem.bannerClick == 3 || apullMVItem.bannerClick == 4 || apullMVItem.interactionType == 2) {
            mAppProgress.setVisibility(View.GONE);
        } else {
            mAppProgress.setVisibility(View.VISIBLE);
        }

        // updateThemeColor runs last, so on this path its progress colors and drawables replace
        // those updateText sets for statuses 9 to 12; later status refreshes go through
        // updateStatusInUi, which calls only updateText.
        updateText();
        updateImage();
        addClickListener();
        updateThemeColor();

        // Timer listener is keyed by scene, subscene and uniqueId; this class's onTimer body is
        // empty.
        ReportSender.addTimerListener(templateApullMv.scene, templateApullMv.subscene, templateApullMv.uniqueId,
                this);
    }

    @Override
    public Template getTemplate() {
        return templateApullMv;
    }

    /**
     * Delegates to the helper, so it needs initView to have run first.
     */
    public int getVideoDuration() {
        return mVideoHelper.getDuration();
    }

    private void updateVideoHelper() {
        // parseFromNews may yield null; bindAd is still called with it and the play button is
        // hidden when no video URL exists.
        mAdVideoData = VideoAdHelper.AdInfo.parseFromNews(apullMVItem);
        mVideoHelper.bindAd(mAdVideoData);
        if (mAdVideoData == null || TextUtils.isEmpty(mAdVideoData.videoUrl)) {
            mVideoHelper.playButton.setVisibility(View.GONE);
        }

        // Link ads with an ad URL get a custom replay view whose replay and look-more views both
        // route to onClick; all other cases use the helper's stock replay button.
        if (apullMVItem.interactionType == 2 && !TextUtils.isEmpty(mAdVideoData.adUrl)) {
            // Inflated without a parent; the helper receives it through setReplayView and places
            // it.
            View ad_video_replay_layout = View.inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_app_relpaycontainer, null);
            ad_video_replay_layout.findViewById(ResourceIds2.IdRes.news_videoad_replay2).setOnClickListener(this);
            TextView looktitle = (TextView) ad_video_replay_layout.findViewById(ResourceIds2.IdRes.news_videoad_looktitle);
            if (!TextUtils.isEmpty(apullMVItem.getTitle())) {
                looktitle.setText(apullMVItem.getTitle());
            }
            TextView videoAdTxt = (TextView) ad_video_replay_layout.findViewById(ResourceIds2.IdRes.news_videoad_lookmore);
            videoAdTxt.setOnClickListener(this);
            videoAdTxt.setText(getContext().getString(ResourceIds2.StringRes.apullsdk_mv_lookinfo));
            mVideoHelper.setReplayView(ad_video_replay_layout);
        } else {
            mVideoHelper.showReplayButton();
        }
    }

    private void updateText() {
        // An empty description leaves the previous text in place rather than clearing it.
        if (mAppShortDesc != null && !TextUtils.isEmpty(apullMVItem.getDesc())) {
            mAppShortDesc.setText(apullMVItem.getDesc());
        }

        if (mType != null) {
            // Horizontal padding of 3dp and negative 0.5dp vertical padding tighten the label
            // around its text.
            mType.setPadding(DimenUtil.dpToPx(getContext(), 3), -DimenUtil.dpToPx(getContext(), 0.5f), DimenUtil.dpToPx(getContext(), 3), -DimenUtil.dpToPx(getContext(), 0.5f));
        }
        mType.setVisibility(View.VISIBLE);
        // Items with rId 5, 101 or 404 hide the type label; any other rId keeps it visible.
        if (mType != null && (apullMVItem.rId == 5 || apullMVItem.rId == 101 || apullMVItem.rId == 404)) {
            mType.setVisibility(View.GONE);
        }
        if (mAppName != null) {
            mAppName.setText(apullMVItem.getTitle());
        }

        if (mAppProgress != null) {
            // Link ads hide the button, but the switch below still updates its text and progress.
            if (apullMVItem.interactionType == 2) {
                mAppProgress.setVisibility(View.GONE);
            }
            // The numeric status is the download lifecycle driven by the ApullContainerListener
            // callbacks below: 1 idle, 2/3 downloading, 4 paused, 5 canceled, 7 failed, 8
            // finished, 9 install started, 10 installing, 11 install failed, 12 installed.
            // Unlisted values leave the button unchanged.
            switch (apullMVItem.status) {
                // Idle shows the download label at 0 progress; statuses 5, 6 and 7 render the same
                // way.
                case 1:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 2:
                    mAppProgress.setTextAndProgress("0%", 0);
                    break;
                case 3:
                    // Progress feeds both label and bar, e.g. progress 45 shows "45%" with the bar
                    // at 45.
                    mAppProgress.setTextAndProgress(apullMVItem.progress + "%", apullMVItem.progress);
                    break;
                case 4:
                    // Paused keeps the bar at the last progress but shows the resume label.
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_resume), apullMVItem.progress);
                    break;
                case 5:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 6:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 7:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 8:
                    // Finished download shows the install label with the bar reset to 0.
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), 0);
                    break;
                case 9:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullMVItem.progress);
                    // Statuses 9 to 12 each build a new orange rounded drawable and switch to the
                    // secondary text color to mark the install stage.
                    Drawable warningDrawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(warningDrawable);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 10:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_installing), apullMVItem.progress);
                    Drawable warningDrawable1 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(warningDrawable1);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 11:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullMVItem.progress);
                    Drawable warningDrawable2 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(warningDrawable2);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 12:
                    // Installed app shows the open label with the same orange styling.
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_open), apullMVItem.progress);
                    Drawable open_warningDrawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(open_warningDrawable);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
            }
        }
    }

    /**
     * Defers the refresh through mHandler; status is read when the runnable runs, not when it is
     * posted, so quick successive callbacks render the latest value.
     */
    private void updateStatusInUi() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Reaching status 12 triggers the template's auto-open handling with the current
                // played duration before the button is redrawn.
                if (apullMVItem.status == 12) {
                    VideoAd.handleAutoOpen(getContext(), templateApullMv, getPlayTime());
                }
                updateText();
            }
        });
    }

    private void updateImage() {
        try {
            // Prefers the video thumbnail and falls back to the item's image URL; any exception
            // here, including a null mAdVideoData, is swallowed and leaves the thumbnail
            // unchanged.
            String imageUrl = mAdVideoData.thumbUrl;
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = apullMVItem.getImageUrl();
            }

            //添加角标
            if (mVideoHelper.getThumbView() != null) {
                // Corner badge is set from the item icon whether or not an image URL exists.
                mVideoHelper.getThumbView().setCornerIcon(apullMVItem.getIcon());
            }
            if (mVideoHelper.getThumbView() != null && !TextUtils.isEmpty(imageUrl)) {
                // Loads with the card image options and the template's root scene and subscene.
                ImageDisplayer.getInstance().displayImage(imageUrl, mVideoHelper.getThumbView(), ImageLoaderHelper.getCardOptions(getContext()), getTemplate().rootScene, getTemplate().rootSubscene);
            } else if (mVideoHelper.getThumbView() != null) {
                // Without any URL, a semi-transparent light grey fill stands in so the previous
                // ad's image does not remain.
                ColorDrawable colorDrawable = new ColorDrawable(0x99E8E8E8);
                mVideoHelper.getThumbView().setImageDrawable(colorDrawable);
            }

        } catch (Exception e) {
        }

    }

    private void addClickListener() {
        if (mIngoreBtn != null) {
            mIngoreBtn.setVisibility(View.VISIBLE);
            // The template can force the ignore button hidden; forceHideIgnoreButtonNotify can
            // toggle it again later.
            if (templateApullMv.forceHideIgnoreButton) {
                mIngoreBtn.setVisibility(View.GONE);
            }
            // The listener is set even when hidden so the button works once shown again.
            mIngoreBtn.setOnClickListener(this);
        }

        if (mAppProgress != null) {
            mAppProgress.setOnClickListener(this);
            // Returning true consumes the long press so no click follows it.
            mAppProgress.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    handleAppLongClick();
                    return true;
                }

            });
        }

        if (mRoot != null) {
            // Root click tries the deeplink first; only when openUri succeeds are click and
            // indexed track reported, plus opened for app ads, and the rest is skipped.
            mRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!TextUtils.isEmpty(apullMVItem.interactionObject.deeplink) &&
                                PageLauncher.openUri(getContext(), apullMVItem.interactionObject.deeplink, apullMVItem.deeplinkPkgName)) {
                            AdReporter2.reportClick(getContext(), templateApullMv);
                            AdReporter2.reportTrackClickIndexed(getContext(), templateApullMv, getPlayTime());
                            if (apullMVItem.interactionType == 3) {
                                AdReporter2.reportOpened(getContext(), templateApullMv);
                            }
                        } else {
                            if (apullMVItem.interactionType == 3) {
                                // For app ads, bannerClick decides what a banner tap does;
                                // unlisted values do nothing.
                                switch (apullMVItem.bannerClick) {
                                    // bannerClick 0 only starts or toggles the video and sends
                                    // notify code 1; no download starts.
                                    case 0:
                                        if (mVideoHelper != null) {
                                            mVideoHelper.onPlayButtonClick();
                                        }
                                        NotifyBroadcaster.sendNotify(1, templateApullMv);
                                        break;

                                    // bannerClick 1 and 4: the first tap opens an installed app
                                    // or, after the network check, downloads; both start the video
                                    // only when playState is 0 or -1; later taps only toggle
                                    // playback.
                                    case 1:
                                    case 4:
                                        if (isFirstClick) {
                                            if (apullMVItem.status == 12) {
                                                openApp();
                                                if (mVideoHelper != null) {
                                                    if (mVideoHelper.playState == 0 || mVideoHelper.playState == -1) {
                                                        mVideoHelper.onPlayButtonClick();
                                                    }
                                                }
                                            } else {
                                                startRunableUiWithWIFITips(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        startDownloadApp(0);
                                                        if (mVideoHelper != null) {
                                                            if (mVideoHelper.playState == 0 || mVideoHelper.playState == -1) {
                                                                // On Wi-Fi no dialog appears, so mobile playback is
                                                                // allowed only if the user accepted a mobile-data
                                                                // dialog for this ad.
                                                                mVideoHelper.mobileNetAllowed = hasTipNotWifi;
                                                                mVideoHelper.onPlayButtonClick();
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        } else {
                                            if (mVideoHelper != null) {
                                                mVideoHelper.mobileNetAllowed = hasTipNotWifi;
                                                mVideoHelper.onPlayButtonClick();
                                            }
                                        }
                                        // Cleared right after the first tap even if the
                                        // mobile-data dialog is cancelled or the runnable has not
                                        // run yet.
                                        isFirstClick = false;
                                        break;
                                    // bannerClick 2 and 3 open the video detail page directly.
                                    case 2:
                                    case 3:
                                        handleVideoDetailClick();
                                        break;
                                    // bannerClick 5: installed, paused, cancelled, 6 or
                                    // downloading items only open the detail page; others, e.g.
                                    // idle status 1, download after the network check and then
                                    // open it.
                                    case 5:
                                        if (apullMVItem.status == 12 || apullMVItem.status == 4 || apullMVItem.status == 5 ||
                                                apullMVItem.status == 6 || apullMVItem.status == 2 || apullMVItem.status == 3) {
                                            handleVideoDetailClick();
                                        } else {
                                            startRunableUiWithWIFITips(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startDownloadApp(0);
                                                    handleVideoDetailClick();
                                                }
                                            });
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else if (apullMVItem.interactionType == 2) {
                                AdReporter2.reportClick(getContext(), templateApullMv);
                                AdReporter2.reportTrackClickIndexed(getContext(), templateApullMv, getPlayTime());
                                handleVideoDetailClick();
                            }
                        }
                    } catch (Throwable e) {
                    }

                }
            });
        }
    }

    @Override
    public void forceHideIgnoreButtonNotify(boolean isForceHide) {
        // Lets an outside event toggle the ignore button regardless of the template's
        // forceHideIgnoreButton value.
        mIngoreBtn.setVisibility(isForceHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onVideoAuto(int type) {
        if (mVideoHelper != null) {
            mVideoHelper.onAction(type);
        }
    }

    @Override
    public void onIgnoreClick(List<String> reason) {
        AdReporter2.reportIgnore(getContext(), templateApullMv, reason);
        PageLauncher.dispatchAction(templateApullMv);
        if (mVideoHelper != null) {
            mVideoHelper.onDetach();
        }
    }

    /**
     * Returns early without a bound item; otherwise hands the click, with played duration, to
     * VideoAd.handleClick.
     */
    private void handleAdjumpClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAdjumpClick");
        }
        if (apullMVItem == null) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, apullMVItem.toString());
            Log.d(TAG, apullMVItem.interactionType + "");
            Log.d(TAG, apullMVItem.interactionObject.toString());
            Log.d(TAG, apullMVItem.interactionObject.url);
            Log.d(TAG, apullMVItem.openType + "");
            Log.d(TAG, apullMVItem.interactionObject.url);
        }

        //处理点击时的流程
        VideoAd.handleClick(getContext(), templateApullMv, getPlayTime());
    }

    /**
     * Reports the app-detail event before opening the detail page for the template.
     */
    private void handleAppDetailJump() {

        AdLogger.log(TAG, "handleAppDetailJump");

        AdReporter2.reportAppDetail(getContext(), templateApullMv);
        PageLauncher.openDetailPage(getContext(), templateApullMv);

    }

    /**
     * Handles the progress button for app ads; the only caller here passes type 1. Rapid repeat
     * taps are dropped by isClickTooFast, then status is reconciled with the installed state
     * before acting.
     */
    private void handleAppClick(final int type) {
        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }
        if (isClickTooFast()) {
            return;
        }

        // Installed with filterType 0 forces status 12 (open); an item marked 12 but no longer
        // installed falls back to 1, so it downloads again.
        if (!TextUtils.isEmpty(apullMVItem.pkgName)) {
            if (PackageUtil.isPackageInstalled(getContext(), apullMVItem.pkgName)) {
                if (apullMVItem.filterType == 0) {
                    apullMVItem.status = 12; // open
                }
            } else {
                if (apullMVItem.status == 12) {
                    apullMVItem.status = 1;
                }
            }
        }

        // Startable statuses download after the network check, e.g. failed status 7 restarts; 2
        // and 3 pause; 12 opens; 10 and unlisted values do nothing.
        if (apullMVItem.status == 1 || apullMVItem.status == 4 || apullMVItem.status == 5 || apullMVItem.status == 6
                || apullMVItem.status == 7 || apullMVItem.status == 8 || apullMVItem.status == 9 || apullMVItem.status == 11) {
            startRunableUiWithWIFITips(new Runnable() {
                @Override
                public void run() {
                    startDownloadApp(type);
                }
            });
        } else if (apullMVItem.status == 2 || apullMVItem.status == 3) {
            // Type 0 never pauses a running download.
            if (type != 0) {
                pauseDownloadApp();
            }
        } else if (apullMVItem.status == 12) {
            openApp();
        }
    }

    /**
     * With a video, reports the detail event and opens NewsVideoAdPage from the current position,
     * or from 0 when playState is 3 or -1; without one, app ads open the app detail and link ads
     * the ad jump.
     */
    private void handleVideoDetailClick() {
        if (mAdVideoData != null && !TextUtils.isEmpty(mAdVideoData.videoUrl)) {
            AdReporter2.reportEvent(getContext(), templateApullMv, AdReporter2.AdPlayEvent.VIDEOAD_DETAIL, null);
            long startplay = 0;
            if (mVideoHelper != null && (mVideoHelper.playState != 3 && mVideoHelper.playState != -1)) {
                startplay = mVideoHelper.getCurrentPosition();
            }
            NewsVideoAdPage.launch(getContext(), getTemplate().buildParams(), getTemplate(), (int) startplay, hasTipNotWifi);
        } else if (apullMVItem.interactionType == 3) {
            handleAppDetailJump();
        } else if (apullMVItem.interactionType == 2) {
            handleAdjumpClick();
        }
    }

    /**
     * Long press offers cancellation only for app ads that are downloading, paused or failed
     * (statuses 2, 3, 4, 7); other states ignore it.
     */
    private void handleAppLongClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppLongClick");
        }

        if (apullMVItem != null && apullMVItem.interactionType == 3 && (apullMVItem.status == 2 || apullMVItem.status == 3
                || apullMVItem.status == 4 || apullMVItem.status == 7)) {
            String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
            String body = getContext().getString(
                    ResourceIds2.StringRes.apullsdk_tips_body_cancel_download, apullMVItem.appName);
            // Confirming cancels the download; the cancel button does nothing.
            ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onClickOk() {
                    cancelDownloadApp();
                }

                @Override
                public void onClickCancel() {

                }
            });
            // A failure to show the dialog is swallowed, leaving the download untouched.
            try {
                dialog.showAtLocation(ContainerApullMv517.this, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs the action only on a connected network: on Wi-Fi at once, on other networks after the
     * user confirms the dialog (setting hasTipNotWifi), and offline it just shows a toast. The
     * action may run later, after the caller has returned.
     */
    private void startRunableUiWithWIFITips(final Runnable onResultListener) {
        if (NetworkUtils.isNetworkConnected(getContext())) {
            if (!NetworkUtils.isWifi(getContext())) {  //非wifi情况再提醒
                String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
                String body = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_start_download);
                ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onClickOk() {
                        hasTipNotWifi = true;
                        if (onResultListener != null) {
                            onResultListener.run();
                        }
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                try {
                    dialog.showAtLocation(ContainerApullMv517.this, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }
            } else {
                if (onResultListener != null) {
                    onResultListener.run();
                }
            }
        } else {
            Toast.makeText(getContext(), ResourceIds2.StringRes.apullsdk_net_no_connect_tips,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Played duration narrowed to int, or 0 when no helper exists.
     */
    private int getPlayTime() {
        return mVideoHelper != null ? (int) mVideoHelper.getPlayedDuration() : 0;
    }

    /**
     * Reports click, indexed track and download start, sends notify code 3 for type 0 or 7 for
     * type 1, then starts the download; status changes only when the listener callbacks arrive.
     */
    private void startDownloadApp(int type) {
        AdReporter2.reportClick(getContext(), templateApullMv);
        AdReporter2.reportTrackClickIndexed(getContext(), templateApullMv, getPlayTime());
        AdReporter2.reportBeginDownload(getContext(), templateApullMv);

        if (type == 0) {
            NotifyBroadcaster.sendNotify(3, templateApullMv);
        } else if (type == 1) {
            NotifyBroadcaster.sendNotify(7, templateApullMv);
        }

        if (type == 0) {
            AppDownloadLauncher.startDownload(getContext(), templateApullMv, apullMVItem);
        } else {
            AppDownloadLauncher.startDownload(getContext(), templateApullMv, apullMVItem);
        }

        try {
            String body = getContext().getResources().getString(
                    ResourceIds2.StringRes.apullsdk_app_start_downloading, apullMVItem.appName);
            Toast.makeText(getContext(), body, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void pauseDownloadApp() {
        // pausedReported on the template keeps the pause report to once per template, while the
        // pause itself runs on every call.
        if (!templateApullMv.pausedReported) {
            templateApullMv.pausedReported = true;
            AdReporter2.reportPaused(getContext(), templateApullMv);
        }
        AppDownloadLauncher.pauseDownload(getContext(), templateApullMv, apullMVItem);
        try {
            String body = getContext().getResources().getString(
                    ResourceIds2.StringRes.apullsdk_app_pause_downloading, apullMVItem.appName);
            Toast.makeText(getContext(), body, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void cancelDownloadApp() {
        // canceledReported limits the cancel report to once per template; the cancel request is
        // sent every time.
        if (!templateApullMv.canceledReported) {
            templateApullMv.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), templateApullMv);
        }
        AppDownloadLauncher.cancelDownload(getContext(), templateApullMv, apullMVItem);
        try {
            String body = getContext().getResources().getString(
                    ResourceIds2.StringRes.apullsdk_app_cancel_downloading, apullMVItem.appName);
            Toast.makeText(getContext(), body, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Reports opened, click and indexed track up front, then tries the deeplink, then the JSON
     * extra-info action, then the package launch intent, each only if the previous one did not
     * succeed.
     */
    protected void openApp() {

        AdReporter2.reportOpened(getContext(), templateApullMv);
        AdReporter2.reportClick(getContext(), templateApullMv);
        AdReporter2.reportTrackClickIndexed(getContext(), templateApullMv, getPlayTime());

        boolean openTheJson = false;

        if (!TextUtils.isEmpty(apullMVItem.interactionObject.deeplink)) {
            openTheJson = PageLauncher.openUri(getContext(), apullMVItem.interactionObject.deeplink, apullMVItem.deeplinkPkgName);
        }

        if (!openTheJson && !TextUtils.isEmpty(apullMVItem.autoExtraInfoUi)) {
            openTheJson = ActionLauncher.dispatchJsonAction(getContext(), apullMVItem.autoExtraInfoUi, templateApullMv, apullMVItem);
            AdLogger.log("openApp auto_extra_info_ui:" + openTheJson);
        }

        if (!TextUtils.isEmpty(apullMVItem.pkgName)) {
            if (!openTheJson) {
                try {
                    Intent intent = new Intent();
                    intent = getContext().getPackageManager().getLaunchIntentForPackage(apullMVItem.pkgName);
                    // Without a launch intent for the package the call throws and the catch leaves
                    // the app unopened.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    getContext().startActivity(intent);
                    AdLogger.log("openApp package_name:" + apullMVItem.pkgName);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onDownload(String downloadid) {
        // Every download callback ignores empty ids and ids of other ads; a match overwrites
        // status and re-renders, here resetting to idle 1.
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(templateApullMv.downloadId)) {
            apullMVItem.status = 1;
            updateStatusInUi();
        }
    }

    @Override
    public void onProgressUpdate(String downloadid, int progress) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(templateApullMv.downloadId)) {
            // Progress events move to status 3 and store the value shown as the percentage label.
            apullMVItem.status = 3;
            apullMVItem.progress = progress;
            updateStatusInUi();
            if (DEBUG) {
                Log.d(TAG, "onProgressUpdate downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onDownloadFinished(String downloadid) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(templateApullMv.downloadId)) {
            // Finished download moves to status 8 and reports downloaded once via
            // downloadedReported, then stores the template in TemplateCache and sends notify code
            // 4.
            apullMVItem.status = 8;

            if (templateApullMv != null && !templateApullMv.downloadedReported) {
                templateApullMv.downloadedReported = true;
                AdReporter2.reportDownloaded(getContext(), templateApullMv);
            }

            TemplateCache.updateTemplate(templateApullMv);
            NotifyBroadcaster.sendNotify(4, templateApullMv);

            updateStatusInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFinished downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onDownloadFailed(String downloadid, int failedcode) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(templateApullMv.downloadId)) {
            apullMVItem.status = 7;
            updateStatusInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFailed downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onDownloadPaused(String downloadid) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(templateApullMv.downloadId)) {

            apullMVItem.status = 4;
            updateStatusInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadPaused downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onDownloadResumed(String downloadid) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(templateApullMv.downloadId)) {

            // A resumed download returns to status 1, so the button shows the download label until
            // progress events arrive.
            apullMVItem.status = 1;
            updateStatusInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadResumed downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onDownloadCanceled(String downloadid) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(templateApullMv.downloadId)) {

            // Cancelled downloads become status 5, rendered like idle.
            apullMVItem.status = 5;
            updateStatusInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadCanceled downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onStartInstallApk(String downloadid) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(templateApullMv.downloadId)) {
            // Install start and installing map to statuses 9 and 10, both drawn with the orange
            // install styling.
            apullMVItem.status = 9;
            updateStatusInUi();
            if (DEBUG) {
                Log.d(TAG, "onStartInstallApk downloadid:" + downloadid);
            }
        }

    }

    @Override
    public void onInstallingApk(String downloadid) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(templateApullMv.downloadId)) {
            apullMVItem.status = 10;
            updateStatusInUi();
            if (DEBUG) {
                Log.d(TAG, "onInstallingApk downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onApkInstalled(String downloadid, int iType) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(templateApullMv.downloadId)) {
            // Sends notify code 5, records status 12 and the install type; the posted refresh then
            // runs the auto-open handling.
            NotifyBroadcaster.sendNotify(5, templateApullMv);
            apullMVItem.status = 12;
            apullMVItem.iType = iType;
            updateStatusInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstalled downloadid:" + downloadid);
            }
        }

    }

    @Override
    public void onApkInstallFailed(String downloadid) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(templateApullMv.downloadId)) {
            // Install failure becomes status 11; a later progress-button tap restarts the download
            // for that status.
            apullMVItem.status = 11;
            updateStatusInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstallFailed downloadid:" + downloadid);
            }
        }
    }

    /**
     * Applies defaults first and then overrides each part only when its theme color for sceneTheme
     * is nonzero, so switching back to a theme without colors restores the defaults.
     */
    private void updateThemeColor() {
        // The app ad color styles both the progress button and the type label.
        int appProgressFontColor = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
        mAppProgress.setBackgroundDrawable(mProgressBgDrawable);
        mAppProgress.setProgressDrawable(mProgressDrawable);
        mAppProgress.setTextDimen(DimenUtil.dpToPx(getContext(), 12));
        if (appProgressFontColor != 0) {
            mAppProgress.setTextColor(appProgressFontColor);
            //此处添加图片背景
            mProgressThemeBgDrawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), appProgressFontColor, 0, false);
            mAppProgress.setBackgroundDrawable(mProgressThemeBgDrawable);
            mProgressThemeDrawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), appProgressFontColor, Color.parseColor("#14000000"), true);
            mAppProgress.setProgressDrawable(mProgressThemeDrawable);
        }
        int fontColor = ThemeResources.getFontColor(getContext(), sceneTheme);
        // Description defaults to dark grey and the app name below to mid grey unless the theme
        // supplies colors.
        mAppShortDesc.setTextColor(Color.parseColor("#2c2c2c"));
        if (fontColor != 0) {
            mAppShortDesc.setTextColor(fontColor);
        }
        int typeFontColor = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        mType.setTextColor(getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
        mType.setBackgroundDrawable(mTypeBgDrawable);
        if (typeFontColor != 0) {
            mType.setTextColor(typeFontColor);
            mTypeThemeBgDrawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 3), typeFontColor, 0, false);
            mType.setBackgroundDrawable(mTypeThemeBgDrawable);
        }

        int appNameFontColor = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);

        mAppName.setTextColor(Color.parseColor("#878787"));
        if (appNameFontColor != 0) {
            mAppName.setTextColor(appNameFontColor);
        }
    }

    /**
     * Host lifecycle maps to the helper: pause resets playback, resume shows it again, destroy
     * detaches it.
     */
    @Override
    public void onPause() {
        if (mVideoHelper != null) {
            mVideoHelper.reset();
        }
    }

    @Override
    public void onResume() {
        if (mVideoHelper != null) {
            mVideoHelper.onShow();
        }
    }

    @Override
    public void onDestroy() {
        if (mVideoHelper != null) {
            mVideoHelper.onDetach();
        }
    }

    /**
     * Never consumes the back key.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Timer ticks registered in updateView have no effect here.
     */
    @Override
    public void onTimer() {
    }

    @Override
    public void onFocus(boolean onFocus) {
        if (mVideoHelper != null) {
            mVideoHelper.onFocusChanged(onFocus);
        }
    }

    @Override
    public void onThemeChanged() {
        updateThemeColor();
    }

    /**
     * Re-runs updateImage so a changed image setting takes effect on the thumbnail.
     */
    @Override
    public void onImageEnableChange(boolean imageFlag) {
        updateImage();
    }

    /**
     * Reset per updateView and cleared after the first banner tap for bannerClick 1 or 4.
     */
    private boolean isFirstClick = true;
    /**
     * Recorded by reportPlayStart; 0 in play_realtype means auto play, 1 means play by click.
     */
    private boolean isPlayByAuto = false;

    @Override
    public void onClick(View v) {

        // The base class's onIgnoreConsume gets the first chance; the ignore popup appears only
        // when it returns false.
        if (v.getId() == ResourceIds2.IdRes.app_ignore_517) {
            if (!onIgnoreConsume()) {
                IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullMv517.this, mIngoreBtn, templateApullMv, this);
            }
        } else if (v.getId() == ResourceIds2.IdRes.app_progress_517) {
            // Same deeplink-first rule as the banner; on failure app ads go to handleAppClick(1),
            // link ads to the ad jump, and others to the video detail.
            if (!TextUtils.isEmpty(apullMVItem.interactionObject.deeplink) &&
                    PageLauncher.openUri(getContext(), apullMVItem.interactionObject.deeplink, apullMVItem.deeplinkPkgName)) {
                AdReporter2.reportClick(getContext(), templateApullMv);
                AdReporter2.reportTrackClickIndexed(getContext(), templateApullMv, getPlayTime());
                if (apullMVItem.interactionType == 3) {
                    AdReporter2.reportOpened(getContext(), templateApullMv);
                }
            } else {
                if (apullMVItem.interactionType == 3) {
                    handleAppClick(1);
                } else if (apullMVItem.interactionType == 2) {
                    handleAdjumpClick();
                } else {
                    handleVideoDetailClick();
                }
            }
        } else if (v.getId() == ResourceIds2.IdRes.news_videoad_replay2) {
            if (mVideoHelper != null) {
                mVideoHelper.replayVideo();
            }
        } else if (v.getId() == ResourceIds2.IdRes.news_videoad_lookmore) {
            handleAdjumpClick();
        }
    }

    /**
     * On exit with a playable video, reports played time as pTime, then the complete tracks if
     * playback ended or the exit tracks otherwise.
     */
    private void reportPlayTime(boolean isPlayEnd) {
        if (templateApullMv != null && mAdVideoData != null && !TextUtils.isEmpty(mAdVideoData.videoUrl)) {
            JSONObject jsonobject = new JSONObject();
            try {
                jsonobject.put("pTime", mVideoHelper.getPlayedDuration());
            } catch (JSONException e) {
            }

            AdReporter2.reportEvent(getContext(), templateApullMv, AdReporter2.AdPlayEvent.ADPLAYTIME, jsonobject);

            if (isPlayEnd) {
                AdReporter2.reportCompleteTracks(getContext(), templateApullMv);
            } else {
                AdReporter2.reportExitTracks(getContext(), templateApullMv);
            }
        }
        AdLogger.log("ContainerApullMv517", "reportPlayTime removeMessages  MSG_MIDDLE_REPORT ptime==" + mVideoHelper.getPlayedDuration());
        // Clears every queued track and three-second message so none fires after playback has
        // stopped.
        mHandler.removeMessages(MSG_MIDDLE_REPORT);
        mHandler.removeMessages(MSG_PLAY3S_REPORT);
    }

    /**
     * Stores the start time even without a template, reports the start event with vp_type and play
     * type, sends the start tracks, then queues one delayed check per track group.
     */
    private void reportPlayStart(boolean isAuto) {
        videoPlayStartTime = System.currentTimeMillis();
        if (templateApullMv != null) {

            isPlayByAuto = isAuto;
            JSONObject o = new JSONObject();
            try {
                o.put("vp_type", apullMVItem.vpType);
                o.put("play_realtype", isPlayByAuto ? 0 : 1);
            } catch (JSONException e) {
            }
            AdReporter2.reportEvent(getContext(), templateApullMv, AdReporter2.AdPlayEvent.ADPLAYSTART, o);

            AdReporter2.reportStartTracks(getContext(), templateApullMv);
            //检查同组track并安排
            if (apullMVItem != null) {
                if (apullMVItem.getVideoTrackList() != null) {
                    for (TrackConfig.TrackGroup trackGroup : apullMVItem.getVideoTrackList()) {
                        // Groups with order 0 or below are skipped; order 5 queues a check 5000 ms
                        // later, tagged with the uniqueId so a later template ignores it.
                        if (trackGroup != null && trackGroup.order > 0) {
                            Message msg = mHandler.obtainMessage(MSG_MIDDLE_REPORT);
                            msg.arg1 = trackGroup.order;
                            msg.obj = templateApullMv.uniqueId;
                            mHandler.sendMessageDelayed(msg, trackGroup.order * 1000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports the track show for the group whose order equals playTime.
     */
    private void reportPlayMiddle(int playTime) {
        AdReporter2.reportTrackShow(getContext(), templateApullMv, playTime);
    }

    private void reportPlayPause() {
        if (templateApullMv != null) {
            AdReporter2.reportPauseTracks(getContext(), templateApullMv);
        }
    }

    private void reportPlayContinue() {
        if (templateApullMv != null) {
            AdReporter2.reportContinueTracks(getContext(), templateApullMv);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_MIDDLE_REPORT) {
            // Messages from a previously bound template are dropped because their uniqueId no
            // longer matches.
            if (msg.obj != null && msg.obj.equals(templateApullMv.uniqueId)) {
                int playTime = msg.arg1;
                // Compares played duration with the group's order; e.g. order 5 with 3 played
                // gives -2, a recheck after 2000 ms, while 1 played gives -4 and a 4000 ms wait.
                long delay = mVideoHelper.getPlayedDuration() - playTime;
                AdLogger.log("ContainerApullMv517", "MSG_MIDDLE_REPORT playtime===" + playTime + ",checkDelay==" + delay);
                if (delay >= 0) {
                    reportPlayMiddle(playTime);
                } else {
                    Message next = mHandler.obtainMessage(MSG_MIDDLE_REPORT);
                    next.arg1 = playTime;
                    next.obj = templateApullMv.uniqueId;
                    // The wait is at least 2000 ms, so paused playback keeps rechecking every two
                    // seconds until playback catches up or reportPlayTime clears the queue.
                    mHandler.sendMessageDelayed(next, Math.max((-delay) * 1000, 2000));
                }
            }
        } else if (msg.what == MSG_PLAY3S_REPORT) {
            // extraFlag on the template limits the three-second event to once per template, even
            // across replays.
            if (!templateApullMv.extraFlag) {
                //播放3S以上
                templateApullMv.extraFlag = true;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("vp_type", apullMVItem.vpType);
                    jsonObject.put("play_realtype", isPlayByAuto ? 0 : 1);
                } catch (JSONException e) {
                }
                AdReporter2.reportEvent(getContext(), templateApullMv, AdReporter2.AdPlayEvent.ADPLAY3S, jsonObject);
            }
        }
    }
}
