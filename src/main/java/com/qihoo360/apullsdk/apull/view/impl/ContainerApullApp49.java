/*
 * Renders one app-promotion card from the first item of an AppTemplate and keeps it in step with
 * that app's download and install lifecycle. updateView binds the template, applies theme colors,
 * text, image and click listeners, in that order. Registered download callbacks match the
 * template's downloadId, move the item's numeric status to a new value, and post updateText(false)
 * so the progress button relabels itself. Clicks are routed by formType and bannerClick into
 * download, pause, cancel, open, detail-page or ad actions. Each report goes out once per
 * template, guarded by flags stored on the template.
 */
package com.qihoo360.apullsdk.apull.view.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;

import java.util.List;

import news.ActionLauncher;
import news.AdReporter2;
import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.AppAdItem;
import news.AppDownloadLauncher;
import news.AppTemplate;
import news.CardWidthUtils;
import news.ConfirmDialog;
import news.DimenUtil;
import news.ImageDisplayer;
import news.ImageLoaderHelper;
import news.ImageUtil;
import news.IgnorePopupHelper;
import news.NetworkUtils;
import news.NotifyBroadcaster;
import news.PackageUtil;
import news.PageLauncher;
import news.ResourceIds2;
import news.SdkConfig;
import news.TemplateCache;
import news.TextPatchFormatter;
import news.Template;
import news.ThemeResources;

