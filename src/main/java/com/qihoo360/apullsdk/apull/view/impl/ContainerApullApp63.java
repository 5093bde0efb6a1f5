/*
 * Shows one app ad as a rounded card with a large image, two description lines and a progress
 * button that tracks the app's download and install state. initView inflates the layout and
 * registers this view for download callbacks. updateView then binds an AppTemplate, takes its
 * first app item, styles the button and fills text, image and click handlers. Clicks are routed by
 * formType and bannerClick to an ad action, the detail page, a download start, pause or cancel, or
 * opening the app, and each report is sent once through flags on the template. Download callbacks
 * whose id matches the template set the item's numeric status, which is the one value updateText
 * reads to pick the button label, and they re-run updateText on the Handler's thread.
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
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;

import java.util.List;

import news.AdReporter2;
import news.AppAdItem;
import news.AppDownloadLauncher;
import news.AppTemplate;
import news.ActionLauncher;
import news.ApullContainerListener;
import news.ApullListenerRegistry;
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
import news.Template;
import news.TextPatchFormatter;
import news.ThemeResources;

/**
 * 展示样式63：大图样式，用于app类型，包含下载状态栏
 */
public class ContainerApullApp63 extends ApullContainerBase implements ApullContainerListener, IgnorePopupHelper.OnIgnoreClickListener {

    private static final String TAG = "ContainerApullApp63";

    /**
     * Static, so every instance shares it. The no-argument constructor binds it to the Looper of
     * the thread that first initialises this class, and updateTextInUi posts all callback-driven
     * refreshes through it.
     */
    private static Handler mHandler = new Handler();

    /**
     * Read once when the class loads, and gates the Log.d calls below.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();

    /**
     * Two uses: the click source passed to handleAppClick, and the progress argument to
     * setTextAndProgress, where TYPE_IMAGE stands for a progress of 0.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_BUTTON = 1;

    private ViewGroup mRoot;
    private ImageView mLargeImage;
    private TextView mAppShortDesc;
    private TextView mAppLongDesc;
    private TextProgressBar mAppProgress;

    /**
     * The template currently bound by updateView, or null before the first bind. Its reported
     * flags keep each report to a single send.
     */
    private AppTemplate templateApullApp;
    /**
     * The first entry of templateApullApp.appList. Clicks and download callbacks rewrite its
     * status, and updateText reads that status.
     */
    private AppAdItem apullAppItem;

    public ContainerApullApp63(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContainerApullApp63(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp63(Context context, Template template) {
        super(context, template);
    }

    @Override
    public void initView(Template template) {
        // Passing this as the root attaches the inflated layout directly to this container, so the
        // findViewById lookups below search it.
        inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_container_apull_app_63, this);
        mRoot = (ViewGroup) findViewById(ResourceIds2.IdRes.root_layout_63);
        mLargeImage = (ImageView) findViewById(ResourceIds2.IdRes.app_large_image_63);
        mAppShortDesc = (TextView) findViewById(ResourceIds2.IdRes.app_short_desc_63);
        mAppLongDesc = (TextView) findViewById(ResourceIds2.IdRes.app_long_desc_63);
        mAppProgress = (TextProgressBar) findViewById(ResourceIds2.IdRes.app_progress_63);
        // Registers this view so the ApullContainerListener callbacks further down are delivered
        // to it.
        ApullListenerRegistry.register(this);
    }

    @Override
    public void updateView(Template template) {
        // Returns early for null, for a non-AppTemplate, or for the same instance already bound,
        // so rebinding the same object does not restyle the button or re-run the click-report
        // check.
        if (template == null || !(template instanceof AppTemplate)
                || template == templateApullApp) {
            return;
        }
        setVisibility(View.VISIBLE);

        templateApullApp = (AppTemplate) template;
        // appList must hold at least one entry, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        apullAppItem = templateApullApp.appList.get(0);

        mAppProgress.setVisibility(VISIBLE);
        mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));

