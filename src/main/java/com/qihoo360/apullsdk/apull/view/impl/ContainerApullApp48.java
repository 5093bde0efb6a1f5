/*
 * Shows one app ad as a card with a large image, name, short description, tag and a progress
 * button that both shows and drives the app's download and install state. updateView binds an
 * AppTemplate, takes its first AppAdItem, then fills text, image, click listeners and theme colors
 * in that order. Taps are routed by formType and bannerClick into download, pause, cancel, open,
 * detail-page or ad actions. initView registers the card as a listener, and each download callback
 * whose id matches the template's downloadId rewrites the item's status and posts updateText
 * through a static Handler. Flags on the template keep each report to one send, and most of those
 * flags are saved with TemplateCache.updateTemplate.
 */
package com.qihoo360.apullsdk.apull.view.impl;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.AdReporter2;
import news.Template;
import news.AppTemplate;
import news.AppAdItem;
import news.PageLauncher;
import news.ConfirmDialog;
import news.IgnorePopupHelper;
import news.ActionLauncher;
import news.CardWidthUtils;
import news.AppDownloadLauncher;
import news.TextPatchFormatter;
import news.ThemeResources;
import news.TemplateCache;
import news.ImageLoaderHelper;
import news.ImageDisplayer;
import news.ImageUtil;
import news.DimenUtil;
import news.NetworkUtils;
import news.PackageUtil;
import news.SdkConfig;
import news.ResourceIds;

/**
 * 应用卡 - 48：大图、应用名、描述与下载进度按钮
 */
