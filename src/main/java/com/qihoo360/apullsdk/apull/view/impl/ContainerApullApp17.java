/*
 * Renders a single app-ad card (image, name, short description, type tag and a progress button)
 * from the first entry of an AppTemplate's appList, and drives that app's download, install and
 * open flow from taps and from download callbacks. updateView binds templateApullApp and
 * apullAppItem, styles the button, then calls updateThemeColor, updateText, updateImage and
 * addClickListener in that order. Taps route through formType and bannerClick to an ad action, a
 * detail page, or the download handlers. Callbacks registered in initView set apullAppItem.status
 * and post updateText(false), which maps status to button text and progress and fires one-time
 * reports guarded by flags on the template. Clicks and callbacks dereference both fields, so
 * updateView must have bound a template first.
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

import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.AdReporter2;
import news.AppAdItem;
import news.AppTemplate;
import news.ActionLauncher;
import news.AppDownloadLauncher;
import news.ConfirmDialog;
import news.DimenUtil;
import news.IgnorePopupHelper;
import news.ImageDisplayer;
import news.ImageLoaderHelper;
import news.ImageUtil;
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

public class ContainerApullApp17 extends ApullContainerBase implements ApullContainerListener, IgnorePopupHelper.OnIgnoreClickListener {

    /**
     * Read once when the class loads; it gates most debug logging, but openApp's Log.d calls run
     * regardless of it.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();
    private static final String TAG = "ContainerApullApp17";

    private ViewGroup mRoot;
    private ImageView mDefaultImage;
    private TextView mAppShortDesc;
    private TextView mType;
    private TextView mAppName;
    private TextProgressBar mAppProgress;
    /**
     * The bound template; updateView compares against it by identity, so binding the same instance
     * again does nothing.
     */
    private AppTemplate templateApullApp;
    /**
     * Always appList.get(0) of the bound template; its status field is the state the button, the
     * tap routing and the long-press check all read, and callbacks and handleAppClick write it.
     */
    private AppAdItem apullAppItem;

    /**
     * Static, so every card shares one Handler, tied to the looper of the thread that loaded the
     * class; updateTextInUi posts through it so view updates from download callbacks run on that
     * thread.
     */
    private static Handler mHandler = new Handler();

    /**
     * The tap source passed to handleAppClick; the only difference is that a card tap (TYPE_IMAGE)
     * on a downloading item does not pause it, while a button tap (TYPE_BUTTON) does.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_BUTTON = 1;
    public ContainerApullApp17(Context context, Template upNewsTemplate) {
        super(context, upNewsTemplate);
    }

    public ContainerApullApp17(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp17(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Template template) {
        // Passing this as root attaches the layout to the container and returns the container, so
        // the lookups below search this card's own tree.
        View view = inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_container_apull_app_17, this);
        mRoot = (ViewGroup) view.findViewById(ResourceIds2.IdRes.root_layout_17);
        mDefaultImage = (ImageView) view.findViewById(ResourceIds2.IdRes.app_default_image_17);
        mAppShortDesc = (TextView) view.findViewById(ResourceIds2.IdRes.app_short_desc_17);
        mType = (TextView) view.findViewById(ResourceIds2.IdRes.app_type_17);
        mAppName = (TextView) view.findViewById(ResourceIds2.IdRes.app_name_17);
        mAppProgress = (TextProgressBar) view.findViewById(ResourceIds2.IdRes.app_progress_17);

        // Subscribes the card to the download and install callbacks below; each callback still
        // checks the download id before acting.
        ApullListenerRegistry.register(this);
    }

    @Override
    public void updateView(Template template) {
        // The instanceof test already excludes null. A template that is not an AppTemplate leaves
        // the card exactly as it was. appList must be non-empty, because get(0) throws on an empty
        // list.
        if (template != null && template instanceof AppTemplate && template != templateApullApp) {
            setVisibility(View.VISIBLE);
            templateApullApp = (AppTemplate)template;
            apullAppItem = templateApullApp.appList.get(0);

            // Visibility is reset on each new bind so a GONE left by an earlier template with
            // bannerClick 3 or 4 does not carry over.
            mAppProgress.setVisibility(View.VISIBLE);

            mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_5));
            // Idle button background, a rounded shape drawn in font_color_5 at 5.5 dp converted to
            // pixels; the drawable below, built with the extra fill colour, becomes the progress
            // layer.
            Drawable buttonShape =  ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 5.5f),
                    getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_5),
                    0, false);
            mAppProgress.setBackgroundDrawable(buttonShape);

            Drawable buttonPress = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 5.5f),
                    getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_5),
                    Color.parseColor("#e0f3de"), true);
            mAppProgress.setProgressDrawable(buttonPress);

            // With bannerClick 3 or 4 the button is hidden, so a tap on the card body is the only
            // way in: 3 opens the detail page and 4 runs handleAppClick as an image tap.
            if (apullAppItem.bannerClick == 3 || apullAppItem.bannerClick == 4) {
                mAppProgress.setVisibility(GONE);
            }

            updateThemeColor();

            // isInit true skips the installed-report and auto-open block, so those fire only from
            // callback-driven refreshes.
            updateText(true);

            updateImage();

            addClickListener();
        }
    }

    @Override
    public Template getTemplate() {
        return templateApullApp;
    }

    /**
     * Refreshes the texts, fires any one-time reports the current status calls for, and maps
     * apullAppItem.status to the button label, progress and styling.
     */
    private void updateText(boolean isInit) {

        if (mAppShortDesc != null && !TextUtils.isEmpty(apullAppItem.shortDesc)) {
            mAppShortDesc.setText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.shortDesc, apullAppItem.shortDescPatch));
        }
        if (mType != null) {
            // Pads the type tag by 3 dp on the sides and by a negative 0.5 dp on top and bottom,
            // which trims its height.
            mType.setPadding(DimenUtil.dpToPx(getContext(), 3.0f),-DimenUtil.dpToPx(getContext(), 0.5f),
                    DimenUtil.dpToPx(getContext(), 3.0f), -DimenUtil.dpToPx(getContext(), 0.5f));
        }
        if (mAppName != null && !TextUtils.isEmpty(apullAppItem.appName)) {
            mAppName.setText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.appName, apullAppItem.appNamePatch));
        }

        // Status 3 means a download is in progress, so the first refresh in that state counts as a
        // click; clickReported keeps the three reports from repeating and is written back through
        // TemplateCache. handleAdClick and startDownloadApp share the same flag.
        if (apullAppItem.status == 3 && !templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
            AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }

        // Runs only on callback refreshes once status is 12, as set by onApkInstalled. The
        // installed report fires once per template.
        if (!isInit && apullAppItem.status == 12) {
            if(templateApullApp != null && !templateApullApp.installedReported) {
                templateApullApp.installedReported = true;
                TemplateCache.updateTemplate(templateApullApp);
                AdReporter2.reportInstalled(getContext(), templateApullApp);
            }

            if (DEBUG) {
                Log.d(TAG, "iType:" + apullAppItem.iType);
                Log.d(TAG, "auto_extra_info_ui:" + apullAppItem.autoExtraInfoUi);
                Log.d(TAG, "auto_opened_in_ui:" + apullAppItem.autoOpenedInUi);
            }

            // The auto-open action runs at most once: autoOpenedInUi is set and persisted before
            // the action is dispatched, so a later refresh at status 12 skips it.
            if(!TextUtils.isEmpty(apullAppItem.autoExtraInfoUi) && !apullAppItem.autoOpenedInUi) {
                apullAppItem.autoOpenedInUi = true;
                TemplateCache.updateTemplate(templateApullApp);
                AdReporter2.reportAutoOpened(getContext(), templateApullApp);
                ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.autoExtraInfoUi, templateApullApp, apullAppItem);
            }

        }

        // Example: onProgressUpdate(id, 42) sets status 3 and progress 42, so the button reads
        // "42%" with the bar at 42. Statuses 1, 5, 6 and 7 show the patched buttonText, or the
        // default download string if buttonText is empty, at 0. Statuses 9, 10, 11 and 12 swap in
        // an orange progress drawable and font_color_7 text. Those style changes stay until
        // updateView binds a new template, because no other case restores them.
        if (mAppProgress != null) {
            // status codes are the ones set by the download callbacks below
            switch (apullAppItem.status) {
                case 1: {
                    if(!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    }

                }
                break;
                case 2: {
                    mAppProgress.setTextAndProgress("0%", 0);
                }
                break;
                case 3: {
                    mAppProgress.setTextAndProgress(apullAppItem.progress + "%", apullAppItem.progress);
                }
                break;
                case 4: {
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_resume), apullAppItem.progress);
                }
                break;
                case 5: {
                    if(!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    }

                }
                break;
                case 6: {
                    if(!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    }

                }
                break;
                case 7: {
                    if(!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    }

                }
                break;
                case 8: {
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), 0);
                }
                break;
                case 9: {
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullAppItem.progress);

                    Drawable progress =  ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f),
                            0,
                            Color.parseColor("#eb9e18"),false);
                    mAppProgress.setProgressDrawable(progress);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));

                }
                break;
                case 10: {
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_installing), apullAppItem.progress);
                    Drawable progress =  ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f),
                            0,
                            Color.parseColor("#eb9e18"),false);
                    mAppProgress.setProgressDrawable(progress);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                }
                break;
                case 12: {
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_open), apullAppItem.progress);
                    Drawable progress =  ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f),
                            0,
                            Color.parseColor("#eb9e18"),false);
                    mAppProgress.setProgressDrawable(progress);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                }
                break;
                case 11: {
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullAppItem.progress);
                    Drawable progress =  ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f),
                            0,
                            Color.parseColor("#eb9e18"),false);
                    mAppProgress.setProgressDrawable(progress);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                }
                break;

            }
        }
    }

    /**
     * Deferring to the shared Handler lets callbacks arriving on any thread update views; isInit
     * false enables the install and auto-open handling in updateText.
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
     * Skipped when there is no image view or the URL is empty. Any exception from loading is
     * swallowed so a bad image cannot break the bind. The template's rootScene and rootSubscene
     * are passed along with the URL. onImageEnableChange calls this whatever its flag is.
     */
    private void updateImage() {
        try {
            if (mDefaultImage != null && !TextUtils.isEmpty(apullAppItem.imageUrl)) {
                ImageDisplayer.getInstance().displayImage(apullAppItem.imageUrl, mDefaultImage, ImageLoaderHelper.getPlaceholderOptions(getContext()), getTemplate().rootScene, getTemplate().rootSubscene);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called on every bind, replacing earlier listeners. The listeners read apullAppItem when
     * tapped, so they always act on the item bound at that moment.
     */
    private void addClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Card-body tap. For formType 0, bannerClick selects the action: 0 does nothing, 1
                // and 4 run handleAppClick(TYPE_IMAGE), 2 and 3 open the detail page. formType 1
                // runs the ad action. Any other formType is ignored.
                if (apullAppItem.formType == 0) {
                    if (apullAppItem.bannerClick == 0) {
                        // do nothing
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
                public void onClick(final View v) {
                    // Button tap. For formType 0 it always goes to the app flow as TYPE_BUTTON,
                    // whatever bannerClick is.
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
    }

    @Override
    public void onIgnoreClick(final List<String> ignoreIds) {
        AdReporter2.reportIgnore(getContext(), templateApullApp, ignoreIds);

        PageLauncher.dispatchAction(templateApullApp);
    }

    /**
     * Ad-style tap: sends the shared one-time click reports, a notify with code 1, then runs the
     * adExtraInfo JSON action. Unlike handleAppClick it has no isClickTooFast debounce.
     */
    private void handleAdClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAdClick");
        }

        if(!templateApullApp.clickReported) {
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
     * Taps that come too fast are dropped. If the package is already installed and filterType is
     * 0, status is forced to 12 so the tap opens the app; the button label is not redrawn here.
     * Example: at status 3 a button tap pauses but a card tap does nothing. Status 10, and any
     * status not listed, does nothing.
     */
    private void handleAppClick(final int buttonType) {
        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }

        if (isClickTooFast()) {
            return;
        }

        if(!TextUtils.isEmpty(apullAppItem.pkgName)) {
            if(PackageUtil.isPackageInstalled(getContext(), apullAppItem.pkgName) && apullAppItem.filterType == 0) {
                apullAppItem.status = 12;
            }
        }

        // Every resumable or idle state (1, 4, 5, 6, 7, 8, 9, 11) goes through the network check
        // before a download starts or resumes.
        if (apullAppItem.status == 8
                || apullAppItem.status == 4
                || apullAppItem.status == 5
                || apullAppItem.status == 6
                || apullAppItem.status == 7
                || apullAppItem.status == 9
                || apullAppItem.status == 11) {
            startDownloadAppWithTips();
        } else if (apullAppItem.status == 2
                || apullAppItem.status == 3) {
            if (buttonType != TYPE_IMAGE) {
                pauseDownloadApp();
            }
        } else if (apullAppItem.status == 12) {
            openApp();
        }  else if (apullAppItem.status == 1) {
            startDownloadAppWithTips();
        }
    }

    /**
     * Cancel is offered only for formType 0 items at status 2, 3, 4 or 7. The dialog text includes
     * appName, and only OK cancels the download.
     */
    private void handleAppLongClick() {

        if (DEBUG) {
            Log.d(TAG, "handleAppLongClick");
        }

        if (apullAppItem != null && apullAppItem.formType == 0 &&
                (apullAppItem.status == 2
                        || apullAppItem.status == 3
                        || apullAppItem.status == 4
                        || apullAppItem.status == 7)) {
            final String tips = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
            final String content = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_cancel_download, apullAppItem.appName);
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), tips , content, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onClickOk() {
                    cancelDownloadApp();
                }

                @Override
                public void onClickCancel() {
                }
            });
            // Any exception from showing the popup is swallowed, so a failed dialog just means no
            // cancel prompt.
            try {
                confirmDialog.showAtLocation(this,Gravity.CENTER,0, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the detail report before opening the detail page for the bound template.
     */
    private void handleAppDetailClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppDetailClick");
        }

        AdReporter2.reportAppDetail(getContext(), templateApullApp);

        PageLauncher.openDetailPage(getContext(), templateApullApp);
    }

    /**
     * Without a network the user gets a toast and nothing starts. On a non-Wi-Fi connection a
     * confirm dialog must be accepted first. On Wi-Fi the download starts at once.
     */
    private void startDownloadAppWithTips() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            if (!NetworkUtils.isWifi(getContext())) {
                final String tips = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
                final String content = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_start_download);
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), tips, content, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onClickOk() {
                        startDownloadApp();
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                try {
                    confirmDialog.showAtLocation(this, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }
            } else {
                startDownloadApp();
            }
        } else {
            Toast.makeText(getContext(), ResourceIds2.StringRes.apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the shared one-time click reports, a notify with code 3, starts the download and shows
     * a toast naming the app. The button itself changes only when the download callbacks report
     * back.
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
            String notice = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_start_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), notice, Toast.LENGTH_SHORT).show();
        }catch (Exception e) {

        }
    }

    private void pauseDownloadApp() {

        // pausedReported limits the report to one per template; unlike the click flag it is not
        // written through TemplateCache.
        if (!templateApullApp.pausedReported) {
            templateApullApp.pausedReported = true;
            AdReporter2.reportPaused(getContext(), templateApullApp);
        }

        AppDownloadLauncher.pauseDownload(getContext(), templateApullApp, apullAppItem);

        try {
            String notice = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_pause_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), notice, Toast.LENGTH_SHORT).show();
        }catch (Exception e) {

        }
    }

    /**
     * Same shape as pause: a one-time canceled report, the cancel request, then a toast. The
     * button waits for onDownloadCanceled to set status 5.
     */
    private void cancelDownloadApp() {

        if (!templateApullApp.canceledReported) {
            templateApullApp.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), templateApullApp);
        }

        AppDownloadLauncher.cancelDownload(getContext(), templateApullApp, apullAppItem);

        try {
            String notice = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_cancel_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), notice, Toast.LENGTH_SHORT).show();
        }catch (Exception e) {

        }
    }

    /**
     * Sends a one-time opened report and a notify with code 6, then tries the adExtraInfo JSON
     * action first. Only if that returns false does it fall back to the package's launch intent.
     */
    protected void openApp() {
        if (!templateApullApp.openedReported) {
            templateApullApp.openedReported = true;
            AdReporter2.reportOpened(getContext(), templateApullApp);
        }
        NotifyBroadcaster.sendNotify(6, templateApullApp);

        boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);

        if (!applyResult) {
            try {
                Intent intent = new Intent();
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity; the NPE on the next line is then caught and nothing opens.
                intent = getContext().getPackageManager().getLaunchIntentForPackage(apullAppItem.pkgName);
                // NEW_TASK lets startActivity work when the card's Context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);

                Log.d(TAG, "openApp pkgname:" + apullAppItem.pkgName);
            } catch (Exception e) {

            }
        }

    }

    /**
     * These lifecycle hooks are no-ops for this card, and onBackPressed returns false so the back
     * press is not consumed.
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
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTimer() {

    }

    @Override
    public void onFocus(final boolean hasFoucs) {

    }

    @Override
    public void onThemeChanged() {
        // Only reapplies colours; text, image and button state are untouched.
        updateThemeColor();
    }

    @Override
    public void onImageEnableChange(final boolean enabled) {
        updateImage();
    }

    /**
     * Each callback below acts only when the id is non-empty and equals the bound template's
     * downloadId, then updates status and posts a refresh. Here a new download sets status 1.
     */
    @Override
    public void onDownload(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 1;
            updateTextInUi();
        }
    }

    @Override
    public void onProgressUpdate(String downloadId, int progress) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            // Status 3 with the latest progress is what updateText renders as a percentage; the
            // first such refresh also fires the click reports if none were sent.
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

            // A one-time downloaded report, persisted through TemplateCache, and a notify with
            // code 4 come before status 8 is set and the refresh is posted.
            if(templateApullApp != null && !templateApullApp.downloadedReported) {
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
    public void onDownloadFailed(String downloadId, int reason) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            // Status 7 makes the button show the download text again, and handleAppClick treats it
            // as restartable, so a tap retries.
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
            // Status 4 keeps the last progress and shows the resume label; a tap goes through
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
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            // Resume uses the same status 1 as a fresh start, so the button shows buttonText at 0
            // until progress arrives.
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
            // Status 5 resets the button to the download text at 0, ready for a new start.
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
            // Status 9 shows the install label on the orange progress style, and a tap starts the
            // install flow again through startDownloadAppWithTips.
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
            // Status 10 shows the installing label, and taps in this state do nothing.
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
            // Notify code 5 goes out before status 12 and iType are stored; the posted
            // updateText(false) then sends the installed report and any auto-open action.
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
            // Status 11 shows the install label again, and a tap retries through
            // startDownloadAppWithTips.
            apullAppItem.status = 11;
            updateTextInUi();

            if (DEBUG) {
                Log.d(TAG, "onApkInstallFailed downloadid:" + downloadId);
            }

        }
    }

    /**
     * Each colour first takes its fixed default, then a themed value from ThemeResources for
     * sceneTheme if that value is non-zero. Example: getAppAdColor returning 0 leaves the type
     * tag's text and rounded outline in font_color_4, while any non-zero colour is used for both.
     * mType, mAppName and mAppShortDesc are used without null checks, so initView must have found
     * them.
     */
    private void updateThemeColor() {

        int typeColor = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        mType.setTextColor(getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
        mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 3.0f),
                getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4),
                0,
                false));
        if (typeColor != 0) {
            mType.setTextColor(typeColor);
            mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 3.0f),
                    typeColor,
                    0,
                    false));
        }

        int rankNumberColor = ThemeResources.getFontColor(getContext(), sceneTheme);
        // The name and description fall back to fixed colours unless the theme's font colours are
        // non-zero.
        mAppName.setTextColor(Color.parseColor("#2c2c2c"));
        if (rankNumberColor != 0) {
            mAppName.setTextColor(rankNumberColor);
        }
        int topTextColor = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);
        mAppShortDesc.setTextColor(Color.parseColor("#878787"));
        if (topTextColor != 0) {
            mAppShortDesc.setTextColor(topTextColor);
        }
    }

}
