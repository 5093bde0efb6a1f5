/*
 * Shows one app ad as a card with a large rounded image and a progress button, and drives the
 * download, install and launch flow for that app. updateView takes the first item of an
 * AppTemplate, styles the card, fills the button text and image, then wires the click handlers.
 * Taps are routed by the item's formType and bannerClick to a detail page, a JSON action, or the
 * download, pause, cancel and open handlers. Download callbacks from the listener registry are
 * filtered by the template's downloadId; each one rewrites the item's status and posts updateText,
 * which redraws the button from that status. The template's click, download, install, open, pause
 * and cancel flags make each of those reports fire at most once per template object.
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
import android.widget.Toast;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;

import java.util.List;

import news.ActionLauncher;
import news.AdReporter2;
import news.AppAdItem;
import news.AppDownloadLauncher;
import news.AppTemplate;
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
import news.TextPatchFormatter;
import news.Template;

/**
 * Implements ApullContainerListener to receive download and install events for the shown app, and
 * the ignore-popup listener to receive the reasons a user picks.
 */
public class ContainerApullApp64 extends ApullContainerBase implements ApullContainerListener, IgnorePopupHelper.OnIgnoreClickListener {

    private static final String TAG = "ContainerApullApp64";

    /**
     * Read once when the class loads; it gates the verbose logs, though openApp logs without
     * checking it.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();

    /**
     * 点击区域为图片、标题等
     */
    private static final int TYPE_IMAGE = 0;

    /**
     * 点击区域为按钮
     */
    private static final int TYPE_BUTTON = 1;

    /**
     * One Handler shared by every instance, created with the Looper of the thread that loads the
     * class; updateTextInUi posts to it so button redraws run on that thread rather than on the
     * thread delivering a download callback.
     */
    private static Handler mHandler = new Handler();

    /**
     * Views found in initView after inflation; they are null until initView has run.
     */
    private ViewGroup mRoot;
    private ImageView mLargeImage;
    private TextProgressBar mAppProgress;

    /**
     * Set together in updateView; clicks, callbacks and updateText read them directly, so
     * updateView must accept a template before any of those run.
     */
    private AppAdItem apullAppItem;
    private AppTemplate templateApullApp;

    /**
     * The template goes to the base class; the two XML constructors below pass none.
     */
    public ContainerApullApp64(Context context, Template templateBase) {
        super(context, templateBase);
    }

    public ContainerApullApp64(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp64(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Template templateBase) {
        // Passing this as the root attaches the inflated layout directly under this container, so
        // the ids below are found in it.
        inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_container_apull_app_64, this);

        mRoot = (ViewGroup) findViewById(ResourceIds2.IdRes.root_layout_64);
        mLargeImage = (ImageView) findViewById(ResourceIds2.IdRes.app_large_image_64);
        mAppProgress = (TextProgressBar) findViewById(ResourceIds2.IdRes.app_progress_64);

        // Registering here lets the onDownload... callbacks reach this instance; each callback
        // then drops events whose downloadId is not this template's.
        ApullListenerRegistry.register(this);
    }

    @Override
    public void updateView(Template templateBase) {
        // The instanceof test also rejects null, so any other Template subclass leaves the view
        // untouched.
        if (templateBase == null || !(templateBase instanceof AppTemplate)) {
            return;
        }

        Template oldTemplate = getTemplate();
        // The comparison is by identity: binding the same object again is skipped, while a
        // different object with equal content is bound in full.
        if (oldTemplate != null && oldTemplate == templateBase) {
            return;
        }

        setVisibility(View.VISIBLE);

        templateApullApp = (AppTemplate) templateBase;
        // Only the first app in appList is used, so the list must hold at least one item.
        apullAppItem = templateApullApp.appList.get(0);
        mAppProgress.setVisibility(View.VISIBLE);
        // Text color and size are applied on every bind, before updateText sets the
        // status-specific text.
        mAppProgress.setTextColor(Color.parseColor("#2f2f30"));
        mAppProgress.setTextDimen(DimenUtil.dipToPx(getContext(), 18.0F));
        // With bannerClick 3 or 4 the button is hidden, so the card tap is the only action: 3
        // opens the detail page and 4 runs handleAppClick with TYPE_IMAGE.
        if(apullAppItem.bannerClick==3||apullAppItem.bannerClick==4){
            mAppProgress.setVisibility(View.GONE);
        }

        // White background with a 6 dp corner radius, converted to pixels for the current screen.
        Drawable rb = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dipToPx(getContext(), 6.0F), 0,
                Color.parseColor("#ffffff"), false);
        mRoot.setBackgroundDrawable(rb);

