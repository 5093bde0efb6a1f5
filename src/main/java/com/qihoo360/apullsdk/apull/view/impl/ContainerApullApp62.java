/*
 * Renders one app or video advertisement card and drives it through download, install and open.
 * initView inflates the layout, wires a VideoAdHelper whose events are forwarded and reported, and
 * registers the card as a listener; it must run before updateView, which reads the fields it
 * creates. updateView binds the first AppAdItem of a new AppTemplate and draws text, image, click
 * handlers and theme colours. Clicks and download callbacks both change apullAppItem.status, and
 * updateStatusInUi then redraws the button from that status. One-shot flags on the template and
 * the item keep each report from being sent more than once.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.apull.page.NewsVideoAdPage;
import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;

import java.util.List;

import news.ActionLauncher;
import news.AdReporter2;
import news.AdReporter2.AdPlayEvent;
import news.AdLogger;
import news.AppAdItem;
import news.AppDownloadLauncher;
import news.AppTemplate;
import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.ConfirmDialog;
import news.DimenUtil;
import news.IgnorePopupHelper;
import news.ImageDisplayer;
import news.ImageLoaderHelper;
import news.ImageUtil;
import news.MessageDispatcher;
import news.NetworkUtils;
import news.NotifyBroadcaster;
import news.PackageUtil;
import news.PageLauncher;
import news.ReportSender;
import news.ResourceIds2.ColorRes;
import news.ResourceIds2.IdRes;
import news.ResourceIds2.LayoutRes;
import news.ResourceIds2.StringRes;
import news.TemplateCache;
import news.TextPatchFormatter;
import news.Template;
import news.ThemeResources;
import news.VideoAdHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad card that shows a video, a download/open button and an ignore button, and also receives
 * page lifecycle, download and installation callbacks, plus dispatcher messages.
 */
