/*
 * Renders one ad item as a card with a title, a description, an image, a type tag and a text
 * progress bar, and moves an app-download ad through its download and install states. updateView
 * binds a VideoAd template and the first entry of its list. It then applies theme colors, image
 * and text, and installs click listeners. The entry's integer status is the shared state: it picks
 * both the progress bar label and what a click does. Download events arrive through the listener
 * callbacks, which match the template's download id, set a new status and post a text refresh to a
 * handler. Several reports are guarded by boolean flags on the template, so they fire once per
 * template.
 */
package com.qihoo360.apullsdk.apull.view.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.AdItem;
import news.AdReporter2;
import news.AppDownloadLauncher;
import news.ActionLauncher;
import news.ConfirmDialog;
import news.IgnorePopupHelper;
import news.ImageDisplayer;
import news.ImageLoaderHelper;
import news.ImageUtil;
import news.DimenUtil;
import news.NetworkUtils;
import news.PackageUtil;
import news.PageLauncher;
import news.ResourceIds2;
import news.SdkConfig;
import news.TemplateCache;
import news.Template;
import news.ThemeResources;
import news.VideoAd;

/**
 * Each instance is also the listener for download events, registered in initView, and for
 * ignore-popup choices, which it passes to the popup from the ignore button's handler.
 */
public class ContainerApullMv523 extends ApullContainerBase implements ApullContainerListener, IgnorePopupHelper.OnIgnoreClickListener {

    private static final String TAG = "ContainerApullMv523";
    /**
     * A static final field, so it is read once when the class initializes, and every later log
     * check uses that value.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_BUTTON = 1;

    // View
    private ViewGroup mRoot;
    private TextView mTitle;
    private TextView mDesc;
    private ImageView mDefaultImage;
    private TextView mType;
    private View mIngoreBtn;
    private VideoAd mTemplateApullMv;
    private TextProgressBar mAppProgress;

    /**
     * The first entry of the bound template's mvList. Clicks and download callbacks change its
     * status, progress and flags in place, and every text refresh reads it.
     */
    private AdItem apullMvItem;
    /**
     * Static, so all instances share it. A no-argument Handler binds to the looper of the thread
     * that first initializes this class. updateTextInUi posts every refresh through it.
     */
    private static Handler mHandler = new Handler();

    public ContainerApullMv523(Context context, Template template) {
        super(context, template);

    }

    public ContainerApullMv523(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullMv523(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void initView(Template template) {

        // Passing this as the root attaches the inflated children to this container, which is why
        // the findViewById calls below can find them.
        inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_container_apull_mv_523, this);

        // The cast means the layout's root view must be a LinearLayout, or a ClassCastException is
        // thrown here.
        mRoot = (LinearLayout) findViewById(ResourceIds2.IdRes.mv_root_layout_523);
        mTitle = (TextView) findViewById(ResourceIds2.IdRes.mv_title_523);
        mDesc = (TextView) findViewById(ResourceIds2.IdRes.mv_desc_523);
        mDefaultImage = (ImageView) findViewById(ResourceIds2.IdRes.mv_default_image_523);
        mType = (TextView) findViewById(ResourceIds2.IdRes.mv_type_523);
        mIngoreBtn = findViewById(ResourceIds2.IdRes.mv_ignore_523);

        // updateText sets this bar's label and fill from apullMvItem.status, and updateThemeColor
        // sets its base colors and drawables.
        mAppProgress = (TextProgressBar) findViewById(ResourceIds2.IdRes.mv_progress_523);

        // 注册事件回调接收中心，用于接收下载相关事件回调
        ApullListenerRegistry.register(this);

    }

    /**
     * Rebinds only when a different VideoAd instance arrives; null, a non-VideoAd template, or the
     * same instance again leaves the view as it is. The order is: take the first list item, set
     * progress bar visibility, check the thread, then apply theme colors, image and text, and last
     * the listeners.
     */
    @Override
    public void updateView(Template template) {
        if (template != null) {

            if (template instanceof VideoAd) {

                // This is a reference comparison. Passing the same template object again skips all
                // of the work, so later changes to that object reach the screen only through the
                // download callbacks.
                if (mTemplateApullMv != template) {
                    setVisibility(VISIBLE);
                    mTemplateApullMv = (VideoAd) template;
                    // get(0) runs before the size check further down, so the template must hold at
                    // least one item at this point; an empty list throws here.
                    apullMvItem = mTemplateApullMv.mvList.get(0);

                    // The bar ends up visible only for interaction type 3 with a bannerClick other
                    // than 3 or 4. For example, type 3 with bannerClick 1 shows it, type 3 with
                    // bannerClick 4 hides it, and type 2 hides it.
                    mAppProgress.setVisibility(GONE);
                    if (apullMvItem.interactionType == 3) {
                        mAppProgress.setVisibility(VISIBLE);
                        if (apullMvItem.bannerClick == 3) {
                            mAppProgress.setVisibility(GONE);
                        } else if (apullMvItem.bannerClick == 4) {
                            mAppProgress.setVisibility(GONE);
                        }
                    }
                    // check
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        // The theme, image and text steps below touch views, so they need the main
                        // looper. The two fields above are already assigned when this throws.
                        throw new RuntimeException("must called in Main thread");
                    }
                    // 更新主题色
                    updateThemeColor();

                    if (mTemplateApullMv != null && mTemplateApullMv.mvList != null && mTemplateApullMv.mvList.size() > 0) {
                        updateImage();
                        // Passing true marks the first bind, so updateText skips the installed
                        // report and the auto-open action, which run only on refreshes driven by
                        // callbacks.
                        updateText(true);
                    }

                    // The listeners are installed again on every rebind. Each one reads
                    // apullMvItem only when clicked, so it always acts on the item bound at that
                    // moment.
                    addClickLister();
                }
            }
        }
    }