        updateThemeColor();
        // Passing true skips the installed report and the auto-open action on bind; only a later
        // callback, through updateTextInUi, can trigger them.
        updateText(true);
        updateImage();
        addClickListener();
    }

    @Override
    public Template getTemplate() {
        return templateApullApp;
    }

    /**
     * Reports and side actions run first, then the switch picks the button's text, progress and
     * look from apullAppItem.status.
     */
    private void updateText(boolean isInInitView) {
        // A status of 3 reaches here from onProgressUpdate or from a bound item; the first time,
        // the click is reported and the flag is saved through TemplateCache so other views of the
        // template do not report it again.
        if (apullAppItem.status == 3 && !templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
            AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }
        // Status 12 is set by onApkInstalled and by handleAppClick when the package is found
        // installed.
        if (!isInInitView && apullAppItem.status == 12) {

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
            // The autoExtraInfoUi action runs only once per item: the flag is set and saved before
            // the dispatch, so later redraws at status 12 skip it.
            if (!TextUtils.isEmpty(apullAppItem.autoExtraInfoUi) && !apullAppItem.autoOpenedInUi) {
                apullAppItem.autoOpenedInUi = true;
                TemplateCache.updateTemplate(templateApullApp);
                AdReporter2.reportAutoOpened(getContext(), templateApullApp);
                ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.autoExtraInfoUi, templateApullApp,
                        apullAppItem);

            }
        }

        // Statuses 1, 5, 6 and 7 show the patched buttonText, or the download string when it is
        // empty, with the bar at 0. Status 3 with progress 42 shows "42%" and a bar at 42. Status
        // 4 shows the resume string and keeps the bar. A status not listed leaves the button as it
        // was.
        if (mAppProgress != null) {
            switch (apullAppItem.status) {
            case 1:
                if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                    mAppProgress.setTextAndProgress(
                            TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch)
                            .toString(),
                            0);
                } else {
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                }
                break;
            case 2:
                mAppProgress.setTextAndProgress("0%", 0);
                break;
            case 3:
                mAppProgress.setTextAndProgress(apullAppItem.progress + "%", apullAppItem.progress);
                break;
            case 4:
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_resume), apullAppItem.progress);
                break;
            case 5:
                if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                    mAppProgress.setTextAndProgress(
                            TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch)
                            .toString(),
                            0);
                } else {
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                }
                break;
            case 6:
                if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                    mAppProgress.setTextAndProgress(
                            TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch)
                            .toString(),
                            0);
                } else {
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                }
                break;
            case 7:
                if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                    mAppProgress.setTextAndProgress(
                            TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch)
                            .toString(),
                            0);
                } else {
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                }
                break;
            case 8:
                // Status 8, set by onDownloadFinished, shows the install string with an empty bar.
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), 0);
                break;
            case 9:
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullAppItem.progress);
                // Statuses 9 to 12 also swap in the install progress drawable, loaded from
                // resources on each redraw.
                Drawable drawable1 = getResources().getDrawable(ResourceIds2.DrawableRes.apullsdk_container64_install);
                mAppProgress.setProgressDrawable(drawable1);
                // 0xff2f2f30 is the same color as "#2f2f30" set in updateView, fully opaque.
                mAppProgress.setTextColor(0xff2f2f30);

                break;
            case 10:
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_installing),
                        apullAppItem.progress);
                Drawable drawable = getResources().getDrawable(ResourceIds2.DrawableRes.apullsdk_container64_install);
                mAppProgress.setProgressDrawable(drawable);
                mAppProgress.setTextColor(0xff2f2f30);
                break;
            case 12:
                // Status 12 shows the open string and keeps the stored progress as the bar value.
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_open), apullAppItem.progress);
                Drawable d = getResources().getDrawable(ResourceIds2.DrawableRes.apullsdk_container64_install);
                mAppProgress.setProgressDrawable(d);
                mAppProgress.setTextColor(0xff2f2f30);
                break;
            case 11:
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install),
                        apullAppItem.progress);
                Drawable installDrawable = getResources().getDrawable(ResourceIds2.DrawableRes.apullsdk_container64_install);
                mAppProgress.setProgressDrawable(installDrawable);
                mAppProgress.setTextColor(0xff2f2f30);
                break;
            }
        }
    }

    /**
     * Callbacks change status on their own thread; the redraw is deferred to the shared Handler
     * and passes false, so the installed and auto-open branch of updateText can run.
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
     * Loads largeImageUrl into the image view, rounded with radius 6, at the aspect ratio of the
     * view's layout size.
     */
    private void updateImage() {
    	try {
	        float ratio = 0;
	        int bitmapw = 0;
	        if (mLargeImage.getLayoutParams() != null) {
	            // Example: a layout of 300 by 150 gives ratio 2.0 and bitmapw 300, which is
	            // converted to dip for the rounding options.
	            ratio = (float) mLargeImage.getLayoutParams().width / (float) mLargeImage.getLayoutParams().height;
	            bitmapw = mLargeImage.getLayoutParams().width;
	        }
	        if (mLargeImage != null) {
	            // An empty URL issues no load, so the view keeps whatever it already shows.
	            if (!TextUtils.isEmpty(apullAppItem.largeImageUrl)) {
	            	// The template's rootScene and rootSubscene are passed along with the image
	            	// request.
	            	ImageDisplayer.getInstance().displayImage(apullAppItem.largeImageUrl, mLargeImage, ImageLoaderHelper.getRoundedOptions(getContext(), ratio,
	                        DimenUtil.pxToDip(getContext(), bitmapw), 6),getTemplate().rootScene,getTemplate().rootSubscene);
	            }
	        }
    	}catch (Exception e) {
		}

    }

    /**
     * Wires the card tap, the button tap and the button long press. updateView calls it on each
     * bind, replacing the listeners set before.
     */
    private void addClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // formType 0 is an app item handled by bannerClick; formType 1 is an ad item
                // handled by handleAdClick. bannerClick 0, any bannerClick above 4, and any other
                // formType do nothing.
                if (apullAppItem.formType == 0) {
                    if(apullAppItem.bannerClick == 0){
                    	
                    }else if(apullAppItem.bannerClick == 1){
                    	 handleAppClick(TYPE_IMAGE);
                    }else if(apullAppItem.bannerClick == 2){
                    	handleAppDetailClick();
                    }else if(apullAppItem.bannerClick == 3){
                    	handleAppDetailClick();
                    }else if(apullAppItem.bannerClick == 4){
                    	 handleAppClick(TYPE_IMAGE);
                    } 
                } else if (apullAppItem.formType == 1) {
                    handleAdClick();
                }
            }
        });

        if (mAppProgress != null) {
            // The button always passes TYPE_BUTTON, so only the button can pause a running
            // download.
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

            // A long press on the button offers to cancel the download.
            mAppProgress.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    handleAppLongClick();
                    // Returning true consumes the long press, so Android does not also
                    // deliver the normal click afterwards.
                    return true;
                }
            });
        }
    }

    @Override
    public void onIgnoreClick(List<String> list) {
        AdReporter2.reportIgnore(getContext(), templateApullApp, list);
        PageLauncher.dispatchAction(templateApullApp);
    }

    /**
     * Used for formType 1. Unlike handleAppClick it has no fast-click check, so each tap sends
     * notification 1 and runs the adExtraInfo action.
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

        NotifyBroadcaster.sendNotify(1, templateApullApp);
        ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
    }

    /**
     * Chooses start, pause or open from the item's status after the base class's isClickTooFast
     * check has passed.
     */
    private void handleAppClick(int type) {
        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }

        if (isClickTooFast()) {
            return;
        }

        // An installed package with filterType 0 moves the item to 12, so a tap opens the app even
        // if no install callback arrived; any other filterType keeps the stored status.
        if (!TextUtils.isEmpty(apullAppItem.pkgName) && PackageUtil.isPackageInstalled(getContext(), apullAppItem.pkgName)
                && apullAppItem.filterType == 0) {
            apullAppItem.status = 12;
        }

        // These statuses start a download through the network check. Statuses 2 and 3 pause, but
        // only for TYPE_BUTTON. Status 12 opens the app. Status 10 and any status not named here
        // do nothing.
        if (apullAppItem.status == 1 || apullAppItem.status == 4
                || apullAppItem.status == 5
                || apullAppItem.status == 7
                || apullAppItem.status == 6
                || apullAppItem.status == 8
                || apullAppItem.status == 9
                || apullAppItem.status == 11) {
            startDownloadAppWithTips();
        } else if (apullAppItem.status == 2
                || apullAppItem.status == 3) {
            if (type == TYPE_IMAGE) {
                return;
            }

            pauseDownloadApp();
        } else if (apullAppItem.status == 12) {
            openApp();
        }
    }

    private void handleAppLongClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppLongClick");
        }

        // Cancel is offered only for formType 0 items at status 2, 3, 4 or 7; long presses at
        // other statuses do nothing.
        if (apullAppItem != null && apullAppItem.formType == 0) {
            if (apullAppItem.status == 2
                    || apullAppItem.status == 3
                    || apullAppItem.status == 4
                    || apullAppItem.status == 7) {
                String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
                String body = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_cancel_download, apullAppItem.appName);
                // Confirming cancels the download; the cancel button closes the dialog with no
                // further action.
                ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onClickOk() {
                        cancelDownloadApp();
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                // If the dialog cannot be shown, the exception is discarded and the download
                // continues.
                try {
                    dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }
            }
        }
    }

    private void handleAppDetailClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppDetailClick");
        }

        // The detail view is reported on every tap, with no once-only flag, then the detail page
        // opens.
        AdReporter2.reportAppDetail(getContext(), templateApullApp);
        PageLauncher.openDetailPage(getContext(), templateApullApp);
    }

    /**
     * With no network, a toast is shown and nothing starts. On Wi-Fi the download starts at once;
     * on any other network a confirm dialog must be accepted first.
     */
    private void startDownloadAppWithTips() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            if (NetworkUtils.isWifi(getContext())) {
                startDownloadApp();
            } else {
                String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
                String body = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_start_download);
                ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {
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
            }
        } else {
            Toast.makeText(getContext(), ResourceIds2.StringRes.apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports the click once, sends notification 3, starts the download, then shows a toast naming
     * the app.
     */
    private void startDownloadApp() {
        if (!templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);

            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
            AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }

        NotifyBroadcaster.sendNotify(3, templateApullApp);
        AppDownloadLauncher.startDownload(getContext(), templateApullApp, apullAppItem);
        // A failure while formatting or showing the toast is discarded; the download has already
        // been started.
        try {
            String tip = getContext().getResources()
                    .getString(ResourceIds2.StringRes.apullsdk_app_start_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void pauseDownloadApp() {
        // The paused flag makes the pause report fire once per template object, however often the
        // user pauses.
        if (!templateApullApp.pausedReported) {
            templateApullApp.pausedReported = true;
            AdReporter2.reportPaused(getContext(), templateApullApp);
        }

        AppDownloadLauncher.pauseDownload(getContext(), templateApullApp, apullAppItem);
        try {
            String tip = getContext().getResources()
                    .getString(ResourceIds2.StringRes.apullsdk_app_pause_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void cancelDownloadApp() {
        // The cancel report fires once per template object; AppDownloadLauncher is asked to cancel
        // every time.
        if (!templateApullApp.canceledReported) {
            templateApullApp.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), templateApullApp);
        }

        AppDownloadLauncher.cancelDownload(getContext(), templateApullApp, apullAppItem);
        try {
            String tip = getContext().getResources()
                    .getString(ResourceIds2.StringRes.apullsdk_app_cancel_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Protected, so a subclass can change how an installed app opens. The open report fires once;
     * notification 6 is sent on every call.
     */
    protected void openApp() {
        if (!templateApullApp.openedReported) {
            templateApullApp.openedReported = true;
            AdReporter2.reportOpened(getContext(), templateApullApp);
        }

        NotifyBroadcaster.sendNotify(6, templateApullApp);

        // The adExtraInfo action is tried first; the launch intent below is used only when that
        // dispatch returns false.
        boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp,
                apullAppItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);

        if (!applyResult) {
            try {
                @SuppressWarnings("unused")
                Intent resolveIntent = new Intent();
                // For a package with no launch activity this returns null, and the exception from
                // setFlags is caught, so nothing opens.
                Intent localIntent = getContext().getPackageManager().getLaunchIntentForPackage(apullAppItem.pkgName);
                // NEW_TASK is required because the start comes from a Context that may not be an
                // Activity; CLEAR_TOP and RESET_TASK_IF_NEEDED bring an existing task of the app
                // to the front.
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(localIntent);

                Log.d(TAG, "openApp pkgname:" + apullAppItem.pkgName);
            } catch (Exception exception) {
            }
        }

    }

    /**
     * Each callback ignores an empty downloadId or one that differs from the template's, sets the
     * item's status and posts a redraw. Resulting statuses: download and resume 1, progress 3,
     * paused 4, canceled 5, failed 7, finished 8, install start 9, installing 10, install failed
     * 11, installed 12.
     */
    @Override
    public void onDownload(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(templateApullApp.downloadId)) {
            return;
        }

        // Status 1 shows the button text with an empty bar, and a tap starts the download again.
        apullAppItem.status = 1;

        updateTextInUi();
    }

    @Override
    public void onProgressUpdate(String downloadId, int progress) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(templateApullApp.downloadId)) {
            return;
        }

        // The progress is stored with the status, so a value of 42 is drawn as "42%" by
        // updateText.
        apullAppItem.status = 3;
        apullAppItem.progress = progress;

        updateTextInUi();
        if (DEBUG) {

            Log.d(TAG, "onProgressUpdate downloadid:" + downloadId);
        }
    }

    @Override
    public void onDownloadFinished(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(templateApullApp.downloadId)) {
            return;
        }

        // The download report fires once and is saved through TemplateCache; notification 4 is
        // sent on every finish.
        if (templateApullApp != null && !templateApullApp.downloadedReported) {
            templateApullApp.downloadedReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportDownloaded(getContext(), templateApullApp);
        }
        NotifyBroadcaster.sendNotify(4, templateApullApp);

        // At status 8 the button reads install, and handleAppClick sends a tap back through
        // startDownloadAppWithTips.
        apullAppItem.status = 8;

        updateTextInUi();
        if (DEBUG) {

            Log.d(TAG, "onDownloadFinished downloadid:" + downloadId);
        }
    }

    @Override
    public void onDownloadFailed(String downloadId, int errorCode) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(templateApullApp.downloadId)) {
            return;
        }

        // At status 7 a tap restarts the download and a long press offers to cancel.
        apullAppItem.status = 7;

        updateTextInUi();
        if (DEBUG) {

            Log.d(TAG, "onDownloadFailed downloadid:" + downloadId);
        }

    }

    @Override
    public void onDownloadPaused(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(templateApullApp.downloadId)) {
            return;
        }

        // At status 4 the button shows the resume string over the stored progress.
        apullAppItem.status = 4;

        updateTextInUi();
        if (DEBUG) {

            Log.d(TAG, "onDownloadPaused downloadid:" + downloadId);
        }
    }

    @Override
    public void onDownloadResumed(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(templateApullApp.downloadId)) {
            return;
        }

        apullAppItem.status = 1;

        updateTextInUi();
        if (DEBUG) {

            Log.d(TAG, "onDownloadResumed downloadid:" + downloadId);
        }
    }

    @Override
    public void onDownloadCanceled(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(templateApullApp.downloadId)) {
            return;
        }

        // At status 5 the button shows the download text again with an empty bar.
        apullAppItem.status = 5;

        updateTextInUi();
        if (DEBUG) {

            Log.d(TAG, "onDownloadCanceled downloadid:" + downloadId);
        }
    }

    @Override
    public void onStartInstallApk(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(templateApullApp.downloadId)) {
            return;
        }

        // Status 9 switches the button to the install drawable with the install string.
        apullAppItem.status = 9;

        updateTextInUi();
        if (DEBUG) {

            Log.d(TAG, "onStartInstallApk downloadid:" + downloadId);
        }
    }

    @Override
    public void onInstallingApk(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(templateApullApp.downloadId)) {
            return;
        }

        // At status 10 the button shows the installing string, and handleAppClick ignores taps.
        apullAppItem.status = 10;

        updateTextInUi();
        if (DEBUG) {

            Log.d(TAG, "onInstallingApk downloadid:" + downloadId);
        }
    }

    @Override
    public void onApkInstalled(String downloadId, int isMainApk) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(templateApullApp.downloadId)) {
            return;
        }

        // Notification 5 is sent on every install event for this download.
        NotifyBroadcaster.sendNotify(5, templateApullApp);

        // Storing 12 makes the posted updateText(false) report the install once and run the
        // auto-open action, if one is set.
        apullAppItem.status = 12;
        apullAppItem.iType = isMainApk;

        updateTextInUi();
        if (DEBUG) {

            Log.d(TAG, "onApkInstalled downloadid:" + downloadId);
        }
    }

    @Override
    public void onApkInstallFailed(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(templateApullApp.downloadId)) {
            return;
        }

        // At status 11 the button shows the install string, and a tap goes back through
        // startDownloadAppWithTips.
        apullAppItem.status = 11;

        updateTextInUi();
        if (DEBUG) {

            Log.d(TAG, "onApkInstallFailed downloadid:" + downloadId);
        }
    }

    /**
     * Has no body; updateView and onThemeChanged call it.
     */
    private void updateThemeColor() {
    }

    /**
     * These lifecycle hooks from the base class do nothing in this container.
     */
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
    public void onTimer() {
    }

    @Override
    public void onFocus(boolean isFocus) {
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false.
        return false;
    }

    @Override
    public void onThemeChanged() {
        updateThemeColor();
    }

    @Override
    public void onImageEnableChange(boolean isLoad) {
        // isLoad is not read; the image is simply requested again through updateImage.
        updateImage();
    }
}
