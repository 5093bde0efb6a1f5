/*
 * Renders a single-app promotion card with an image, a name and a progress button, all bound from
 * the first entry of an AppTemplate and kept in step with that app's download and install
 * lifecycle. updateView binds the template, styles the button and wires the click listeners. Taps
 * then route by formType and bannerClick to a detail page, an ad action, or the download, pause,
 * cancel and open flows. As an ApullContainerListener registered in initView, the card receives
 * download callbacks, keeps only those matching the template's downloadId, rewrites the item's
 * numeric status and posts updateText onto the shared handler to redraw. Each report (click,
 * pause, cancel, download, install, open) is guarded by a flag on the template that is set and
 * written back through TemplateCache before the report is sent.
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

import news.ActionLauncher;
import news.AdReporter2;
import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.AppAdItem;
import news.AppDownloadLauncher;
import news.AppTemplate;
import news.ConfirmDialog;
import news.DimenUtil;
import news.ImageDisplayer;
import news.ImageLoaderHelper;
import news.ImageUtil;
import news.NetworkUtils;
import news.NotifyBroadcaster;
import news.PackageUtil;
import news.PageLauncher;
import news.ResourceIds2;
import news.SdkConfig;
import news.Template;
import news.TemplateCache;
import news.TextPatchFormatter;

/**
 * initView must run before updateView, because updateView styles mAppProgress without a null
 * check; the handlers and callbacks dereference templateApullApp and apullAppItem, which stay null
 * until updateView accepts an AppTemplate.
 */
public class ContainerApullApp51 extends ApullContainerBase implements ApullContainerListener {
    private static final String TAG = "ContainerApullApp51";
    private static final boolean DEBUG = SdkConfig.isDebug();
    /**
     * Tap source passed to handleAppClick: TYPE_IMAGE for the card body, TYPE_BUTTON for the
     * progress button. Only a button tap can pause a running download; a body tap in status 2 or 3
     * does nothing.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_BUTTON = 1;

    private ViewGroup mRoot;
    private ImageView mDefaultImage;
    private TextView mAppName;
    private TextProgressBar mAppProgress;
    /**
     * The bound template and its first app item are replaced together in updateView and read by
     * every handler and callback.
     */
    private AppTemplate templateApullApp;
    private AppAdItem apullAppItem;
    /**
     * Static, so one handler is shared by all instances; new Handler() binds to the Looper of the
     * thread that first initializes this class, and updateTextInUi posts redraws onto that thread.
     */
    private static Handler mHandler = new Handler();

    public ContainerApullApp51(Context context, Template template) {
        super(context, template);
    }

    public ContainerApullApp51(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp51(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Template template) {
        // Inflates the layout into this view itself, so the findViewById lookups below search the
        // card's own children.
        inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_container_apull_app_51, this);

        mRoot = (ViewGroup)findViewById(ResourceIds2.IdRes.root_layout_51);
        mDefaultImage = (ImageView)findViewById(ResourceIds2.IdRes.app_default_image_51);
        mAppName = (TextView)findViewById(ResourceIds2.IdRes.app_name_51);
        mAppProgress = (TextProgressBar)findViewById(ResourceIds2.IdRes.app_progress_51);

        // Registers this card for download callbacks; each callback below ignores uuids other than
        // the bound template's downloadId.
        ApullListenerRegistry.register(this);
    }