    /**
     * Wires three targets: the whole card, the ignore button, and the progress bar, which gets
     * both a tap handler and a long-press handler.
     */
    private void addClickLister() {
        // 点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 应用下载
                if (apullMvItem.interactionType == 3) {

                    // For download ads, bannerClick picks what a tap on the card does. 0 does
                    // nothing, 1 and 4 go through handleAppClick with type 0, and 2 and 3 open the
                    // detail page. Interaction type 2 treats the card as a web ad, and any other
                    // type does nothing.
                    if (apullMvItem.bannerClick == 0) {
                        // 不响应点击
                    } else if (apullMvItem.bannerClick == 1) {
                        // Type 0 marks a card tap. In handleAppClick it never pauses a running
                        // download; only a tap on the progress bar can pause.
                        handleAppClick(0);
                    } else if (apullMvItem.bannerClick == 2) {
                        handleAppDetailClick();
                    } else if (apullMvItem.bannerClick == 3) {
                        handleAppDetailClick();
                    } else if (apullMvItem.bannerClick == 4) {
                        handleAppClick(0);
                    }
                } else if (apullMvItem.interactionType == 2) {
                    handleAdClick();
                }
            }

        });

        // Shown by default and hidden only when the template sets forceHideIgnoreButton.
        // forceHideIgnoreButtonNotify can change it later.
        if (mIngoreBtn != null) {
            mIngoreBtn.setVisibility(View.VISIBLE);
            if (mTemplateApullMv.forceHideIgnoreButton) {
                mIngoreBtn.setVisibility(View.GONE);
            }
            mIngoreBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When onIgnoreConsume returns true the tap is treated as handled and no popup
                    // appears. The popup reports back through onIgnoreClick.
                    if (!onIgnoreConsume()) {
                        // 弹出不感兴趣选项
                        IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullMv523.this,
                                mIngoreBtn, mTemplateApullMv, ContainerApullMv523.this);
                    }
                }
            });
        }

        if (mAppProgress != null) {
            mAppProgress.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 应用下载
                    if (apullMvItem.interactionType == 3) {
                        // Type 1 marks a tap on the bar itself, which also lets handleAppClick
                        // pause a download in status 2 or 3.
                        handleAppClick(1);
                    } else if (apullMvItem.interactionType == 2) {
                        handleAdClick();
                    }
                }
            });
            // A long press always goes to handleAppLongClick, which decides from interaction type
            // and status whether to offer a cancel.
            mAppProgress.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 应用取消下载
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
     * 更新图片
     */
    private void updateImage() {

        // Only admType 3 with native content changes the image. Any other item leaves the view
        // with what it showed before, and an exception while loading is swallowed with the same
        // result.
        if (apullMvItem.admType == 3) {
            if (apullMvItem.adm != null && apullMvItem.adm.nativeContent != null) {
                try {
                    // 更新默认图
                    if (mDefaultImage != null) {
                        if (apullMvItem.adm.nativeContent.image != null
                                && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.image.url)) {
                            ViewGroup.LayoutParams lp =
                                    mDefaultImage.getLayoutParams();
                            // Scales the width so the image keeps its aspect ratio at a height of
                            // 36dp. For example, a 300x150 image on a screen where 36dp is 72px
                            // gives 300*72/150 = 144px. Multiplying before dividing keeps integer
                            // precision, and a zero or negative size skips the resize, so nothing
                            // divides by zero.
                            if (apullMvItem.adm.nativeContent.image.height > 0
                                    && apullMvItem.adm.nativeContent.image.width > 0) {
                                int itemWidth = apullMvItem.adm.nativeContent.image.width;
                                int itemHeight = apullMvItem.adm.nativeContent.image.height;
                                lp.width = itemWidth * DimenUtil.dpToPx(
                                        getContext(), 36) / itemHeight;
                            }
                            // Applied even when the resize above was skipped, so the view keeps
                            // its current params in that case.
                            mDefaultImage.setLayoutParams(lp);
                            String imageUrl = apullMvItem.adm.nativeContent.image.url;
                            // The URL is loaded with the list display options and the template's
                            // root scene and subscene.
                            ImageDisplayer.getInstance().displayImage(imageUrl,
                                    mDefaultImage, ImageLoaderHelper.getListOptions(
                                            getContext()), getTemplate().rootScene,
                                    getTemplate().rootSubscene);
                        } else {
                            // With no image URL, a plain color drawable fills the view instead of
                            // a network load.
                            ColorDrawable colorDrawable = new ColorDrawable(0x99e8e8e8);
                            mDefaultImage.setImageDrawable(colorDrawable);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Writes the title, description, type tag padding and progress bar label from apullMvItem.
     * isInit false means a refresh after a download event, which also allows the installed report
     * and the auto-open action.
     */
    private void updateText(boolean isInit) {
        if (apullMvItem.admType == 3) {
            if (apullMvItem.adm != null && apullMvItem.adm.nativeContent != null) {
                // An empty title or description leaves the previous text in place; it is never
                // cleared.
                if (mTitle != null && apullMvItem.adm.nativeContent.title != null
                        && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.title.text)) {
                    mTitle.setText(apullMvItem.adm.nativeContent.title.text);
                }
                if (mDesc != null && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.desc)) {
                    mDesc.setText(apullMvItem.adm.nativeContent.desc);
                }
            }
        }
        // 应用标题
        if (apullMvItem.interactionType == 3) {
            // For download ads a non-empty app name replaces the native title written just above.
            if (mTitle != null && !TextUtils.isEmpty(apullMvItem.appName)) {
                mTitle.setText(apullMvItem.appName);
            }
        }

        if (mType != null) {
            // 3dp on the left and right and -0.5dp on the top and bottom, which shrinks the tag
            // vertically below its text's natural padding.
            mType.setPadding(DimenUtil.dpToPx(getContext(), 3), -DimenUtil.dpToPx(getContext(), 0.5f),
                    DimenUtil.dpToPx(getContext(), 3), -DimenUtil.dpToPx(getContext(), 0.5f));
        }

        // Runs on every call, including the first bind. An item already at status 3 whose click
        // has not been reported gets click, track-click and begin-download reports once. The flag
        // is set and the template is passed to TemplateCache before the reports.
        if (apullMvItem.status == 3
                && !((VideoAd) mTemplateApullMv).clickReported) {
            ((VideoAd) mTemplateApullMv).clickReported = true;
            TemplateCache.updateTemplate(mTemplateApullMv);
            AdReporter2.reportClick(getContext(), mTemplateApullMv);
            AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
            AdReporter2.reportBeginDownload(getContext(), mTemplateApullMv);
        }

        if (!isInit) {
            // Status 12 comes from onApkInstalled or from handleAppClick finding the package
            // installed. The installed report then fires once per template.
            if (apullMvItem.status == 12) {
                if (mTemplateApullMv != null) {
                    if (!((VideoAd) mTemplateApullMv).installedReported) {
                        ((VideoAd) mTemplateApullMv).installedReported = true;
                        TemplateCache.updateTemplate(mTemplateApullMv);
                        AdReporter2.reportInstalled(getContext(), mTemplateApullMv);
                    }
                }

                if (DEBUG) {
                    Log.d(TAG, "iType:" + apullMvItem.iType);
                    Log.d(TAG, "auto_extra_info_ui:" + apullMvItem.autoExtraInfoUi);
                    Log.d(TAG, "auto_opened_in_ui:" + apullMvItem.autoOpenedInUi);
                }
                // The auto action runs at most once per item. autoOpenedInUi is set and cached
                // before the dispatch, so a later refresh at status 12 skips it.
                if (!TextUtils.isEmpty(apullMvItem.autoExtraInfoUi) && !apullMvItem.autoOpenedInUi) {
                    apullMvItem.autoOpenedInUi = true;
                    TemplateCache.updateTemplate(mTemplateApullMv);
                    AdReporter2.reportAutoOpened(getContext(), mTemplateApullMv);
                    ActionLauncher.dispatchJsonAction(getContext(),
                            apullMvItem.autoExtraInfoUi, mTemplateApullMv, apullMvItem);
                }

            }
        }

        // Maps status to label and fill. 1, 5, 6 and 7 show the download label at 0, and 2 shows
        // "0%". 3 shows the percentage, so progress 42 gives "42%" with the bar at 42. 4 shows the
        // resume label at the stored progress. 8, 9 and 11 show the install label, 10 shows the
        // installing label and 12 shows the open label. Any other value leaves the bar unchanged.
        if (mAppProgress != null) {
            switch (apullMvItem.status) {
                case 1:
                    // 下载
                    mAppProgress.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.
                                    apullsdk_app_download), 0);
                    break;
                case 2:
                    // 等待中
                    mAppProgress.setTextAndProgress("0%", 0);
                    break;
                case 3:
                    // progress
                    mAppProgress.setTextAndProgress(apullMvItem.progress + "%", apullMvItem.progress);
                    break;
                case 4:
                    // 继续
                    mAppProgress.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.
                                    apullsdk_app_resume), apullMvItem.progress);
                    break;
                case 5:
                    // 下载
                    mAppProgress.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.
                                    apullsdk_app_download), 0);
                    break;
                case 6:
                    // 下载
                    mAppProgress.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.
                                    apullsdk_app_download), 0);
                    break;
                case 7:
                    // 下载
                    mAppProgress.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.
                                    apullsdk_app_download), 0);
                    break;
                case 8:
                    // 安装
                    mAppProgress.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.
                                    apullsdk_app_download_install), 0);
                    break;
                case 9:
                    // 安装 %
                    mAppProgress.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.
                                    apullsdk_app_download_install), apullMvItem.progress);
                    // Statuses 9 to 12 also swap in a separate rounded progress drawable and text
                    // color. Earlier statuses never reset these, so they stay until
                    // updateThemeColor runs again.
                    Drawable drawable = ImageUtil.createRoundedDrawable(
                            getContext(), DimenUtil.dpToPx(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(drawable);
                    mAppProgress.setTextColor(getResources().getColor(
                            ResourceIds2.ColorRes.
                                    apullsdk_common_font_color_7));
                    break;
                case 10:
                    // 安装中
                    mAppProgress.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.
                                    apullsdk_app_download_installing), apullMvItem.progress);
                    Drawable tempDrawable = ImageUtil.createRoundedDrawable(
                            getContext(), DimenUtil.dpToPx(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(tempDrawable);
                    mAppProgress.setTextColor(getResources().getColor(
                            ResourceIds2.ColorRes.
                                    apullsdk_common_font_color_7));
                    break;
                case 11:
                    // 安装
                    mAppProgress.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.
                                    apullsdk_app_download_install), apullMvItem.progress);
                    Drawable tempDrawable1 = ImageUtil.createRoundedDrawable(
                            getContext(), DimenUtil.dpToPx(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(tempDrawable1);
                    mAppProgress.setTextColor(getResources().getColor(
                            ResourceIds2.ColorRes.
                                    apullsdk_common_font_color_7));
                    break;
                case 12:
                    // 打开
                    mAppProgress.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.
                                    apullsdk_app_open), apullMvItem.progress);
                    Drawable tempDrawable11 = ImageUtil.createRoundedDrawable(
                            getContext(), DimenUtil.dpToPx(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(tempDrawable11);
                    mAppProgress.setTextColor(getResources().getColor(
                            ResourceIds2.ColorRes.
                                    apullsdk_common_font_color_7));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 状态更新相关
     */
    private void updateTextInUi() {
        // Posting moves the refresh off the callback's thread onto the handler's looper before any
        // view is touched. The runnable reads apullMvItem when it runs, not when it is posted, so
        // several quick events can render as the latest status only.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                updateText(false);
            }
        });

    }

    /**
     * 网页点击
     */
    private void handleAdClick() {
        // Every call reports a click and a track click, with no once-only flag. It then tries the
        // deeplink and otherwise opens the URL by openType.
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

            AdReporter2.reportClick(getContext(), mTemplateApullMv);
            AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);

            if (apullMvItem.interactionType == 2) {
                if (apullMvItem.interactionObject != null
                        && !TextUtils.isEmpty(apullMvItem.interactionObject.url)) {
                    // A deeplink is tried only when a URL is also present, and used only if some
                    // activity resolves it under MATCH_DEFAULT_ONLY. Otherwise the openType branch
                    // below handles the URL.
                    if (!TextUtils.isEmpty(apullMvItem.interactionObject.deeplink)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(apullMvItem.interactionObject.deeplink));

                        List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(
                                intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (list != null && list.size() > 0) {
                            getContext().startActivity(intent);
                            return;
                        }
                    }
                    // openType 0 and 1 open the URL through PageLauncher.openActivity. 2 sends an
                    // ACTION_VIEW intent, and any exception from that start is swallowed. Any
                    // other value opens nothing.
                    switch (apullMvItem.openType) {
                        case 0:
                        case 1:
                            PageLauncher.openActivity(getContext(), apullMvItem.interactionObject.url, mTemplateApullMv);
                            break;
                        case 2:
                            // 跳转系统浏览器打开
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                intent.setData(Uri.parse(apullMvItem.interactionObject.url));
                                getContext().startActivity(intent);
                            } catch (Exception e) {
                            }
                            break;
                    }

                }
            }

        }
    }

    /**
     * Lets the host toggle the ignore button after binding: true hides it and false shows it.
     */
    @Override
    public void forceHideIgnoreButtonNotify(boolean isForceHideIgnoreButton) {
        mIngoreBtn.setVisibility(isForceHideIgnoreButton ? View.GONE : View.VISIBLE);
    }

    /**
     * 当点击 不感兴趣的 时触发此回调。
     *
     * @param signChecked ignore的原因,多选
     */
    @Override
    public void onIgnoreClick(List<String> signChecked) {
        // Reports the chosen reasons first, then passes the template to
        // PageLauncher.dispatchAction.
        AdReporter2.reportIgnore(getContext(), mTemplateApullMv, signChecked);
        PageLauncher.dispatchAction(mTemplateApullMv);
    }

    /**
     * 更新主题色
     */
    private void updateThemeColor() {
        // A theme value of 0 counts as no ad color, so the defaults set next remain in place.
        int adColor = ThemeResources.getAppAdColor(getContext(), sceneTheme);

        // Defaults are applied before any theme override, so switching to a theme without colors
        // restores the default look instead of keeping the old theme.
        mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
        Drawable tempDrawable1 = ImageUtil.createRoundedDrawable(
                getContext(), DimenUtil.dpToPx(getContext(), 4),
                getResources().getColor(
                        ResourceIds2.ColorRes.apullsdk_common_font_color_4),
                0, false);
        mAppProgress.setBackgroundDrawable(tempDrawable1);
        Drawable tempDrawable2 = ImageUtil.createRoundedDrawable(
                getContext(), DimenUtil.dpToPx(getContext(), 4),
                getResources().getColor(
                        ResourceIds2.ColorRes.apullsdk_common_font_color_4), Color.parseColor("#14000000"), true);
        mAppProgress.setProgressDrawable(tempDrawable2);
        // 12dp is converted to pixels before being passed to setTextDimen.
        mAppProgress.setTextDimen(DimenUtil.dpToPx(getContext(), 12));
        if (adColor != 0) {
            mAppProgress.setTextColor(adColor);
            Drawable backgroundDrawable = ImageUtil.createRoundedDrawable(
                    getContext(), DimenUtil.dpToPx(getContext(), 4),
                    adColor, 0, false);
            mAppProgress.setBackgroundDrawable(backgroundDrawable);
            Drawable progressDrawable = ImageUtil.createRoundedDrawable(
                    getContext(), DimenUtil.dpToPx(getContext(), 4),
                    adColor, Color.parseColor("#14000000"), true);
            mAppProgress.setProgressDrawable(progressDrawable);
        }

        mType.setTextColor(getContext().getResources().getColor(
                ResourceIds2.ColorRes.
                        apullsdk_common_font_color_4));
        mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(
                getContext(), DimenUtil.dpToPx(getContext(), 3), getContext().
                getResources().getColor(ResourceIds2.ColorRes.
                        apullsdk_common_font_color_4), 0, false));
        if (adColor != 0) {
            mType.setTextColor(adColor);
            mType.setBackgroundDrawable(
                    ImageUtil.createRoundedDrawable(getContext(), DimenUtil.
                            dpToPx(getContext(), 3), adColor, 0, false));
        }
        // 主题文字title
        int fontColor = ThemeResources.getFontColor(getContext(), sceneTheme);
        // Title and description also start from fixed defaults, and a non-zero theme font color
        // replaces them.
        mTitle.setTextColor(Color.parseColor("#2c2c2c"));
        if (fontColor != 0) {
            mTitle.setTextColor(fontColor);
        }
        // 次级文字desc
        int secondFontColor = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);
        mDesc.setTextColor(Color.parseColor("#878787"));
        if (secondFontColor != 0) {
            mDesc.setTextColor(secondFontColor);
        }
    }

    /**
     * This lifecycle hook and the others below are empty for this card. Its state lives in
     * apullMvItem and changes only through clicks and download callbacks.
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

    /**
     * Always returns false; the card takes no action on a back press.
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
     * Reapplies only the theme colors. For statuses 9 to 12 this replaces the bar's
     * status-specific drawable and text color until the next text refresh.
     */
    @Override
    public void onThemeChanged() {
        updateThemeColor();
    }

    /**
     * The flag is ignored, and the image is simply reloaded from the bound item.
     */
    @Override
    public void onImageEnableChange(boolean isImageDown) {
        updateImage();
    }

    /**
     * 广告点击
     */
    private void handleAppClick(int type) {
        // handleAppClick first drops a click the base class reports as too fast. It may force
        // status 12 if the app is installed, then picks start, pause or open by status. For
        // example, a paused download (status 4) tapped anywhere starts again through
        // startDownloadAppWithTips.
        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }
        if (isClickTooFast()) {
            return;
        }
        // 应用已安装时直接置为可打开状态
        if (!TextUtils.isEmpty(apullMvItem.pkgName)
                && PackageUtil.isPackageInstalled(getContext(), apullMvItem.pkgName)
                && apullMvItem.filterType == 0) {
            // An installed package with filterType 0 overrides any download state, so the click
            // opens the app.
            apullMvItem.status = 12;
        }

        // Statuses 1, 4 to 9 and 11 start or restart the download. Status 10, and any value not
        // listed, does nothing.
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
            // Pausing needs type 1, a tap on the progress bar; a card tap (type 0) on a running
            // download does nothing.
            if (type != 0) {
                pauseDownloadApp();
            }
        } else if (apullMvItem.status == 12) {
            // 打开
            openApp();
        }
    }

    /**
     * 广告长按
     */
    private void handleAppLongClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppLongClick");
        }
        // Cancel is offered only for download ads in status 2, 3, 4 or 7, behind a confirmation
        // dialog. OK cancels, Cancel does nothing, and any failure to show the dialog is
        // swallowed.
        if (apullMvItem != null && apullMvItem.interactionType == 3
                && (apullMvItem.status == 2
                        || apullMvItem.status == 3
                        || apullMvItem.status == 4
                        || apullMvItem.status == 7)) {
            String title = getContext().getString(ResourceIds2.StringRes.
                    apullsdk_tips_title);
            String body = getContext().getString(ResourceIds2.StringRes.
                    apullsdk_tips_body_cancel_download, apullMvItem.appName);
            ConfirmDialog alertDialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onClickOk() {
                    cancelDownloadApp();
                }

                @Override
                public void onClickCancel() {

                }
            });
            try {
                alertDialog.showAtLocation(ContainerApullMv523.this, Gravity.CENTER,
                        0, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 广告详情页
     */
    private void handleAppDetailClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppDetailClick");
        }
        // Reports detail view and track click on every call, then opens the detail page for the
        // template.
        AdReporter2.reportAppDetail(getContext(), mTemplateApullMv);
        AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
        PageLauncher.openDetailPage(getContext(), mTemplateApullMv);
    }

    /**
     * 应用下载(注意:只有wifi下自动下载)
     */
    private void startDownloadAppWithTips() {
        // Three outcomes: with no connection only a toast shows; on a non-Wi-Fi connection a
        // dialog asks first and downloads only on OK; on Wi-Fi the download starts at once.
        if (NetworkUtils.isNetworkConnected(getContext())) {
            if (!NetworkUtils.isWifi(getContext())) {
                String title = getContext().getString(ResourceIds2.StringRes.
                        apullsdk_tips_title);
                String body = getContext().getString(ResourceIds2.StringRes.
                        apullsdk_tips_body_start_download);
                ConfirmDialog alertDialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onClickOk() {
                        startDownloadApp();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });

                try {
                    alertDialog.showAtLocation(ContainerApullMv523.this, Gravity.CENTER,
                            0, 0);
                } catch (Exception e) {
                }
            } else {
                startDownloadApp();
            }
        } else {
            Toast.makeText(getContext(), ResourceIds2.StringRes.
                    apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 应用下载
     */
    private void startDownloadApp() {
        // Click, track-click and begin-download reports are sent together once per template.
        // updateText checks the same flag at status 3, so whichever path runs first sends them.
        if (!((VideoAd) mTemplateApullMv).clickReported) {
            ((VideoAd) mTemplateApullMv).clickReported = true;
            TemplateCache.updateTemplate(mTemplateApullMv);
            AdReporter2.reportClick(getContext(), mTemplateApullMv);
            AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
            AdReporter2.reportBeginDownload(getContext(), mTemplateApullMv);
        }
        // The status is not changed here. It moves only when the download callbacks arrive, and
        // the toast shows even before that.
        AppDownloadLauncher.startDownload(getContext(), mTemplateApullMv, apullMvItem);
        try {
            String tips = getContext().getResources().getString(ResourceIds2.StringRes.
                    apullsdk_app_start_downloading, apullMvItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * 暂停
     */
    private void pauseDownloadApp() {
        // The pause report fires once per template, while every call still pauses the download and
        // shows the toast.
        if (!((VideoAd) mTemplateApullMv).pausedReported) {
            ((VideoAd) mTemplateApullMv).pausedReported = true;
            AdReporter2.reportPaused(getContext(), mTemplateApullMv);
        }
        AppDownloadLauncher.pauseDownload(getContext(), mTemplateApullMv, apullMvItem);
        try {
            String tips = getContext().getResources().getString(ResourceIds2.StringRes.
                    apullsdk_app_pause_downloading, apullMvItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * 取消
     */
    private void cancelDownloadApp() {
        // The cancel report fires once per template, while every confirmed cancel still calls
        // cancelDownload and shows the toast.
        if (!((VideoAd) mTemplateApullMv).canceledReported) {
            ((VideoAd) mTemplateApullMv).canceledReported = true;
            AdReporter2.reportCanceled(getContext(), mTemplateApullMv);
        }
        AppDownloadLauncher.cancelDownload(getContext(), mTemplateApullMv, apullMvItem);
        try {
            String tips = getContext().getResources().getString(ResourceIds2.StringRes.
                    apullsdk_app_cancel_downloading, apullMvItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * 启动应用
     */
    protected void openApp() {
        // The open report fires once per template. The item's extra-info action is tried first,
        // and the package's launch intent is used only if that returns false.
        if (!((VideoAd) mTemplateApullMv).openedReported) {
            ((VideoAd) mTemplateApullMv).openedReported = true;
            AdReporter2.reportOpened(getContext(), mTemplateApullMv);
        }
        // getLaunchIntentForPackage returns null for a package with no launch activity. The
        // exception that follows is caught, and nothing opens.
        boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(), apullMvItem.adExtraInfo,
                mTemplateApullMv, apullMvItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);
        if (!applyResult) {
            try {
                Intent in = new Intent();
                in = getContext().getPackageManager().getLaunchIntentForPackage(apullMvItem.pkgName);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(in);
                Log.d(TAG, "openApp package_name:" + apullMvItem.pkgName);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDownload(String downloadid) {
        // Each callback ignores empty ids and ids of other templates, so the shared registry can
        // feed many cards. A match sets the status and posts a refresh. Here the status becomes 1,
        // the download label at 0.
        if (!TextUtils.isEmpty(downloadid)) {
            if (downloadid.equals(mTemplateApullMv.downloadId)) {
                apullMvItem.status = 1;
                updateTextInUi();
            }
        }
    }

    @Override
    public void onProgressUpdate(String downloadid, int progress) {
        if (!TextUtils.isEmpty(downloadid)) {
            if (downloadid.equals(mTemplateApullMv.downloadId)) {
                // The progress value is stored as given, and updateText case 3 shows it, for
                // example 42 as "42%".
                apullMvItem.status = 3;
                apullMvItem.progress = progress;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onProgressUpdate downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onDownloadFinished(String downloadid) {
        if (!TextUtils.isEmpty(downloadid)) {
            if (downloadid.equals(mTemplateApullMv.downloadId)) {
                // The downloaded report fires once per template. Then status 8 shows the install
                // label, and a tap goes to the start-download path.
                if (mTemplateApullMv != null) {
                    if (!((VideoAd) mTemplateApullMv).downloadedReported) {
                        ((VideoAd) mTemplateApullMv).downloadedReported = true;
                        TemplateCache.updateTemplate(mTemplateApullMv);
                        AdReporter2.reportDownloaded(getContext(), mTemplateApullMv);
                    }
                }
                apullMvItem.status = 8;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onDownloadFinished downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onDownloadFailed(String downloadid, int errorCode) {
        if (!TextUtils.isEmpty(downloadid)) {
            if (downloadid.equals(mTemplateApullMv.downloadId)) {
                // Status 7 shows the download label again. A tap restarts the download, and a long
                // press still offers a cancel.
                apullMvItem.status = 7;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onDownloadFailed downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onDownloadPaused(String downloadid) {
        if (!TextUtils.isEmpty(downloadid)) {
            if (downloadid.equals(mTemplateApullMv.downloadId)) {
                // Status 4 shows the resume label with the stored progress. A tap restarts the
                // download, and a long press offers a cancel.
                apullMvItem.status = 4;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onDownloadPaused downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onDownloadResumed(String downloadid) {
        if (!TextUtils.isEmpty(downloadid)) {
            if (downloadid.equals(mTemplateApullMv.downloadId)) {
                // A resume sets status 1, the same as a fresh start, so the bar shows the download
                // label at 0 until the next progress event.
                apullMvItem.status = 1;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onDownloadResumed downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onDownloadCanceled(String downloadid) {
        if (!TextUtils.isEmpty(downloadid)) {
            if (downloadid.equals(mTemplateApullMv.downloadId)) {
                // Status 5 shows the download label at 0, and a tap starts the download again.
                apullMvItem.status = 5;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onDownloadCanceled downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onStartInstallApk(String downloadid) {
        if (!TextUtils.isEmpty(downloadid)) {
            if (downloadid.equals(mTemplateApullMv.downloadId)) {
                // Status 9 shows the install label with the separate progress drawable.
                apullMvItem.status = 9;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onStartInstallApk downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onInstallingApk(String downloadid) {
        if (!TextUtils.isEmpty(downloadid)) {
            if (downloadid.equals(mTemplateApullMv.downloadId)) {
                // Status 10 shows the installing label, and handleAppClick does nothing for taps
                // while it lasts.
                apullMvItem.status = 10;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onInstallingApk downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onApkInstalled(String downloadid, int iType) {
        if (!TextUtils.isEmpty(downloadid)) {
            if (downloadid.equals(mTemplateApullMv.downloadId)) {
                // Status 12 shows the open label. iType is kept for the debug log, and the refresh
                // with isInit false may send the installed report and run the auto action.
                apullMvItem.status = 12;
                apullMvItem.iType = iType;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onApkInstalled downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onApkInstallFailed(String downloadid) {
        if (!TextUtils.isEmpty(downloadid)) {
            if (downloadid.equals(mTemplateApullMv.downloadId)) {
                // Status 11 shows the install label, and a tap goes through the start-download
                // path again.
                apullMvItem.status = 11;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onApkInstallFailed downloadid:" + downloadid);
                }
            }
        }
    }
}
