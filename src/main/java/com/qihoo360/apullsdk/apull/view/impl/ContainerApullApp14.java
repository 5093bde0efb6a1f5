/*
 * Shows one app-promotion card built from the first app item of an AppTemplate: an icon, a large
 * banner image, the name, a short description, either an ad title and description pair or an
 * install count, and a progress button that doubles as the download control. updateView binds a
 * new template, styles the button, and then runs updateThemeColor, updateText, updateImage and
 * addClickListener in that order. Clicks on the card, the button and the ignore view go through
 * the handle* methods, which report click, pause, cancel and open events at most once per template
 * and then start, pause, cancel or open the app. Download and install callbacks arrive because
 * initView registers the view with ApullListenerRegistry; each callback matches on the template's
 * downloadId, sets the item's status, and posts a refresh of updateText through mHandler.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;

import java.util.List;

import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.AdReporter2;
import news.AppAdItem;
import news.AppDownloadLauncher;
import news.AppTemplate;
import news.ActionLauncher;
import news.CardWidthUtils;
import news.ConfirmDialog;
import news.DimenUtil;
import news.IgnorePopupHelper;
import news.ImageDisplayer;
import news.ImageLoaderHelper;
import news.ImageUtil;
import news.InstallCountFormatter;
import news.NetworkUtils;
import news.NotifyBroadcaster;
import news.PackageUtil;
import news.PageLauncher;
import news.SdkConfig;
import news.TemplateCache;
import news.TextPatchFormatter;
import news.Template;
import news.ThemeResources;
import news.ResourceIds2.ColorRes;
import news.ResourceIds2.DimenRes;
import news.ResourceIds2.DrawableRes;
import news.ResourceIds2.IdRes;
import news.ResourceIds2.LayoutRes;
import news.ResourceIds2.StringRes;

/**
 * apull app container
 */
public class ContainerApullApp14 extends ApullContainerBase implements ApullContainerListener, IgnorePopupHelper.OnIgnoreClickListener {

    /**
     * Gates only the verbose debug logs; the two Log.d calls in openApp run whether or not this is
     * set.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();

    /**
     * Value passed to handleAppClick by the card click, which passes a literal 0. In status 2 or 3
     * it makes the click leave the download running instead of pausing it.
     */
    private static final int TYPE_IMAGE = 0;

    /**
     * Value passed to handleAppClick by the progress button, so a button press during status 2 or
     * 3 pauses the download.
     */
    private static final int TYPE_BUTTON = 1;

    private static final String TAG = "ContainerApullApp14";

    private ViewGroup mRoot;
    private ImageView mDefaultImage;
    private ImageView mLargeImage;
    private TextView mAppName;
    private TextView mAppShortDesc;
    private TextView mAppInstall;
    private TextView mAppAdTitle;
    private TextView mAppAdDesc;
    private TextProgressBar mAppProgress;

    /**
     * Ignore control; addClickListener shows it unless the template forces it hidden, and
     * forceHideIgnoreButtonNotify can toggle it later.
     */
    private View mIngoreBtn;
    /**
     * Template currently bound. updateView compares against it to skip a rebind, and every
     * download callback compares its downloadId to filter events for other downloads.
     */
    private AppTemplate templateApullApp;
    /**
     * First entry of templateApullApp.appList. Its status field drives the button label and click
     * routing, and handleAppClick and the download callbacks change that field in place.
     */
    private AppAdItem apullAppItem;

    /**
     * Static, so every instance shares one Handler. The no-argument Handler constructor binds to
     * the Looper of the thread that first loads this class.
     */
    private static Handler mHandler = new Handler();