    @Override
    public void updateView(Template template) {
        // Null or non-AppTemplate input is ignored and leaves the current binding untouched.
        if ((template == null) || !(template instanceof AppTemplate)) {
            return;
        }

        // Rebinding the same template instance is skipped, so repeated updates don't re-style the
        // button, reload the image or replace the click listeners.
        if (template == templateApullApp) {
            return;
        }

        setVisibility(View.VISIBLE);

        templateApullApp = (AppTemplate)template;
        // Only the first app entry is shown, so appList must contain at least one item.
        apullAppItem = templateApullApp.appList.get(0);

        // Resets the button to its default style on every bind, because statuses 9 to 12 in
        // updateText swap in a different drawable and text color that would otherwise carry over
        // from a previously bound template.
        mAppProgress.setVisibility(View.VISIBLE);
        mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_5));
        // The background and progress drawables share the 5.5dp size and font color 5; they differ
        // only in fill color and in the final boolean argument.
        Drawable backgroundDrawable = ImageUtil.createRoundedDrawable(getContext(),
                DimenUtil.dpToPx(getContext(), 5.5f),
                getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_5),
                Color.TRANSPARENT, false);

        mAppProgress.setBackgroundDrawable(backgroundDrawable);

        Drawable progressDrawable = ImageUtil.createRoundedDrawable(getContext(),
                DimenUtil.dpToPx(getContext(), 5.5f),
                getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_5),
                Color.parseColor("#e0f3de"), true);

        mAppProgress.setProgressDrawable(progressDrawable);

        mAppProgress.setTextDimen(DimenUtil.dpToPx(getContext(), 12.0f));

        // For bannerClick 3 and 4 the button is hidden, so the whole card takes taps through the
        // body listener in addClickListener.
        if ((apullAppItem.bannerClick == 3) || (apullAppItem.bannerClick == 4)) {
            mAppProgress.setVisibility(View.GONE);
        }

        // With init true, this draws the current status without firing the installed report or the
        // auto action that the callback path triggers.
        updateText(true);
        updateImage();
        addClickListener();
    }

    @Override
    public Template getTemplate() {
        return templateApullApp;
    }

    /**
     * Redraws the name and button from apullAppItem.status and sends one-shot reports as side
     * effects. init is true only when called from updateView; callbacks pass false through
     * updateTextInUi, which enables the status-12 branch. Example: onProgressUpdate(id, 42) sets
     * status 3 and progress 42, so this method reports the click if not yet reported and sets the
     * button to "42%" with the bar at 42.
     */
    private void updateText(boolean init) {
        if ((mAppName != null) && !TextUtils.isEmpty(apullAppItem.appName)) {
            mAppName.setText(TextPatchFormatter.formatPatchedText(getContext(),
                    apullAppItem.appName, apullAppItem.appNamePatch));
        }

        // Status 3 also counts as a click, so a download started elsewhere still yields one click
        // report for this template. The flag is set and cached before reporting, so a later pass
        // cannot report twice.
        if ((apullAppItem.status == 3) && !templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
            AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }

        if (!init) {
            // Status 12 comes from onApkInstalled or from handleAppClick finding the package
            // installed; either way, the installed report goes out once per template.
            if (apullAppItem.status == 12) {
                if ((templateApullApp != null) && !templateApullApp.installedReported) {
                    templateApullApp.installedReported = true;
                    TemplateCache.updateTemplate(templateApullApp);
                    AdReporter2.reportInstalled(getContext(), templateApullApp);
                }

                if (DEBUG) {
                    Log.d(TAG, "iType:" + apullAppItem.iType);
                    Log.d(TAG, "auto_extra_info_ui:" + apullAppItem.autoExtraInfoUi);
                    Log.d(TAG, "auto_opened_in_ui:" + apullAppItem.autoOpenedInUi);
                }

                // When the item carries an auto action that has not yet run, the flag is set and
                // cached first and the action is dispatched after, so later status-12 redraws
                // don't launch it again.
                if (!TextUtils.isEmpty(apullAppItem.autoExtraInfoUi) && !apullAppItem.autoOpenedInUi) {
                    apullAppItem.autoOpenedInUi = true;
                    TemplateCache.updateTemplate(templateApullApp);

                    AdReporter2.reportAutoOpened(getContext(), templateApullApp);

                    ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.autoExtraInfoUi, templateApullApp, apullAppItem);
                }
            }
        }

        // Button text and progress follow the download status
        if (mAppProgress != null) {
            // Statuses 1, 5, 6 and 7 share one label: the patched buttonText when present,
            // otherwise the apullsdk_app_download string, with progress 0. Statuses not listed
            // leave the button as it was.
            switch(apullAppItem.status) {
            case 1:
                if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                    mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(),
                            apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                } else {
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                }

                break;
            case 2:
                mAppProgress.setTextAndProgress("0%", 0);

                break;
            case 3:
                // Uses the stored percent for both label and bar; for example, progress 42 gives
                // "42%" with the bar at 42.
                mAppProgress.setTextAndProgress(apullAppItem.progress + "%", apullAppItem.progress);

                break;
            case 4:
                // Keeps the last progress visible on the bar while showing the apullsdk_app_resume
                // label.
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_resume), apullAppItem.progress);

                break;
            case 5:
                if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                    mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(),
                            apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                } else {
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                }

                break;
            case 6:
                if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                    mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(),
                            apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                } else {
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                }

                break;
            case 7:
                if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                    mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(),
                            apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                } else {
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                }

                break;
            case 8:
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), 0);
                break;
            case 9:
                // Statuses 9 to 12 switch to a 4dp drawable with a transparent first color, an
                // orange fill and font color 7. Cases 1 to 8 don't restore the default look, so it
                // persists until updateView binds another template.
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullAppItem.progress);

                Drawable progressDrawable2 = ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.dpToPx(getContext(), 4.0f), Color.TRANSPARENT, Color.parseColor("#eb9e18"), false);
                mAppProgress.setProgressDrawable(progressDrawable2);
                mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                break;
            case 10:
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_installing), apullAppItem.progress);

                Drawable progressDrawable3 = ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.dpToPx(getContext(), 4.0f), Color.TRANSPARENT, Color.parseColor("#eb9e18"), false);
                mAppProgress.setProgressDrawable(progressDrawable3);
                mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));

                break;
            case 11:
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullAppItem.progress);

                Drawable progressDrawable4 = ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.dpToPx(getContext(), 4.0f), Color.TRANSPARENT, Color.parseColor("#eb9e18"), false);
                mAppProgress.setProgressDrawable(progressDrawable4);
                mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));

                break;
            case 12:
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_open), apullAppItem.progress);

                Drawable progressDrawable5 = ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.dpToPx(getContext(), 4.0f), Color.TRANSPARENT, Color.parseColor("#eb9e18"), false);
                mAppProgress.setProgressDrawable(progressDrawable5);
                mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));

                break;
            default:
                break;
            }
        }
    }

    /**
     * Defers updateText(false) to the shared handler; each callback calls this after changing
     * status, so the view reads the new value when the Runnable runs.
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
     * Loads the item's image into mDefaultImage with placeholder options and the template's scene
     * values; any exception is swallowed and leaves the view as it was.
     */
    private void updateImage() {
        try {
            if ((mDefaultImage != null) && !TextUtils.isEmpty(apullAppItem.imageUrl)) {
                ImageDisplayer.getInstance().displayImage(apullAppItem.imageUrl, mDefaultImage,
                        ImageLoaderHelper.getPlaceholderOptions(getContext()),
                        this.getTemplate().rootScene, this.getTemplate().rootSubscene);
            }
        } catch (Exception e) {}
    }

    /**
     * Wires the card body and the progress button. The listeners read apullAppItem at tap time, so
     * they follow later status changes without being registered again.
     */
    private void addClickListener() {
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With formType 0 the tap routes by bannerClick: 1 and 4 act as an image tap, 2
                // and 3 open the detail page. formType 1 runs the ad action, and any other
                // formType ignores the tap.
                if (apullAppItem.formType == 0) {
                    if (apullAppItem.bannerClick == 0) {
                        // no action for a banner click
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
            mAppProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button never opens the detail page; with formType 0 it passes
                    // TYPE_BUTTON, which allows a running download to be paused.
                    if (apullAppItem.formType == 0) {
                        handleAppClick(TYPE_BUTTON);
                    } else if (apullAppItem.formType == 1) {
                        handleAdClick();
                    }
                }
            });

            // A long press offers cancelling; handleAppLongClick decides which statuses allow it.
            mAppProgress.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    handleAppLongClick();
                    // Returning true consumes the long press so the normal click handling does not
                    // run as well.
                    return true;
                }
            });
        }
    }

    /**
     * Ad-form tap: reports the click once, sends notify code 1 and dispatches adExtraInfo as a
     * JSON action. It runs on every tap, without the isClickTooFast check that handleAppClick
     * applies.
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
     * Chooses the download action from the status. Example: status 4 goes to
     * startDownloadAppWithTips; status 3 pauses with TYPE_BUTTON and does nothing with TYPE_IMAGE;
     * status 10 matches no branch, so the tap does nothing.
     */
    private void handleAppClick(int type) {
        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }

        // Rapid repeated taps are dropped before any status change or action.
        if (isClickTooFast()) {
            return;
        }

        // An already installed package is treated as ready to open
        if (!TextUtils.isEmpty(apullAppItem.pkgName) &&
                PackageUtil.isPackageInstalled(getContext(), apullAppItem.pkgName) &&
                apullAppItem.filterType == 0) {
            // This applies only when filterType is 0. The new status is stored on the item, so
            // later redraws also show the open label.
            apullAppItem.status = 12;
        }

        if ((apullAppItem.status == 1) ||
                (apullAppItem.status == 4) ||
                (apullAppItem.status == 5) ||
                (apullAppItem.status == 6) ||
                (apullAppItem.status == 7) ||
                (apullAppItem.status == 8) ||
                (apullAppItem.status == 9) ||
                (apullAppItem.status == 11)) {
            startDownloadAppWithTips();
        } else if ((apullAppItem.status == 2) ||
                (apullAppItem.status == 3)) {
            if (type != TYPE_IMAGE) {
                pauseDownloadApp();
            }
        } else if (apullAppItem.status == 12) {
            openApp();
        }
    }

    private void handleAppLongClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppLongClick");
        }

        if ((apullAppItem != null) && (apullAppItem.formType == 0)) {
            // Cancelling is offered only for statuses 2, 3, 4 and 7, and only after the user
            // confirms; other statuses ignore the long press, which is still consumed.
            if ((apullAppItem.status == 2) ||
                    (apullAppItem.status == 3) ||
                    (apullAppItem.status == 4) ||
                    (apullAppItem.status == 7)) {
                String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
                String body = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_cancel_download, apullAppItem.appName);

                ConfirmDialog d = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onClickOk() {
                        cancelDownloadApp();
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });

                // If the dialog fails to show, the exception is swallowed and no cancel happens.
                try {
                    d.showAtLocation(this, Gravity.CENTER, 0, 0);
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Reports the detail view on every call, with no once-only flag, then opens the detail page.
     */
    private void handleAppDetailClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppDetailClick");
        }

        AdReporter2.reportAppDetail(getContext(), templateApullApp);
        PageLauncher.openDetailPage(getContext(), templateApullApp);
    }

    /**
     * With no network, a toast is shown and nothing starts. A non-Wi-Fi connection asks for
     * confirmation first, and Wi-Fi starts at once. Choosing cancel in the dialog does nothing.
     */
    private void startDownloadAppWithTips() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            if (!NetworkUtils.isWifi(getContext())) {
                String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
                String body = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_start_download);

                ConfirmDialog d = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onClickOk() {
                        startDownloadApp();
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });

                try {
                    d.showAtLocation(this, Gravity.CENTER, 0, 0);
                } catch (Exception e) {}
            } else {
                startDownloadApp();
            }
        } else {
            Toast.makeText(getContext(), ResourceIds2.StringRes.apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports the click once, sends notify code 3, asks AppDownloadLauncher to start and toasts
     * with the app name. The status is not changed here; it changes when the download callbacks
     * arrive.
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

        try {
            String text = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_start_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {}
    }

    /**
     * Follows the start pattern: a once-only pause report, the launcher call, then a toast. The
     * button updates when onDownloadPaused sets status 4.
     */
    private void pauseDownloadApp() {
        if (!templateApullApp.pausedReported) {
            templateApullApp.pausedReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportPaused(getContext(), templateApullApp);
        }

        AppDownloadLauncher.pauseDownload(getContext(), templateApullApp, apullAppItem);

        try {
            String text = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_pause_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {}
    }

    /**
     * Reached only from the confirm dialog. The canceled report is once-only, and
     * onDownloadCanceled later sets status 5.
     */
    private void cancelDownloadApp() {
        if (!templateApullApp.canceledReported) {
            templateApullApp.canceledReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportCanceled(getContext(), templateApullApp);
        }

        AppDownloadLauncher.cancelDownload(getContext(), templateApullApp, apullAppItem);

        try {
            String text = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_cancel_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {}
    }

    /**
     * Sends the opened report once and notify code 6, then tries the item's JSON action. It falls
     * back to the package's launch intent only when dispatch returns false.
     */
    protected void openApp() {
        if (!templateApullApp.openedReported) {
            templateApullApp.openedReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportOpened(getContext(), templateApullApp);
        }

        NotifyBroadcaster.sendNotify(6, templateApullApp);
        boolean applyResult = false;

        applyResult = ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);

        if (!applyResult) {
            try {
                Intent openintent = new Intent();

                openintent = getContext().getPackageManager().getLaunchIntentForPackage(apullAppItem.pkgName);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                // context. Any failure to build or start the intent is swallowed, leaving the tap
                // with no visible effect.
                openintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(openintent);

                Log.d(TAG, "openApp pkgname:" + apullAppItem.pkgName);
            } catch (Exception e) {}
        }
    }

    /**
     * Each callback ignores empty uuids and those of other downloads, then sets one status and
     * posts a redraw: onDownload and onDownloadResumed set 1, progress 3, finished 8, failed 7,
     * paused 4, canceled 5, start install 9, installing 10, installed 12, install failed 11.
     */
    @Override
    public void onDownload(String uuid) {
        if (!TextUtils.isEmpty(uuid) && uuid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 1;

            updateTextInUi();

            if (DEBUG) {
                Log.d(TAG, "onDownload downloadid:" + uuid);
            }
        }
    }

    @Override
    public void onProgressUpdate(String uuid, int percent) {
        // percent is stored as given and shown directly as both the label and the bar value.
        if (!TextUtils.isEmpty(uuid) && uuid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 3;
            apullAppItem.progress = percent;

            updateTextInUi();

            if (DEBUG) {
                Log.d(TAG, "onProgressUpdate downloadid:" + uuid);
            }
        }
    }

    @Override
    public void onDownloadFinished(String uuid) {
        if (!TextUtils.isEmpty(uuid) && uuid.equals(templateApullApp.downloadId)) {
            if ((templateApullApp != null) && !templateApullApp.downloadedReported) {
                templateApullApp.downloadedReported = true;
                TemplateCache.updateTemplate(templateApullApp);
                AdReporter2.reportDownloaded(getContext(), templateApullApp);
            }

            // The downloaded report is once-only, but notify code 4 is sent on every matching
            // finish callback.
            NotifyBroadcaster.sendNotify(4, templateApullApp);
            apullAppItem.status = 8;

            updateTextInUi();

            if (DEBUG) {
                Log.d(TAG, "onDownloadFinished downloadid:" + uuid);
            }
        }
    }

    @Override
    public void onDownloadFailed(String uuid, int percent) {
        if (!TextUtils.isEmpty(uuid) && uuid.equals(templateApullApp.downloadId)) {
            // The percent argument is not stored; status 7 draws the download label with the bar
            // at 0 while the item keeps its last progress value.
            apullAppItem.status = 7;

            updateTextInUi();

            if (DEBUG) {
                Log.d(TAG, "onDownloadFailed downloadid:" + uuid);
            }
        }
    }

    @Override
    public void onDownloadPaused(String uuid) {
        if (!TextUtils.isEmpty(uuid) && uuid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 4;

            updateTextInUi();

            if (DEBUG) {
                Log.d(TAG, "onDownloadPaused downloadid:" + uuid);
            }
        }
    }

    @Override
    public void onDownloadResumed(String uuid) {
        if (!TextUtils.isEmpty(uuid) && uuid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 1;

            updateTextInUi();

            if (DEBUG) {
                Log.d(TAG, "onDownloadResumed downloadid:" + uuid);
            }
        }
    }

    @Override
    public void onDownloadCanceled(String uuid) {
        if (!TextUtils.isEmpty(uuid) && uuid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 5;

            updateTextInUi();

            if (DEBUG) {
                Log.d(TAG, "onDownloadCanceled downloadid:" + uuid);
            }
        }
    }

    @Override
    public void onStartInstallApk(String uuid) {
        if (!TextUtils.isEmpty(uuid) && uuid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 9;

            updateTextInUi();

            if (DEBUG) {
                Log.d(TAG, "onStartInstallApk downloadid:" + uuid);
            }
        }
    }

    @Override
    public void onInstallingApk(String uuid) {
        if (!TextUtils.isEmpty(uuid) && uuid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 10;

            updateTextInUi();

            if (DEBUG) {
                Log.d(TAG, "onInstallingApk downloadid:" + uuid);
            }
        }
    }

    @Override
    public void onApkInstalled(String uuid, int iType) {
        if (!TextUtils.isEmpty(uuid) && uuid.equals(templateApullApp.downloadId)) {
            // Notify code 5 is sent before the status change; iType is saved so the status-12
            // branch of updateText can log it.
            NotifyBroadcaster.sendNotify(5, templateApullApp);
            apullAppItem.status = 12;
            apullAppItem.iType = iType;

            updateTextInUi();

            if (DEBUG) {
                Log.d(TAG, "onApkInstalled downloadid:" + uuid);
            }
        }
    }

    @Override
    public void onApkInstallFailed(String uuid) {
        if (!TextUtils.isEmpty(uuid) && (templateApullApp != null) && uuid.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 11;

            updateTextInUi();

            if (DEBUG) {
                Log.d(TAG, "onApkInstallFailed downloadid:" + uuid);
            }
        }
    }

    /**
     * These lifecycle hooks are left empty; onBackPressed returns false, so this card never
     * consumes the back key.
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
    public void onFocus(boolean focus) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void onThemeChanged() {
    }

    /**
     * The enabled value is not read; updateImage repeats the same load either way.
     */
    @Override
    public void onImageEnableChange(boolean enabled) {
        updateImage();
    }
}
