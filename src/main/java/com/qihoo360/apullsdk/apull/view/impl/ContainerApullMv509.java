/*
 * Binds a single-item video-ad template to a card with a large image, title, description, type
 * label, ignore button and a progress button for app downloads. updateView takes the first item of
 * the template's list, applies theme colors, fills the image and text, then wires the click
 * handlers. Taps route either to an ad link or to an app download, detail page or launch, chosen
 * by the item's interactionType and bannerClick. Download and install callbacks arrive through the
 * listener interface, rewrite the item's status, and post updateText so that the button label and
 * one-time reports follow the new state.
 */
package com.qihoo360.apullsdk.apull.view.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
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

import news.AdItem;
import news.AdReporter2;
import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.ActionLauncher;
import news.AppDownloadLauncher;
import news.CardWidthUtils;
import news.ConfirmDialog;
import news.DimenUtil;
import news.IgnorePopupHelper;
import news.ImageDisplayer;
import news.ImageLoaderHelper;
import news.ImageUtil;
import news.NetworkUtils;
import news.PackageUtil;
import news.PageLauncher;
import news.ResourceIds2;
import news.SdkConfig;
import news.TemplateCache;
import news.ThemeResources;
import news.Template;
import news.VideoAd;

/**
 * Registers itself as a download listener in initView and acts as the ignore popup's listener, so
 * it receives both download progress and ignore-reason callbacks.
 */
public class ContainerApullMv509 extends ApullContainerBase implements ApullContainerListener, IgnorePopupHelper.OnIgnoreClickListener {
    /**
     * Passed to handleAppClick when the whole card is tapped; an image tap never pauses a running
     * download.
     */
    private static final int TYPE_IMAGE = 0;
    /**
     * Passed to handleAppClick when the progress button is tapped; only this source pauses a
     * download in progress.
     */
    private static final int TYPE_BUTTON = 1;
    private static final String TAG = "ContainerApullMv509";
    /**
     * Read once when the class loads and guards every debug log in the class except the two in
     * openApp.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();
    private ImageView mLargeImage;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mType;
    /**
     * Ignore button; its visibility follows the template's forceHideIgnoreButton flag and
     * forceHideIgnoreButtonNotify.
     */
    private View mIngoreBtn;
    private TextProgressBar mAppProgress;
    private VideoAd mTemplateApullMv;
    /**
     * First entry of the bound template's list; click handling, rendering and the download
     * callbacks all read and write its status and progress.
     */
    private AdItem apullMvItem;
    private ViewGroup mRoot;
    /**
     * Shared by all instances; download callbacks post through it so that updateText runs on the
     * looper this Handler was bound to when the class was initialized.
     */
    private static Handler mHandler = new Handler();

    public ContainerApullMv509(Context context, Template template) {
        super(context, template);
    }

    public ContainerApullMv509(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullMv509(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Template template) {
        // Inflates the layout into this view itself; the view lookups below depend on it having
        // run first.
        inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_container_apull_mv_509, this);
        mRoot = (LinearLayout) findViewById(ResourceIds2.IdRes.root_layout_509);
        mTitle = (TextView) this.findViewById(ResourceIds2.IdRes.app_source_509);
        mDesc = (TextView) this.findViewById(ResourceIds2.IdRes.app_short_desc_509);
        mLargeImage = (ImageView) this
                .findViewById(ResourceIds2.IdRes.app_large_image_509);
        mType = (TextView) this.findViewById(ResourceIds2.IdRes.app_type_509);
        mIngoreBtn = this.findViewById(ResourceIds2.IdRes.app_ignore_509);
        mAppProgress = (TextProgressBar) findViewById(ResourceIds2.IdRes.app_progress_509);
        // From here on, download events reach this container through the listener methods at the
        // end of the class.
        ApullListenerRegistry.register(this);
    }