public class ContainerApullApp48 extends ApullContainerBase implements
        ApullContainerListener, IgnorePopupHelper.OnIgnoreClickListener {
    private static final String TAG = "ContainerApullApp48";
    /**
     * Read once when the class loads, and gates the debug logging in this class; the log in
     * openApp runs regardless of it.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();

    /**
     * Static, so every card of this class posts through the same Handler; updateTextInUi is its
     * only user.
     */
    private static Handler mHandler = new Handler();

    /**
     * Passed to handleAppClick to say where the tap came from: with TYPE_IMAGE a tap during status
     * 2 or 3 does nothing, while with TYPE_BUTTON it pauses the download.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_BUTTON = 1;

    /**
     * The bound template, also used by updateView's identity check to skip rebinding the same
     * object; it holds the downloadId that callbacks match against and the report-once flags.
     */
    private AppTemplate templateApullApp;
    /**
     * First entry of the template's appList; its status and progress are changed in place by the
     * download callbacks and by handleAppClick, and updateText renders from them.
     */
    private AppAdItem apullAppItem;

    private ViewGroup mRoot;

    private ImageView mLargeImage;
    private View mIngoreBtn;
    private TextView mAppShortDesc;
    private TextView mType;
    private TextView mAppName;

    private TextProgressBar mAppProgress;

    private long mClickInterval = 500;

    public ContainerApullApp48(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp48(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passes the template to the base class; every view field stays null until initView runs.
     */
    public ContainerApullApp48(Context context, Template template) {
        super(context, template);
    }

    @Override
    public void initView(Template template) {
        // Inflates the layout into this view itself, so it has to run before the findViewById
        // lookups below or they return null.
        inflate(getContext(), ResourceIds.LayoutRes.apullsdk_container_apull_app_48, this);

        mRoot = (ViewGroup) findViewById(ResourceIds.IdRes.root_layout_48);

        mLargeImage = (ImageView) findViewById(ResourceIds.IdRes.app_large_image_48);

        mAppShortDesc = (TextView) findViewById(ResourceIds.IdRes.app_short_desc_48);
        mType = (TextView) findViewById(ResourceIds.IdRes.app_type_48);
        mIngoreBtn = findViewById(ResourceIds.IdRes.app_ignore_48);

        mType = (TextView) findViewById(ResourceIds.IdRes.app_type_48);
        mAppName = (TextView) findViewById(ResourceIds.IdRes.app_name_48);
        mIngoreBtn = findViewById(ResourceIds.IdRes.app_ignore_48);

        mAppProgress = (TextProgressBar) findViewById(ResourceIds.IdRes.app_progress_48);

        // Registers this card so the download and install callbacks below reach it; each callback
        // still filters events by downloadId.
        ApullListenerRegistry.register(this);
    }

    @Override
    public void updateView(Template template) {
        // Returns early for null, a non-app template, or the same object already bound, so
        // rebinding one instance does not rerun the reports or reset the listeners; later status
        // changes reach the screen through updateTextInUi instead.
        if (template == null || !(template instanceof AppTemplate)
                || template == templateApullApp) {
            return;
        }
        setVisibility(View.VISIBLE);
        templateApullApp = (AppTemplate) template;
        // Needs a non-empty appList, since get(0) throws on an empty list.
        apullAppItem = templateApullApp.appList.get(0);
        // Visibility is reset to VISIBLE first because the view may still be hidden from an
        // earlier template; bannerClick 3 or 4 then hides the button.
        mAppProgress.setVisibility(View.VISIBLE);
        if (apullAppItem.bannerClick == 3 || apullAppItem.bannerClick == 4) {
            mAppProgress.setVisibility(View.GONE);
        }
        // updateThemeColor runs last, so on a fresh bind its colors replace the text color and
        // progress drawable that updateText sets for statuses 9 to 12; callback-driven refreshes
        // run only updateText.
        updateText();
        updateImage();
        addClickListener();
        updateThemeColor();
    }

    @Override
    public Template getTemplate() {
        return templateApullApp;
    }

    /**
     * Called on each bind and after every matching callback: it sets the name and description,
     * sends once-only reports for statuses 3, 8 and 12, and picks the button label and progress
     * from the status.
     */
    private void updateText() {

        // An empty description leaves whatever text the view already holds; the same applies to
        // the app name below.
        if (mAppShortDesc != null && !TextUtils.isEmpty(apullAppItem.shortDesc)) {
            mAppShortDesc.setText(TextPatchFormatter.formatPatchedText(
                    getContext(), apullAppItem.shortDesc,
                    apullAppItem.shortDescPatch));
        }
        if (mType != null) {
            // Sets 3 dp of horizontal padding and a negative half-dp top and bottom padding on the
            // tag, each converted to pixels.
            mType.setPadding(DimenUtil.dpToPx(getContext(), 3), -DimenUtil.dpToPx(getContext(), 0.5F), DimenUtil.dpToPx(getContext(), 3),
                    -DimenUtil.dpToPx(getContext(), 0.5F));
        }
        if (mAppName != null && !TextUtils.isEmpty(apullAppItem.appName)) {
            mAppName.setText(TextPatchFormatter.formatPatchedText(getContext(),
                    apullAppItem.appName, apullAppItem.appNamePatch));
        }
        // Status 3 can be reached through onProgressUpdate without a tap on this card, so the
        // click is reported here once; the flag is set and cached before reporting, so the same
        // flag in handleAdClick and startDownloadApp stops a second send.
        if (apullAppItem.status == 3 && !templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
            AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }
        // Status 8 sends the downloaded report once and status 12 the installed report once, each
        // guarded by its own flag on the template and saved to the cache.
        if (apullAppItem.status == 8) {
            if (templateApullApp!=null && !templateApullApp.downloadedReported) {
                templateApullApp.downloadedReported = true;
                TemplateCache.updateTemplate(templateApullApp);
                AdReporter2.reportDownloaded(getContext(), templateApullApp);
            }
        } else if (apullAppItem.status == 12) {
            if(templateApullApp!=null && !templateApullApp.installedReported){
                templateApullApp.installedReported=true;
                TemplateCache.updateTemplate(templateApullApp);
                AdReporter2.reportInstalled(getContext(), templateApullApp);
            }
            if (DEBUG) {
                Log.d(TAG, "iType:" + apullAppItem.iType);
                Log.d(TAG, "auto_extra_info_ui:"+apullAppItem.autoExtraInfoUi);
                Log.d(TAG, "auto_opened_in_ui:"+apullAppItem.autoOpenedInUi);
            }
            // Auto-open happens only when autoExtraInfoUi is non-empty and has not run yet; the
            // flag is set and cached before dispatch, because updateText runs again on every
            // callback and would otherwise dispatch again.
            if (!TextUtils.isEmpty(apullAppItem.autoExtraInfoUi) && !apullAppItem.autoOpenedInUi) {
                apullAppItem.autoOpenedInUi = true;
                TemplateCache.updateTemplate(templateApullApp);
                AdReporter2.reportAutoOpened(getContext(),templateApullApp);
                ActionLauncher.dispatchJsonAction(getContext(),
                        apullAppItem.autoExtraInfoUi,
                        templateApullApp,
                        apullAppItem);
            }
        }
        // Statuses 1, 5, 6 and 7 share one label rule: the patched buttonText if present, else the
        // default download string, with progress 0. A status outside 1 to 12 leaves the button
        // unchanged.
        if (mAppProgress != null) {
            // status：1 未下载，3 下载中，4 已暂停，5 已取消，7 下载失败，8 下载完成，9 开始安装，10 安装中，11 安装失败，12 已安装
            switch (apullAppItem.status) {
                case 1:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds.StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 2:
                    // Status 2 shows a fixed 0% with an empty bar.
                    mAppProgress.setTextAndProgress("0%", 0);
                    break;
                case 3:
                    // The label is the number plus a percent sign, so progress 42 shows "42%" with
                    // the bar at 42.
                    mAppProgress.setTextAndProgress(apullAppItem.progress + "%",
                            apullAppItem.progress);
                    break;
                case 4:
                    // Paused keeps the bar at the last progress and shows the resume string as the
                    // label.
                    mAppProgress.setTextAndProgress(
                            getContext().getString(ResourceIds.StringRes.apullsdk_app_resume),
                            apullAppItem.progress);
                    break;
                case 5:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(
                                getContext().getString(ResourceIds.StringRes.apullsdk_app_download),
                                0);
                    }
                    break;
                case 6:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(
                                getContext().getString(ResourceIds.StringRes.apullsdk_app_download),
                                0);
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds.StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 8:
                    // A finished download shows the install string with an empty bar.
                    mAppProgress
                            .setTextAndProgress(getContext().getString(
                                    ResourceIds.StringRes.apullsdk_app_download_install), 0);
                    break;
                case 9:
                    mAppProgress
                            .setTextAndProgress(getContext().getString(
                                    ResourceIds.StringRes.apullsdk_app_download_install),
                                    apullAppItem.progress);
                    // Statuses 9 to 12 replace the progress drawable and text color; they stay
                    // that way until updateThemeColor runs again on a bind or theme change.
                    Drawable drawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(drawable);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 10:
                    mAppProgress.setTextAndProgress(
                            getContext().getString(
                                    ResourceIds.StringRes.apullsdk_app_download_installing),
                            apullAppItem.progress);
                    drawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(drawable);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 11:
                    mAppProgress.setTextAndProgress(
                            getContext().getString(
                                    ResourceIds.StringRes.apullsdk_app_download_install),
                            apullAppItem.progress);
                    drawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(drawable);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 12:
                    mAppProgress.setTextAndProgress(
                            getContext().getString(
                                    ResourceIds.StringRes.apullsdk_app_open),
                            apullAppItem.progress);
                    drawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(drawable);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_7));
                    break;
            }
        }
    }

    /**
     * The download callbacks call this instead of updateText directly, so the refresh runs later
     * as a Runnable on the shared Handler rather than inside the callback.
     */
    private void updateTextInUi() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateText();
            }
        });
    }

    /**
     * Loads the large image, swallowing any loader error so a failed image does not stop the
     * height calculation, then sizes the image height to the card width.
     */
    private void updateImage() {

        try {
            if (mLargeImage != null
                    && !TextUtils.isEmpty(apullAppItem.largeImageUrl)) {
                ImageDisplayer.getInstance().displayImage(
                        apullAppItem.largeImageUrl,
                        mLargeImage,
                        ImageLoaderHelper.getCardOptions(getContext()),
                        getTemplate().rootScene, getTemplate().rootSubscene
                );
            }
        } catch (Throwable t) {
        }

        // Uses the width of 171 dp as a reference: for a 1080 px card at density 3, 171 dp is 513
        // px and the ratio is about 2.105, which is at least 2.03, so the height becomes 1080 /
        // 1.93 ≈ 559 px. Only a ratio strictly between 1.83 and 2.03 keeps the fixed 171 dp
        // height.
        int cardWidth = CardWidthUtils.calcWidthWithView(getContext(), getTemplate(), null);
        // The cast requires the image's parent to be a LinearLayout, or a ClassCastException is
        // thrown.
        if ((((float) cardWidth / (float) DimenUtil.dpToPx(getContext(), 171)) >= 2.03f)
                || (((float) cardWidth / (float) DimenUtil.dpToPx(getContext(), 171)) <= 1.83f)) {
            ((LinearLayout.LayoutParams) mLargeImage
                    .getLayoutParams()).height = (int) ((float) cardWidth / (float) 1.93);
        } else {
            ((LinearLayout.LayoutParams) mLargeImage
                    .getLayoutParams()).height = DimenUtil.dpToPx(getContext(), 171);
        }
    }

    /**
     * Sets listeners again on every bind; they read templateApullApp and apullAppItem at click
     * time, so they always act on whatever item is bound when tapped.
     */
    private void addClickListener() {
        if (mIngoreBtn != null) {
            // Shown by default, then hidden when the template asks to hide it, so a view reused
            // from a hidden state is reset.
            mIngoreBtn.setVisibility(View.VISIBLE);
            if(templateApullApp.forceHideIgnoreButton) {
                mIngoreBtn.setVisibility(View.GONE);
            }
            mIngoreBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this card as the listener, so choosing reasons in the popup comes
                    // back through onIgnoreClick.
                    IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullApp48.this, mIngoreBtn, templateApullApp, ContainerApullApp48.this);
                }
            });
        }
        // A tap on the card body: with formType 0, bannerClick 1 and 4 act like an image tap on
        // the app, 2 and 3 open the detail page, and 0 or any other value does nothing; formType 1
        // runs the ad action; other formTypes do nothing.
        this.setOnClickListener(new OnClickListener() {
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
            // A tap on the button: formType 0 goes to handleAppClick as a button tap, so it can
            // pause a running download; formType 1 runs the ad action.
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
            mAppProgress.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press can only lead to the cancel dialog, and only for the statuses
                    // handleAppLongClick accepts.
                    handleAppLongClick();
                    // Returning true keeps the normal click from firing after the long press.
                    return true;
                }
            });
        }
    }

    @Override
    public void onIgnoreClick(List<String> reasons) {
        AdReporter2
                .reportIgnore(getContext(), templateApullApp, reasons);

        PageLauncher.dispatchAction(templateApullApp);
    }


    /**
     * Reports the click once, under the same flag as startDownloadApp and the status-3 branch,
     * then dispatches the item's adExtraInfo action on every tap.
     */
    private void handleAdClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAdClick");
        }
        if (!templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
            AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }
        ActionLauncher.dispatchJsonAction(getContext(),
                apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
    }

    /**
     * Throttled by isClickTooFast. The status picks the action: 1, 4, 5, 6, 7, 8, 9 and 11 start a
     * download, 2 and 3 pause only for a button tap, 12 opens the app, and 10 or any other value
     * does nothing.
     */
    private void handleAppClick(int from) {
        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }
        if (isClickTooFast())
            return;
        // An installed package with filterType 0 forces status 12, so the tap opens the app even
        // if the stored status still says downloaded. The change is not cached and is not shown
        // until updateText runs again.
        if (!TextUtils.isEmpty(apullAppItem.pkgName)
                && PackageUtil.isPackageInstalled(getContext(),
                apullAppItem.pkgName) && apullAppItem.filterType == 0) {
            apullAppItem.status = 12;
        }
        if (apullAppItem.status == 1
                || apullAppItem.status == 4
                || apullAppItem.status == 5
                || apullAppItem.status == 6
                || apullAppItem.status == 7
                || apullAppItem.status == 8
                || apullAppItem.status == 9
                || apullAppItem.status == 11) {
            startDownloadAppWithTips();
        } else if (apullAppItem.status == 2
                || apullAppItem.status == 3) {
            if (from != TYPE_IMAGE) {
                pauseDownloadApp();
            }
        } else if (apullAppItem.status == 12) {
            openApp();
        }
    }

    /**
     * The cancel dialog is offered only for formType 0 items in status 2, 3, 4 or 7; other
     * statuses ignore the long press.
     */
    private void handleAppLongClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppLongClick");
        }
        if (apullAppItem != null
                && apullAppItem.formType == 0
                && (apullAppItem.status == 2
                || apullAppItem.status == 3
                || apullAppItem.status == 4
                || apullAppItem.status == 7)) {
            String title = getContext().getString(ResourceIds.StringRes.apullsdk_tips_title);
            String msg = getContext().getString(
                    ResourceIds.StringRes.apullsdk_tips_body_cancel_download,
                    apullAppItem.appName);
            // Only OK cancels; the cancel button closes the dialog without any action.
            ConfirmDialog dialog = new ConfirmDialog(getContext(), title, msg,
                    new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onClickOk() {
                            cancelDownloadApp();
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
            // Errors from showing the popup are swallowed, so the long press then does nothing.
            try {
                dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Sends the detail report on every call, with no once-only flag, then opens the detail page;
     * no click report is sent on this path.
     */
    private void handleAppDetailClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppDetailClick");
        }
        AdReporter2.reportAppDetail(getContext(), templateApullApp);

        PageLauncher.openDetailPage(getContext(), templateApullApp);
    }

    /**
     * With no network it shows a toast and starts nothing; on a non-Wi-Fi network it asks first
     * and downloads only on OK; on Wi-Fi it downloads straight away.
     */
    private void startDownloadAppWithTips() {

        if (NetworkUtils.isNetworkAvailable(getContext())) {
            if (!NetworkUtils.isWifi(getContext())) {
                String title = getContext().getString(ResourceIds.StringRes.apullsdk_tips_title);
                String msg = getContext().getString(ResourceIds.StringRes.apullsdk_tips_body_start_download);

                ConfirmDialog dialog = new ConfirmDialog(getContext(), title, msg, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onClickOk() {
                        startDownloadApp();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                try {
                    // If the dialog cannot be shown, the error is swallowed and no download
                    // starts.
                    dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
                } catch (Throwable t) {
                }
            } else {
                startDownloadApp();
            }
        } else {
            Toast.makeText(getContext(), ResourceIds.StringRes.apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports the click once, asks AppDownloadLauncher to start, then toasts the app name. The
     * button changes only when a download callback arrives, not here.
     */
    private void startDownloadApp() {

        if (!templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
            AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }
        // Toast errors in the following try block are swallowed, so a failing toast never undoes
        // the call made here.
        AppDownloadLauncher.startDownload(getContext(), templateApullApp, apullAppItem);
        try {
            Resources resources = getContext().getResources();
            String msg = resources.getString(
                    ResourceIds.StringRes.apullsdk_app_start_downloading,
                    apullAppItem.appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
        }
    }

    /**
     * The paused report goes out at most once per template object. The status stays as it was
     * until onDownloadPaused sets it to 4.
     */
    private void pauseDownloadApp() {

        if (!templateApullApp.pausedReported) {
            templateApullApp.pausedReported = true;
            AdReporter2
                    .reportPaused(getContext(), templateApullApp);
        }

        AppDownloadLauncher.pauseDownload(getContext(), templateApullApp, apullAppItem);

        // 给出提示
        try {
            Resources resources = getContext().getResources();
            String msg = resources.getString(
                    ResourceIds.StringRes.apullsdk_app_pause_downloading,
                    apullAppItem.appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
        }
    }

    /**
     * Reached only through the long-press dialog's OK. The canceled report goes out at most once
     * per template object, and the button waits for onDownloadCanceled to set status 5.
     */
    private void cancelDownloadApp() {

        if (!templateApullApp.canceledReported) {
            templateApullApp.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), templateApullApp);
        }
        AppDownloadLauncher.cancelDownload(getContext(), templateApullApp, apullAppItem);

        // 给出提示
        try {
            String msg = getContext().getResources().getString(
                    ResourceIds.StringRes.apullsdk_app_cancel_downloading,
                    apullAppItem.appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
        }
    }

    /**
     * Tries the item's adExtraInfo action first and falls back to the package's launch intent only
     * when that dispatch returns false.
     */
    protected void openApp() {
        // The opened report is sent at most once per template object, even when the app is opened
        // many times.
        if (!templateApullApp.openedReported) {
            templateApullApp.openedReported = true;
            AdReporter2.reportOpened(getContext(), templateApullApp);
        }

        boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(),
                apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);
        if (!applyResult) {
            try {
                Intent intent = new Intent();
                // getLaunchIntentForPackage returns null for a package with no launchable
                // activity; the exception that follows is caught, so the tap then does nothing.
                intent = getContext().getPackageManager()
                        .getLaunchIntentForPackage(apullAppItem.pkgName);
                // FLAG_ACTIVITY_NEW_TASK is needed because getContext() may not be an Activity,
                // and starting an activity from a non-Activity context needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                );
                getContext().startActivity(intent);
                Log.d(TAG, "openApp pkgname:" + apullAppItem.pkgName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each element gets a default color first and then the theme color if the theme returns one; a
     * value of 0 means no theme color, so the default stays.
     */
    private void updateThemeColor() {
        int color;

        // Builds the button from the ad color, or from font_color_4 when the theme gives 0, with 4
        // dp corners, and sets a 12 dp text size converted to pixels.
        color = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        mAppProgress.setTextColor(getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_4));
        Drawable d = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_4), 0, false);
        mAppProgress.setBackgroundDrawable(d);
        d = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_4), Color.parseColor("#14000000"), true);
        mAppProgress.setProgressDrawable(d);
        mAppProgress.setTextDimen(DimenUtil.dpToPx(getContext(), 12));
        if (color != 0) {
            mAppProgress.setTextColor(color);
            d = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), color, 0, false);
            mAppProgress.setBackgroundDrawable(d);
            d = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), color, Color.parseColor("#14000000"), true);
            mAppProgress.setProgressDrawable(d);
        }

        // The description falls back to a fixed dark text color when the theme gives no font
        // color.
        color = ThemeResources.getFontColor(getContext(), sceneTheme);
        mAppShortDesc.setTextColor(Color.parseColor("#2c2c2c"));
        if (color != 0) {
            mAppShortDesc.setTextColor(color);
        }

        // The ad color is read again for the tag, which uses 3 dp corners instead of the button's
        // 4 dp.
        color = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        mType.setTextColor(getContext().getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_4));
        mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 3), getContext().getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_4), 0, false));
        if (color != 0) {
            mType.setTextColor(color);
            mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 3), color, 0, false));
        }

        // The app name uses the theme's second-level font color, or a fixed grey when that is 0.
        color = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);
        mAppName.setTextColor(Color.parseColor("#878787"));
        if (color != 0) {
            mAppName.setTextColor(color);
        }
    }

    /**
     * Every callback below ignores an empty id or one that differs from the bound template's
     * downloadId, so events for other cards' downloads are dropped. This one resets the status to
     * 1 and posts a refresh.
     */
    @Override
    public void onDownload(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 1;
            updateTextInUi();
        }
    }

    /**
     * For progress 42 with a matching id, the status becomes 3 and the posted updateText shows
     * "42%". If the click was not yet reported, that refresh also reports it.
     */
    @Override
    public void onProgressUpdate(String downloadId, int progress) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 3;
            apullAppItem.progress = progress;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onProgressUpdate downloadid:" + downloadId);
            }
        }
    }

    /**
     * Status 8 makes the next updateText send the downloaded report once and show the install
     * label.
     */
    @Override
    public void onDownloadFinished(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 8;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFinished downloadid:" + downloadId);
            }
        }
    }

    /**
     * Status 7 puts the button back to the download label, and a later tap goes through
     * handleAppClick to start the download again.
     */
    @Override
    public void onDownloadFailed(String downloadId, int reason) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 7;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFailed downloadid:" + downloadId);
            }
        }
    }

    /**
     * Status 4 keeps the current progress and shows the resume label.
     */
    @Override
    public void onDownloadPaused(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 4;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadPaused downloadid:" + downloadId);
            }
        }
    }

    /**
     * A resumed download goes back to status 1, the same value onDownload sets, until the next
     * progress update sets 3.
     */
    @Override
    public void onDownloadResumed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 1;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadResumed downloadid:" + downloadId);
            }
        }
    }

    /**
     * Status 5 restores the download label, and a later tap can start the download again.
     */
    @Override
    public void onDownloadCanceled(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 5;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadCanceled downloadid:" + downloadId);
            }
        }
    }

    /**
     * Status 9 shows the install label and switches the button to the styling used for statuses 9
     * to 12.
     */
    @Override
    public void onStartInstallApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 9;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onStartInstallApk downloadid:" + downloadId);
            }
        }
    }

    /**
     * Status 10 shows the installing label; a tap in this status does nothing in handleAppClick.
     */
    @Override
    public void onInstallingApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 10;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onInstallingApk downloadid:" + downloadId);
            }
        }
    }

    /**
     * Also stores iType. The posted updateText then sends the installed report once and may run
     * the auto-open action.
     */
    @Override
    public void onApkInstalled(String downloadId, int iType) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 12;
            apullAppItem.iType = iType;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstalled downloadid:" + downloadId);
            }
        }
    }

    /**
     * Status 11 shows the install label, and a tap starts the download flow again.
     */
    @Override
    public void onApkInstallFailed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 11;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstallFailed downloadid:" + downloadId);
            }
        }
    }

    /**
     * Reloads the image and recomputes its height from the current card width.
     */
    @Override
    public void onImageEnableChange(boolean enabled) {
        updateImage();
    }

    /**
     * Nothing to do on resume; the card keeps no timers or loaders of its own.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Always returns false, so this card never reports the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTimer() {

    }

    @Override
    public void onFocus(boolean focus) {

    }

    /**
     * Reapplies only the colors; the labels and progress stay as they were.
     */
    @Override
    public void onThemeChanged() {
        updateThemeColor();
    }
}