        // The button background is an 18dp rounded solid blue drawable, and its progress layer is
        // the same shape in the white colour resource. Statuses 9 to 12 in updateText later
        // replace that progress layer.
        Drawable backgroundProgress = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 18), 0, Color.parseColor("#1b6df7"), false);
        mAppProgress.setBackgroundDrawable(backgroundProgress);

        Drawable progressBackground = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 18), 0, getResources().getColor(ResourceIds2.ColorRes.apullsdk_progress_white), true);
        mAppProgress.setProgressDrawable(progressBackground);
        mAppProgress.setTextDimen(getResources().getDimensionPixelSize(ResourceIds2.DimenRes.apullsdk_common_font_size_d_dp));
        // With bannerClick 3 or 4 the button is hidden, and the whole-card click in
        // addClickListener handles those cases instead: 3 opens the detail page and 4 runs the app
        // click.
        if (apullAppItem.bannerClick == 3 || apullAppItem.bannerClick == 4) {
            mAppProgress.setVisibility(GONE);
        }

        // Gives the card root a white background with 6dp rounded corners.
        Drawable drawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 6), 0, Color.parseColor("#ffffff"), false);
        mRoot.setBackgroundDrawable(drawable);
        // Theme colours are applied before the text is set. updateText(true) skips the installed
        // and auto-open branch, which runs only from callbacks. The click listeners are rebuilt on
        // every bind.
        updateThemeColor();
        updateText(true);
        updateImage();
        addClickListener();
    }

    @Override
    public Template getTemplate() {
        // Returns null until updateView has bound a template. updateImage reads rootScene and
        // rootSubscene through this getter.
        return templateApullApp;
    }

    /**
     * These lifecycle hooks do nothing here. The view changes only through updateView, clicks and
     * the download callbacks.
     */
    @Override
    public void onFocus(boolean hasFocus) {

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
        // Returning false means a back press is never consumed by this container.
        return false;
    }

    @Override
    public void onTimer() {

    }

    /**
     * Fills both descriptions using their patch data, sends the one-time click reports, runs the
     * installed and auto-open branch when isInit is false, and finally sets the button from the
     * status. Status codes, as set by the callbacks: 1 ready or resumed, 3 downloading, 4 paused,
     * 5 canceled, 7 failed, 8 downloaded, 9 install started, 10 installing, 11 install failed, 12
     * installed. Codes 2 and 6 are only read in this class and never set.
     */
    private void updateText(boolean isInit) {

        // text
        if (mAppShortDesc != null && !TextUtils.isEmpty(apullAppItem.shortDesc)) {
            mAppShortDesc.setText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.shortDesc, apullAppItem.shortDescPatch));
        }

        if (mAppLongDesc != null && !TextUtils.isEmpty(apullAppItem.longDesc)) {
            mAppLongDesc.setText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.longDesc, apullAppItem.longDescPatch));
        }
        // A template rendered while its status is already 3 counts as clicked. The flag is set and
        // cached through TemplateCache before the three click reports go out, so later progress
        // ticks or re-renders do not repeat them.
        if (apullAppItem.status == 3
                && !templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            news.AdReporter2.reportClick(getContext(), templateApullApp);
            news.AdReporter2.reportClickList(getContext(), templateApullApp);
            news.AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }
        // Runs only on callback refreshes, once status 12 is set by onApkInstalled or by
        // handleAppClick finding the package installed.
        if (!isInit && apullAppItem.status == 12) {
            if (templateApullApp != null && !templateApullApp.installedReported) {
                templateApullApp.installedReported = true;
                TemplateCache.updateTemplate(templateApullApp);
                news.AdReporter2.reportInstalled(getContext(), templateApullApp);
            }
            if (DEBUG) {
                Log.d(TAG, "iType:" + apullAppItem.iType);
                Log.d(TAG, "auto_extra_info_ui:" + apullAppItem.autoExtraInfoUi);
                Log.d(TAG, "auto_opened_in_ui:" + apullAppItem.autoOpenedInUi);
            }
            // The auto action runs at most once per item. autoOpenedInUi is set and cached before
            // the report and dispatch, so a second status-12 refresh skips it.
            if (!TextUtils.isEmpty(apullAppItem.autoExtraInfoUi) && !apullAppItem.autoOpenedInUi) {
                apullAppItem.autoOpenedInUi = true;
                TemplateCache.updateTemplate(templateApullApp);
                news.AdReporter2.reportAutoOpened(getContext(), templateApullApp);
                news.ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.autoExtraInfoUi, templateApullApp, apullAppItem);
            }
        }

        // button
        if (mAppProgress != null) {
            // A status with no case here, such as 0, leaves the button's text and progress as they
            // were. Example: onProgressUpdate with 42 sets status 3, and case 3 shows "42%" with
            // progress 42.
            switch (apullAppItem.status) {
                // Cases 1, 5, 6 and 7 behave the same way. They show the patched buttonText if it
                // is set, otherwise the default download string, and the progress is 0.
                case 1:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress
                                .setTextAndProgress(TextPatchFormatter
                                                .formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString()
                                        , TYPE_IMAGE);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download),
                                TYPE_IMAGE);
                    }
                    break;
                case 2:
                    // Status 2 always shows "0%" with progress 0, whatever progress the item
                    // holds.
                    mAppProgress.setTextAndProgress("0%", TYPE_IMAGE);

                    break;
                case 3:
                    mAppProgress.setTextAndProgress(apullAppItem.progress + "%", apullAppItem.progress);
                    break;
                case 4:
                    // A paused download keeps its last progress under the resume label.
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_resume), apullAppItem.progress);

                    break;
                case 5:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), TYPE_IMAGE);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), TYPE_IMAGE);
                    }
                    break;
                case 6:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), TYPE_IMAGE);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), TYPE_IMAGE);
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), TYPE_IMAGE);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), TYPE_IMAGE);
                    }
                    break;
                case 8:
                    // Downloaded but not yet installing: the install label with progress 0, and
                    // the white progress layer from updateView is kept.
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), TYPE_IMAGE);

                    break;
                case 9:
                    // Cases 9, 10, 11 and 12 swap in a solid blue progress layer and reset the
                    // text colour. No other case restores the white layer; only updateView sets
                    // it.
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullAppItem.progress);

                    Drawable drawable2 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 18), 0, Color.parseColor("#1b6df7"), false);
                    mAppProgress.setProgressDrawable(drawable2);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 10:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_installing), apullAppItem.progress);

                    Drawable drawable4 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 18), 0, Color.parseColor("#1b6df7"), false);
                    mAppProgress.setProgressDrawable(drawable4);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 12:

                    // Installed: the open label. handleAppClick opens the app at this status.
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_open), apullAppItem.progress);

                    Drawable drawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 18), 0, Color.parseColor("#1b6df7"), false);
                    mAppProgress.setProgressDrawable(drawable);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 11:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullAppItem.progress);

                    Drawable drawable3 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 18), 0, Color.parseColor("#1b6df7"), false);
                    mAppProgress.setProgressDrawable(drawable3);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
            }
        }
    }

    /**
     * Posts the refresh rather than calling it directly, so the views are changed on the Handler's
     * thread whatever thread delivered the callback. Passing false enables the installed and
     * auto-open branch.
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
     * Gets the aspect ratio from the layout params, for example width 300 and height 150 give 2.0.
     * It passes that ratio, the width converted to dp and a corner value of 6 to the rounded image
     * options. Any exception is swallowed, so a failed image load never breaks the rest of the
     * bind.
     */
    private void updateImage() {
        try {
            float ratio = 0;
            int width = 0;
            if (mLargeImage.getLayoutParams() != null) {
                // This is float division, so a height of 0 yields Infinity or NaN rather than
                // throwing.
                ratio = ((float) mLargeImage.getLayoutParams().width)
                        / mLargeImage.getLayoutParams().height;
                width = mLargeImage.getLayoutParams().width;
            }
            // With no largeImageUrl, nothing is loaded and the ImageView keeps whatever it showed
            // before.
            if (mLargeImage != null && !TextUtils.isEmpty(apullAppItem.largeImageUrl)) {
                ImageDisplayer.getInstance().displayImage(apullAppItem.largeImageUrl,
                        mLargeImage, ImageLoaderHelper.getRoundedOptions(getContext(), ratio,
                                DimenUtil.pxToDp(getContext(), width), 6), getTemplate().rootScene, getTemplate().rootSubscene);
            }
        } catch (Exception e) {

        }
    }

    private void addClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whole-card click for formType 0: bannerClick 1 and 4 run the app click as an
                // image tap, 2 and 3 open the detail page, and 0 or any other value does nothing.
                // formType 1 takes the ad-action path, and other form types do nothing.
                if (apullAppItem.formType == 0) {
                    if (apullAppItem.bannerClick != 0) {
                        if (apullAppItem.bannerClick == 1) {
                            handleAppClick(TYPE_IMAGE);
                        } else if (apullAppItem.bannerClick == 2) {
                            handleAppDetailClick();
                        } else if (apullAppItem.bannerClick == 3) {
                            handleAppDetailClick();
                        } else if (apullAppItem.bannerClick == 4) {
                            handleAppClick(TYPE_IMAGE);
                        }
                    }
                } else if (apullAppItem.formType == 1) {
                    handleAdClick();
                }
            }
        });

        // Button taps pass TYPE_BUTTON, which is the only way handleAppClick pauses a running
        // download.
        if (mAppProgress != null) {
            mAppProgress.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apullAppItem.formType == 0) {
                        handleAppClick(TYPE_BUTTON);
                    } else if (apullAppItem.formType == 1) {
                        handleAdClick();
                    }
                }
            });
            // Long press on the button is the only way to reach the cancel-download dialog.
            mAppProgress.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    handleAppLongClick();
                    // Returning true consumes the long press, so the normal click does not also
                    // fire on release.
                    return true;
                }
            });
        }

    }

    @Override
    public void onIgnoreClick(List<String> reasons) {
        // Sends the chosen reasons in the report first, then hands the template to
        // PageLauncher.dispatchAction.
        news.AdReporter2.reportIgnore(getContext(), templateApullApp, reasons);
        news.PageLauncher.dispatchAction(templateApullApp);
    }

    /**
     * 处理点击事件-广告图片和按钮
     */
    private void handleAdClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAdClick");
        }

        // The click reports go out once per template, and the flag is cached before sending. The
        // notify and the JSON action below run on every tap.
        if (!templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            news.AdReporter2.reportClick(getContext(), templateApullApp);
            news.AdReporter2.reportClickList(getContext(), templateApullApp);
            news.AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }
        NotifyBroadcaster.sendNotify(1, templateApullApp);
        // Runs the action described by the item's adExtraInfo for this template and item.
        news.ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
    }

    private void handleAppClick(int iType) {
        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }

        // 防止快速重复点击
        if (isClickTooFast()) {
            return;
        }

        // 如果已安装，则打开app
        if (!TextUtils.isEmpty(apullAppItem.pkgName)
                && PackageUtil.isInstalled(getContext(), apullAppItem.pkgName) && apullAppItem.filterType == 0) {
            apullAppItem.status = 12;
        }

        // 下载前提示
        if (apullAppItem.status == 1
                || apullAppItem.status == 4
                || apullAppItem.status == 5
                || apullAppItem.status == 6
                || apullAppItem.status == 7
                || apullAppItem.status == 8
                || apullAppItem.status == 9
                || apullAppItem.status == 11) {
            startDownloadAppWithTips();
        }
        // 下载中、等待中：点击按钮时暂停下载
        else if (apullAppItem.status == 2
                || apullAppItem.status == 3) {

            // Image taps while downloading are ignored. Only a button tap pauses.
            if (iType != TYPE_IMAGE) {
                pauseDownloadApp();
            }


        } else if (apullAppItem.status == 12) {
            openApp();
        }
    }

    /**
     * 处理长按事件
     */
    private void handleAppLongClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppLongClick");
        }

        // The cancel dialog is offered only for app items (formType 0) in statuses 2, 3, 4 or 7.
        // Other long presses do nothing but are still consumed.
        if (apullAppItem != null
                && apullAppItem.formType == 0
                && (apullAppItem.status == 2
                || apullAppItem.status == 3
                || apullAppItem.status == 4
                || apullAppItem.status == 7)) {
            String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
            String body = getContext().getString(
                    ResourceIds2.StringRes.apullsdk_tips_body_cancel_download, apullAppItem.appName);
            // 显示取消下载提示
            ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body,
                    new ConfirmDialog.ConfirmCallback() {

                        @Override
                        public void onClickOk() {
                            // Cancelling runs only after the user confirms. Choosing cancel in the
                            // dialog leaves the download untouched.
                            cancelDownloadApp();
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });

            try {
                // The dialog is centred using this view as its anchor. Any failure to show it is
                // dropped, so no cancel happens.
                dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
            }
        }
    }

    private void handleAppDetailClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppDetailClick");
        }

        // There is no reported flag here, so every detail tap sends a report before the page
        // opens.
        news.AdReporter2.reportAppDetail(getContext(), templateApullApp);
        news.PageLauncher.openDetailPage(getContext(), templateApullApp);
    }

    /**
     * 带提示信息启动下载
     */
    private void startDownloadAppWithTips() {
        // No network shows a toast and starts nothing. On a network that is not Wi-Fi, the
        // download starts only after the user confirms. On Wi-Fi it starts at once.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            if (!NetworkUtils.isWifiConnected(getContext())) {
                String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
                String body = getContext().getString(
                        ResourceIds2.StringRes.apullsdk_tips_body_start_download);
                // 显示下载提示
                ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body,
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
                    dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }
            } else {
                startDownloadApp();
            }
        } else {
            Toast.makeText(getContext(), ResourceIds2.StringRes.apullsdk_net_no_connect_tips,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始下载
     */
    private void startDownloadApp() {
        // Counts as the click if none was reported yet, using the same cache-then-report order as
        // the other click paths.
        if (!templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            news.AdReporter2.reportClick(getContext(), templateApullApp);
            news.AdReporter2.reportClickList(getContext(), templateApullApp);
            news.AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }
        NotifyBroadcaster.sendNotify(3, templateApullApp);
        // Status is not changed here. The button updates when onDownload or onProgressUpdate
        // arrives for the template's downloadId.
        AppDownloadLauncher.startDownload(getContext(), templateApullApp, apullAppItem);

        try {
            String string = getContext().getResources().getString(
                    ResourceIds2.StringRes.apullsdk_app_start_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * 暂停下载
     */
    private void pauseDownloadApp() {
        // The paused flag is set on the in-memory template only. Unlike the click and installed
        // flags, it is not written through TemplateCache.
        if (!templateApullApp.pausedReported) {
            templateApullApp.pausedReported = true;
            news.AdReporter2.reportPaused(getContext(), templateApullApp);
        }
        // The label does not change here. onDownloadPaused later sets status 4 and refreshes the
        // button.
        AppDownloadLauncher.pauseDownload(getContext(), templateApullApp, apullAppItem);

        try {
            String string = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_pause_downloading,
                    apullAppItem.appName);
            Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * 取消下载
     */
    private void cancelDownloadApp() {
        // Reported once per template, in the same in-memory way as pause. onDownloadCanceled later
        // moves the status to 5.
        if (!templateApullApp.canceledReported) {
            templateApullApp.canceledReported = true;
            news.AdReporter2.reportCanceled(getContext(), templateApullApp);
        }
        AppDownloadLauncher.cancelDownload(getContext(), templateApullApp, apullAppItem);

        try {
            String string = getContext().getResources().getString(
                    ResourceIds2.StringRes.apullsdk_app_cancel_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    protected void openApp() {
        // The open report goes out once per template, but the notify and the launch attempt run on
        // every call.
        if (!templateApullApp.openedReported) {
            templateApullApp.openedReported = true;
            news.AdReporter2.reportOpened(getContext(), templateApullApp);
        }
        NotifyBroadcaster.sendNotify(6, templateApullApp);
        // A JSON action from adExtraInfo takes priority, and the package's launch intent is tried
        // only when dispatchJsonAction returns false.
        boolean applyResult = news.ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);
        if (!applyResult) {
            try {
                Intent intent = new Intent();
                // getLaunchIntentForPackage returns null for a package with no launcher entry.
                // setFlags then throws, and the catch drops it, so nothing opens.
                intent = getContext().getPackageManager()
                        .getLaunchIntentForPackage(
                                apullAppItem.pkgName);
                // NEW_TASK is required when starting an activity from a non-Activity context.
                // CLEAR_TOP with RESET_TASK_IF_NEEDED brings an existing task of the app to the
                // front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
                Log.d(TAG, "openApp pkgname:" + apullAppItem.pkgName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each callback ignores empty ids and ids that differ from the bound template's downloadId, so
     * events for other downloads leave this card unchanged. Each callback sets one status code and
     * refreshes through updateTextInUi.
     */
    @Override
    public void onDownload(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            // Status 1 shows the download label at progress 0 until the first progress update.
            apullAppItem.status = 1;
            updateTextInUi();
        }
    }

    @Override
    public void onProgressUpdate(String downloadId, int progress) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            // The progress value is stored before the refresh, because case 3 of updateText reads
            // it, for example 57 shows "57%".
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
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            // The downloaded report is sent once and its flag is cached. The notify below runs on
            // every matching finish.
            if (templateApullApp != null && !templateApullApp.downloadedReported) {
                templateApullApp.downloadedReported = true;
                TemplateCache.updateTemplate(templateApullApp);
                news.AdReporter2.reportDownloaded(getContext(), templateApullApp);
            }
            NotifyBroadcaster.sendNotify(4, templateApullApp);
            // Status 8 makes the button show the install label. A tap then goes back through
            // startDownloadAppWithTips.
            apullAppItem.status = 8;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFinished downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onDownloadFailed(String downloadId, int errorCode) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            // Status 7 keeps the download label, so a tap retries the download and a long press
            // can still cancel it.
            apullAppItem.status = 7;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFailed downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onDownloadPaused(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            // Status 4 shows the resume label over the last progress. A tap resumes through
            // startDownloadAppWithTips.
            apullAppItem.status = 4;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadPaused downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onDownloadResumed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            // Resuming reuses status 1, so the bar shows 0 until the next progress update sets
            // status 3.
            apullAppItem.status = 1;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadResumed downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onDownloadCanceled(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            // Status 5 restores the download label. The long-press cancel dialog is no longer
            // offered at this status.
            apullAppItem.status = 5;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadCanceled downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onStartInstallApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            // Status 9 shows the install label with the blue progress layer. A tap at this status
            // restarts the download flow.
            apullAppItem.status = 9;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onStartInstallApk downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onInstallingApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            // While at status 10 the button shows the installing label and taps do nothing.
            apullAppItem.status = 10;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onInstallingApk downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onApkInstalled(String downloadId, int iType) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            NotifyBroadcaster.sendNotify(5, templateApullApp);
            // Status 12 together with isInit false makes the posted updateText send the installed
            // report and, if configured, the one-time auto action. iType is stored for that
            // branch's debug log.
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
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            // Status 11 shows the install label again, and a tap goes back into the download flow.
            apullAppItem.status = 11;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstallFailed downloadid:" + downloadId);
            }
        }
    }

    /**
     * Both descriptions default to dark grey. A nonzero theme colour for sceneTheme overrides
     * them, and a colour value of 0 is treated as no theme colour.
     */
    private void updateThemeColor() {
        int color = ThemeResources.getAppTitleColor(getContext(), sceneTheme);
        mAppShortDesc.setTextColor(Color.parseColor("#4d4d4d"));
        if (color != 0) {
            mAppShortDesc.setTextColor(color);
        }
        mAppLongDesc.setTextColor(Color.parseColor("#4d4d4d"));
        if (color != 0) {
            mAppLongDesc.setTextColor(color);
        }
    }

    @Override
    public void onThemeChanged() {
        // Only the description colours are re-applied. The button and card backgrounds keep the
        // colours set in updateView.
        updateThemeColor();
    }

    @Override
    public void onImageEnableChange(boolean imageEnabled) {
        // Reloads the large image through updateImage, using the bound item's URL.
        updateImage();
    }
}