    @Override
    public void updateView(Template temp) {
        // Only VideoAd templates are bound; any other type, or null, leaves the current content
        // untouched.
        if (temp == null || !(temp instanceof VideoAd)) {
            return;
        }
        // Rebinding the same template instance is skipped, so views, listeners and state are not
        // rebuilt for it.
        if (mTemplateApullMv == temp) {
            return;
        }
        setVisibility(VISIBLE);
        mTemplateApullMv = (VideoAd) temp;
        // Only the first list entry is shown.
        apullMvItem = mTemplateApullMv.mvList.get(0);
        // Progress button starts hidden and is shown only for interactionType 3 with bannerClick
        // not 3 or 4; bannerClick 1 shows it, bannerClick 4 hides it.
        mAppProgress.setVisibility(GONE);
        if (apullMvItem.interactionType == 3) {
            mAppProgress.setVisibility(VISIBLE);
            if (apullMvItem.bannerClick == 3 || apullMvItem.bannerClick == 4) {
                mAppProgress.setVisibility(GONE);
            }
        }
        // Views are styled and filled below, so a call from another thread fails here with a
        // RuntimeException.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        }
        // Theme colors come first because updateText may afterwards swap in the orange progress
        // drawable for the install and open states.
        updateThemeColor();
        // updateText is called with true, so the install report and auto-open steps that run only
        // for callback-driven refreshes are skipped on bind.
        if (mTemplateApullMv != null && mTemplateApullMv.mvList != null && mTemplateApullMv.mvList.size() > 0) {
            updateImage();
            updateText(true);
        }
        // Listeners are attached on every new bind; each handler reads apullMvItem when it runs,
        // so it always acts on the current item.
        addClickLister();
    }