public class ContainerApullApp62 extends ApullContainerBase implements View.OnClickListener, ApullContainerListener,
        IgnorePopupHelper.OnIgnoreClickListener, MessageDispatcher.MessageCallback {

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_BUTTON = 1;

    private static final String TAG = "ContainerApullApp62";


    /**
     * The root layout; its click listener routes by formType and bannerClick.
     */
    private ViewGroup mRoot;
    private TextView mAppShortDesc;
    private TextView mType;
    private TextView mAppName;
    private View mIngoreBtn;
    private TextProgressBar mAppProgress;
    /**
     * Video data parsed from the current item in updateVideoHelper; updateText, updateImage and
     * the click handlers read it.
     */
    private VideoAdHelper.AdInfo mAdVideoData;
    private VideoAdHelper mVideoHelper;
    /**
     * Outside listener; every video event is forwarded to it only when it is non-null.
     */
    private VideoAdHelper.Callback mVideoPlaylistener;

    /**
     * The default progress drawables are built once in initView; the theme variants below are
     * rebuilt on each updateThemeColor call when the scene theme gives a colour.
     */
    private Drawable mProgressBgDrawable;
    private Drawable mProgressDrawable;
    private Drawable mProgressThemeBgDrawable;
    private Drawable mProgressThemeDrawable;

    private Drawable mTypeBgDrawable;
    private Drawable mTypeThemeBgDrawable;

    /**
     * Created in initView with this card as callback; carries posted UI refreshes and the
     * three-second play message.
     */
    private MessageDispatcher mHandler;

    // data
    private AppAdItem apullAppItem;
    /**
     * The bound template; updateView compares it by identity to decide whether to rebind.
     */
    private AppTemplate templateApullApp;
    /**
     * Becomes true once the user confirms the mobile-data dialog and is reset for each new
     * template; it is passed on as the player's mobileNetAllowed and to the video detail page.
     */
    private boolean hasTipNotWifi;

    /**
     * For bannerClick 1 and 4, the first root click opens or downloads the app and later clicks
     * only play the video.
     */
    private boolean isFirstClick = true;

    public ContainerApullApp62(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullApp62(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp62(Context context, Template template) {
        super(context, template);
    }

    /**
     * Inflates the layout into this view, caches child views, wires the video callback, creates
     * the dispatcher, registers for container events and builds the default drawables; updateView
     * depends on every field set here.
     */
    @Override
    public void initView(final Template template) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(LayoutRes.apullsdk_container_apull_app_62, this);
        mRoot = (ViewGroup) this.findViewById(IdRes.root_layout_62);
        mAppShortDesc = (TextView) this.findViewById(IdRes.news_title_62);
        mType = (TextView) this.findViewById(IdRes.app_type_62);
        mAppName = (TextView) this.findViewById(IdRes.app_name_62);
        mIngoreBtn = (View) this.findViewById(IdRes.app_ignore_62);
        mAppProgress = (TextProgressBar) this.findViewById(IdRes.app_progress_62);
        // video player
        ViewGroup vp = (ViewGroup) this.findViewById(IdRes.news_apull_videoadParent_62);
        mVideoHelper = new VideoAdHelper(getContext(), vp);
        // Each callback forwards to mVideoPlaylistener when it is set, then adds this card's own
        // reporting for start, progress and exit.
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
                // Automatic start reports play_realtype 0; the click path below reports 1.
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
            public void onPlayProgressChange(int playedTime, int totalTime) {
                if (mVideoPlaylistener != null) {
                    mVideoPlaylistener.onPlayProgressChange(playedTime, totalTime);
                }
                // Both clocks must pass 3000 ms: the player's position and the wall time since
                // reportPlayStart. Example: position 3200 ms but started 2500 ms ago sends
                // nothing, and a later progress tick retries.
                if (playedTime > 3000 &&
                        !apullAppItem.videoMiddleReported
                        && (System.currentTimeMillis() - videoPlayStartTime > 3000))
                {
                    // Removing before sending keeps at most one pending message, and
                    // reportPlayMiddle's flag limits the report to once per item.
                    mHandler.removeMessages(MSG_MIDDLE_REPORT);
                    mHandler.sendEmptyMessage(MSG_MIDDLE_REPORT);
                }
            }

            @Override
            public void onPause() {
                if (mVideoPlaylistener != null) {
                    mVideoPlaylistener.onPause();
                }
            }

            @Override
            public void onContinue() {
                if (mVideoPlaylistener != null) {
                    mVideoPlaylistener.onContinue();
                }
            }

            @Override
            public void onExit(boolean completed) {
                if (mVideoPlaylistener != null) {
                    mVideoPlaylistener.onExit(completed);
                }
                // Exit sends the played-duration report, which happens once per item whether or
                // not playback completed.
                reportPlayTime();
            }
        });
        mHandler = new MessageDispatcher(this);
        // Registers this card with ApullListenerRegistry as an ApullContainerListener.
        ApullListenerRegistry.register(this);

        // Rounded 4 dp button background and fill; the fill adds an overlay colour and passes true
        // where the background passes false. The type label below uses a 3 dp radius.
        mProgressBgDrawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4),
                getResources().getColor(ColorRes.apullsdk_common_font_color_4), 0, false);
        mProgressDrawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4),
                getResources().getColor(ColorRes.apullsdk_common_font_color_4), Color.parseColor("#14000000"), true);
        mTypeBgDrawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 3),
                getContext().getResources().getColor(ColorRes.apullsdk_common_font_color_4), 0, false);
    }

    /**
     * Replaces any earlier listener; null is allowed because every forward checks for it.
     */
    public void setVideoStatusListener(VideoAdHelper.Callback listener) {
        mVideoPlaylistener = listener;
    }

    /**
     * Resumes the player on attach; onDetachedFromWindow releases it, so the pair follows the
     * view's window lifetime.
     */
    @Override
    protected void onAttachedToWindow() {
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

    /**
     * Does nothing for null or non-AppTemplate input, or when the same template instance is passed
     * again. Status changes on a bound template are redrawn through updateStatusInUi, not through
     * this method.
     */
    @Override
    public void updateView(Template template) {
        if (template == null || !(template instanceof AppTemplate)) {
            return;
        }
        if (template != this.templateApullApp) {
            // Click and mobile-data state belong to one template, so a new template starts fresh.
            isFirstClick = true;
            hasTipNotWifi = false;
            this.setVisibility(View.VISIBLE);
            this.templateApullApp = (AppTemplate) template;
            // Only the first item is shown; an empty appList throws here.
            apullAppItem = templateApullApp.appList.get(0);
            // Must precede updateText and updateImage, which both read mAdVideoData.
            updateVideoHelper();
            // updateText runs next and makes the button visible again for any status other than 1.
            // The hiding for bannerClick 3 and 4 therefore lasts only while status is 1.
            if (apullAppItem.bannerClick == 3 || apullAppItem.bannerClick == 4) {
                mAppProgress.setVisibility(View.GONE);
            } else {
                mAppProgress.setVisibility(View.VISIBLE);
            }
            updateText();
            updateImage();
            this.addClickListener();
            updateThemeColor();

            // Registers for timer callbacks under the template's scene keys; onTimer here does
            // nothing.
            ReportSender.addTimerListener(templateApullApp.scene, templateApullApp.subscene, templateApullApp.uniqueId, this);
        }
    }

    @Override
    public Template getTemplate() {
        return templateApullApp;
    }

    public int getVideoDuration() {
        return mVideoHelper.getDuration();
    }

    /**
     * Parses video data from the item and binds it to the player. The play button is hidden when
     * there is no video URL. Jump ads (formType 1) that have an ad URL or extra info get a custom
     * replay panel; all other cases get the default replay button.
     */
    private void updateVideoHelper() {
        mAdVideoData = VideoAdHelper.AdInfo.parseFromJson(apullAppItem);
        mVideoHelper.bindAd(mAdVideoData);
        if (mAdVideoData == null || TextUtils.isEmpty(mAdVideoData.videoUrl)) {
            mVideoHelper.playButton.setVisibility(View.GONE);
        }

        if ((apullAppItem.formType == 1)
                && (!TextUtils.isEmpty(mAdVideoData.adUrl) || !TextUtils.isEmpty(apullAppItem.adExtraInfo))) {
            // The panel's replay and look-more views both route through onClick, which replays the
            // video or runs handleAdjumpClick.
            View replayContainer = View.inflate(getContext(), LayoutRes.apullsdk_app_relpaycontainer, null);
            replayContainer.findViewById(IdRes.news_videoad_replay2).setOnClickListener(this);
            TextView tvTitle = (TextView) replayContainer.findViewById(IdRes.news_videoad_looktitle);
            if (!TextUtils.isEmpty(apullAppItem.appName)) {
                tvTitle.setText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.appName,
                        apullAppItem.appNamePatch));
            }
            TextView tvLookMore = (TextView) replayContainer.findViewById(IdRes.news_videoad_lookmore);
            tvLookMore.setOnClickListener(this);
            // Falls back to the generic download label when the item gives no button text.
            if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                tvLookMore.setText(TextPatchFormatter.formatPatchedText(
                        getContext(),
                        apullAppItem.buttonText,
                        apullAppItem.buttonTextPatch).toString());
            } else {
                tvLookMore.setText(getContext().getString(StringRes.apullsdk_app_download));
            }
            mVideoHelper.setReplayView(replayContainer);
        } else {
            mVideoHelper.showReplayButton();
        }
    }

    /**
     * Prefers the video description, then the formatted short description. If both are empty the
     * title keeps whatever text it had before.
     */
    private void updateText() {
        if (mAppShortDesc != null) {
            if (!TextUtils.isEmpty(mAdVideoData.descr)) {
                mAppShortDesc.setText(mAdVideoData.descr);
            } else if (!TextUtils.isEmpty(apullAppItem.shortDesc)) {
                mAppShortDesc.setText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.shortDesc,
                        apullAppItem.shortDescPatch));
            }
        }

        if (mType != null) {
            // Horizontal padding is 3 dp and vertical padding is -0.5 dp, which tightens the label
            // vertically.
            mType.setPadding(DimenUtil.dpToPx(getContext(), 3),
                    -DimenUtil.dpToPx(getContext(), 0.5f), DimenUtil.dpToPx(getContext(), 3),
                    -DimenUtil.dpToPx(getContext(), 0.5f));
        }
        mType.setVisibility(View.VISIBLE);
        // The type label is hidden for items whose rId is 5, 101 or 404 and shown for all others.
        if (mType != null && (apullAppItem.rId == 5 || apullAppItem.rId == 101
                || apullAppItem.rId == 404)) {
            mType.setVisibility(View.GONE);
        }

        if (mAppName != null && !TextUtils.isEmpty(apullAppItem.appName)) {
            mAppName.setText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.appName,
                    apullAppItem.appNamePatch));
        }

        if (mAppProgress != null) {
            // Maps status to button text and fill. Statuses 1, 5, 6 and 7 show the item's button
            // text, or the download label, with zero fill. Status 3 shows the progress twice, so
            // progress 42 gives text "42%" and fill 42. Status 4 shows the resume label and keeps
            // its fill. Unknown statuses leave the button unchanged.
            switch (apullAppItem.status) {
                case 1:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(
                                        getContext(),
                                        apullAppItem.buttonText,
                                        apullAppItem.buttonTextPatch).toString(),
                                0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download), 0);
                    }

                    break;
                case 2:
                    mAppProgress.setTextAndProgress("0%", 0);
                    break;
                case 3: // 下载中
                    mAppProgress.setTextAndProgress(apullAppItem.progress + "%", apullAppItem.progress);
                    break;
                case 4: // 下载暂停
                    mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_resume), apullAppItem.progress);
                    break;
                case 5: // 取消下载
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(
                                        getContext(),
                                        apullAppItem.buttonText,
                                        apullAppItem.buttonTextPatch).toString(),
                                0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 6:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(
                                        getContext(),
                                        apullAppItem.buttonText,
                                        apullAppItem.buttonTextPatch).toString(),
                                0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 7: // 下载失败
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(
                                        getContext(),
                                        apullAppItem.buttonText,
                                        apullAppItem.buttonTextPatch).toString(),
                                0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 8: // 下载完成
                    mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download_install), 0);
                    break;
                // Statuses 9 to 12 replace the fill with a solid rounded drawable and switch the
                // text colour. These stay until updateThemeColor runs again, which happens only on
                // rebind or theme change.
                case 9: // 安装
                    mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download_install),
                            apullAppItem.progress);
                    Drawable bg = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dpToPx(getContext(), 4),
                            0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(bg);
                    mAppProgress.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_7));
                    break;
                case 10: // 安装
                    mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download_installing),
                            apullAppItem.progress);
                    Drawable bg1 = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dpToPx(getContext(), 4),
                            0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(bg1);
                    mAppProgress.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_7));
                    break;
                case 11: // 安装失败
                    mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download_install),
                            apullAppItem.progress);
                    Drawable bg2 = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dpToPx(getContext(), 4),
                            0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(bg2);
                    mAppProgress.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_7));
                    break;
                case 12: // 打开
                    mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_open), apullAppItem.progress);
                    Drawable bg3 = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dpToPx(getContext(), 4),
                            0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(bg3);
                    mAppProgress.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_7));
                    break;
            }

            // For status 1 the visibility chosen by updateView stands.
            if (apullAppItem.status != 1) {
                mAppProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts the redraw through mHandler instead of drawing inside the download callback. For
     * status 12 it also sends the one-time installed report and may run the auto-open action, then
     * redraws the button with updateText.
     */
    private void updateStatusInUi() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (apullAppItem.status == 12) {
                    if (null != templateApullApp && !templateApullApp.installedReported) {
                        // The flag is set and the template cached before reporting, so a repeated
                        // install callback does not report again.
                        templateApullApp.installedReported = true;
                        // cache it
                        TemplateCache.updateTemplate(templateApullApp);
                        AdReporter2.reportInstalled(getContext(), templateApullApp);
                    }

                    // 启动应用
                    AdLogger.log(TAG, "iType:" + apullAppItem.iType);
                    AdLogger.log(TAG, "auto_extra_info_ui:" + apullAppItem.autoExtraInfoUi);
                    AdLogger.log(TAG, "auto_opened_in_ui:" + apullAppItem.autoOpenedInUi);
                    // Auto-open runs at most once per item: the item is marked, cached and
                    // reported before the JSON action is dispatched.
                    if (!TextUtils.isEmpty(apullAppItem.autoExtraInfoUi)
                            && !apullAppItem.autoOpenedInUi) {
                        apullAppItem.autoOpenedInUi = true;
                        TemplateCache.updateTemplate(templateApullApp);
                        AdReporter2.reportAutoOpened(getContext(), templateApullApp);
                        ActionLauncher.dispatchJsonAction(getContext(),
                                apullAppItem.autoExtraInfoUi, templateApullApp, apullAppItem);
                    }
                }
                updateText();
            }
        });
    }

    /**
     * Uses the video thumbnail, or else the item's large image, to fill the player's thumb view;
     * with no URL the thumb gets a flat placeholder colour. Any exception, for example from
     * missing video data, is swallowed and the image is left as it was.
     */
    private void updateImage() {
        try {
            String thumbUrl = mAdVideoData.thumbUrl;
            if (TextUtils.isEmpty(thumbUrl)) {
                thumbUrl = apullAppItem.largeImageUrl;
            }
            if (mVideoHelper.getThumbView() != null
                    && !TextUtils.isEmpty(thumbUrl)) {
                ImageDisplayer.getInstance().displayImage(thumbUrl, mVideoHelper.getThumbView(),
                        ImageLoaderHelper.getCardOptions(getContext()), getTemplate().rootScene,
                        getTemplate().rootSubscene);
            } else if (mVideoHelper.getThumbView() != null){
                Drawable drawable = new ColorDrawable(0x99e8e8e8);
                mVideoHelper.getThumbView().setImageDrawable(drawable);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Resets the ignore button's visibility for the new template and attaches the button,
     * long-press and root click handlers; the progress button's plain clicks go to onClick.
     */
    private void addClickListener() {
        if (mIngoreBtn != null) {
            mIngoreBtn.setVisibility(View.VISIBLE);
            if (templateApullApp.forceHideIgnoreButton) {
                mIngoreBtn.setVisibility(View.GONE);
            }
            mIngoreBtn.setOnClickListener(this);
        }

        if (mAppProgress != null) {
            mAppProgress.setOnClickListener(this);
            mAppProgress.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    handleAppLongClick();
                    // Returning true consumes the long click, so no click follows it.
                    return true;
                }
            });
        }
        if (mRoot != null) {
            mRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // For download ads (formType 0) the root click depends on bannerClick: 0
                        // plays the video, 1 and 4 open or download the app on the first click, 2
                        // and 3 open the detail view, and 5 downloads when needed and then opens
                        // the detail view.
                        if (apullAppItem.formType == 0) { // 应用下载
                            switch (apullAppItem.bannerClick) {
                                case 0: {// 视频播放
                                    if (mVideoHelper != null) {
                                        mVideoHelper.onPlayButtonClick();
                                    }
                                    // Sends notify code 1 with the template after starting
                                    // playback.
                                    NotifyBroadcaster.sendNotify(1, templateApullApp);
                                }
                                break;
                                case 1:
                                case 4: {
                                    // 第一次点击 行为为启动应用 或下载
                                    if (isFirstClick) {
                                        // Status 12 means installed (it is set by onApkInstalled
                                        // or by handleAppClick's installed check). In that case
                                        // the app is opened and the video starts only if the
                                        // player's playState is 0 or -1.
                                        if (apullAppItem.status == 12) {
                                            // 启动
                                            openApp();
                                            if ((mVideoHelper != null)
                                                    && (mVideoHelper.playState == 0 || mVideoHelper.playState == -1)) {
                                                mVideoHelper.onPlayButtonClick();
                                            }
                                        } else {
                                            // Download and video start only after the network
                                            // check passes; hasTipNotWifi is true here when the
                                            // user has just accepted mobile data.
                                            startRunableUiWithWIFITips(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startDownloadApp(0);
                                                    if ((mVideoHelper != null)
                                                            && (mVideoHelper.playState == 0 || mVideoHelper.playState == -1)) {
                                                        mVideoHelper.mobileNetAllowed = hasTipNotWifi;
                                                        mVideoHelper.onPlayButtonClick();
                                                    }
                                                }
                                            });
                                        }

                                    } else {
                                        // 非第一次点击则播放视频
                                        if (mVideoHelper != null) {
                                            mVideoHelper.mobileNetAllowed = hasTipNotWifi;
                                            mVideoHelper.onPlayButtonClick();
                                        }
                                    }
                                    // Cleared even when the network dialog is cancelled or no
                                    // connection exists, so the next root click only plays the
                                    // video.
                                    isFirstClick = false;
                                }
                                break;
                                case 2:
                                case 3: {
                                    handleVideoDetailClick();
                                }
                                break;
                                case 5: { // 下载应用
                                    // Downloads when status is anything other than 2, 3, 4, 5, 6
                                    // or 12, then shows detail. Example: status 7 after a failed
                                    // download restarts the download, while status 3 during a
                                    // download just shows detail.
                                    if ((apullAppItem.status != 12)
                                            && (apullAppItem.status != 4)
                                            && (apullAppItem.status != 5)
                                            && (apullAppItem.status != 6)
                                            && (apullAppItem.status != 2)
                                            && (apullAppItem.status != 3) ) {
                                        startRunableUiWithWIFITips(new Runnable() {
                                            @Override
                                            public void run() {
                                                startDownloadApp(0);
                                                handleVideoDetailClick();
                                            }
                                        });
                                    } else {
                                        handleVideoDetailClick();
                                    }
                                }
                                break;
                                default:
                                    break;
                            }
                        } else if (apullAppItem.formType == 1) { // 广告跳转
                            // Jump ads report the click once per template, caching the flag first,
                            // then open the detail view.
                            if (!templateApullApp.clickReported) {
                                templateApullApp.clickReported = true;
                                // cache it
                                TemplateCache.updateTemplate(templateApullApp);
                                AdReporter2.reportClick(getContext(), templateApullApp);
                                AdReporter2.reportClickList(getContext(), templateApullApp);
                            }
                            handleVideoDetailClick();
                        } else if (apullAppItem.formType == 2) {
                            handleVideoDetailClick();
                        }
                    } catch (Throwable e) {
                    }

                }
            });
        }
    }

    /**
     * Lets the container force the ignore button hidden or shown at any time after binding.
     */
    @Override
    public void forceHideIgnoreButtonNotify(boolean force) {
        mIngoreBtn.setVisibility(force ? View.GONE : View.VISIBLE);
    }

    /**
     * Passes the automatic-play signal straight to the player's onAction.
     */
    @Override
    public void onVideoAuto(final int gratis) {
        if (mVideoHelper != null) {
            mVideoHelper.onAction(gratis);
        }
    }

    /**
     * Reports the ignore with the chosen filter reasons, dispatches the template's action through
     * PageLauncher and detaches the player.
     */
    @Override
    public void onIgnoreClick(List<String> filter) {
        AdReporter2.reportIgnore(getContext(), templateApullApp, filter);
        PageLauncher.dispatchAction(templateApullApp);
        if (mVideoHelper != null) {
            mVideoHelper.onDetach();
        }
    }

    /**
     * Reports the app-detail event before opening the detail page for the template.
     */
    private void handleAppDetailJump() {
        AdLogger.log(TAG, "handleAppDetailJump");
        AdReporter2.reportAppDetail(getContext(), templateApullApp);
        PageLauncher.openDetailPage(getContext(), templateApullApp);
    }

    /**
     * Reports the click once, sends notify code 1, then opens the ad URL in an activity or, if
     * that is empty, runs the item's JSON extra action. With neither, only the reports happen.
     */
    private void handleAdjumpClick() {
        AdLogger.log(TAG, "handleAdjumpClick");
        if (!templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            // cache it
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
        }
        NotifyBroadcaster.sendNotify(1, templateApullApp);
        if (!TextUtils.isEmpty(mAdVideoData.adUrl)) {
            PageLauncher.openActivityWithExtras(getContext(), mAdVideoData.adUrl, templateApullApp, null);
        } else if (!TextUtils.isEmpty(apullAppItem.adExtraInfo)) {
            ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
        }
    }

    /**
     * type is 1 from the progress button. isClickTooFast throttles repeated taps. An installed
     * package of an item with filterType 0 is promoted to status 12 before dispatch. Restartable
     * statuses (1, 4–9, 11) download after the network check, 2 and 3 pause only when type is not
     * 0, and 12 opens the app. Status 10 and unknown values do nothing.
     */
    private void handleAppClick(final int type) {
        AdLogger.log(TAG, "handleAppClick");
        if (isClickTooFast()) {
            return;
        }
        if (!TextUtils.isEmpty(apullAppItem.pkgName)) {
            if (PackageUtil.isInstalled(getContext(), apullAppItem.pkgName)) {
                if (apullAppItem.filterType == 0) {
                    // 已安装,状态更新为可打开
                    apullAppItem.status = 12;
                }
            }
        }
        if ((apullAppItem.status == 1) || (apullAppItem.status == 4) || (apullAppItem.status == 5)
                || (apullAppItem.status == 6) || (apullAppItem.status == 7) || (apullAppItem.status == 8)
                || (apullAppItem.status == 9) || (apullAppItem.status == 11)) {
            startRunableUiWithWIFITips(new Runnable() {
                @Override
                public void run() {
                    startDownloadApp(type);
                }
            });
        } else if ((apullAppItem.status == 2) || (apullAppItem.status == 3)) {
            if (type != 0) {
                pauseDownloadApp();
            }
        } else if (apullAppItem.status == 12) {
            // 启动
            openApp();
        }
    }

    /**
     * With a video URL, reports the detail event and opens NewsVideoAdPage at the current
     * position. The position is taken unless playState is 3 or -1, in which case it starts from 0.
     * Without a video, download ads open app detail and all other form types take the ad-jump
     * path.
     */
    private void handleVideoDetailClick() {

        if (mAdVideoData != null && !TextUtils.isEmpty(mAdVideoData.videoUrl)) {
            // 从上次播放到的地方继续显示
            AdReporter2.reportEvent(getContext(), templateApullApp, AdPlayEvent.VIDEOAD_DETAIL, null);
            long elapsedTime = 0;
            if (mVideoHelper != null
                    && (mVideoHelper.playState != 3 && mVideoHelper.playState != -1)) {
                elapsedTime = mVideoHelper.getCurrentPosition();
            }
            NewsVideoAdPage.launch(getContext(), getTemplate()
                    .buildParams(), getTemplate(), (int) elapsedTime, hasTipNotWifi);
        } else {
            if (apullAppItem.formType == 0) {
                handleAppDetailJump();
            } else {
                handleAdjumpClick();
            }
        }
    }

    /**
     * Only for download ads whose status is 2, 3, 4 or 7; a confirmation dialog runs
     * cancelDownloadApp on OK, and a failure to show the dialog is ignored.
     */
    private void handleAppLongClick() {
        AdLogger.log(TAG, "handleAppLongClick");
        if (apullAppItem == null || apullAppItem.formType != 0) {
            return;
        }
        // 下载中、暂停或失败时可取消下载
        if ((apullAppItem.status == 2) || (apullAppItem.status == 3) || (apullAppItem.status == 4)
                || (apullAppItem.status == 7)) {
            String title = getContext().getString(StringRes.apullsdk_tips_title);
            String body = getContext().getString(StringRes.apullsdk_tips_body_cancel_download, apullAppItem.appName);
            ConfirmDialog dailog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {

                @Override
                public void onClickOk() {
                    cancelDownloadApp();
                }

                @Override
                public void onClickCancel() {
                }
            });
            try {
                dailog.showAtLocation(this, Gravity.CENTER, 0, 0);
            } catch (final Exception e) {
            }
        }
    }

    /**
     * With no connection, shows a toast and drops the action. On Wi-Fi, runs it at once. On
     * another network, asks first: OK sets hasTipNotWifi before running the action, so the action
     * sees it as true; Cancel drops it.
     */
    private void startRunableUiWithWIFITips(final Runnable onResultListener) {
        if (NetworkUtils.isConnected(getContext())) {
            if (!NetworkUtils.isWifi(getContext())) {
                final String title = getContext().getString(StringRes.apullsdk_tips_title);
                final String body = getContext().getString(StringRes.apullsdk_tips_body_start_download);
                final ConfirmDialog dailog = new ConfirmDialog(getContext(), title, body,
                        new ConfirmDialog.ConfirmCallback() {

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
                    dailog.showAtLocation(this, Gravity.CENTER, 0, 0);
                } catch (final Exception e) {
                }

            } else {
                if (onResultListener != null) {
                    onResultListener.run();
                }
            }
        } else {
            Toast.makeText(getContext(), StringRes.apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports the click once per template, sends notify code 3 for type 0 or 7 for type 1, then
     * starts the download through AppDownloadLauncher. Status is not changed here; the button
     * changes only when the download callbacks arrive.
     */
    private void startDownloadApp(final int type) {
        if (!templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            // cache it
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
        }
        // 启动下载
        if (type == 0) {
            NotifyBroadcaster.sendNotify(3, templateApullApp);
        } else if (type == 1) {
            NotifyBroadcaster.sendNotify(7, templateApullApp);
        }
        if (type == 0) {
            AppDownloadLauncher.startDownload(getContext(), templateApullApp, apullAppItem);
        } else {
            AppDownloadLauncher.startDownload(getContext(), templateApullApp, apullAppItem);
        }
        try {
            String toast = getContext().getResources().getString(StringRes.apullsdk_app_start_downloading,
                    apullAppItem.appName);
            Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * The paused report is sent once per template, while every call pauses the download and shows
     * a toast.
     */
    private void pauseDownloadApp() {
        if (!templateApullApp.pausedReported) {
            templateApullApp.pausedReported = true;
            AdReporter2.reportPaused(getContext(), templateApullApp);
        }

        AppDownloadLauncher.pauseDownload(getContext(), templateApullApp, apullAppItem);
        try {
            String toast = getContext().getResources().getString(StringRes.apullsdk_app_pause_downloading,
                    apullAppItem.appName);
            Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * The canceled report is sent once per template; each call cancels the download and shows a
     * toast naming the app.
     */
    private void cancelDownloadApp() {
        if (!templateApullApp.canceledReported) {
            templateApullApp.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), templateApullApp);
        }
        AppDownloadLauncher.cancelDownload(getContext(), templateApullApp, apullAppItem);
        try {
            String toast = getContext().getResources().getString(StringRes.apullsdk_app_cancel_downloading,
                    apullAppItem.appName);
            Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * 启动app
     */
    protected void openApp() {
        if (!templateApullApp.openedReported) {
            templateApullApp.openedReported = true;
            AdReporter2.reportOpened(getContext(), templateApullApp);
        }
        NotifyBroadcaster.sendNotify(6, templateApullApp);
        boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp,
                apullAppItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);
        if (!applyResult) {
            try {
                final Intent intent = new Intent();
                // getLaunchIntentForPackage returns null for a package with no launch activity;
                // the resulting exception is caught, and the app is then not opened.
                Intent startLuncher = getContext().getPackageManager()
                        .getLaunchIntentForPackage(apullAppItem.pkgName);
                startLuncher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(startLuncher);
                Log.d(TAG, "openApp pkgname:" + apullAppItem.pkgName);
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Each download callback below acts only when the ID is non-empty and equals the template's
     * downloadId; it sets the matching status and then calls updateStatusInUi. Callbacks for other
     * downloads are ignored.
     */
    @Override
    public void onDownload(String downloadid) {
        if (!TextUtils.isEmpty(downloadid)
                && downloadid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 1;// 下载开始
            updateStatusInUi();
        }
    }

    /**
     * The progress value is stored as given; updateText shows it as both text and fill, for
     * example 65 gives "65%".
     */
    @Override
    public void onProgressUpdate(String downloadid, int progress) {
        if (!TextUtils.isEmpty(downloadid)
                && downloadid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 3;// 下载中
            apullAppItem.progress = progress;
            updateStatusInUi();
            AdLogger.log(TAG, "onProgressUpdate downloadid:" + downloadid);
        }
    }

    @Override
    public void onDownloadFinished(String downloadid) {
        // The downloaded report is sent once per template; the template is cached and notify code
        // 4 is sent before the redraw.
        if (!TextUtils.isEmpty(downloadid)
                && downloadid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 8;// 下载完成
            if (templateApullApp != null && !templateApullApp.downloadedReported) {
                templateApullApp.downloadedReported = true;
                AdReporter2.reportDownloaded(getContext(), templateApullApp);
            }
            TemplateCache.updateTemplate(templateApullApp);
            NotifyBroadcaster.sendNotify(4, templateApullApp);
            updateStatusInUi();
            AdLogger.log(TAG, "onDownloadFinished downloadid:" + downloadid);
        }
    }

    @Override
    public void onDownloadFailed(String downloadid, int reason) {
        if (!TextUtils.isEmpty(downloadid)
                && downloadid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 7;// 下载失败
            updateStatusInUi();
            AdLogger.log(TAG, "onDownloadFailed downloadid:" + downloadid);
        }
    }

    @Override
    public void onDownloadPaused(String downloadid) {
        if (!TextUtils.isEmpty(downloadid)
                && downloadid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 4;// 下载暂停
            updateStatusInUi();
            AdLogger.log(TAG, "onDownloadPaused downloadid:" + downloadid);
        }
    }

    @Override
    public void onDownloadResumed(String downloadid) {
        if (!TextUtils.isEmpty(downloadid)
                && downloadid.equals(templateApullApp.downloadId)) {
            // A resumed download goes back to status 1, the same as a fresh start.
            apullAppItem.status = 1;// 下载开始
            updateStatusInUi();
            AdLogger.log(TAG, "onDownloadResumed downloadid:" + downloadid);
        }
    }

    @Override
    public void onDownloadCanceled(String downloadid) {
        if (!TextUtils.isEmpty(downloadid)
                && downloadid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 5;// 下载取消
            updateStatusInUi();
            AdLogger.log(TAG, "onDownloadCanceled downloadid:" + downloadid);
        }
    }

    @Override
    public void onStartInstallApk(String downloadid) {
        if (!TextUtils.isEmpty(downloadid)
                && downloadid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 9;// 开始安装
            updateStatusInUi();
            AdLogger.log(TAG, "onStartInstallApk downloadid:" + downloadid);
        }
    }

    @Override
    public void onInstallingApk(String downloadid) {
        if (!TextUtils.isEmpty(downloadid)
                && downloadid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 10;// 安装
            updateStatusInUi();
            AdLogger.log(TAG, "onInstallingApk downloadid:" + downloadid);
        }
    }

    /**
     * Sends notify code 5, stores iType and sets status 12, which makes updateStatusInUi send the
     * installed report and possibly auto-open.
     */
    @Override
    public void onApkInstalled(String downloadid, int iType) {
        if (!TextUtils.isEmpty(downloadid)
                && downloadid.equals(templateApullApp.downloadId)) {
            NotifyBroadcaster.sendNotify(5, templateApullApp);
            apullAppItem.status = 12;
            apullAppItem.iType = iType;
            updateStatusInUi();
            AdLogger.log(TAG, "onApkInstalled downloadid:" + downloadid);
        }
    }

    @Override
    public void onApkInstallFailed(String downloadid) {
        if (!TextUtils.isEmpty(downloadid)
                && downloadid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 11;
            updateStatusInUi();
            AdLogger.log(TAG, "onApkInstallFailed downloadid:" + downloadid);
        }
    }

    /**
     * Applies default colours and drawables first, then overrides them with scene theme colours
     * when a lookup returns non-zero; 0 means the theme gives no colour. This also replaces the
     * fill set for statuses 9 to 12.
     */
    private void updateThemeColor() {

        // The same getAppAdColor lookup feeds both the progress button here and the type label
        // below.
        int appBgColor = ThemeResources.getAppAdColor(getContext(), sceneTheme);

        // 下载状态color
        mAppProgress.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_4));
        mAppProgress.setBackgroundDrawable(mProgressBgDrawable);
        mAppProgress.setProgressDrawable(mProgressDrawable);

        mAppProgress.setTextDimen(DimenUtil.dpToPx(getContext(), 12));

        if (appBgColor != 0) {
            mAppProgress.setTextColor(appBgColor);
            mProgressThemeBgDrawable = ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dpToPx(getContext(), 4),
                    appBgColor, 0, false);
            mAppProgress.setBackgroundDrawable(mProgressThemeBgDrawable);
            mProgressThemeDrawable = ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dpToPx(getContext(), 4),
                    appBgColor, Color.parseColor("#14000000"), true);
            mAppProgress.setProgressDrawable(mProgressThemeDrawable);
        }
        int fontColor = ThemeResources.getFontColor(getContext(), sceneTheme);
        // 标题颜色
        mAppShortDesc.setTextColor(Color.parseColor("#2c2c2c"));
        if (fontColor != 0) {
            mAppShortDesc.setTextColor(fontColor);
        }

        // 类型颜色
        int adColor = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        mType.setTextColor(getContext().getResources().getColor(ColorRes.apullsdk_common_font_color_4));
        mType.setBackgroundDrawable(mTypeBgDrawable);
        if (adColor != 0) {
            mType.setTextColor(adColor);
            mTypeThemeBgDrawable = ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dpToPx(getContext(), 3),
                    adColor, 0, false);
            mType.setBackgroundDrawable(mTypeThemeBgDrawable);
        }

        // 应用名颜色
        int smallFontColor = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);
        mAppName.setTextColor(Color.parseColor("#878787"));
        if (smallFontColor != 0) {
            mAppName.setTextColor(smallFontColor);
        }
    }

    /**
     * Page pause resets the player, resume calls onShow, and destroy detaches it.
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

    @Override
    public void onTimer() {

    }

    /**
     * Passes the focus flag to the player's onFocusChanged.
     */
    @Override
    public void onFocus(final boolean gratis) {
        if (mVideoHelper != null) {
            mVideoHelper.onFocusChanged(gratis);
        }
    }

    @Override
    public void onThemeChanged() {
        updateThemeColor();
    }

    /**
     * Reloads the image whatever the enable value is; updateImage decides from the URLs alone.
     */
    @Override
    public void onImageEnableChange(boolean enable) {
        updateImage();
    }

    /**
     * Routes clicks by view ID. The ignore button shows the ignore popup unless onIgnoreConsume
     * handles it first; the popup calls back onIgnoreClick. The progress button calls
     * handleAppClick(1) for download ads (so pausing is allowed), the ad-jump path for form type 1
     * and the detail view otherwise. The replay-panel views replay the video or take the ad-jump
     * path.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == IdRes.app_ignore_62) {
            if (!onIgnoreConsume()) {
                IgnorePopupHelper.showIgnorePopup(getContext(), this, mIngoreBtn, templateApullApp, this);
            }
        } else if (v.getId() == IdRes.app_progress_62) {
            if (apullAppItem.formType == 0) {
                handleAppClick(1);
            } else if (apullAppItem.formType == 1) {
                handleAdjumpClick();
            } else {
                handleVideoDetailClick();
            }
        } else if (v.getId() == IdRes.news_videoad_replay2) {
            if (mVideoHelper != null) {
                mVideoHelper.replayVideo();
            }
        } else if (v.getId() == IdRes.news_videoad_lookmore) {
            handleAdjumpClick();
        }
    }

    /**
     * Sends pTime, the helper's played duration, once per item; the flag lives on the item, so the
     * same item object never reports twice.
     */
    private void reportPlayTime() {
        if (!apullAppItem.videoCompleteReported) {
            apullAppItem.videoCompleteReported = true;
            JSONObject data = new JSONObject();
            try {
                data.put("pTime", mVideoHelper.getPlayedDuration());
            } catch (JSONException e) {
                // ignore
            }
            AdReporter2.reportEvent(getContext(), templateApullApp, AdPlayEvent.ADPLAYTIME, data);
        }
    }

    /**
     * Runs once per item. It records whether play was automatic (play_realtype 0) or by click (1),
     * and stamps the start time used by the three-second check.
     */
    private void reportPlayStart(boolean auto) {
        if (!apullAppItem.videoStartReported) {
            apullAppItem.videoStartReported = true;
            isPlayByAuto = auto;
            JSONObject data = new JSONObject();
            try {
                data.put("vp_type", apullAppItem.vpType);
                data.put("play_realtype", isPlayByAuto ? 0 : 1);
            } catch (JSONException e) {
                // ignore
            }
            AdReporter2.reportEvent(getContext(), templateApullApp, AdPlayEvent.ADPLAYSTART, data);
            videoPlayStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Set in reportPlayStart; until then it is 0.
     */
    private long videoPlayStartTime;
    /**
     * The message code that the progress callback sends and handleMsg matches.
     */
    private final int MSG_MIDDLE_REPORT = 241;
    /**
     * Copied into both the start and the three-second reports.
     */
    private boolean isPlayByAuto = false;

    /**
     * Sends the three-second play event once per item with the same vp_type and play_realtype
     * fields as the start report.
     */
    private void reportPlayMiddle() {
        if (!apullAppItem.videoMiddleReported) {
            apullAppItem.videoMiddleReported = true;
            JSONObject data = new JSONObject();
            try {
                data.put("vp_type", apullAppItem.vpType);
                data.put("play_realtype", isPlayByAuto ? 0 : 1);
            } catch (JSONException e) {
                // ignore
            }
            AdReporter2.reportEvent(getContext(), templateApullApp, AdPlayEvent.ADPLAY3S, data);
        }
    }

    /**
     * Only the three-second report message is handled; other codes are ignored.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_MIDDLE_REPORT) {
            reportPlayMiddle();
        }
    }
}
