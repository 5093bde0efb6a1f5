/*
 * Shows one app-ad card made of an image, a short description and a progress button, all driven by
 * the first app item of an AppTemplate. initView inflates the layout and registers this view with
 * ApullListenerRegistry. updateView then binds a template and wires the click listeners. Download
 * and install callbacks whose id matches the template's downloadId change the item's status and
 * progress, then post updateText(false) through the shared Handler. Clicks pick an action from
 * formType, bannerClick and status. One-shot flags on the template keep each report from being
 * sent twice, and some of those flags are saved through TemplateCache.updateTemplate.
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
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;

import java.util.List;

import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.AdReporter2;
import news.AppAdItem;
import news.AppTemplate;
import news.ActionLauncher;
import news.AppDownloadLauncher;
import news.ConfirmDialog;
import news.ConfirmDialog.ConfirmCallback;
import news.IgnorePopupHelper.OnIgnoreClickListener;
import news.ImageDisplayer;
import news.ImageLoaderHelper;
import news.ImageUtil;
import news.DimenUtil;
import news.NetworkUtils;
import news.NotifyBroadcaster;
import news.PackageUtil;
import news.PageLauncher;
import news.ResourceIds2.ColorRes;
import news.ResourceIds2.DimenRes;
import news.ResourceIds2.IdRes;
import news.ResourceIds2.LayoutRes;
import news.ResourceIds2.StringRes;
import news.SdkConfig;
import news.TemplateCache;
import news.TextPatchFormatter;
import news.Template;

public class ContainerApullApp65 extends ApullContainerBase implements ApullContainerListener, OnIgnoreClickListener {
    // debug
    private final static String TAG = "ContainerApullApp65";
    /**
     * Read once when the class loads, and gates most of the verbose Log.d calls below.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();

    /**
     * One Handler is shared by every instance. It is built with the no-argument constructor, so it
     * is bound to the looper of the thread that first loads this class, and every posted text
     * refresh runs there.
     */
    private static Handler mHandler = new Handler();

    private ViewGroup mRoot;

    /**
     * Receives a rounded white background on each bind in updateView.
     */
    private ViewGroup mBottomView;
    private ImageView mDefaultImage;
    private TextView mAppShortDesc;

    /**
     * Shows the status label and fill level. It also handles clicks (TYPE_BUTTON) and long
     * presses, which offer to cancel the download.
     */
    private TextProgressBar mAppProgress;
    /**
     * Its click sends notify code 2 and nothing else; it does not call cancelDownloadApp.
     */
    private TextView mCancelBtn;

    /**
     * Passed to handleAppClick. The one behavioural difference between the two types is that an
     * image click never pauses a running download.
     */
    private final static int TYPE_IMAGE = 0;
    private final static int TYPE_BUTTON = 1;

    /**
     * The bound template. updateView compares against it to skip rebinding the same instance, and
     * it carries the downloadId the callbacks filter on and the one-shot report flags.
     */
    private AppTemplate templateApullApp;

    /**
     * The element appList.get(0) of the bound template, so status and progress written here change
     * that list element itself.
     */
    private AppAdItem apullAppItem;

    public ContainerApullApp65(Context context, Template obj) {
        super(context, obj);
    }

    public ContainerApullApp65(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp65(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Template obj) {

        // Attaches the layout to this container; every findViewById below depends on these ids
        // existing in it.
        inflate(getContext(), LayoutRes.apullsdk_container_apull_app_65, this);

        mRoot = (ViewGroup) findViewById(IdRes.root_layout_65);

        mBottomView = (ViewGroup) findViewById(IdRes.app_bottom_view);
        mDefaultImage = (ImageView) findViewById(IdRes.app_default_image_65);
        mAppShortDesc = (TextView) findViewById(IdRes.app_short_desc_65);

        mCancelBtn = (TextView) findViewById(IdRes.app_65_cancel);
        mAppProgress = (TextProgressBar) findViewById(IdRes.app_progress_65);

        // From here on, registry callbacks reach this instance, and each one filters by downloadId
        // before acting.
        ApullListenerRegistry.register(this);
    }

    @Override
    public void updateView(Template obj) {
        // The same-instance check uses reference equality, so another object with equal content
        // still rebinds; the null test is already covered by instanceof.
        if (obj == null || !(obj instanceof AppTemplate) || obj == templateApullApp) {
            return;
        }

        setVisibility(View.VISIBLE);

        templateApullApp = (AppTemplate) obj;
        // Assumes appList has at least one element; an empty list throws IndexOutOfBoundsException
        // here.
        apullAppItem = templateApullApp.appList.get(0);

        // Restores visibility, text colour and text size on every bind before the bannerClick
        // check and the status switch override them.
        mAppProgress.setVisibility(View.VISIBLE);
        mAppProgress.setTextColor(Color.parseColor("#fc5f00"));
        Resources resources = this.getResources();
        mAppProgress.setTextDimen(resources.getDimensionPixelSize(DimenRes.apullsdk_common_font_size_d_dp));


        // With bannerClick 3 or 4 the button is hidden, and the card click takes over: 3 opens the
        // detail page, and 4 goes through handleAppClick as an image click.
        if (apullAppItem.bannerClick == 3
            || apullAppItem.bannerClick == 4) {
            mAppProgress.setVisibility(View.GONE);
        }

        // Builds a rounded white background with a 6 dp radius converted to pixels; the 0 argument
        // is passed through unexplained.
        Drawable bgview = ImageUtil.createRoundedDrawable(getContext(),
            DimenUtil.toPixels(getContext(), 6), 0, Color.parseColor("#ffffff"), false);
        mBottomView.setBackgroundDrawable(bgview);

        // Calls updateText with isInit true, so a bind only renders text and may report a click,
        // without the install report or auto-open that callbacks trigger.
        updateThemeColor();
        updateText(true);
        updateImage();
        addClickListener();
    }

    /**
     * Empty, so onThemeChanged currently changes nothing on screen.
     */
    private void updateThemeColor() {
    }

    @Override
    public Template getTemplate() {
        return templateApullApp;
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
    public void onFocus(boolean focus) {

    }

    @Override
    public void onThemeChanged() {
        // Leaves the view as it is, because updateThemeColor has an empty body.
        updateThemeColor();
    }

    @Override
    public void onImageEnableChange(boolean enable) {
        // May run before any bind; updateImage then fails on the null item inside its try and does
        // nothing.
        updateImage();
    }

    /**
     * Renders the description and the button for the current status, and runs status-driven side
     * effects. Bind calls it directly with true, and download callbacks call it through
     * updateTextInUi with false.
     */
    private void updateText(boolean isInit) {
        if (mAppShortDesc != null && !TextUtils.isEmpty(apullAppItem.shortDesc)) {
            mAppShortDesc.setText(TextPatchFormatter.formatPatchedText(getContext(),
                apullAppItem.shortDesc, apullAppItem.shortDescPatch));
        }

        // Shares the clickReported flag with handleAdClick and startDownloadApp, so the three
        // click reports go out at most once per template whichever path sees the click first.
        if (apullAppItem.status == 3 && !templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
            AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }

        // The installed report and the auto-open only run on callback-driven refreshes, never on a
        // plain bind.
        if (!isInit) {
            if (apullAppItem.status == 12) {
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

                // Sets and saves autoOpenedInUi before dispatching, so later refreshes at status
                // 12 do not launch the action a second time.
                if (!TextUtils.isEmpty(apullAppItem.autoExtraInfoUi) && !apullAppItem.autoOpenedInUi) {
                    apullAppItem.autoOpenedInUi = true;
                    TemplateCache.updateTemplate(templateApullApp);
                    AdReporter2.reportAutoOpened(getContext(), templateApullApp);
                    ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.autoExtraInfoUi,
                        templateApullApp, apullAppItem);
                }
            }
        }

        if (mAppProgress != null) {
            // Maps status to a label and fill level; any status outside 1–12 leaves the button
            // unchanged. Example: onProgressUpdate with 42 sets status 3, and the button then
            // reads "42%" with a fill of 42.
            switch (apullAppItem.status) {
                // Statuses 1, 5, 6 and 7 all render the same way: buttonText formatted with its
                // patch when it is present, otherwise the plain download string, with the fill at
                // 0.
                case 1:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(),
                            apullAppItem.buttonText, apullAppItem.buttonTextPatch).
                            toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download), 0);
                    }

                    break;
                case 2:
                    // Status 2 shows "0%" with an empty fill, whatever progress value is stored.
                    mAppProgress.setTextAndProgress("0%", 0);
                    break;
                case 3:

                    mAppProgress.setTextAndProgress(apullAppItem.progress + "%", apullAppItem.progress);
                    break;
                case 4:
                    // Status 4 keeps the stored progress as the fill but shows the resume label in
                    // place of a percentage.
                    mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_resume), apullAppItem.progress);
                    break;
                case 5:

                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(),
                            apullAppItem.buttonText, apullAppItem.buttonTextPatch).
                            toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download), 0);
                    }

                    break;
                case 6:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(),
                            apullAppItem.buttonText, apullAppItem.buttonTextPatch).
                            toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download), 0);
                    }

                    break;
                case 7:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(),
                            apullAppItem.buttonText, apullAppItem.buttonTextPatch).
                            toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download), 0);
                    }

                    break;
                case 8:
                    // Status 8 shows the install label with an empty fill.
                    mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download_install), 0);
                    break;
                case 9:

                    // Statuses 9 to 12 swap in a rounded drawable with a 4 dp radius and a fixed
                    // colour, plus a resource text colour. Cases 1–8 do not restore the drawable,
                    // and updateView resets only the text colour.
                    mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download_install), apullAppItem.progress);
                    Drawable bg = ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.toPixels(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(bg);

                    mAppProgress.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_7));
                    break;
                case 10:

                    // Status 10 uses the installing label; otherwise its styling matches 9, 11 and
                    // 12.
                    mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download_installing), apullAppItem.progress);
                    Drawable bg2 = ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.toPixels(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(bg2);

                    mAppProgress.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_7));
                    break;
                case 11:

                    mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_download_install), apullAppItem.progress);
                    Drawable bg4 = ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.toPixels(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(bg4);

                    mAppProgress.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_7));
                    break;
                case 12:
                    // Status 12 shows the open label; handleAppClick opens the app at this status.
                    mAppProgress.setTextAndProgress(getContext().getString(StringRes.apullsdk_app_open), apullAppItem.progress);
                    Drawable bg3 = ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.toPixels(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(bg3);

                    mAppProgress.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_7));
                    break;
            }
        }
    }

    /**
     * Callbacks may arrive off the view's thread, so the refresh is posted. The runnable reads the
     * fields when it runs, so several quick callbacks can each render the latest status.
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
     * Loads imageUrl with center-crop options and the template's scene ids. Any exception,
     * including one from an unbound item, is swallowed and the previous image stays.
     */
    private void updateImage() {

        try {
            if (mDefaultImage != null && !TextUtils.isEmpty(apullAppItem.imageUrl)) {
                ImageDisplayer.getInstance().displayImage(apullAppItem.imageUrl, mDefaultImage, ImageLoaderHelper.
                        getCenterCropOptions(getContext()), getTemplate().rootScene, getTemplate().rootSubscene);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Runs on every bind and replaces the earlier listeners. They read apullAppItem when clicked,
     * so they follow the current item.
     */
    private void addClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For formType 0 the action comes from bannerClick, and 0 or any unlisted value
                // does nothing. formType 1 takes the ad path; any other formType ignores the
                // click.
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
            mAppProgress.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button ignores bannerClick and acts as TYPE_BUTTON, so it can pause a
                    // download.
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
                    handleAppLongClick();
                    // Returning true consumes the long press, so no click follows on release.
                    return true;
                }
            });
        }

        mCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands code 2 with the template to NotifyBroadcaster; nothing in this class
                // changes state.
                NotifyBroadcaster.sendNotify(2, templateApullApp);
            }
        });
    }

    /**
     * Sends the ignore report with the chosen keys first, then hands the template to PageLauncher.
     */
    @Override
    public void onIgnoreClick(List<String> key) {
        // report
        AdReporter2.reportIgnore(getContext(), templateApullApp, key);
        PageLauncher.dispatchAction(templateApullApp);
    }

    /**
     * Reports the click once, sends notify code 1, then dispatches adExtraInfo as the action; no
     * check is made on status.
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

        // report
        NotifyBroadcaster.sendNotify(1, templateApullApp);

        // dispatch action
        ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
    }

    private void handleAppClick(int type) {

        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }

        // 防止连续多次点击
        if (isClickTooFast()) {
            return;
        }

        // an app that is already installed is treated as installed (status 12)
        if (!TextUtils.isEmpty(apullAppItem.pkgName) && PackageUtil.isPackageInstalled(getContext(), apullAppItem.pkgName) && apullAppItem.filterType == 0) {
            apullAppItem.status = 12;
        }

        // Statuses 1, 4–9 and 11 start a download, 2 and 3 pause it (button only), and 12 opens
        // the app. Status 10 and unknown values do nothing; for example an image click at status 3
        // has no effect.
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
            if (type != TYPE_IMAGE) // 图片默认不触发暂停
            {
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

        // The condition holds when the item exists and formType is 0; only statuses 2, 3, 4 and 7
        // then offer the cancel dialog.
        if (!(apullAppItem == null || apullAppItem.formType != 0)) {
            if (apullAppItem.status == 2
                    || apullAppItem.status == 3
                    || apullAppItem.status == 4
                    || apullAppItem.status == 7) {
                String title = getContext().getString(StringRes.apullsdk_tips_title);
                String body = getContext().getString(StringRes.apullsdk_tips_body_cancel_download, apullAppItem.appName);
                ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmCallback() {

                    @Override
                    public void onClickOk() {
                        cancelDownloadApp();
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                try {
                    // A failure to show the dialog is swallowed, so the long press then does
                    // nothing visible.
                    dialog.showAtLocation(ContainerApullApp65.this, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 刊头详情
     */
    private void handleAppDetailClick() {

        if (DEBUG) {
            Log.d(TAG, "handleAppDetailClick");
        }

        // Sends the detail report before PageLauncher opens the detail page for the same template.
        AdReporter2.reportAppDetail(getContext(), templateApullApp);
        PageLauncher.openDetailPage(getContext(), templateApullApp);
    }


    /**
     * With no connection it shows a toast and does nothing else. On a connected non-Wi-Fi network
     * it asks first, and it downloads only after OK. On Wi-Fi it starts the download at once.
     */
    private void startDownloadAppWithTips() {

        // judge network
        if (NetworkUtils.isConnected(getContext())) {
            if (!NetworkUtils.isWifi(getContext())) {
                String title = getContext().getString(StringRes.apullsdk_tips_title);
                String body = getContext().getString(StringRes.apullsdk_tips_body_start_download);
                ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmCallback() {
                    @Override
                    public void onClickOk() {
                        startDownloadApp();
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                try {
                    dialog.showAtLocation(ContainerApullApp65.this, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }
            } else {
                startDownloadApp();
            }
        } else {
            // Uses the Toast.makeText overload that takes a string resource id.
            Toast.makeText(getContext(), StringRes.apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports the click once, sends notify code 3, starts the download and then shows a toast with
     * the app name. The status changes only when the launcher's callbacks arrive.
     */
    private void startDownloadApp() {

        // report
        if (!templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);

            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
            AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }

        NotifyBroadcaster.sendNotify(3, templateApullApp);

        // dispatch action
        AppDownloadLauncher.startDownload(getContext(), templateApullApp, apullAppItem);
        try {
            String tips = getContext().getResources().getString(StringRes.apullsdk_app_start_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void pauseDownloadApp() {

        // report
        if (!templateApullApp.pausedReported) {
            templateApullApp.pausedReported = true;
            AdReporter2.reportPaused(getContext(), templateApullApp);
        }

        // dispatch action
        AppDownloadLauncher.pauseDownload(getContext(), templateApullApp, apullAppItem);
        try {
            String tips = getContext().getResources().getString(StringRes.apullsdk_app_pause_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void cancelDownloadApp() {

        // report
        if (!templateApullApp.canceledReported) {
            templateApullApp.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), templateApullApp);
        }

        // dispatch action
        AppDownloadLauncher.cancelDownload(getContext(), templateApullApp, apullAppItem);
        try {
            String tips = getContext().getResources().getString(StringRes.apullsdk_app_cancel_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * Reports the open once and sends notify code 6. It first tries adExtraInfo as an action, and
     * launches the package's launch intent only when that dispatch returns false.
     */
    protected void openApp() {

        // report
        if (!templateApullApp.openedReported) {
            templateApullApp.openedReported = true;
            AdReporter2.reportOpened(getContext(), templateApullApp);
        }

        NotifyBroadcaster.sendNotify(6, templateApullApp);

        boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(),
                apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);
        if (!applyResult) {
            try {       // launch apk's main activity
                Intent intent = new Intent();
                // getLaunchIntentForPackage returns null for a package with no launcher activity;
                // setFlags then throws and the catch leaves the tap with no effect.
                intent = getContext().getPackageManager().getLaunchIntentForPackage(apullAppItem.pkgName);
                // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a view's
                // Context, which need not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
                Log.d(TAG, "openApp pkgname:" + apullAppItem.pkgName);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDownload(String downloadid) {
        // Every callback below follows this pattern: drop empty or foreign ids, set one status
        // value, then post a refresh. onDownload and onDownloadResumed set 1, progress 3, paused
        // 4, canceled 5, failed 7, finished 8, install start 9, installing 10, install failed 11,
        // installed 12.
        if (TextUtils.isEmpty(downloadid) || !downloadid.equals(templateApullApp.downloadId)) {
            return;
        }

        apullAppItem.status = 1;
        updateTextInUi();
    }

    @Override
    public void onProgressUpdate(String downloadid, int progress) {
        if (TextUtils.isEmpty(downloadid) || !downloadid.equals(templateApullApp.downloadId)) {
            return;
        }

        // Both fields are written on the callback's thread and read later in the posted runnable.
        apullAppItem.status = 3;
        apullAppItem.progress = progress;

        updateTextInUi();

        if (DEBUG) {
            Log.d(TAG, "onProgressUpdate downloadid:" + downloadid);
        }
    }

    @Override
    public void onDownloadFinished(String downloadid) {
        if (TextUtils.isEmpty(downloadid) || !downloadid.equals(templateApullApp.downloadId)) {
            return;
        }

        // report
        if (templateApullApp != null && !templateApullApp.downloadedReported) {
            templateApullApp.downloadedReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportDownloaded(getContext(), templateApullApp);
        }

        // Code 4 goes out before the status becomes 8, the status that shows the install label.
        NotifyBroadcaster.sendNotify(4, templateApullApp);

        apullAppItem.status = 8;
        updateTextInUi();


        if (DEBUG) {
            Log.d(TAG, "onDownloadFinished downloadid:" + downloadid);
        }
    }

    @Override
    public void onDownloadFailed(String downloadid, int errorcode) {
        if (TextUtils.isEmpty(downloadid) || !downloadid.equals(templateApullApp.downloadId)) {
            return;
        }

        apullAppItem.status = 7;
        updateTextInUi();

        if (DEBUG) {
            Log.d(TAG, "onDownloadFailed downloadid:" + downloadid);
        }
    }

    @Override
    public void onDownloadPaused(String downloadid) {
        if (TextUtils.isEmpty(downloadid) || !downloadid.equals(templateApullApp.downloadId)) {
            return;
        }

        apullAppItem.status = 4;
        updateTextInUi();

        // log
        if (DEBUG) {
            Log.d(TAG, "onDownloadPaused downloadid:" + downloadid);
        }
    }

    @Override
    public void onDownloadResumed(String downloadid) {
        if (TextUtils.isEmpty(downloadid) || !downloadid.equals(templateApullApp.downloadId)) {
            return;
        }

        apullAppItem.status = 1;
        updateTextInUi();

        if (DEBUG) {
            Log.d(TAG, "onDownloadResumed downloadid:" + downloadid);
        }
    }

    @Override
    public void onDownloadCanceled(String downloadid) {
        if (TextUtils.isEmpty(downloadid) || !downloadid.equals(templateApullApp.downloadId)) {
            return;
        }

        // Status 5 renders like 1, with the download label and an empty fill, so a canceled
        // download can be started again.
        apullAppItem.status = 5;
        updateTextInUi();

        if (DEBUG) {
            Log.d(TAG, "onDownloadCanceled downloadid:" + downloadid);
        }
    }

    @Override
    public void onStartInstallApk(String downloadid) {
        if (TextUtils.isEmpty(downloadid) || !downloadid.equals(templateApullApp.downloadId)) {
            return;
        }

        apullAppItem.status = 9;
        updateTextInUi();

        if (DEBUG) {
            Log.d(TAG, "onStartInstallApk downloadid:" + downloadid);
        }
    }

    @Override
    public void onInstallingApk(String downloadid) {
        if (TextUtils.isEmpty(downloadid) || !downloadid.equals(templateApullApp.downloadId)) {
            return;
        }

        apullAppItem.status = 10;
        updateTextInUi();

        if (DEBUG) {
            Log.d(TAG, "onInstallingApk downloadid:" + downloadid);
        }
    }

    @Override
    public void onApkInstalled(String downloadid, int itype) {
        if (TextUtils.isEmpty(downloadid) || !downloadid.equals(templateApullApp.downloadId)) {
            return;
        }

        NotifyBroadcaster.sendNotify(5, templateApullApp);

        // With status 12 set, the posted updateText(false) sends the installed report once and may
        // auto-open autoExtraInfoUi.
        apullAppItem.status = 12;
        // Stored for the DEBUG log in updateText; nothing else in this class reads it.
        apullAppItem.iType = itype;
        updateTextInUi();

        if (DEBUG) {
            Log.d(TAG, "onApkInstalled downloadid:" + downloadid);
        }
    }

    @Override
    public void onApkInstallFailed(String downloadid) {
        if (TextUtils.isEmpty(downloadid) || !downloadid.equals(templateApullApp.downloadId)) {
            return;
        }

        // Status 11 keeps the install label and the stored progress, and a click restarts the
        // download path.
        apullAppItem.status = 11;
        updateTextInUi();

        if (DEBUG) {
            Log.d(TAG, "onApkInstallFailed downloadid:" + downloadid);
        }
    }

}
