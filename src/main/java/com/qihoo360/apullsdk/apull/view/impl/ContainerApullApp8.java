/*
 * Shows one recommended app from an AppTemplate as a card with a name, a short description, an ad
 * tag or a rating and install count, an image, and a progress button that follows the app's
 * download and install status. updateView binds the template's first app item, then applies theme
 * colours, text, image and click handlers in that order. Download and install callbacks,
 * registered through ApullListenerRegistry in initView, are matched by download id, set the item's
 * status and repost updateText through a shared Handler. Taps on the card, the button, a long
 * press or the ignore button are routed by formType, bannerClick and status to downloading,
 * pausing, cancelling, opening the app, a detail page or an ad action. Per-template flags guard
 * each report so it is sent once per template object.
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
import android.widget.RatingBar;
import android.widget.TextView;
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
import news.IgnorePopupHelper;
import news.ImageDisplayer;
import news.ImageLoaderHelper;
import news.ImageUtil;
import news.InstallCountFormatter;
import news.NetworkUtils;
import news.PackageUtil;
import news.PageLauncher;
import news.ResourceIds2;
import news.SdkConfig;
import news.TemplateCache;
import news.TextPatchFormatter;
import news.Template;
import news.ThemeResources;

/**
 * 推荐应用的显示容器
 *
 */