public class ContainerApullApp49 extends ApullContainerBase implements ApullContainerListener,
        IgnorePopupHelper.OnIgnoreClickListener {
    private static final String TAG = "ContainerApullApp49";
    /**
     * Read once when the class loads and gates the verbose Log.d calls; openApp logs its result
     * whether or not this is set.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();

    /**
     * Static, so every card shares one Handler; it is bound to the looper of the thread that first
     * initialized this class, and updateTextInUi posts redraws onto it.
     */
    private static Handler mHandler = new Handler();

    /*
     * Views
     */
    private ViewGroup mRoot;

    private TextView mAppName, mType;
    private TextProgressBar mAppProgress;
    private TextView mAppShortDesc;
    private ImageView mLargeImage;
    /**
     * Ignore button that opens the ignore popup; the methods that use it check it for null, except
     * forceHideIgnoreButtonNotify.
     */
    private View mIngoreBtn;

    /*
     * Data
     */
    private AppTemplate templateApullApp;
    /**
     * Always appList.get(0) of templateApullApp; the callbacks mutate its status and progress in
     * place, and updateText reads them back.
     */
    private AppAdItem apullAppItem;

    /**
     * Passed to handleAppClick to mark the click source: card clicks use TYPE_IMAGE,
     * progress-button clicks use TYPE_BUTTON, and only the button can pause a running download.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_BUTTON = 1;

    public ContainerApullApp49(Context context, Template template) {
        super(context, template);
    }

    public ContainerApullApp49(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp49(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Template template) {
        // Inflates the layout into this view and looks up the child views once; it must run before
        // updateView, which dereferences mAppProgress without a null check.
        inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_container_apull_app_49, this);

        mRoot = (ViewGroup) findViewById(ResourceIds2.IdRes.root_layout_49);
        mLargeImage = (ImageView) findViewById(ResourceIds2.IdRes.app_large_image_49);
        mAppShortDesc = (TextView) findViewById(ResourceIds2.IdRes.app_short_desc_49);
        mType = (TextView) findViewById(ResourceIds2.IdRes.app_type_49);
        mAppName = (TextView) findViewById(ResourceIds2.IdRes.app_name_49);
        
        mIngoreBtn = findViewById(ResourceIds2.IdRes.app_ignore_49);
        mAppProgress = (TextProgressBar) findViewById(ResourceIds2.IdRes.app_progress_49);

        // Registers this card for the download and install callbacks below, and each callback then
        // filters on its own downloadId.
        ApullListenerRegistry.register(this);
    }

    @Override
    public void updateView(Template template) {
        // Rebinding the very same template instance is a no-op, so repeated binds in a list do not
        // redo colors, text, image loading or listeners; a null or non-AppTemplate argument is
        // ignored as well.
        if (template == null || !(template instanceof AppTemplate) || template == templateApullApp) {
            return;
        }
        setVisibility(View.VISIBLE);
        
        templateApullApp = (AppTemplate) template;
        // appList must hold at least one item; only the first is ever shown or acted on.
        apullAppItem = templateApullApp.appList.get(0);

        mAppProgress.setVisibility(View.VISIBLE);
        // With bannerClick 3 or 4 the progress button is hidden, and the whole card acts instead,
        // opening the detail page for 3 and calling handleAppClick for 4.
        if(apullAppItem.bannerClick == 3 || apullAppItem.bannerClick == 4){
            mAppProgress.setVisibility(View.GONE);
        }

        // Theme colors go first because updateText replaces the progress drawable and text color
        // for statuses 9 to 12; reversing the order would let the theme overwrite those.
        updateThemeColor();
        updateText(true);
        updateImage();
       
        addClickListener();
    }

    @Override
    public Template getTemplate() {
        return templateApullApp;
    }

    /**
     * firstUpdate is true only when called from updateView; callbacks pass false, so the install
     * report and auto-open below fire only on a status change seen live, not on rebinding an
     * already-installed item.
     */
    private void updateText(boolean firstUpdate) {
        if (mAppShortDesc != null && !TextUtils.isEmpty(apullAppItem.shortDesc)) {
            mAppShortDesc.setText(TextPatchFormatter.formatPatchedText(getContext(),
                    apullAppItem.shortDesc, apullAppItem.shortDescPatch));
        }
        /**
         * 固定为包的文字改样式
         */
        if (mType != null){
        	// Negative top and bottom padding of 0.5dp pulls the type label's text slightly
        	// tighter vertically than its own line height allows.
        	mType.setPadding(DimenUtil.dpToPx(getContext(), 3.0f), -DimenUtil.dpToPx(getContext(), 0.5f), DimenUtil.dpToPx(getContext(), 3.0f), -DimenUtil.dpToPx(getContext(), 0.5f));
        }
        if (mAppName != null && !TextUtils.isEmpty(apullAppItem.appName)) {
            mAppName.setText(TextPatchFormatter.formatPatchedText(getContext(),
                    apullAppItem.appName, apullAppItem.appNamePatch));
        }

        // 如果点击了开始下载,就认为是APP点击
        if (apullAppItem.status == 3 &&  !templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);

            // 移动广告策略的上报
            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
            AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }

        // 批量应用程序安装之后自动打开
        if (!firstUpdate && apullAppItem.status == 12) {

            if (templateApullApp != null && !templateApullApp.installedReported) {
                templateApullApp.installedReported = true;
                TemplateCache.updateTemplate(templateApullApp);

                AdReporter2.reportInstalled(getContext(), templateApullApp);
            }

            if (DEBUG) {
                Log.d(TAG, "iType:" + apullAppItem.iType);
                Log.d(TAG, "auto_extra_info_ui:" + apullAppItem.autoExtraInfoUi);
                Log.d(TAG, "auto_opened_in_ui:" + apullAppItem.autoOpenedInUi);
            }
            // autoOpenedInUi is set and cached before dispatching, so a later status-12 redraw
            // does not open the app a second time.
            if (!TextUtils.isEmpty(apullAppItem.autoExtraInfoUi) && !apullAppItem.autoOpenedInUi) {
                apullAppItem.autoOpenedInUi = true;
                TemplateCache.updateTemplate(templateApullApp);
                AdReporter2.reportAutoOpened(getContext(), templateApullApp);
                ActionLauncher.dispatchJsonAction(getContext(),
                        apullAppItem.autoExtraInfoUi, templateApullApp, apullAppItem);
            }
        }

        // 进度条
        if (mAppProgress != null) {
            // Picks the button label and fill from status; for example status 3 with progress 42
            // shows "42%" with the bar at 42, and statuses not listed here leave the button as it
            // was.
            switch (apullAppItem.status) {
                case 1:
                    // Statuses 1, 5, 6 and 7 share this pattern: the item's buttonText with its
                    // patch applied, or the default download string, with the bar at 0.
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(),
                                apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(),
                                0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 2:
                    // Status 2 shows a fixed "0%" at zero progress; no callback here sets it, but
                    // handleAppClick and handleAppDetailClick still react to it.
                    mAppProgress.setTextAndProgress("0%", 0);
                    break;
                case 3:
                    // Set by onProgressUpdate, which also stores the progress value shown here.
                    mAppProgress.setTextAndProgress(apullAppItem.progress + "%", apullAppItem.progress);
                    break;
                case 4:
                    // Set by onDownloadPaused; the resume label keeps the last progress value so
                    // the bar stays where it stopped.
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_resume), apullAppItem.progress);
                    break;
                case 5:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(),
                                apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(),
                                0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 6:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(),
                                apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(),
                                0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(),
                                apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(),
                                0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 8:
                    // Set by onDownloadFinished; the install label is shown with an empty bar.
                    mAppProgress
                            .setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), 0);
                    break;
                case 9: {
                    // Statuses 9 to 12 swap the themed progress drawable for a fixed-color rounded
                    // fill and switch the text color, so installing and opening look different
                    // from downloading.
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install),
                            apullAppItem.progress);
                    Drawable d = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"),
                            false);
                	mAppProgress.setProgressDrawable(d);
                	mAppProgress.setTextColor(
                            getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));                
                    break;
                }
                case 10: {
                    // Set by onInstallingApk.
                    mAppProgress.setTextAndProgress(
                            getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_installing),
                            apullAppItem.progress);
                    Drawable d = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"),
                            false);
                    mAppProgress.setProgressDrawable(d);
                	mAppProgress.setTextColor(
                            getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                }
                case 11: {
                	// Set by onApkInstallFailed; it shows the same install label as status 9, so
                	// the user can tap again and handleAppClick restarts the download.
                	mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install),
                            apullAppItem.progress);
                	Drawable d = ImageUtil.createRoundedDrawable(getContext(),
                			DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"),
                            false);
                	mAppProgress.setProgressDrawable(d);
                	mAppProgress.setTextColor(
                            getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                }
                case 12: {
                	// Set by onApkInstalled or by handleAppClick when the package is found
                	// installed; the label becomes the open action.
                	mAppProgress.setTextAndProgress(
                            getContext().getString(ResourceIds2.StringRes.apullsdk_app_open),
                            apullAppItem.progress);
                	Drawable d = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"),
                            false);
                	mAppProgress.setProgressDrawable(d);
                	mAppProgress.setTextColor(
                            getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                	
                    break;
                }
            }
        }
    }

    /**
     * Callbacks may arrive off the UI thread, so the redraw is posted rather than run inline; each
     * post is a separate updateText(false) pass.
     */
    private void updateTextInUi() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateText(false);
            }
        });
    }

    /**
     * Loads the large image if a URL exists, swallowing any exception from the image loader, then
     * sizes the image slot whether or not loading succeeded.
     */
    private void updateImage() {
        try {
            if (mLargeImage != null && !TextUtils.isEmpty(apullAppItem.largeImageUrl)) {
                ImageDisplayer.getInstance().displayImage(
                        apullAppItem.largeImageUrl,
                        mLargeImage,
                        ImageLoaderHelper.getListOptions(getContext()),
                        getTemplate().rootScene,
                        getTemplate().rootSubscene);
            }
        } catch (Exception e) {
            
        }
            if (mLargeImage != null) {
                // With a density of 2, 70dp is 140px: a 300px card gives 2.14, which is at least
                // 1.7, so the image gets a fixed width of 14px times 16, that is 224px; a 200px
                // card gives 1.43 and the image fills the leftover space by weight.
                if ((float) CardWidthUtils.calcItemWidth(getContext(), getTemplate()) / DimenUtil.dpToPx(getContext(), 70f) >= 1.7f) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mLargeImage.getLayoutParams();
                    lp.width = DimenUtil.dpToPx(getContext(), 7f) * 16;
                    lp.weight = 0f;
                } else {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mLargeImage.getLayoutParams();
                    lp.width = 0;
                    lp.weight = 1f;
                }
            }
    }

    /**
     * Re-attaches listeners on every updateView; since the anonymous listeners read the fields at
     * click time, they always act on the currently bound item.
     */
    private void addClickListener() {
            if (mIngoreBtn != null) {
                mIngoreBtn.setVisibility(View.VISIBLE);
                // Shown by default and then hidden for templates that force it off;
                // forceHideIgnoreButtonNotify can toggle it later.
                if (templateApullApp.forceHideIgnoreButton) {
                    mIngoreBtn.setVisibility(View.GONE);
                }
                mIngoreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击快速连击的处理
                        if (onIgnoreConsume()) {
                            return;
                        }
                        IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullApp49.this,
                                mIngoreBtn, templateApullApp, ContainerApullApp49.this);
                    }
                });
            }

        // Card clicks: with formType 0, bannerClick 0 does nothing, 1 and 4 act like an image tap
        // on the app, and 2 and 3 open the detail page; formType 1 runs the ad action; any other
        // formType does nothing.
        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (apullAppItem.formType == 0) {
                    if (apullAppItem.bannerClick == 0) {

                    } else if (apullAppItem.bannerClick == 1) {
                        handleAppClick(TYPE_IMAGE);
                    } else if (apullAppItem.bannerClick == 2) {
                        handleAppDetailClick();
                    } else if (apullAppItem.bannerClick == 3) {
                        handleAppDetailClick();
                    } else if (apullAppItem.bannerClick == 4) {
                        handleAppClick(TYPE_IMAGE);
                    }
                } else if (apullAppItem.formType == 1) {
                    handleAdClick();
                }
            }
        });

        if (mAppProgress != null) {
            // The button always acts on the app for formType 0, using TYPE_BUTTON so that statuses
            // 2 and 3 pause instead of being ignored.
            mAppProgress.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (apullAppItem.formType == 0) {
                        handleAppClick(TYPE_BUTTON);
                    } else if (apullAppItem.formType == 1) {
                        handleAdClick();
                    }
                }
            });

            mAppProgress.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    handleAppLongClick();
                    // Returning true consumes the long click, so the normal click listener does
                    // not fire when the finger is lifted.
                    return true;
                }
            });
        }
    }

    @Override
    public void forceHideIgnoreButtonNotify(boolean hide) {
        mIngoreBtn.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onIgnoreClick(List<String> selectedIds) {
        AdReporter2.reportIgnore(getContext(), templateApullApp, selectedIds);
        PageLauncher.dispatchAction(templateApullApp);
    }

    /**
     * Path for formType 1: reports the click once (shared flag with updateText and
     * startDownloadApp), broadcasts notify code 1, then runs the JSON action in adExtraInfo.
     */
    private void handleAdClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAdClick");
        }
        // Report Click
        if (!templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);

            // 移动广告策略的上报
            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
            AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }

        // 发送广播
        NotifyBroadcaster.sendNotify(1, templateApullApp);

        // Dispatch the ad's action
        ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp,
                apullAppItem);
    }

    private void handleAppClick(int type) {
        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }
        // isClickTooFast comes from the base class; throttled clicks do nothing at all.
        if(isClickTooFast()){
            return;
        }
        // An installed package with filterType 0 forces status 12, so a click opens the app even
        // if no install callback reached this card; with filterType other than 0 the stored status
        // is trusted.
        if (!TextUtils.isEmpty(apullAppItem.pkgName)
                && PackageUtil.isInstalled(getContext(), apullAppItem.pkgName) && apullAppItem.filterType == 0) {
            apullAppItem.status = 12;
        }

        // Most idle or failed statuses (1, 4 to 9 and 11) start or restart the download through
        // the network check; status 10 and unknown values fall through and do nothing.
        if (apullAppItem.status == 1
                || apullAppItem.status == 4
                || apullAppItem.status == 5
                || apullAppItem.status == 6
                || apullAppItem.status == 7
                || apullAppItem.status == 8
                || apullAppItem.status == 9
                || apullAppItem.status == 11) {
            startDownloadAppWithTips();
        } else if (apullAppItem.status == 2) {
            // A running download pauses only from the button; a card tap with status 2 or 3 leaves
            // it running.
            if (type != TYPE_IMAGE) {
                pauseDownloadApp();
            }
        } else if (apullAppItem.status == 3) {
            if (type != TYPE_IMAGE) {
                pauseDownloadApp();
            }
        } else if (apullAppItem.status == 12) {
            openApp();
        }
    }

    /**
     * Offers cancellation only for formType 0 items whose status is 2, 3, 4 or 7; the dialog's OK
     * runs cancelDownloadApp, Cancel does nothing, and any error while showing the dialog is
     * swallowed.
     */
    private void handleAppLongClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppLongClick");
        }
        if (apullAppItem != null && apullAppItem.formType == 0
                && (apullAppItem.status == 2
                        || apullAppItem.status == 3
                        || apullAppItem.status == 4
                        || apullAppItem.status == 7)) {
            String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
            String body = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_cancel_download,
                    apullAppItem.appName);
            ConfirmDialog dlg = new ConfirmDialog(getContext(), title, body,
                    new ConfirmDialog.ConfirmCallback() {

                        @Override
                        public void onClickOk() {
                            cancelDownloadApp();
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
            try {
                dlg.showAtLocation(this, Gravity.CENTER, 0, 0);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reports the detail-page visit every time it is called, since no flag guards it, then opens
     * the page.
     */
    private void handleAppDetailClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppDetailClick");
        }

        // 上报详情页
        AdReporter2.reportAppDetail(getContext(), templateApullApp);

        // 跳转详情页
        PageLauncher.openDetailPage(getContext(), templateApullApp);
    }

    /**
     * No network shows a toast and stops; a non-Wi-Fi connection asks for confirmation first;
     * Wi-Fi starts the download directly.
     */
    private void startDownloadAppWithTips() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            if (!NetworkUtils.isWifiConnected(getContext())) {
                String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
                String body = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_start_download);
                ConfirmDialog dlg = new ConfirmDialog(getContext(), title, body,
                        new ConfirmDialog.ConfirmCallback() {

                            @Override
                            public void onClickOk() {
                                startDownloadApp();
                            }

                            @Override
                            public void onClickCancel() {

                            }
                        });
                try {
                    dlg.showAtLocation(this, Gravity.CENTER, 0, 0);
                } catch (Exception e) {

                }
            } else {
                startDownloadApp();
            }
        } else {
            Toast.makeText(getContext(), ResourceIds2.StringRes.apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Does not change status itself; the UI moves on when onDownload or onProgressUpdate reports
     * back for this downloadId.
     */
    private void startDownloadApp() {
        // Report Click
        if (!templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);

            // 移动广告策略的上报
            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
            AdReporter2.reportClickVideo(getContext(), templateApullApp);

        }

        // Broadcasts notify code 3 before starting the download.
        NotifyBroadcaster.sendNotify(3, templateApullApp);
        AppDownloadLauncher.startDownload(getContext(), templateApullApp, apullAppItem);
        try {
            // The toast text formats appName into the string resource; any failure while building
            // or showing it is ignored, since the download has already started.
            String tipsStr = getContext().getResources().getString(
                    ResourceIds2.StringRes.apullsdk_app_start_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), tipsStr, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    private void pauseDownloadApp() {
        // Report Pause
        if (!templateApullApp.pausedReported) {
            // Unlike clickReported, this flag is not written back through TemplateCache, so it
            // lasts only as long as this template object.
            templateApullApp.pausedReported = true;

            AdReporter2.reportPaused(getContext(), templateApullApp);
        }

        AppDownloadLauncher.pauseDownload(getContext(), templateApullApp, apullAppItem);
        try {
            String tipsStr = getContext().getResources().getString(
                    ResourceIds2.StringRes.apullsdk_app_pause_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), tipsStr, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    private void cancelDownloadApp() {
        // Report Cancel
        if (!templateApullApp.canceledReported) {
            // Reported once per template object, the same way as the pause report.
            templateApullApp.canceledReported = true;

            AdReporter2.reportCanceled(getContext(), templateApullApp);
        }
        AppDownloadLauncher.cancelDownload(getContext(), templateApullApp, apullAppItem);
        try {
            String tipsStr = getContext().getResources().getString(
                    ResourceIds2.StringRes.apullsdk_app_cancel_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), tipsStr, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * Tries the item's JSON action first and falls back to launching the package's own launch
     * intent only when that dispatch returns false; any exception in the fallback is swallowed.
     */
    protected void openApp() {

        if (!templateApullApp.openedReported) {
            templateApullApp.openedReported = true;

            AdReporter2.reportOpened(getContext(), templateApullApp);
        }

        // Broadcasts notify code 6 before dispatching the action.
        NotifyBroadcaster.sendNotify(6, templateApullApp);

        boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(),
                apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);

        if (applyResult == false) {
            try {

                Intent it = new Intent();
                it = getContext().getPackageManager().getLaunchIntentForPackage(apullAppItem.pkgName);
                // NEW_TASK lets the launch work from a non-Activity context; CLEAR_TOP and
                // RESET_TASK_IF_NEEDED bring an existing task to front in its launch state.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(it);
                Log.d(TAG, "openApp pkgname:"+apullAppItem.pkgName);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDownload(String downloadId) {
        // Every callback below ignores empty ids and ids of other downloads, because the registry
        // delivers events for all downloads to every registered card.
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            // Moves the item to status 1, the same idle label onDownloadResumed uses.
            apullAppItem.status = 1;
            updateTextInUi();
        }
    }

    @Override
    public void onProgressUpdate(String downloadId, int progress) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            // Status 3 makes updateText show the percentage and also triggers its one-time click
            // report.
            apullAppItem.status = 3;
            apullAppItem.progress = progress;

            updateTextInUi();

            if (DEBUG) {
                Log.d(TAG, "onProgressUpdate downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onDownloadFinished(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            // Report Download
            if (templateApullApp != null && !templateApullApp.downloadedReported) {
                templateApullApp.downloadedReported = true;
                TemplateCache.updateTemplate(templateApullApp);

                AdReporter2.reportDownloaded(getContext(), templateApullApp);
            }
            NotifyBroadcaster.sendNotify(4, templateApullApp);

            apullAppItem.status = 8;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFinished downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onDownloadFailed(String downloadId, int errorCode) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            // Status 7 shows the button text again, and a tap restarts the download through
            // startDownloadAppWithTips.
            apullAppItem.status = 7;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFailed downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onDownloadPaused(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            // Status 4 keeps the stored progress, so the bar stays where the download stopped.
            apullAppItem.status = 4;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadPaused downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onDownloadResumed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 1;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadResumed downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onDownloadCanceled(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            // Status 5 shows the download label again, and a tap restarts the download through
            // handleAppClick.
            apullAppItem.status = 5;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadCanceled downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onStartInstallApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            // Statuses 9 and 10 both redraw the button with the fixed-color install drawable.
            apullAppItem.status = 9;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onStartInstallApk downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onInstallingApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 10;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onInstallingApk downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onApkInstalled(String downloadId, int iType) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            // Stores iType before the posted redraw, so updateText(false) can log it and then run
            // the one-time installed report and auto-open.
            NotifyBroadcaster.sendNotify(5, templateApullApp);
            apullAppItem.status = 12;
            apullAppItem.iType = iType;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstalled downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onApkInstallFailed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            // Status 11 shows the install label again; a tap goes through startDownloadAppWithTips
            // rather than installing directly.
            apullAppItem.status = 11;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstallFailed downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTimer() {

    }

    @Override
    public void onFocus(boolean isFocused) {
    }

    @Override
    public void onThemeChanged() {
        // Reapplies only the theme colors; for statuses 9 to 12 this replaces the install drawable
        // until the next updateText pass.
        updateThemeColor();
    }

    /**
     * Each element is first given fixed default colors, then overridden when the theme lookup
     * returns a nonzero color, so 0 means the theme has no color for this scene.
     */
    private void updateThemeColor() {
        int color = ThemeResources.getAppAdColor(getContext(), sceneTheme);

        mAppProgress.setTextColor(
                getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
        Drawable d = ImageUtil.createRoundedDrawable(getContext(),
        	DimenUtil.dpToPx(getContext(), 4f), getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false);
        mAppProgress.setBackgroundDrawable(d);
        
        d = ImageUtil.createRoundedDrawable(getContext(),
        		DimenUtil.dpToPx(getContext(), 4f), getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), Color.parseColor("#14000000"), true);
        mAppProgress.setProgressDrawable(d);
        // Text size is set here rather than in updateText, so it only changes when colors are
        // reapplied.
        mAppProgress.setTextDimen(DimenUtil.dpToPx(getContext(), 12f));
        
        if (color != 0) {
        	mAppProgress.setTextColor(color);
            d = ImageUtil.createRoundedDrawable(getContext(),
            		DimenUtil.dpToPx(getContext(), 4f), color, 0, false);
            mAppProgress.setBackgroundDrawable(d);
            
            d = ImageUtil.createRoundedDrawable(getContext(),
            		DimenUtil.dpToPx(getContext(), 4f), color, Color.parseColor("#14000000"), true);
            mAppProgress.setProgressDrawable(d);
        }
        
        /**
         * 固定 包的样式
         */
        mType.setTextColor(
            	getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
        // The type label gets the same outline-and-text color treatment as the progress button,
        // with a smaller 3dp corner radius.
        Drawable bg = ImageUtil.createRoundedDrawable(getContext(),
        		DimenUtil.dpToPx(getContext(), 3f), getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false);
        mType.setBackgroundDrawable(bg);
        if (color != 0) {
        	mType.setTextColor(color);
        	bg = ImageUtil.createRoundedDrawable(getContext(),
        			DimenUtil.dpToPx(getContext(), 3f), color, 0, false);
        	mType.setBackgroundDrawable(bg);
        }

        
        // color is reused for the description and then the name, each from its own theme lookup
        // with its own fixed default.
        color = ThemeResources.getFontColor(getContext(), sceneTheme);
    	mAppShortDesc.setTextColor(Color.parseColor("#2c2c2c"));
        if (color != 0) {
        	mAppShortDesc.setTextColor(color);
        }
        
        color = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);
    	mAppName.setTextColor(Color.parseColor("#878787"));
        if (color != 0) {
        	mAppName.setTextColor(color);
        }
    }

    @Override
    public void onImageEnableChange(boolean enable) {
        // Reloads the image and recomputes its width, so a change to the image setting takes
        // effect without rebinding the template.
        updateImage();
    }

}