    public ContainerApullApp14(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp14(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContainerApullApp14(Context context, Template template) {
        super(context, template);
    }

    @Override
    public void initView(Template template) {
        // The view lookups below all depend on this inflate into this container having run first.
        inflate(getContext(), LayoutRes.apullsdk_container_apull_app_14, this);
        mRoot = findViewById(IdRes.root_layout_14);
        mDefaultImage = findViewById(IdRes.app_default_image_14);
        mLargeImage = findViewById(IdRes.app_large_image_14);
        mAppShortDesc = findViewById(IdRes.app_short_desc_14);
        mAppInstall = findViewById(IdRes.app_install_14);
        mAppAdTitle = findViewById(IdRes.app_ad_title_14);
        mAppAdDesc = findViewById(IdRes.app_ad_desc_14);
        mAppName = findViewById(IdRes.app_name_14);
        mIngoreBtn = findViewById(IdRes.app_ignore_14);
        mAppProgress = findViewById(IdRes.app_progress_14);

        // Registers this view for download and install callbacks for every download. The callbacks
        // below therefore ignore any downloadId that does not belong to the bound template.
        ApullListenerRegistry.register(this);
    }

    @Override
    public void updateView(Template template) {
        // A null template, a non-AppTemplate or the same instance already bound returns at once,
        // so rebinding the same object does not reset styling, text or listeners.
        if (template == null || !(template instanceof AppTemplate) || template == templateApullApp)
            return;

        setVisibility(VISIBLE);

        templateApullApp = (AppTemplate) template;
        // Assumes appList holds at least one item; only the first is shown.
        apullAppItem = templateApullApp.appList.get(0);

        mAppProgress.setVisibility(VISIBLE);
        mAppProgress.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_7));
        // Button background: a rounded rectangle with a 5.5dp radius in one theme color. The
        // progress fill drawable comes from the call two lines below.
        Drawable normal = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 5.5f), 0, getResources().getColor(ColorRes.apullsdk_common_font_color_5), false);
        mAppProgress.setBackgroundDrawable(normal);
        Drawable pressed = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 5.5f), 0, getResources().getColor(ColorRes.apullsdk_progress_white), true);
        mAppProgress.setProgressDrawable(pressed);
        mAppProgress.setTextDimen(getResources().getDimensionPixelSize(DimenRes.apullsdk_common_font_size_e));
        // For bannerClick 3 or 4 the button is hidden, and the card click alone handles the item:
        // 3 opens the detail page and 4 takes the app-click path.
        if (apullAppItem.bannerClick == 3 || apullAppItem.bannerClick == 4) {
            mAppProgress.setVisibility(GONE);
        }

        // updateText gets true here, so the installed report and the auto-open below are skipped
        // on the initial bind. They run only when updateTextInUi refreshes the view after a
        // download callback.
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
     * Fills the name and description, the ad-title or install-count row, and the button label from
     * apullAppItem's current fields. Empty source strings leave the previous text of a TextView in
     * place. The parameter only decides whether the status-12 reporting block runs; it is false
     * only when the call comes through updateTextInUi.
     */
    private void updateText(boolean isUiThread) {
        if (mAppShortDesc != null && !TextUtils.isEmpty(apullAppItem.shortDesc)) {
            mAppShortDesc.setText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.shortDesc, apullAppItem.shortDescPatch));
        }

        if (mAppName != null && !TextUtils.isEmpty(apullAppItem.appName)) {
            mAppName.setText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.appName, apullAppItem.appNamePatch));
        }

        // While downloading, the click is reported once. The flag lives on the template and is
        // persisted through TemplateCache.updateTemplate, so a progress refresh or a rebind of the
        // same data does not report it again.
        if (apullAppItem.status == 3) {
            if (!templateApullApp.clickReported) {
                templateApullApp.clickReported = true;
                TemplateCache.updateTemplate(templateApullApp);
                AdReporter2.reportClick(getContext(), templateApullApp);
                AdReporter2.reportClickList(getContext(), templateApullApp);
                AdReporter2.reportClickVideo(getContext(), templateApullApp);
            }
        }

        // Reached only from updateTextInUi, which posts the refresh after a download or install
        // callback.
        if (!isUiThread) {
            if (apullAppItem.status == 12) {
                // Status 12 comes from onApkInstalled or from handleAppClick finding the package
                // installed. Each refresh in that state checks installedReported, so the install
                // is reported once.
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

                // Auto-open runs only when the item carries autoExtraInfoUi and has not been
                // opened yet. The flag is set and cached before the action is dispatched, so a
                // second posted refresh cannot open the page twice.
                if (!TextUtils.isEmpty(apullAppItem.autoExtraInfoUi) && !apullAppItem.autoOpenedInUi) {
                    apullAppItem.autoOpenedInUi = true;
                    TemplateCache.updateTemplate(templateApullApp);
                    AdReporter2.reportAutoOpened(getContext(), templateApullApp);

                    // auto open page
                    ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.autoExtraInfoUi, templateApullApp, apullAppItem);
                }
            }
        }

        // The ad row and the install-count row exclude each other: a non-empty adTitle shows the
        // title and description and hides the count, and otherwise the count shows and both ad
        // views are hidden.
        if (mAppAdTitle != null && mAppAdDesc != null && !TextUtils.isEmpty(apullAppItem.adTitle)) {
            mAppAdTitle.setVisibility(VISIBLE);
            mAppAdDesc.setVisibility(VISIBLE);
            // adType picks the title badge background and the description color. Any unlisted
            // value, including 0, gets the same look as type 1.
            switch (apullAppItem.adType) {
                case 1:
                    mAppAdTitle.setBackgroundResource(DrawableRes.apullsdk_app_ad_type1);
                    mAppAdTitle.setText(apullAppItem.adTitle);

                    if (!TextUtils.isEmpty(apullAppItem.adDesc)) {
                        mAppAdDesc.setTextColor(0xFFF98900);
                        mAppAdDesc.setText(apullAppItem.adDesc);
                    } else {
                        mAppAdDesc.setVisibility(GONE);
                    }

                    break;
                case 2:
                    mAppAdTitle.setBackgroundResource(DrawableRes.apullsdk_app_ad_type2);
                    mAppAdTitle.setText(apullAppItem.adTitle);

                    if (!TextUtils.isEmpty(apullAppItem.adDesc)) {
                        mAppAdDesc.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_3));
                        mAppAdDesc.setText(apullAppItem.adDesc);
                    } else {
                        mAppAdDesc.setVisibility(GONE);
                    }

                    break;
                case 3:
                    mAppAdTitle.setBackgroundResource(DrawableRes.apullsdk_app_ad_type3);
                    mAppAdTitle.setText(apullAppItem.adTitle);

                    if (!TextUtils.isEmpty(apullAppItem.adDesc)) {
                        mAppAdDesc.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_6));
                        mAppAdDesc.setText(apullAppItem.adDesc);
                    } else {
                        mAppAdDesc.setVisibility(GONE);
                    }

                    break;
                case 4:
                    // Type 4 is the only branch that also sets the title's text color, so the
                    // other branches keep whatever color the title view already has.
                    mAppAdTitle.setBackgroundResource(DrawableRes.apullsdk_app_ad_bg_safe_v7_protect);
                    mAppAdTitle.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_5));
                    mAppAdTitle.setText(apullAppItem.adTitle);

                    if (!TextUtils.isEmpty(apullAppItem.adDesc)) {
                        mAppAdDesc.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_5));
                        mAppAdDesc.setText(apullAppItem.adDesc);
                    } else {
                        mAppAdDesc.setVisibility(GONE);
                    }

                    break;
                default:
                    mAppAdTitle.setBackgroundResource(DrawableRes.apullsdk_app_ad_type1);
                    mAppAdTitle.setText(apullAppItem.adTitle);

                    if (!TextUtils.isEmpty(apullAppItem.adDesc)) {
                        mAppAdDesc.setTextColor(0xFFF98900);
                        mAppAdDesc.setText(apullAppItem.adDesc);
                    } else {
                        mAppAdDesc.setVisibility(GONE);
                    }
                    break;
            }

            if (mAppInstall != null) {
                mAppInstall.setVisibility(GONE);
            }
        } else {
            if (mAppInstall != null) {
                mAppInstall.setVisibility(VISIBLE);
                // Builds the install line as the formatted count plus a suffix: the server's
                // downloadDesc when present, and otherwise the default string resource.
                String o = InstallCountFormatter.formatInstallCount(getContext(), apullAppItem.download);
                if (!TextUtils.isEmpty(apullAppItem.downloadDesc)) {
                    o += apullAppItem.downloadDesc;
                } else {
                    o += getResources().getString(StringRes.apullsdk_app_install_default);
                }

                mAppInstall.setText(o);
            }

            if (mAppAdTitle != null) {
                mAppAdTitle.setVisibility(GONE);
            }

            if (mAppAdDesc != null) {
                mAppAdDesc.setVisibility(GONE);
            }
        }

        if (mAppProgress != null) {
            // Each setProgressText call takes a label and a fill amount. Statuses 1, 5, 6 and 7
            // show buttonText, or the default download label when it is empty, with an empty fill.
            // Statuses that carry apullAppItem.progress keep the bar filled to the last reported
            // value.
            switch (apullAppItem.status) {
                case 1: // 开始下载
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setProgressText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress.setProgressText(getContext().getString(StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 2: // 等待下载
                    mAppProgress.setProgressText("0%", 0);
                    break;
                case 3: // 下载中
                    // For example, progress 42 shows "42%" and fills the bar to 42.
                    mAppProgress.setProgressText(apullAppItem.progress + "%", apullAppItem.progress);
                    break;
                case 4: // 停止下载
                    mAppProgress.setProgressText(getContext().getString(StringRes.apullsdk_app_resume), apullAppItem.progress);
                    break;
                case 5: // 取消下载
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setProgressText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress.setProgressText(getContext().getString(StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 6: // 下载完成
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setProgressText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress.setProgressText(getContext().getString(StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 7: // 下载出错
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress.setProgressText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress.setProgressText(getContext().getString(StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 8: // 下载安装
                    mAppProgress.setProgressText(getContext().getString(StringRes.apullsdk_app_download_install), 0);
                    break;
                case 9: // 准备安装
                    mAppProgress.setProgressText(getContext().getString(StringRes.apullsdk_app_download_install), apullAppItem.progress);

                    // Statuses 9 through 12 swap the fill for a 4dp-radius drawable in a fixed
                    // color. Only updateView sets the 5.5dp drawable, so the swapped fill stays on
                    // the button until a different template is bound.
                    Drawable normal2 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(normal2);
                    mAppProgress.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_7));
                    break;
                case 10: // 正在安装
                    mAppProgress.setProgressText(getContext().getString(StringRes.apullsdk_app_download_installing), apullAppItem.progress);

                    Drawable normal3 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(normal3);
                    mAppProgress.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_7));
                    break;
                case 11: // 安装失败
                    mAppProgress.setProgressText(getContext().getString(StringRes.apullsdk_app_download_install), apullAppItem.progress);

                    Drawable normal4 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(normal4);
                    mAppProgress.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_7));
                    break;
                case 12: // 安装完成
                    mAppProgress.setProgressText(getContext().getString(StringRes.apullsdk_app_open), apullAppItem.progress);

                    Drawable normal5 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(normal5);
                    mAppProgress.setTextColor(getResources().getColor(ColorRes.apullsdk_common_font_color_7));
                    break;
            }
        }
    }

    private void updateTextInUi() {
        // Posts the refresh through the shared Handler so that callbacks arriving on another
        // thread touch the views on the Handler's thread. The false argument enables the status-12
        // reporting and auto-open block.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateText(false);
            }
        });
    }

    /**
     * Loads the icon and the large image through ImageDisplayer, passing the template's scene
     * values; any exception during a load is swallowed. It then sizes the large image to the card
     * width.
     */
    private void updateImage() {
        try {
            if (mDefaultImage != null && !TextUtils.isEmpty(apullAppItem.imageUrl)) {
                ImageDisplayer.getInstance().displayImage(apullAppItem.imageUrl, mDefaultImage, ImageLoaderHelper.getPlaceholderOptions(getContext()), getTemplate().rootScene, getTemplate().rootSubscene);
            }
        } catch (Exception e) {
        }

        try {
            if (mLargeImage != null && !TextUtils.isEmpty(apullAppItem.largeImageUrl)) {
                ImageDisplayer.getInstance().displayImage(apullAppItem.largeImageUrl, mLargeImage, ImageLoaderHelper.getListOptions(getContext()), getTemplate().rootScene, getTemplate().rootSubscene);
            }
        } catch (Exception e) {
        }

        // actualWidth comes from CardWidthUtils for this template, and the ratio compares it with
        // 170dp in pixels.
        int actualWidth = CardWidthUtils.calcWidthWithView(getContext(), getTemplate(), null);
        // Width ratios of at least 2.03 or at most 1.83 set the height to width / 1.93, and ratios
        // in between keep a fixed 170dp. For example, if 170dp is 340px, a 720px width gives a
        // ratio of about 2.12 and a height of 373px, while a 660px width gives about 1.94 and a
        // height of 340px.
        if ((float) actualWidth / DimenUtil.dpToPx(getContext(), 170) >= 2.03f) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLargeImage.getLayoutParams();
            layoutParams.height = (int) (actualWidth / 1.93f);
        } else if ((float) actualWidth / DimenUtil.dpToPx(getContext(), 170) <= 1.83f) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLargeImage.getLayoutParams();
            layoutParams.height = (int) (actualWidth / 1.93f);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLargeImage.getLayoutParams();
            layoutParams.height = DimenUtil.dpToPx(getContext(), 170);
        }
    }

    /**
     * Called on each bind and replaces the previous listeners, so the handlers always read the
     * current templateApullApp and apullAppItem fields.
     */
    private void addClickListener() {
        if (mIngoreBtn != null) {
            // Made visible first so that a view reused from a template that hid it shows again,
            // unless the forceHideIgnoreButton check right after hides it.
            mIngoreBtn.setVisibility(VISIBLE);

            if (templateApullApp.forceHideIgnoreButton) {
                mIngoreBtn.setVisibility(GONE);
            }

            mIngoreBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup opens only when onIgnoreConsume returns false. The popup reports
                    // its choice back through onIgnoreClick on this view.
                    if (!onIgnoreConsume()) {
                        IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullApp14.this, mIngoreBtn, templateApullApp, ContainerApullApp14.this);
                    }
                }
            });
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // formType 0 is an app item, and bannerClick picks the card action: 0 does
                // nothing, 1 and 4 take the app-click path with a value equal to TYPE_IMAGE, and 2
                // and 3 open the detail page. formType 1 dispatches the ad action, and any other
                // formType ignores the click.
                if (apullAppItem.formType == 0) {
                    if (apullAppItem.bannerClick == 0) {
                        // do nothing
                    } else if (apullAppItem.bannerClick == 1) {
                        handleAppClick(0);
                    } else if (apullAppItem.bannerClick == 2) {
                        handleAppDetailClick();
                    } else if (apullAppItem.bannerClick == 3) {
                        handleAppDetailClick();
                    } else if (apullAppItem.bannerClick == 4) {
                        handleAppClick(0);
                    }
                } else if (apullAppItem.formType == 1) {
                    handleAdClick();
                }
            }
        });

        if (mAppProgress != null) {
            mAppProgress.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button always acts, unlike the card: app items pass TYPE_BUTTON, so a
                    // running download is paused, and ad items dispatch the ad action.
                    if (apullAppItem.formType == 0) {
                        handleAppClick(TYPE_BUTTON);
                    } else if (apullAppItem.formType == 1) {
                        handleAdClick();
                    }
                }
            });

            mAppProgress.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    handleAppLongClick();
                    // Returning true consumes the long press, so no click follows on release.
                    return true;
                }
            });
        }
    }

    @Override
    public void forceHideIgnoreButtonNotify(boolean hide) {
        mIngoreBtn.setVisibility(hide ? GONE : VISIBLE);
    }

    @Override
    public void onIgnoreClick(List<String> chooseReasonsList) {
        AdReporter2.reportIgnore(getContext(), templateApullApp, chooseReasonsList);
        PageLauncher.dispatchAction(templateApullApp);
    }

    /**
     * Click on an ad item: reports the click once per template, sends notify code 1 on every call,
     * then dispatches the item's adExtraInfo action.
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
     * Routes an app click by download status after an optional installed check. Statuses 1, 4 to 9
     * and 11 start the download with network tips, 2 and 3 pause it for TYPE_BUTTON only, 12 opens
     * the app, and 10 does nothing.
     */
    private void handleAppClick(int type) {
        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }

        // Repeated taps inside the window set by isClickTooFast are dropped before any state
        // changes.
        if (isClickTooFast()) {
            return;
        }

        // When the package is already on the device and filterType is 0, the status is forced to
        // 12, so the click opens the app whatever state the download had. Other filterType values
        // keep the stored status.
        if (!TextUtils.isEmpty(apullAppItem.pkgName) && PackageUtil.isInstalled(getContext(), apullAppItem.pkgName)) {
            if (apullAppItem.filterType == 0) {
                apullAppItem.status = 12;
            }
        }

        if (apullAppItem.status == 1 || apullAppItem.status == 4 || apullAppItem.status == 5 || apullAppItem.status == 6 || apullAppItem.status == 7 || apullAppItem.status == 8 || apullAppItem.status == 9 || apullAppItem.status == 11) {
            startDownloadAppWithTips();
        } else if (apullAppItem.status == 2 || apullAppItem.status == 3) {
            if (type != TYPE_IMAGE) { // 如果点击的是用户openurl/%title/%desc生效的区域，那么点击时不暂停下载
                pauseDownloadApp();
            }
        } else if (apullAppItem.status == 12) {
            openApp();
        }
    }

    /**
     * A long press on the button asks whether to cancel the download. It only offers this for app
     * items in status 2, 3, 4 or 7; every other case does nothing, but the press is still
     * consumed.
     */
    private void handleAppLongClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppLongClick");
        }

        if (apullAppItem != null && apullAppItem.formType == 0 && ((apullAppItem.status == 2) || (apullAppItem.status == 3) || (apullAppItem.status == 4) || (apullAppItem.status == 7))) {
            String title = getContext().getString(StringRes.apullsdk_tips_title);
            String body = getContext().getString(StringRes.apullsdk_tips_body_cancel_download, apullAppItem.appName);
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onClickOk() {
                    cancelDownloadApp();
                }

                @Override
                public void onClickCancel() {
                }
            });

            // A failure to show the dialog is swallowed, so the long press then has no effect.
            try {
                confirmDialog.showAtLocation(this, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
            }
        }
    }

    private void handleAppDetailClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppDetailClick");
        }

        AdReporter2.reportAppDetail(getContext(), templateApullApp);
        PageLauncher.openDetailPage(getContext(), templateApullApp);
    }

    /**
     * Without any network it shows a short toast and stops. On a network that is not Wi-Fi it asks
     * for confirmation and starts only on OK. On Wi-Fi it starts at once.
     */
    private void startDownloadAppWithTips() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), StringRes.apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NetworkUtils.isWifiConnected(getContext())) {
            String title = getContext().getString(StringRes.apullsdk_tips_title);
            String body = getContext().getString(StringRes.apullsdk_tips_body_start_download);
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {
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
    }

    /**
     * Reports the click once per template, sends notify code 3 on every start, hands the item to
     * AppDownloadLauncher, then shows a toast with the app name. Status changes arrive later
     * through the onDownload* callbacks, not here.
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
            String appName = apullAppItem.appName;
            String msg = getContext().getResources().getString(StringRes.apullsdk_app_start_downloading, appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Reports a pause at most once per template through pausedReported, then asks
     * AppDownloadLauncher to pause and shows a toast. This flag is not written to TemplateCache,
     * unlike the click flag.
     */
    private void pauseDownloadApp() {
        if (!templateApullApp.pausedReported) {
            templateApullApp.pausedReported = true;
            AdReporter2.reportPaused(getContext(), templateApullApp);
        }

        AppDownloadLauncher.pauseDownload(getContext(), templateApullApp, apullAppItem);
        try {
            String appName = apullAppItem.appName;
            String msg = getContext().getResources().getString(StringRes.apullsdk_app_pause_downloading, appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Runs only from the long-press confirm dialog: reports the cancel once per template, asks
     * AppDownloadLauncher to cancel, and shows a toast; onDownloadCanceled later sets status 5.
     */
    private void cancelDownloadApp() {
        if (!templateApullApp.canceledReported) {
            templateApullApp.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), templateApullApp);
        }

        AppDownloadLauncher.cancelDownload(getContext(), templateApullApp, apullAppItem);
        try {
            String appName = apullAppItem.appName;
            String msg = getContext().getResources().getString(StringRes.apullsdk_app_cancel_downloading, appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Reports the open once per template, sends notify code 6 on every call, then tries the item's
     * adExtraInfo action first.
     */
    protected void openApp() {
        if (!templateApullApp.openedReported) {
            templateApullApp.openedReported = true;
            AdReporter2.reportOpened(getContext(), templateApullApp);
        }
        NotifyBroadcaster.sendNotify(6, templateApullApp);

        boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);
        // Only when the action dispatch returns false does it start the package's launch activity.
        // Any exception on this path is swallowed, so an app with no launch intent simply stays
        // closed.
        if (!applyResult) {
            try {
                Intent intent = new Intent();
                intent = getContext().getPackageManager().getLaunchIntentForPackage(apullAppItem.pkgName);
                // NEW_TASK is needed because the context here may not be an Activity. CLEAR_TOP
                // and RESET_TASK_IF_NEEDED bring an existing task of the app to its root instead
                // of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
                Log.d(TAG, "openApp pkgname:" + apullAppItem.pkgName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The pause, resume, destroy, timer and focus hooks keep no state for this card and do
     * nothing.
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
        // Returning false leaves the back press to the caller.
        return false;
    }

    @Override
    public void onTimer() {

    }

    @Override
    public void onFocus(boolean isFocus) {

    }

    @Override
    public void onThemeChanged() {
        updateThemeColor();
    }

    /**
     * Sets a fixed default name color first, so a later zero from ThemeResources, which means no
     * theme color, still resets any color left from an earlier theme.
     */
    private void updateThemeColor() {
        int fontColor = ThemeResources.getFontColor(getContext(), sceneTheme);
        mAppName.setTextColor(Color.parseColor("#2c2c2c"));
        if (fontColor != 0) {
            mAppName.setTextColor(fontColor);
        }
    }

    @Override
    public void onImageEnableChange(boolean imageEnable) {
        // Reloads both images and recomputes the large image height whenever image loading is
        // switched on or off.
        updateImage();
    }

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
    public void onDownloadFailed(String downloadId, int code) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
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
            apullAppItem.status = 11;
            updateTextInUi();

            if (DEBUG) {
                Log.d(TAG, "onApkInstallFailed downloadid:" + downloadId);
            }
        }
    }

}
