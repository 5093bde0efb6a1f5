/*
 * Renders an app-download card for an AppTemplate and drives the download itself. A tap on the
 * card or the progress bar goes through onActionClick, which uses the first app item's status to
 * start a download (after a network check), pause it, or open the installed app. A long press on
 * the bar asks to cancel. Download callbacks with a matching task id update adItem.status or
 * progress and post refreshButton to the handler. Flags on appAd make the click, pause, cancel,
 * open, download and install reports fire once per template.
 */
package news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;

public class ApullAppVideoAdView
        extends ApullContainerBase
        implements ApullContainerListener {
    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private TextProgressBar progressBar;
    private AppAdItem adItem;
    private AppTemplate appAd;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so
     * posted refreshes run there.
     */
    private Handler handler = new Handler();

    public ApullAppVideoAdView(Context context, Template template) {
        super(context, template);
    }

    @Override
    public void initView(Template template) {
        // This inflates the same layout and view ids as the video-ad card, so the styling code
        // below targets identical widgets.
        inflate(getContext(), Resources2.Layout2.apullsdk_container_apull_app_videoad, this);

        iconView = (ImageView) findViewById(Resources2.Id.app_default_image_vad);
        nameView = (TextView) findViewById(Resources2.Id.app_name_vad);
        descView = (TextView) findViewById(Resources2.Id.app_short_desc_vad);
        progressBar = (TextProgressBar) findViewById(Resources2.Id.app_progress_vad);

        // A result of 0 means no theme tint, and the default font_color_4 styling stays.
        int colorTint = ThemeResources.getAppAdColor(getContext(), sceneTheme);

        // 进度条ui初始化为下载前状态
        progressBar.setTextColor(getResources().getColor(Resources2.Color2.apullsdk_common_font_color_4));

        Drawable drawableProgressNormal = ImageUtil.createRoundedDrawable(getContext(),
                DimenUtil.dp(getContext(), 4), getResources().getColor(Resources2.Color2.apullsdk_common_font_color_4),
                0, false);
        progressBar.setBackgroundDrawable(drawableProgressNormal);

        Drawable drawableFg = ImageUtil.createRoundedDrawable(getContext(),
                DimenUtil.dp(getContext(), 4), getResources().getColor(Resources2.Color2.apullsdk_common_font_color_4),
                Color.parseColor("#14000000"), true);
        progressBar.setProgressDrawable(drawableFg);

        // The 12dp label size is converted to pixels before it is applied to the bar.
        progressBar.setTextDimen(DimenUtil.dp(getContext(), 12));

        // 主题若有颜色，则替换默认属性
        if (colorTint != 0) {
            // The defaults are set first and then overridden, so the bar is fully styled whether
            // or not the theme supplies a tint.
            progressBar.setTextColor(colorTint);

            Drawable drawableProgressNormalP = ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dp(getContext(), 4), colorTint,
                    0, false);
            progressBar.setBackgroundDrawable(drawableProgressNormalP);

            Drawable drawablePromotedFg = ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dp(getContext(), 4), colorTint,
                    Color.parseColor("#14000000"), true);
            progressBar.setProgressDrawable(drawablePromotedFg);
        }

        // Registered once here; each callback filters events by appAd.downloadId.
        ApullListenerRegistry.addDownloadListener(this);
    }

    @Override
    public void updateView(Template template) {
        // Rebinding the same instance is skipped, and null or non-AppTemplate input leaves the
        // view untouched.
        if (template != null && template instanceof AppTemplate && template != appAd) {
            setVisibility(View.VISIBLE);

            appAd = (AppTemplate) template;
            // The appList must be non-empty; every later status, text and download call uses this
            // first item.
            adItem = appAd.appList.get(0);

            progressBar.setVisibility(View.VISIBLE);

            applyTextColors();
            refreshButton();
            loadIcon();
            bindClicks();
        }
    }

    private void bindClicks() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only formType 0 reacts to taps. Other form types ignore card taps, button taps
                // and the long-press cancel.
                if (adItem.formType == 0) {
                    onActionClick(ACTION_CLICK_CARD);
                }
            }
        });

        if (progressBar != null) {
            progressBar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (adItem.formType == 0) {
                        onActionClick(ACTION_CLICK_BUTTON);
                    }
                }
            });


            progressBar.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    confirmCancel();
                    // Returning true consumes the long press, so no click follows on release.
                    return true;
                }

            });
        }
    }

    /**
     * Offers cancellation only for formType 0 with status 2, 3, 4 or 7. Those are statuses where a
     * download is running, paused or has failed.
     */
    private void confirmCancel() {
        if (adItem != null && adItem.formType == 0) {
            if (adItem.status == 2
                    || adItem.status == 3
                    || adItem.status == 4
                    || adItem.status == 7) {
                String title = getContext().getString(
                        Resources2.String.apullsdk_tips_title);
                String msg = getContext().getString(
                        Resources2.String.apullsdk_tips_body_cancel_download,
                        adItem.appName);
                // Only OK cancels; the Cancel button closes the dialog without side effects.
                ConfirmDialog cd = new ConfirmDialog(getContext(), title, msg,
                        new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onClickOk() {
                                cancelDownload();
                            }

                            @Override
                            public void onClickCancel() {
                            }
                        }
                );
                // The dialog is centered on this view. An exception while showing it is swallowed,
                // so the tap simply has no effect.
                try {
                    cd.showAtLocation(this, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * The action codes pass from the click listeners through onActionClick and checkNetAndStart
     * into startDownload, where they pick the notification code.
     */
    private static final int ACTION_CLICK_CARD = 0;
    private static final int ACTION_CLICK_BUTTON = 1;

    private void onActionClick(int action) {
        // isClickTooFast drops rapid repeat taps before any state is read.
        if (isClickTooFast()) {
            return;
        }

        // An installed package forces status 12 when filterType is 0, so a tap opens the app
        // whatever the stored status was.
        if (!TextUtils.isEmpty(adItem.pkgName)
                && PackageUtil.isInstalled(getContext(), adItem.pkgName)
                && adItem.filterType == 0) {
            adItem.status = 12;
        }


        // Statuses 1, 4, 5, 6, 7, 8, 9 and 11 start or restart the download. Statuses 2 and 3
        // pause, but only from the button. Status 12 opens the app. Status 10 and unknown values
        // do nothing. For example, a button tap while paused (4) goes to checkNetAndStart.
        if (adItem.status == 1
                || adItem.status == 4
                || adItem.status == 5
                || adItem.status == 6
                || adItem.status == 7
                || adItem.status == 8
                || adItem.status == 9
                || adItem.status == 11) {
            checkNetAndStart(action);
        } else if (adItem.status == 2
                || adItem.status == 3) {
            if (action == ACTION_CLICK_CARD) {
                // 卡片点击不做任何操作
            } else {
                pauseDownload();
            }
        } else if (adItem.status == 12) {
            openApp();
        }
    }

    private void checkNetAndStart(int action) {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // 非wifi时先确认再下载
            if (!NetworkUtils.isWifi(getContext())) {
                String title = getContext().getString(
                        Resources2.String.apullsdk_tips_title);
                String msg = getContext().getString(
                        Resources2.String.apullsdk_tips_body_start_download);
                ConfirmDialog cd = new ConfirmDialog(getContext(), title, msg,
                        new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onClickOk() {
                                startDownload(ACTION_CLICK_BUTTON);
                            }

                            @Override
                            public void onClickCancel() {
                            }
                        }
                );
                try {
                    cd.showAtLocation(this, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }
            } else {
                startDownload(action);
            }
        } else {
            // Without any network, only a toast is shown and no state or report changes.
            Toast.makeText(getContext(), Resources2.String.apullsdk_net_no_connect_tips,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void startDownload(int action) {
        // clickReported is set before the template goes to TemplateCache, then the click and
        // click-list reports fire once.
        if (!appAd.clickReported) {
            appAd.clickReported = true;
            TemplateCache.updateTemplate(appAd);
            AdReporter2.reportClick(getContext(), appAd);
            AdReporter2.reportClickList(getContext(), appAd);
        }

        // Notification 3 marks a card-started download and 7 a button-started one.
        if (action == ACTION_CLICK_CARD) {
            NotifyBroadcaster.sendNotify(3, appAd);
        } else if (action == ACTION_CLICK_BUTTON) {
            NotifyBroadcaster.sendNotify(7, appAd);
        }

        if (action == ACTION_CLICK_CARD) {
            AppDownloadLauncher.startDownload(getContext(), appAd, adItem);
        } else {
            AppDownloadLauncher.startDownload(getContext(), appAd, adItem);
        }

        // The start toast is built with the app name. Any failure there is swallowed after the
        // download has already been requested.
        try {
            String tips = getContext().getResources().getString(Resources2.String.apullsdk_app_start_downloading, adItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void pauseDownload() {
        // The pause report fires once per template, but the pause request and toast happen on
        // every call.
        if (!appAd.pausedReported) {
            appAd.pausedReported = true;
            AdReporter2.reportPaused(getContext(), appAd);
        }

        AppDownloadLauncher.pauseDownload(getContext(), appAd, adItem);

        try {
            String tips = getContext().getResources().getString(Resources2.String.apullsdk_app_pause_downloading, adItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void cancelDownload() {
        // The cancel report fires once per template; the cancel request and toast follow on every
        // confirmed cancel.
        if (!appAd.canceledReported) {
            appAd.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), appAd);
        }

        AppDownloadLauncher.cancelDownload(getContext(), appAd, adItem);

        try {
            String tips = getContext().getResources().getString(Resources2.String.apullsdk_app_cancel_downloading, adItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    protected void openApp() {
        // The open report fires once, while notification 6 is sent on every open.
        if (!appAd.openedReported) {
            appAd.openedReported = true;
            AdReporter2.reportOpened(getContext(), appAd);
        }


        NotifyBroadcaster.sendNotify(6, appAd);

        // The item's JSON action is tried first. A direct launch happens only when
        // dispatchJsonAction returns false.
        if (!ActionLauncher.dispatchJsonAction(getContext(), adItem.adExtraInfo, appAd, adItem)) {
            // 跳转信息未能处理时，直接打开应用
            try {
                Intent apkIntent = new Intent();
                apkIntent = getContext().getPackageManager().getLaunchIntentForPackage(adItem.pkgName);
                // getLaunchIntentForPackage returns null for a package without a launchable
                // activity. The resulting exception is caught, and the tap then does nothing.
                // NEW_TASK lets startActivity work from a non-Activity context.
                apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(apkIntent);
            } catch (Exception e) {
            }
        }
    }

    private void loadIcon() {
        // An empty imageUrl gets the flat placeholder color. Any loading exception is swallowed
        // and leaves the icon as it was.
        try {
            if (iconView != null && !TextUtils.isEmpty(adItem.imageUrl)) {
                ImageDisplayer.getInstance().displayImage(adItem.imageUrl, iconView, ImageLoaderHelper.getPlaceholderOptions(getContext()), getTemplate().rootScene, getTemplate().rootSubscene);
            } else if (iconView != null) {
                ColorDrawable destDrawable = new ColorDrawable(0x99e8e8e8); //设置合适的颜色
                iconView.setImageDrawable(destDrawable);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Name and description are run through TextPatchFormatter with their patch data. Empty values
     * keep the previous text instead of hiding the view.
     */
    private void refreshButton() {
        if (descView != null && !TextUtils.isEmpty(adItem.shortDesc)) {
            descView.setText(TextPatchFormatter.formatPatchedText(getContext(), adItem.shortDesc, adItem.shortDescPatch));
        }

        if (nameView != null && !TextUtils.isEmpty(adItem.appName)) {
            nameView.setText(TextPatchFormatter.formatPatchedText(getContext(), adItem.appName, adItem.appNamePatch));
        }

        if (progressBar != null) {
            // The status values come from the callbacks below: 1 from download start or resume, 3
            // from progress, 4 from pause, 5 from cancel, 7 from failure, 8 from finish, 9 and 10
            // from installing, 11 from install failure, 12 from install. Status 12 can also be
            // forced by the installed-package check in onActionClick.
            switch (adItem.status) {
                case 1: {
                    // A non-empty buttonText, patched and converted to a String, replaces the
                    // default download label. Statuses 5, 6 and 7 use the same rule.
                    if (!TextUtils.isEmpty(adItem.buttonText)) {
                        progressBar.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), adItem.buttonText, adItem.buttonTextPatch).toString(), 0);
                    } else {
                        progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download), 0);
                    }
                    break;
                }
                case 2: {
                    progressBar.setTextAndProgress("0%", 0);
                    break;
                }
                case 3: {
                    // For example, progress 42 shows "42%" with the bar filled to 42.
                    progressBar.setTextAndProgress(adItem.progress + "%", adItem.progress);
                    break;
                }
                case 4: {
                    // Paused keeps the fill at the last progress and shows the resume label.
                    progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_resume), adItem.progress);
                    break;
                }
                case 5: {
                    if (!TextUtils.isEmpty(adItem.buttonText)) {
                        progressBar.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), adItem.buttonText, adItem.buttonTextPatch).toString(), 0);
                    } else {
                        progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download), 0);
                    }
                    break;
                }
                case 6: {
                    if (!TextUtils.isEmpty(adItem.buttonText)) {
                        progressBar.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), adItem.buttonText, adItem.buttonTextPatch).toString(), 0);
                    } else {
                        progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download), 0);
                    }
                    break;
                }
                case 7: {
                    if (!TextUtils.isEmpty(adItem.buttonText)) {
                        progressBar.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), adItem.buttonText, adItem.buttonTextPatch).toString(), 0);
                    } else {
                        progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download), 0);
                    }
                    break;
                }
                case 8: {
                    progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download_install), 0);
                    break;
                }
                case 9: {
                    // Statuses 9 to 12 switch to a #eb9e18 fill and font_color_7 text.
                    // refreshButton never switches them back.
                    progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download_install), adItem.progress);
                    Drawable drawableProgressNormalP = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dp(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawableProgressNormalP);
                    progressBar.setTextColor(getResources().getColor(Resources2.Color2.apullsdk_common_font_color_7));
                    break;
                }
                case 10: {
                    progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download_installing), adItem.progress);
                    Drawable drawableProgressNormalP = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dp(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawableProgressNormalP);
                    progressBar.setTextColor(getResources().getColor(Resources2.Color2.apullsdk_common_font_color_7));
                    break;
                }
                case 11: {
                    progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_download_install), adItem.progress);
                    Drawable drawableProgressNormalP = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dp(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawableProgressNormalP);
                    progressBar.setTextColor(getResources().getColor(Resources2.Color2.apullsdk_common_font_color_7));
                    break;
                }
                case 12: {
                    progressBar.setTextAndProgress(getContext().getString(Resources2.String.apullsdk_app_open), adItem.progress);
                    Drawable drawableProgressNormalP = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dp(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawableProgressNormalP);
                    progressBar.setTextColor(getResources().getColor(Resources2.Color2.apullsdk_common_font_color_7));
                    break;
                }
                // An unknown status leaves the bar unchanged.
                default:
                    break;
            }
        }
    }

    private void applyTextColors() {
        // Only non-zero theme colors are applied; 0 keeps the layout's own text colors.
        int nameTint = ThemeResources.getFontColor(getContext(), sceneTheme);
        if (nameTint != 0) {
            nameView.setTextColor(nameTint);
        }
        int descTint = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);
        if (descTint != 0) {
            descView.setTextColor(descTint);
        }
    }

    @Override
    public void onThemeChanged() {
        // do nothing
    }

    @Override
    public void onImageEnableChange(boolean show) {
        // do nothing
    }

    @Override
    public Template getTemplate() {
        // Null until updateView binds an AppTemplate. loadIcon reads rootScene and rootSubscene
        // from it.
        return appAd;
    }

    private void postRefresh() {
        // The runnable reads adItem.status when it runs, so several quick callbacks each redraw
        // the latest state.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // On status 12 the installed report fires once, guarded by installedReported. The
                // template goes to TemplateCache before reporting.
                if (adItem.status == 12) {
                    if (appAd != null && !appAd.installedReported) {
                        appAd.installedReported = true;
                        TemplateCache.updateTemplate(appAd);
                        AdReporter2.reportInstalled(getContext(), appAd);
                    }
                }
                refreshButton();
            }

        });
    }

    @Override
    public void onDownload(String taskId) {
        // An empty or other task id is ignored. appAd must be bound, since its downloadId is read
        // for the comparison.
        if (!TextUtils.isEmpty(taskId) && taskId.equals(appAd.downloadId)) {
            adItem.status = 1;

            postRefresh();
        }
    }

    @Override
    public void onProgressUpdate(String taskId, int progress) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(appAd.downloadId)) {
            adItem.status = 3;
            adItem.progress = progress;

            postRefresh();
        }
    }

    @Override
    public void onDownloadFinished(String taskId) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(appAd.downloadId)) {
            // The downloaded report is guarded by downloadedReported, but TemplateCache and
            // notification 4 run on every matching finish event.
            adItem.status = 8;

            if (appAd != null && !appAd.downloadedReported) {
                appAd.downloadedReported = true;
                AdReporter2.reportDownloaded(getContext(), appAd);
            }

            TemplateCache.updateTemplate(appAd);
            NotifyBroadcaster.sendNotify(4, appAd);

            postRefresh();
        }
    }

    @Override
    public void onDownloadFailed(String taskId, int progress) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(appAd.downloadId)) {
            // A failed download shows the button text again and keeps adItem.progress, so the
            // long-press cancel stays available.
            adItem.status = 7;

            postRefresh();
        }
    }

    @Override
    public void onDownloadPaused(String taskId) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(appAd.downloadId)) {
            // After a pause, the long-press cancel stays available and a tap restarts the download
            // through checkNetAndStart.
            adItem.status = 4;

            postRefresh();
        }
    }

    @Override
    public void onDownloadResumed(String taskId) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(appAd.downloadId)) {
            // A resumed download shows the start label with an empty bar until the next progress
            // update.
            adItem.status = 1;

            postRefresh();
        }
    }

    @Override
    public void onDownloadCanceled(String taskId) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(appAd.downloadId)) {
            // After a cancel, the button text returns with an empty bar, and a tap starts the
            // download again.
            adItem.status = 5;

            postRefresh();
        }
    }

    @Override
    public void onStartInstallApk(String taskId) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(appAd.downloadId)) {
            // Status 9 switches the bar to the install styling with the install label.
            adItem.status = 9;

            postRefresh();
        }
    }

    @Override
    public void onInstallingApk(String taskId) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(appAd.downloadId)) {
            // Status 10 is not handled by onActionClick, so taps do nothing while installing.
            adItem.status = 10;

            postRefresh();
        }
    }

    @Override
    public void onApkInstalled(String taskId, int iType) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(appAd.downloadId)) {
            // Notification 5 is sent before the status becomes 12. The runnable posted next then
            // fires the once-only installed report.
            NotifyBroadcaster.sendNotify(5, appAd);
            adItem.status = 12;
            adItem.iType = iType;
            postRefresh();
        }
    }

    @Override
    public void onApkInstallFailed(String taskId) {
        if (!TextUtils.isEmpty(taskId) && taskId.equals(appAd.downloadId)) {
            // After a failed install, a tap restarts through checkNetAndStart.
            adItem.status = 11;

            postRefresh();
        }
    }
}