public class ContainerApullApp8 extends ApullContainerBase implements ApullContainerListener,
        IgnorePopupHelper.OnIgnoreClickListener {

    /**
     * Read once when the class loads; when false, every log call wrapped in if (DEBUG) is skipped.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();

    private static final String TAG = "ContainerApullApp8";

    /**
     * Tap-source codes passed to handleAppClick. They only change the outcome in statuses 2 and 3,
     * where a card tap (TYPE_IMAGE) does nothing and a button tap (TYPE_BUTTON) pauses the
     * download.
     */
    private static final int TYPE_IMAGE = 0;

    private static final int TYPE_BUTTON = 1;

    private TextProgressBar mAppProgress;
    private ImageView mDefaultImage;
    private TextView mAppShortDesc;
    private RatingBar mAppStar;
    private TextView mAppInstall;

    private TextView mAppAdTitle;
    private TextView mAppAdDesc;

    private TextView mType;
    private TextView mAppName;

    private View mIngoreBtn;

    private ViewGroup mRoot;

    /**
     * The bound template and its first app item. updateView sets them together, and every click
     * handler and download callback reads them, so a template must be bound before those events
     * can do anything useful.
     */
    private AppTemplate templateApullApp;
    private AppAdItem apullAppItem;

    /**
     * Static, so every instance shares it. The no-argument constructor ties it to the looper of
     * the thread that initialises the class, and updateTextInUi posts all callback-driven
     * refreshes to it.
     */
    private static Handler mHandler = new Handler();

    public ContainerApullApp8(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp8(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullApp8(Context context, Template template) {
        super(context, template);
    }

    @Override
    public void initView(Template data) {
        // Inflates the layout into this container. The views looked up below come from that
        // layout. updateThemeColor uses mType, mAppName and mAppShortDesc without null checks, so
        // this method must run before it.
        inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_container_apull_app_8, this);

        mRoot = (ViewGroup) findViewById(ResourceIds2.IdRes.root_layout_8);
        mDefaultImage = (ImageView) findViewById(ResourceIds2.IdRes.app_default_image_8);
        mAppShortDesc = (TextView) findViewById(ResourceIds2.IdRes.app_short_desc_8);
        mAppStar = (RatingBar) findViewById(ResourceIds2.IdRes.app_star_8);
        // Works with updateText, which multiplies the rating by ten: a rating of "4.5" sets
        // progress 45 out of this maximum of 100.
        mAppStar.setMax(100);
        mAppInstall = (TextView) findViewById(ResourceIds2.IdRes.app_install_8);
        mAppAdTitle = (TextView) findViewById(ResourceIds2.IdRes.app_ad_title_8);
        mAppAdDesc = (TextView) findViewById(ResourceIds2.IdRes.app_ad_desc_8);
        mType = (TextView) findViewById(ResourceIds2.IdRes.app_type_8);
        mAppName = (TextView) findViewById(ResourceIds2.IdRes.app_name_8);
        mIngoreBtn = findViewById(ResourceIds2.IdRes.app_ignore_8);
        mAppProgress = (TextProgressBar) findViewById(ResourceIds2.IdRes.app_progress_8);
        // Registers this container for download and install callbacks. Each callback then ignores
        // any event whose id does not match the bound template's downloadId.
        ApullListenerRegistry.register(this);
    }

    @Override
    public void updateView(Template data) {
        // Rebinding the same template object returns early, so repeated binds do not rebuild views
        // or re-run the click backfill in updateText. Null data and data that is not an
        // AppTemplate are ignored as well.
        if (data == null || !(data instanceof AppTemplate) || data == templateApullApp) {
            return;
        }

        setVisibility(VISIBLE);
        templateApullApp = (AppTemplate) data;
        // The template's appList must be non-empty. Only its first entry is shown.
        apullAppItem = templateApullApp.appList.get(0);

        // The button is made visible again on every bind because an earlier bind with bannerClick
        // 3 or 4 may have hidden it.
        mAppProgress.setVisibility(View.VISIBLE);
        mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_5));
        // A background with a 5.5 dp corner radius, outlined in the common font colour 5. The
        // button text uses the same colour.
        Drawable doodle_bg = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dipToPx(getContext(), 5.5f),
                getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_5), Color.TRANSPARENT, false);
        mAppProgress.setBackgroundDrawable(doodle_bg);
        // The progress layer uses the same radius and outline colour. Statuses 9 to 12 in
        // updateText replace this layer and the text colour, and only a later updateView with a
        // different template restores them.
        Drawable doodle_progress = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dipToPx(getContext(), 5.5f),
                getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_5), Color.parseColor("#e0f3de"), true);
        mAppProgress.setProgressDrawable(doodle_progress);
        // 点击类型 3、4 不显示进度按钮
        if (apullAppItem.bannerClick == 3 || apullAppItem.bannerClick == 4) {
            // In the card click listener, these same bannerClick values route to the detail page
            // (3) or to handleAppClick with TYPE_IMAGE (4).
            mAppProgress.setVisibility(View.GONE);
        }

        // Theme colours are applied before updateText, because updateText changes text colours
        // only on the ad-tag and button views and does not touch the colours set here.
        updateThemeColor();
        updateText(true);
        updateImage();
        addClickListener();
    }

    @Override
    public Template getTemplate() {
        // Returns null until updateView has bound an AppTemplate. updateImage reads scene and
        // subscene through this method.
        return templateApullApp;
    }

    /**
     * Fills all text and button state from apullAppItem.status. from_init is true only on
     * the first bind and false when a download callback triggers the refresh.
     */
    private void updateText(boolean from_init) {

        //设置描述信息
        if (mAppShortDesc != null && !TextUtils.isEmpty(apullAppItem.shortDesc)) {
            // The description is formatted together with its patch data. An empty shortDesc leaves
            // whatever text the view already has.
            mAppShortDesc.setText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.shortDesc, apullAppItem.shortDescPatch));
        }

        //设置类型
        if (mType != null) {
            // Pads the type tag by 3 dp horizontally and pulls it up and down by 0.5 dp with
            // negative vertical padding. This is reapplied on every refresh.
            mType.setPadding(DimenUtil.dipToPx(getContext(), 3),
                    -DimenUtil.dipToPx(getContext(), 0.5f),
                    DimenUtil.dipToPx(getContext(), 3),
                    -DimenUtil.dipToPx(getContext(), 0.5f));
        }

        //设置App名称
        if (mAppName != null && !TextUtils.isEmpty(apullAppItem.appName)) {
            mAppName.setText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.appName, apullAppItem.appNamePatch));
        }

        //下载中但尚未上报点击时补报
        if (apullAppItem.status == 3) {
            // If the item is already at status 3 (set by onProgressUpdate) and no click was
            // recorded, the three click reports are sent here. The flag is set and stored through
            // TemplateCache before reporting, so later refreshes skip this block.
            if (!templateApullApp.clickReported) {
                templateApullApp.clickReported = true;
                TemplateCache.updateTemplate(templateApullApp);
                AdReporter2.reportClick(getContext(), templateApullApp);
                AdReporter2.reportClickList(getContext(), templateApullApp);
                AdReporter2.reportClickVideo(getContext(), templateApullApp);
            }
        }

        //安装完成，打开应用
        if (!from_init && apullAppItem.status == 12) {
            //上报激活
            if (templateApullApp != null && !templateApullApp.installedReported) {
                // Sent only on callback-driven refreshes (from_init false) with status 12, which
                // onApkInstalled sets. The flag keeps it to one report per template object.
                templateApullApp.installedReported = true;
                TemplateCache.updateTemplate(templateApullApp);
                AdReporter2.reportInstalled(getContext(), templateApullApp);
            }
            if (DEBUG) {
                Log.d(TAG, "iType:" + apullAppItem.iType);
                Log.d(TAG, "auto_extra_info_ui:" + apullAppItem.autoExtraInfoUi);
                Log.d(TAG, "auto_opened_in_ui:" + apullAppItem.autoOpenedInUi);
            }
            //自动打开
            if (!TextUtils.isEmpty(apullAppItem.autoExtraInfoUi) && !apullAppItem.autoOpenedInUi) {
                // Auto-open runs only when autoExtraInfoUi is non-empty. Marking autoOpenedInUi
                // and storing the template before dispatching means a second status-12 refresh
                // will not open the app again.
                apullAppItem.autoOpenedInUi = true;
                TemplateCache.updateTemplate(templateApullApp);
                //上报自动打开
                AdReporter2.reportAutoOpened(getContext(), templateApullApp);
                //自动打开并上报
                ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.autoExtraInfoUi, templateApullApp, apullAppItem);
            }
        }

        //设置标签 or 分数（星星）
        if (mAppAdTitle != null && mAppAdDesc != null && !TextUtils.isEmpty(apullAppItem.adTitle)) {
            // Both views are made visible first. Each case below hides the description again when
            // adDesc is empty, so a non-empty adTitle alone still shows just the tag.
            mAppAdTitle.setVisibility(View.VISIBLE);
            mAppAdDesc.setVisibility(View.VISIBLE);
            // adType picks the tag background and the description colour. Case 1 and the default
            // branch are identical, and case 4 is the only one that also recolours the tag text.
            switch (apullAppItem.adType) {
                case 1:
                    mAppAdTitle.setBackgroundResource(ResourceIds2.DrawableRes.apullsdk_app_ad_type1);
                    mAppAdTitle.setText(apullAppItem.adTitle);
                    if (!TextUtils.isEmpty(apullAppItem.adDesc)) {
                        // An ARGB literal with full alpha, shared with the default branch. The
                        // other cases use colour resources.
                        mAppAdDesc.setTextColor(0xFFF98900);
                        mAppAdDesc.setText(apullAppItem.adDesc);
                    } else {
                        mAppAdDesc.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    mAppAdTitle.setBackgroundResource(ResourceIds2.DrawableRes.apullsdk_app_ad_type2);
                    mAppAdTitle.setText(apullAppItem.adTitle);
                    if (!TextUtils.isEmpty(apullAppItem.adDesc)) {
                        mAppAdDesc.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_3));
                        mAppAdDesc.setText(apullAppItem.adDesc);
                    } else {
                        mAppAdDesc.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    mAppAdTitle.setBackgroundResource(ResourceIds2.DrawableRes.apullsdk_app_ad_type3);
                    mAppAdTitle.setText(apullAppItem.adTitle);
                    if (!TextUtils.isEmpty(apullAppItem.adDesc)) {
                        mAppAdDesc.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_6));
                        mAppAdDesc.setText(apullAppItem.adDesc);
                    } else {
                        mAppAdDesc.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    mAppAdTitle.setBackgroundResource(ResourceIds2.DrawableRes.apullsdk_app_ad_bg_safe_v7_protect);
                    mAppAdTitle.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_5));
                    mAppAdTitle.setText(apullAppItem.adTitle);
                    if (!TextUtils.isEmpty(apullAppItem.adDesc)) {
                        mAppAdDesc.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_5));
                        mAppAdDesc.setText(apullAppItem.adDesc);
                    } else {
                        mAppAdDesc.setVisibility(View.GONE);
                    }
                    break;
                default:
                    mAppAdTitle.setBackgroundResource(ResourceIds2.DrawableRes.apullsdk_app_ad_type1);
                    mAppAdTitle.setText(apullAppItem.adTitle);
                    if (!TextUtils.isEmpty(apullAppItem.adDesc)) {
                        mAppAdDesc.setTextColor(0xFFF98900);
                        mAppAdDesc.setText(apullAppItem.adDesc);
                    } else {
                        mAppAdDesc.setVisibility(View.GONE);
                    }
                    break;
            }
            // While the ad tag is shown, the rating stars and the install count are hidden. The
            // else branch does the reverse.
            if (mAppStar != null) {
                mAppStar.setVisibility(View.GONE);
            }
            if (mAppInstall != null) {
                mAppInstall.setVisibility(View.GONE);
            }
        } else {
            if (mAppStar != null) {
                mAppStar.setVisibility(View.VISIBLE);
            }
            if (mAppInstall != null) {
                mAppInstall.setVisibility(View.VISIBLE);
            }
            if (mAppStar != null && !TextUtils.isEmpty(apullAppItem.rating)) {
                // rating must parse as a float. It is scaled by ten and truncated toward zero, so
                // "3.96" becomes 39. An empty rating leaves the stars at their previous progress.
                int score = (int) (Float.parseFloat(apullAppItem.rating) * 10);
                mAppStar.setProgress(score);
            }
            if (mAppInstall != null) {
                // The formatted install count is followed by downloadDesc, or by the default
                // install suffix string when downloadDesc is empty.
                String custom_text = InstallCountFormatter.formatInstallCount(getContext(), apullAppItem.download);
                String suffix;
                if (!TextUtils.isEmpty(apullAppItem.downloadDesc)) {
                    suffix = apullAppItem.downloadDesc;
                    custom_text += suffix;
                } else {
                    suffix = getResources().getString(ResourceIds2.StringRes.apullsdk_app_install_default);
                    custom_text += suffix;
                }
                mAppInstall.setText(custom_text);
            }
            if (mAppAdTitle != null) {
                mAppAdTitle.setVisibility(View.GONE);
            }
            if (mAppAdDesc != null) {
                mAppAdDesc.setVisibility(View.GONE);
            }
        }

        //按下载状态设置按钮文字和进度
        if (mAppProgress != null) {
            // Chooses the button text and fill from status. Statuses 1, 5, 6 and 7 show the
            // patched buttonText (or the default download string) at zero progress. Any status not
            // listed here leaves the button as it was.
            switch (apullAppItem.status) {
                case 1:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        CharSequence text = TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch);
                        mAppProgress.setTextAndProgress(text.toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 2:
                    // Shows a literal "0%" with an empty fill, whatever the item's progress field
                    // holds.
                    mAppProgress.setTextAndProgress("0%", 0);
                    break;
                case 3:
                    // Label and fill both come from progress. For example, progress 42 shows "42%"
                    // with the bar at 42.
                    mAppProgress.setTextAndProgress(apullAppItem.progress + "%", apullAppItem.progress);
                    break;
                case 4:
                    // Keeps the last progress value so the bar stays where the download stopped,
                    // and shows the resume string as the label.
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_resume), apullAppItem.progress);
                    break;
                case 5:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        CharSequence text = TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch);
                        mAppProgress.setTextAndProgress(text.toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 6:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        CharSequence text = TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch);
                        mAppProgress.setTextAndProgress(text.toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        CharSequence text = TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText, apullAppItem.buttonTextPatch);
                        mAppProgress.setTextAndProgress(text.toString(), 0);
                    } else {
                        mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    }
                    break;
                case 8:
                    // onDownloadFinished sets status 8. It shows the install string with an empty
                    // bar, unlike status 9, which keeps progress.
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), 0);
                    break;
                case 9:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullAppItem.progress);
                    // Statuses 9 to 12 each build a new transparent-outlined drawable with a 4 dp
                    // radius in the same fixed fill colour, and switch the text to common font
                    // colour 7. Only the label differs between them.
                    Drawable doodle_downloading_auto_install = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dipToPx(getContext(), 4), Color.TRANSPARENT, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(doodle_downloading_auto_install);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 10:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_installing), apullAppItem.progress);
                    Drawable doodle_downloading_auto_installing = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dipToPx(getContext(), 4), Color.TRANSPARENT, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(doodle_downloading_auto_installing);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 11:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullAppItem.progress);
                    Drawable doodle_downloading_auto_install_failed = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dipToPx(getContext(), 4), Color.TRANSPARENT, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(doodle_downloading_auto_install_failed);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 12:
                    // The status-12 label is the open string. handleAppClick opens the app from
                    // this status.
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_open), apullAppItem.progress);
                    Drawable doodle_downloading_auto_installed = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dipToPx(getContext(), 4), Color.TRANSPARENT, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(doodle_downloading_auto_installed);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
            }
        }
    }

    private void updateTextInUi() {
        // Download callbacks can run off the UI thread, so the refresh is posted rather than run
        // directly. from_init false turns on the install report and auto-open in updateText.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateText(false);
            }
        });
    }

    private void updateImage() {
        try {
            // Nothing is loaded when imageUrl is empty. Any exception from the loader is
            // swallowed, so a failed load leaves the placeholder or the previous image in place.
            if (mDefaultImage != null && !TextUtils.isEmpty(apullAppItem.imageUrl)) {
                ImageDisplayer.getInstance().displayImage(apullAppItem.imageUrl,
                        mDefaultImage, ImageLoaderHelper.getPlaceholderOptions(getContext()),
                        getTemplate().scene, getTemplate().subscene);
            }
        } catch (Exception ex) {
        }
    }

    private void addClickListener() {

        // Visibility is reset on each bind, then hidden when the template forces it.
        // forceHideIgnoreButtonNotify can change it again later.
        if (mIngoreBtn != null) {
            mIngoreBtn.setVisibility(View.VISIBLE);
            if (templateApullApp.forceHideIgnoreButton) {
                //隐藏掉
                mIngoreBtn.setVisibility(View.GONE);
            }
            mIngoreBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onIgnoreConsume comes from the base class. When it returns true the tap is
                    // treated as handled and no popup is shown. Otherwise the popup reports its
                    // choice back through onIgnoreClick.
                    if (onIgnoreConsume()) {
                        //已被处理，不弹出
                    } else {
                        IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullApp8.this, mIngoreBtn, templateApullApp, ContainerApullApp8.this);
                    }
                }
            });
        }

        //整个视图点击
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // formType 0 routes by bannerClick: 1 and 4 act as an app tap, and 2 and 3 open
                // the detail page. formType 1 runs the ad action. Any other formType or
                // bannerClick value makes the tap do nothing.
                if (apullAppItem.formType == 0) {
                    if (apullAppItem.bannerClick == 1) {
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
                    if (apullAppItem.formType == 0) {
                        // Unlike the card, the button ignores bannerClick and always passes
                        // TYPE_BUTTON, so in statuses 2 and 3 it pauses the download.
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
    public void forceHideIgnoreButtonNotify(boolean hide) {
        // Called with the new hide state. It only sets visibility and does not change the
        // template's forceHideIgnoreButton flag.
        mIngoreBtn.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onIgnoreClick(List<String> optionIds) {
        //上报不感兴趣
        AdReporter2.reportIgnore(getContext(), templateApullApp, optionIds);
        // The option ids chosen in the popup go with the report. The template is then handed to
        // PageLauncher.dispatchAction.
        PageLauncher.dispatchAction(templateApullApp);
    }

    private void handleAdClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAdClick");
        }

        // This is the same once-only click reporting used by startDownloadApp and the status-3
        // backfill in updateText. Whichever runs first sets the shared flag.
        if (!templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
            AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }
        // The ad action comes from adExtraInfo and is dispatched on every tap, even after the
        // click has been reported.
        ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
    }

    private void handleAppClick(int pram) {
        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }

        // isClickTooFast comes from the base class. A rapid repeat tap returns here before any
        // status change or download action.
        if (isClickTooFast()) {
            return;
        }

        // An installed package with filterType 0 forces status 12 before dispatching, so a tap
        // opens the app whatever download state was recorded. For example, status 8 with the
        // package installed ends up in openApp.
        if (!TextUtils.isEmpty(apullAppItem.pkgName) && PackageUtil.isInstalled(getContext(), apullAppItem.pkgName) && apullAppItem.filterType == 0) {
            apullAppItem.status = 12;
        }

        // These statuses all lead to a new or resumed download through the network check in
        // startDownloadAppWithTips. Status 10 and any status not listed here fall through with no
        // action.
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
            // A card tap while downloading is ignored, so only the button can pause a download.
            if (pram != TYPE_IMAGE) {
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

        // Cancelling is offered only for formType 0 items in statuses 2, 3, 4 and 7. The confirm
        // text includes the app name, and only OK cancels.
        if (apullAppItem != null && apullAppItem.formType == 0) {
            if (apullAppItem.status == 2
                    || apullAppItem.status == 3
                    || apullAppItem.status == 4
                    || apullAppItem.status == 7) {

                String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
                String body = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_cancel_download, apullAppItem.appName);
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onClickOk() {
                        cancelDownloadApp();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                try {
                    // Any exception raised while showing the dialog is swallowed, and the long
                    // press is still consumed.
                    confirmDialog.showAtLocation(this, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }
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

    private void startDownloadAppWithTips() {
        // With no connection, only a toast is shown and nothing is downloaded.
        if (NetworkUtils.isNetworkConnected(getContext())) {
            // On a connection that is not Wi-Fi, the download starts only after the user confirms.
            // On Wi-Fi it starts at once.
            if (!NetworkUtils.isWifi(getContext())) {
                String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
                String body = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_start_download);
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
                //直接开始下载
                startDownloadApp();
            }
        } else {
            Toast.makeText(getContext(), ResourceIds2.StringRes.apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT).show();
        }
    }

    private void startDownloadApp() {
        // Download start counts as the ad click. The flag is set and the template stored before
        // the three click reports, so a later ad tap or status-3 refresh does not send them again.
        if (!templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
            AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }
        // This only asks the launcher to start. The button changes when callbacks such as
        // onDownload and onProgressUpdate arrive, not here.
        AppDownloadLauncher.startDownload(getContext(), templateApullApp, apullAppItem);
        try {
            // The toast names the app. Any exception while building or showing it is swallowed.
            String toast = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_start_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    private void pauseDownloadApp() {
        // The paused flag is set on the template but, unlike the click flag, is not passed to
        // TemplateCache.updateTemplate here.
        if (!templateApullApp.pausedReported) {
            templateApullApp.pausedReported = true;
            AdReporter2.reportPaused(getContext(), templateApullApp);
        }
        AppDownloadLauncher.pauseDownload(getContext(), templateApullApp, apullAppItem);
        try {
            String toast = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_pause_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    private void cancelDownloadApp() {
        // One cancel report per template object. The download is then cancelled through the
        // launcher and onDownloadCanceled later sets status 5.
        if (!templateApullApp.canceledReported) {
            templateApullApp.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), templateApullApp);
        }
        AppDownloadLauncher.cancelDownload(getContext(), templateApullApp, apullAppItem);
        try {
            String toast = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_cancel_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    protected void openApp() {
        // One open report per template object. It is sent before the action below is tried.
        if (!templateApullApp.openedReported) {
            templateApullApp.openedReported = true;
            AdReporter2.reportOpened(getContext(), templateApullApp);
        }
        // The configured action is tried first. When dispatchJsonAction returns true, the launch
        // intent below is not used.
        boolean apply = ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
        Log.d(TAG, "openApp applyResult:" + apply);

        if (!apply) {
            try {
                Intent intent = new Intent();
                // The fallback uses the package's launch intent with new-task, clear-top and
                // reset-if-needed flags. If the package has no launch intent,
                // getLaunchIntentForPackage returns null, the resulting exception is caught and
                // nothing opens.
                intent = getContext().getPackageManager().getLaunchIntentForPackage(apullAppItem.pkgName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
                Log.d(TAG, "openApp pkgname:" + apullAppItem.pkgName);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 下载开始
     *
     * @param downLoadId 下载的ID
     */
    @Override
    public void onDownload(String downLoadId) {
        // onDownload and onDownloadResumed both set status 1, which shows the plain download label
        // until progress updates arrive.
        if (!TextUtils.isEmpty(downLoadId)
                && downLoadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 1;
            updateTextInUi();
        }
    }

    /**
     * 更新进度
     *
     * @param downLoadId 下载的ID
     * @param progress   进度
     */
    @Override
    public void onProgressUpdate(String downLoadId, int progress) {
        if (!TextUtils.isEmpty(downLoadId)
                && downLoadId.equals(templateApullApp.downloadId)) {
            // Each progress event sets status 3 and the percentage before the refresh. That
            // refresh also sends the click backfill if no click was reported yet.
            apullAppItem.status = 3;
            apullAppItem.progress = progress;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onProgressUpdate downloadid:" + downLoadId);
            }
        }
    }

    /**
     * 下载完成
     *
     * @param downLoadId 下载的ID
     */
    @Override
    public void onDownloadFinished(String downLoadId) {
        if (!TextUtils.isEmpty(downLoadId)
                && downLoadId.equals(templateApullApp.downloadId)) {

            // One download report per template object, stored through TemplateCache before it is
            // sent.
            if (templateApullApp != null && !templateApullApp.downloadedReported) {
                templateApullApp.downloadedReported = true;
                TemplateCache.updateTemplate(templateApullApp);
                AdReporter2.reportDownloaded(getContext(), templateApullApp);
            }

            // Status 8 shows the install label with an empty bar.
            apullAppItem.status = 8;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFinished downloadid:" + downLoadId);
            }
        }
    }

    /**
     * 下载失败
     *
     * @param downLoadId 下载的ID
     * @param errorCode  下载失败错误码
     */
    @Override
    public void onDownloadFailed(String downLoadId, int errorCode) {
        if (!TextUtils.isEmpty(downLoadId)
                && downLoadId.equals(templateApullApp.downloadId)) {
            // A failed download becomes status 7. This is one of the statuses a tap restarts and a
            // long press can cancel.
            apullAppItem.status = 7;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFailed downloadid:" + downLoadId);
            }
        }
    }

    /**
     * 下载暂停
     *
     * @param downLoadId 下载的ID
     */
    @Override
    public void onDownloadPaused(String downLoadId) {
        if (!TextUtils.isEmpty(downLoadId)
                && downLoadId.equals(templateApullApp.downloadId)) {
            // A paused download becomes status 4. The progress value is kept, so the resume label
            // shows the bar where it stopped.
            apullAppItem.status = 4;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadPaused downloadid:" + downLoadId);
            }
        }
    }

    /**
     * 下载重启
     *
     * @param downLoadId 下载的ID
     */
    @Override
    public void onDownloadResumed(String downLoadId) {
        if (!TextUtils.isEmpty(downLoadId)
                && downLoadId.equals(templateApullApp.downloadId)) {
            // A resumed download returns to status 1 until the next progress event moves it to 3.
            apullAppItem.status = 1;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadResumed downloadid:" + downLoadId);
            }
        }
    }

    /**
     * 下载取消
     *
     * @param downLoadId 下载的ID
     */
    @Override
    public void onDownloadCanceled(String downLoadId) {
        if (!TextUtils.isEmpty(downLoadId)
                && downLoadId.equals(templateApullApp.downloadId)) {
            // A cancelled download becomes status 5. A tap can start it again.
            apullAppItem.status = 5;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadCanceled downloadid:" + downLoadId);
            }
        }
    }

    /**
     * 开始安装
     *
     * @param downLoadId 下载的ID
     */
    @Override
    public void onStartInstallApk(String downLoadId) {
        if (!TextUtils.isEmpty(downLoadId)
                && downLoadId.equals(templateApullApp.downloadId)) {
            // Install has started: status 9 shows the install label with the last progress value
            // and the replaced progress drawable.
            apullAppItem.status = 9;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onStartInstallApk downloadid:" + downLoadId);
            }
        }
    }

    /**
     * 正在安装
     *
     * @param downLoadId 下载的ID
     */
    @Override
    public void onInstallingApk(String downLoadId) {
        if (!TextUtils.isEmpty(downLoadId)
                && downLoadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 10;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onInstallingApk downloadid:" + downLoadId);
            }
        }
    }

    /**
     * 安装完成
     *
     * @param downLoadId 下载的ID
     */
    @Override
    public void onApkInstalled(String downLoadId, int iType) {
        if (!TextUtils.isEmpty(downLoadId)
                && downLoadId.equals(templateApullApp.downloadId)) {
            // iType is stored before the refresh so that updateText can log it alongside the
            // auto-open fields when DEBUG is on.
            apullAppItem.status = 12;
            apullAppItem.iType = iType;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstalled downloadid:" + downLoadId);
            }
        }
    }

    /**
     * 安装失败
     *
     * @param downLoadId 下载的ID
     */
    @Override
    public void onApkInstallFailed(String downLoadId) {
        if (!TextUtils.isEmpty(downLoadId)
                && downLoadId.equals(templateApullApp.downloadId)) {
            // A failed install becomes status 11. A later tap goes back to
            // startDownloadAppWithTips.
            apullAppItem.status = 11;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstallFailed downloadid:" + downLoadId);
            }
        }
    }

    private void updateThemeColor() {
        // sceneTheme comes from the base class. A return value of 0 means no themed colour, so the
        // resource default set just below stays in place.
        int bgMain = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        mType.setTextColor(getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
        mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(),
                DimenUtil.dipToPx(getContext(), 3), getContext().getResources()
                        .getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), Color.TRANSPARENT, false));
        // A themed colour replaces both the tag text colour and the outline of its 3 dp rounded
        // background.
        if (bgMain != 0) {
            mType.setTextColor(bgMain);
            mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dipToPx(getContext(), 3), bgMain, Color.TRANSPARENT, false));
        }
        int fontMain = ThemeResources.getFontColor(getContext(), sceneTheme);
        // Fixed default colours are set first and then overridden only by a non-zero theme colour,
        // so switching back to a theme without a colour restores the default.
        mAppName.setTextColor(Color.parseColor("#2c2c2c"));
        if (fontMain != 0) {
            mAppName.setTextColor(fontMain);
        }
        int font2td = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);
        mAppShortDesc.setTextColor(Color.parseColor("#878787"));
        if (font2td != 0) {
            mAppShortDesc.setTextColor(font2td);
        }
    }

    @Override
    public void onThemeChanged() {
        // Only the name, description and type tag are recoloured. Ad-tag and button colours set in
        // updateText stay as they are.
        updateThemeColor();
    }

    @Override
    public void onImageEnableChange(boolean enable) {
        // Reloads the image from the bound item's URL. Nothing loads while imageUrl is empty.
        updateImage();
    }

    /**
     * These lifecycle hooks do nothing in this container. Its view changes come from binds, the
     * download callbacks and the theme and image callbacks above.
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
    public void onFocus(boolean focus) {

    }

    @Override
    public boolean onBackPressed() {
        // Always returns false, so the back key is never consumed here.
        return false;
    }
}