    private void addClickLister() {
        // Card tap: for interactionType 3, bannerClick 1 or 4 starts, resumes or opens the app, 2
        // or 3 opens the detail page, and 0 does nothing; interactionType 2 follows the ad link.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (apullMvItem.interactionType == 3) {
                    if (apullMvItem.bannerClick == 0) {
                    } else if (apullMvItem.bannerClick == 1) {//banner图片下载安装应用
                        handleAppClick(TYPE_IMAGE);
                    } else if (apullMvItem.bannerClick == 2) {//banner图片引导到详情页
                        handleAppDetailClick();
                    } else if (apullMvItem.bannerClick == 3) {//banner图片引导到详情页
                        handleAppDetailClick();
                    } else if (apullMvItem.bannerClick == 4) {//banner图片下载安装应用
                        handleAppClick(TYPE_IMAGE);
                    }
                } else if (apullMvItem.interactionType == 2) {
                    // interactionType 2 is the link path; any other interactionType makes the card
                    // tap do nothing.
                    handleAdClick();
                }
            }
        });
        // Shown by default and hidden when the template forces it; the visibility is reset on each
        // bind.
        if (mIngoreBtn != null) {
            mIngoreBtn.setVisibility(View.VISIBLE);
            if (mTemplateApullMv.forceHideIgnoreButton) {
                mIngoreBtn.setVisibility(View.GONE);
            }
            mIngoreBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The base class's onIgnoreConsume gets first chance; the reason popup appears
                    // only when it returns false.
                    if (!onIgnoreConsume()) {
                        IgnorePopupHelper.showIgnorePopup(getContext(),
                                ContainerApullMv509.this, mIngoreBtn,
                                mTemplateApullMv, ContainerApullMv509.this);
                    }
                }
            });
        }
        // The progress button acts on its own taps: interactionType 3 goes to handleAppClick with
        // TYPE_BUTTON, which can also pause, and interactionType 2 follows the ad link.
        if (mAppProgress != null) {
            mAppProgress.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apullMvItem.interactionType == 3) {
                        handleAppClick(TYPE_BUTTON);
                    } else if (apullMvItem.interactionType == 2) {
                        handleAdClick();
                    }
                }
            });
            // A long press leads to the cancel-download dialog, which handleAppLongClick shows
            // only for certain download states.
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
    public Template getTemplate() {
        return mTemplateApullMv;
    }

    /**
     * Only native content (admType 3) has an image; the load runs in a try block, so a failure
     * there still lets the height be set.
     */
    private void updateImage() {
        if (apullMvItem.admType == 3) {
            if (apullMvItem.adm != null && apullMvItem.adm.nativeContent != null) {
                try {
                    if (mLargeImage != null
                            && apullMvItem.adm.nativeContent.image != null && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.image.url)) {
                        String largeImage = apullMvItem.adm.nativeContent.image.url;
                        ImageDisplayer.getInstance().displayImage(largeImage, mLargeImage,
                                ImageLoaderHelper.getCardOptions(
                                        getContext()), getTemplate().rootScene, getTemplate().rootSubscene);
                    }
                } catch (Exception e) {

                }
                // Height depends on card width compared with 70dp: with 70dp = 140px, a 360px card
                // gives a ratio of about 2.57, so the height is 360*10/16 = 225px; a 200px card
                // gives about 1.43, so the height stays 140px.
                if (mLargeImage != null) {
                    int itemWidth = CardWidthUtils.calcItemWidth(getContext(),
                            getTemplate());
                    // Float division, so the 1.7 threshold is compared without truncation.
                    float index = (float) itemWidth
                            / DimenUtil.toPx(getContext(), 70f);
                    // Integer math below: itemWidth*10 is divided by 16 and truncated, giving a
                    // 16:10 image.
                    if (index >= 1.7f) {
                        ((LinearLayout.LayoutParams) mLargeImage
                                .getLayoutParams()).height = itemWidth * 10 / 16;
                    } else {
                        ((LinearLayout.LayoutParams) mLargeImage
                                .getLayoutParams()).height = DimenUtil.toPx(
                                getContext(), 70f);
                    }
                }
            }
        }
    }

    /**
     * @param fromUser 为 true 时表示绑定模板时的刷新, 为 false 时表示下载状态回调触发的刷新
     */
    private void updateText(boolean fromUser) {
        // Native content sets the title and description first; empty values leave the existing
        // text in place.
        if (apullMvItem.admType == 3) {
            if (apullMvItem.adm != null && apullMvItem.adm.nativeContent != null) {
                if (mTitle != null
                        && apullMvItem.adm.nativeContent.title != null && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.title.text)) {
                    mTitle.setText(apullMvItem.adm.nativeContent.title.text);
                }
                if (mDesc != null && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.desc)) {
                    mDesc.setText(apullMvItem.adm.nativeContent.desc);
                }
            }
        }
        // For app items a non-empty appName overrides the native title set just above.
        if (apullMvItem.interactionType == 3) {
            if (mTitle != null) {
                if (!TextUtils.isEmpty(apullMvItem.appName)) {
                    mTitle.setText(apullMvItem.appName);
                }
            }
        }
        // Negative vertical padding of half a dp pulls the label text tighter than its background
        // allows by default.
        if (mType != null) {
            mType.setPadding(DimenUtil.toPx(getContext(), 3f), -DimenUtil.toPx(getContext(), 0.5f), DimenUtil.toPx(getContext(), 3f), -DimenUtil.toPx(getContext(), 0.5f));
        }

        // A download already in progress when the card binds or refreshes gets its click and
        // begin-download reports sent once; clickReported is saved through TemplateCache so the
        // reports are not repeated.
        if (apullMvItem.status == 3) {
            if (!mTemplateApullMv.clickReported) {
                mTemplateApullMv.clickReported = true;
                TemplateCache.updateTemplate(mTemplateApullMv);
                AdReporter2.reportClick(getContext(), mTemplateApullMv);
                AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
                AdReporter2.reportBeginDownload(getContext(), mTemplateApullMv);
            }
        }
        // Install reporting and the automatic action run only on callback refreshes, so binding a
        // card whose app is already installed does not trigger them.
        if (!fromUser) {
            // Status 12 is the value onApkInstalled and handleAppClick set once the app is
            // installed.
            if (apullMvItem.status == 12) {
                if (mTemplateApullMv != null && !mTemplateApullMv.installedReported) {
                    mTemplateApullMv.installedReported = true;
                    TemplateCache.updateTemplate(mTemplateApullMv);
                    AdReporter2.reportInstalled(getContext(), mTemplateApullMv);
                }
                if (DEBUG) {
                    Log.d(TAG, "iType:" + apullMvItem.iType);
                    Log.d(TAG, "auto_extra_info_ui:" + apullMvItem.autoExtraInfoUi);
                    Log.d(TAG, "auto_opened_in_ui:" + apullMvItem.autoOpenedInUi);
                }
                // The auto action runs at most once per item: autoOpenedInUi is set and saved
                // before the action is dispatched.
                if (!TextUtils.isEmpty(apullMvItem.autoExtraInfoUi) && !apullMvItem.autoOpenedInUi) {
                    apullMvItem.autoOpenedInUi = true;
                    TemplateCache.updateTemplate(mTemplateApullMv);
                    AdReporter2.reportAutoOpened(getContext(), mTemplateApullMv);
                    ActionLauncher.dispatchJsonAction(getContext(), apullMvItem.autoExtraInfoUi, mTemplateApullMv, apullMvItem);
                }
            }
        }
        // Maps each status to a label and fill; for example status 3 with progress 42 shows "42%"
        // with the bar at 42.
        if (mAppProgress != null) {
            // Statuses 1, 5, 6 and 7 all show the plain download label with an empty bar; a status
            // not listed leaves the button as it was.
            switch (apullMvItem.status) {
                case 1:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 2:
                    // Status 2 shows 0% with an empty bar; handleAppClick treats it like status 3,
                    // as a running download.
                    mAppProgress.setTextAndProgress("0%", 0);
                    break;
                case 3:
                    // Progress is the value onProgressUpdate stored just before this refresh was
                    // posted.
                    mAppProgress.setTextAndProgress(apullMvItem.progress + "%",
                            apullMvItem.progress);
                    break;
                case 4:
                    // Status 4 (set by onDownloadPaused) keeps the bar at the paused progress
                    // while showing the resume label.
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_resume),
                            apullMvItem.progress);
                    break;
                case 5:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 6:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 7:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 8:
                    // Status 8 (set by onDownloadFinished) shows the install label on an empty bar
                    // in the theme style.
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), 0);
                    break;
                case 9:
                    // Status 9, 10, 11 and 12 switch the button to an orange drawable with a
                    // different text color; it stays until updateThemeColor resets it on the next
                    // bind or theme change.
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullMvItem.progress);

                    // Rounded with a 4dp radius; the arguments mirror those updateThemeColor
                    // passes for its own button drawables.
                    Drawable rounded1Drawable2 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.toPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(rounded1Drawable2);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 10:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_installing), apullMvItem.progress);

                    Drawable rounded1Drawable3 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.toPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(rounded1Drawable3);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 11:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullMvItem.progress);

                    Drawable rounded1Drawable4 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.toPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(rounded1Drawable4);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 12:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_open), apullMvItem.progress);

                    Drawable rounded1Drawable5 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.toPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(rounded1Drawable5);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
            }
        }
    }

    /**
     * Callbacks may arrive off the main thread, so the refresh is posted to the shared Handler
     * rather than run inline.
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
     * Handles interactionType 2: click and track reports are sent on every call, with no once-only
     * flag.
     */
    private void handleAdClick() {
        if (DEBUG) {
            Log.d(TAG, "onBtnClick");
        }
        if (mTemplateApullMv != null && mTemplateApullMv.mvList != null && mTemplateApullMv.mvList.size() > 0) {
            if (DEBUG) {
                Log.d(TAG, apullMvItem.toString());
                Log.d(TAG, apullMvItem.interactionType + "");
                Log.d(TAG, apullMvItem.interactionObject.toString());
                Log.d(TAG, apullMvItem.interactionObject.url);
                Log.d(TAG, apullMvItem.openType + "");
                Log.d(TAG, apullMvItem.interactionObject.url);
            }


            // Reports go out before the link is opened, whatever the opening path turns out to be.
            AdReporter2.reportClick(getContext(), mTemplateApullMv);
            AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);

            // Nothing opens unless the item has a non-empty url, even when a deeplink is present.
            if (apullMvItem.interactionType == 2) {
                if (apullMvItem.interactionObject != null && !TextUtils.isEmpty(apullMvItem.interactionObject.url)) {
                    // A deeplink is tried first, and started only if an installed activity
                    // resolves it; otherwise the code falls through to the url.
                    if (!TextUtils.isEmpty(apullMvItem.interactionObject.deeplink)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(apullMvItem.interactionObject.deeplink));
                        // MATCH_DEFAULT_ONLY limits the match to activities that accept the
                        // default category, the ones startActivity can reach for this intent.
                        List<ResolveInfo> resolveInfoList = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (resolveInfoList != null && resolveInfoList.size() > 0) {
                            getContext().startActivity(intent);
                            return;
                        }
                    }
                    // openType 0 and 1 open the url in the SDK's own page, 2 hands it to an
                    // external viewer, and any other value does nothing.
                    switch (apullMvItem.openType) {
                        case 0:
                        case 1:
                            PageLauncher.openActivity(getContext(), apullMvItem.interactionObject.url, mTemplateApullMv);
                            break;
                        // The flags let the viewer start from a non-activity context and bring an
                        // existing task to the front.
                        case 2:
                            try {
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                intent.setData(Uri.parse(apullMvItem.interactionObject.url));
                                getContext().startActivity(intent);
                            } catch (Exception e) {
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Called from outside to override the visibility set at bind time.
     */
    @Override
    public void forceHideIgnoreButtonNotify(boolean forceHide) {
        mIngoreBtn.setVisibility(forceHide ? View.GONE : View.VISIBLE);
    }

    /**
     * Reports the chosen reasons first, then lets PageLauncher act on the template.
     */
    @Override
    public void onIgnoreClick(List<String> data) {
        AdReporter2.reportIgnore(getContext(), mTemplateApullMv, data);
        PageLauncher.dispatchAction(mTemplateApullMv);
    }

    /**
     * Sets the default colors and then overrides them with theme colors; a theme lookup that
     * returns 0 keeps the defaults.
     */
    private void updateThemeColor() {
        // The scene color drives the progress button and the type label; its background is an
        // outline and its progress fill carries a translucent tint.
        int scene = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        // The defaults are applied before the check so that a theme change back to 0 restores
        // them.
        mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
        Drawable rounded2Drawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.toPx(getContext(), 4f), getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false);
        mAppProgress.setBackgroundDrawable(rounded2Drawable);

        Drawable rounded1Drawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.toPx(getContext(), 4f), getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), Color.parseColor("#14000000"), true);
        mAppProgress.setProgressDrawable(rounded1Drawable);
        mAppProgress.setTextDimen(DimenUtil.toPx(getContext(), 12f));
        // Both the background and the progress drawable are rebuilt so that the outline and fill
        // keep matching the text color.
        if (scene != 0) {
            mAppProgress.setTextColor(scene);

            Drawable rounded2 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.toPx(getContext(), 4f), scene, 0, false);
            mAppProgress.setBackgroundDrawable(rounded2);
            Drawable rounded1 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.toPx(getContext(), 4f), scene, Color.parseColor("#14000000"), true);
            mAppProgress.setProgressDrawable(rounded1);
        }
        // The type label follows the same scene color, with a 3dp corner radius.
        mType.setTextColor(getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
        mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(), DimenUtil.toPx(getContext(), 3f), getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false));
        if (scene != 0) {
            mType.setTextColor(scene);
            mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(), DimenUtil.toPx(getContext(), 3f), scene, 0, false));
        }

        // Description and title each use their own theme lookup and a fixed fallback color.
        int textColor = ThemeResources.getFontColor(getContext(), sceneTheme);
        mDesc.setTextColor(Color.parseColor("#2c2c2c"));
        if (textColor != 0) {
            mDesc.setTextColor(textColor);
        }

        int secondLevelFontColor = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);
        mTitle.setTextColor(Color.parseColor("#878787"));
        if (secondLevelFontColor != 0) {
            mTitle.setTextColor(secondLevelFontColor);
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

    /**
     * Does not consume the back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTimer() {

    }

    @Override
    public void onFocus(boolean isFocus) {
    }

    /**
     * Restyles the progress button and labels; text and status stay as they are.
     */
    @Override
    public void onThemeChanged() {
        updateThemeColor();
    }

    /**
     * Redisplays the image and recomputes its height through updateImage.
     */
    @Override
    public void onImageEnableChange(boolean imageEnable) {
        updateImage();
    }

    /**
     * Every download callback compares the id with the bound template's downloadId, so a container
     * reacts only to events for its own download; an empty id is ignored.
     */
    @Override
    public void onDownload(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(mTemplateApullMv.downloadId)) {
            apullMvItem.status = 1;
            updateTextInUi();
        }
    }

    /**
     * Runs the app flow for interactionType 3 and chooses download, pause or open from the item's
     * status.
     */
    private void handleAppClick(int clickType) {
        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }
        // A repeated tap is dropped when the base class reports the click came too fast.
        if (isClickTooFast()) {
            return;
        }

        // An already installed package with filterType 0 is treated as installed, so the tap opens
        // the app whatever the stored status was.
        if (!TextUtils.isEmpty(apullMvItem.pkgName)
                && PackageUtil.isPackageInstalled(getContext(),
                apullMvItem.pkgName) && apullMvItem.filterType == 0) {
            apullMvItem.status = 12;
        }

        // Ready, paused, canceled, failed, finished and install-failed states all go through
        // startDownloadAppWithTips, which asks for confirmation off Wi-Fi.
        if (apullMvItem.status == 1
                || apullMvItem.status == 4
                || apullMvItem.status == 5
                || apullMvItem.status == 6
                || apullMvItem.status == 7
                || apullMvItem.status == 8
                || apullMvItem.status == 9
                || apullMvItem.status == 11) {
            startDownloadAppWithTips();

        } else if (apullMvItem.status == 2
                || apullMvItem.status == 3) {
            // A running download (status 2 or 3) pauses only when the button is tapped; a card tap
            // in this state does nothing.
            if (clickType != TYPE_IMAGE) {
                pauseDownloadApp();
            }

        } else if (apullMvItem.status == 12) {
            //openApp
            openApp();
        }
    }

    /**
     * Offers cancellation only for app items that are downloading, paused or failed (status 2, 3,
     * 4 or 7); other states ignore the long press.
     */
    private void handleAppLongClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppLongClick");
        }
        if (apullMvItem != null
                && apullMvItem.interactionType == 3
                && (apullMvItem.status == 2
                || apullMvItem.status == 3
                || apullMvItem.status == 4 || apullMvItem.status == 7)) {
            String title = getContext().getString(
                    ResourceIds2.StringRes.apullsdk_tips_title);
            String body = getContext().getString(
                    ResourceIds2.StringRes.apullsdk_tips_body_cancel_download, apullMvItem.appName);
            // The dialog cancels the download only on OK; Cancel does nothing.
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
            // Showing the dialog can fail if the view is not attached; the failure is swallowed
            // and no dialog appears.
            try {
                dlg.showAtLocation(ContainerApullMv509.this, Gravity.CENTER, 0, 0);
            } catch (Exception e) {

            }
        }
    }


    /**
     * Detail reports are sent on every tap, then the detail page opens for the template.
     */
    private void handleAppDetailClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppDetailClick");
        }
        AdReporter2.reportAppDetail(getContext(), mTemplateApullMv);
        AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
        PageLauncher.openDetailPage(getContext(), mTemplateApullMv);
    }

    /**
     * With no network only a toast is shown; on a mobile network the user must confirm first; on
     * Wi-Fi the download starts at once.
     */
    private void startDownloadAppWithTips() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            if (!NetworkUtils.isWifi(getContext())) {
                String title = getContext().getString(
                        ResourceIds2.StringRes.apullsdk_tips_title);
                String body = getContext().getString(
                        ResourceIds2.StringRes.apullsdk_tips_body_start_download);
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
                    dlg.showAtLocation(ContainerApullMv509.this, Gravity.CENTER, 0, 0);
                } catch (Exception e) {

                }
            } else {
                // On Wi-Fi the download starts with no dialog.
                startDownloadApp();
            }
        } else {
            // The toast reads its text from the string resource id.
            Toast.makeText(getContext(),
                    ResourceIds2.StringRes.apullsdk_net_no_connect_tips,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the click, track and begin-download reports once per template, then starts or resumes
     * the download and shows a toast.
     */
    private void startDownloadApp() {
        // The flag is saved before the reports go out, so a tap repeated while they are being sent
        // does not send them twice.
        if (!mTemplateApullMv.clickReported) {
            mTemplateApullMv.clickReported = true;
            TemplateCache.updateTemplate(mTemplateApullMv);
            AdReporter2.reportClick(getContext(), mTemplateApullMv);
            AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
            AdReporter2.reportBeginDownload(getContext(), mTemplateApullMv);
        }
        // The UI does not change status here; the next callback, such as onDownload or
        // onProgressUpdate, moves it.
        AppDownloadLauncher.startDownload(getContext(), mTemplateApullMv, apullMvItem);
        try {
            String tips = getContext().getResources().getString(
                    ResourceIds2.StringRes.apullsdk_app_start_downloading, apullMvItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
        }
    }

    /**
     * The pause report is sent once per template; the pause itself and its toast happen on every
     * call.
     */
    private void pauseDownloadApp() {
        if (!mTemplateApullMv.pausedReported) {
            mTemplateApullMv.pausedReported = true;
            AdReporter2.reportPaused(getContext(), mTemplateApullMv);
        }
        AppDownloadLauncher.pauseDownload(getContext(), mTemplateApullMv,
                apullMvItem);
        try {
            String tips = getContext().getResources().getString(
                    ResourceIds2.StringRes.apullsdk_app_pause_downloading,
                    apullMvItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
        }
    }

    /**
     * The cancel report is sent once; onDownloadCanceled later moves the status to 5, which shows
     * the download label again.
     */
    private void cancelDownloadApp() {
        if (!mTemplateApullMv.canceledReported) {
            mTemplateApullMv.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), mTemplateApullMv);
        }
        AppDownloadLauncher.cancelDownload(getContext(), mTemplateApullMv,
                apullMvItem);
        try {
            String tips = getContext().getResources().getString(
                    ResourceIds2.StringRes.apullsdk_app_cancel_downloading,
                    apullMvItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {

        }
    }

    /**
     * Sends the opened report once, then tries the item's adExtraInfo action and falls back to the
     * package's launch intent.
     */
    protected void openApp() {
        if (!mTemplateApullMv.openedReported) {
            mTemplateApullMv.openedReported = true;
            AdReporter2.reportOpened(getContext(), mTemplateApullMv);
        }
        // When the JSON action succeeds, the package launch is skipped.
        boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(), apullMvItem.adExtraInfo, mTemplateApullMv, apullMvItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);
        if (!applyResult) {
            try {
                Intent intent = new Intent();
                PackageManager packageManager = getContext().getPackageManager();
                // Uses the launch intent the package manager reports for the item's package, with
                // the same task flags as the external url path.
                intent = packageManager.getLaunchIntentForPackage(apullMvItem.pkgName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
                Log.d(TAG, "openApp package_name:" + apullMvItem.pkgName);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Each progress event sets status 3, so a download shows as running even if no start callback
     * came first.
     */
    @Override
    public void onProgressUpdate(String downloadId, int progress) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Status and progress are written here and then drawn by the posted updateText.
            apullMvItem.status = 3;
            apullMvItem.progress = progress;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onProgressUpdate downloadid:" + downloadId);
            }
        }
    }

    /**
     * The downloaded report is sent once and saved through TemplateCache before the status moves
     * to 8, the install-ready state.
     */
    @Override
    public void onDownloadFinished(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(mTemplateApullMv.downloadId)) {
            // downloadId has already been read from the template on the line above, so this null
            // check does not guard that read.
            if (mTemplateApullMv != null && !mTemplateApullMv.downloadedReported) {
                mTemplateApullMv.downloadedReported = true;
                TemplateCache.updateTemplate(mTemplateApullMv);
                AdReporter2.reportDownloaded(getContext(), mTemplateApullMv);
            }
            apullMvItem.status = 8;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFinished downloadid:" + downloadId);
            }
        }
    }

    /**
     * A failed download moves to status 7, which shows the download label and lets a tap or long
     * press act on it again.
     */
    @Override
    public void onDownloadFailed(String downloadId, int failCode) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(mTemplateApullMv.downloadId)) {
            apullMvItem.status = 7;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFailed downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onDownloadPaused(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(mTemplateApullMv.downloadId)) {
            apullMvItem.status = 4;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadPaused downloadid:" + downloadId);
            }
        }
    }

    /**
     * A resumed download goes back to status 1, the same value onDownload sets.
     */
    @Override
    public void onDownloadResumed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(mTemplateApullMv.downloadId)) {
            apullMvItem.status = 1;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadResumed downloadid:" + downloadId);
            }
        }
    }

    /**
     * A canceled download moves to status 5, which shows the download label again.
     */
    @Override
    public void onDownloadCanceled(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(mTemplateApullMv.downloadId)) {
            apullMvItem.status = 5;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadCanceled downloadid:" + downloadId);
            }
        }
    }

    /**
     * Status 9 shows the install label in the orange style while install starts.
     */
    @Override
    public void onStartInstallApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(mTemplateApullMv.downloadId)) {
            apullMvItem.status = 9;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onStartInstallApk downloadid:" + downloadId);
            }
        }
    }

    /**
     * Status 10 shows the installing label.
     */
    @Override
    public void onInstallingApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(mTemplateApullMv.downloadId)) {
            apullMvItem.status = 10;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onInstallingApk downloadid:" + downloadId);
            }
        }
    }

    /**
     * Stores iType and sets status 12; the posted refresh then sends the install report and may
     * run the auto action.
     */
    @Override
    public void onApkInstalled(String downloadId, int iType) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(mTemplateApullMv.downloadId)) {
            apullMvItem.status = 12;
            apullMvItem.iType = iType;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstalled downloadid:" + downloadId);
            }
        }
    }

    /**
     * Status 11 shows the install label again, and a tap restarts through
     * startDownloadAppWithTips.
     */
    @Override
    public void onApkInstallFailed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(mTemplateApullMv.downloadId)) {
            apullMvItem.status = 11;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstallFailed downloadid:" + downloadId);
            }
        }

    }

}
