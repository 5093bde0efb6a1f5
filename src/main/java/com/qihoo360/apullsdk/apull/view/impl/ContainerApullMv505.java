/*
 * Renders one ad card from a VideoAd template and routes taps on the whole card, the bottom
 * progress button and the ignore button to the matching app-download or landing-page action.
 * initView inflates the layout and registers the card with ApullListenerRegistry. updateView must
 * then run on the main thread with a new VideoAd: it binds the first item of mvList, applies theme
 * colors, sizes the image, fills the text and installs the click listeners. Download callbacks
 * whose downloadId matches the bound template rewrite the item's status and post updateText(false)
 * through a shared Handler, so the button label follows status codes 1 to 12. Most reports are
 * sent at most once per template, guarded by flags on the template such as clickReported,
 * openedReported and downloadedReported.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;

import java.util.List;

import news.SdkConfig;
import news.ApullListenerRegistry;
import news.ApullContainerListener;
import news.AdReporter2;
import news.Template;
import news.VideoAd;
import news.AdItem;
import news.PageLauncher;
import news.ConfirmDialog;
import news.IgnorePopupHelper;
import news.ActionLauncher;
import news.CardWidthUtils;
import news.AppDownloadLauncher;
import news.ThemeResources;
import news.TemplateCache;
import news.ImageLoaderHelper;
import news.ImageDisplayer;
import news.ImageUtil;
import news.DimenUtil;
import news.NetworkUtils;
import news.PackageUtil;
import news.ResourceIds2;

/**
 * 应用推广卡片：整卡点击区域与底部安装/打开按钮两个点击区域
 */
public class ContainerApullMv505 extends ApullContainerBase implements ApullContainerListener,
        IgnorePopupHelper.OnIgnoreClickListener {
    private static final String TAG = "ContainerApullMv505";
    /**
     * Read once when the class is initialized; it gates only the verbose Log.d calls, not the two
     * unconditional ones in openApp.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();

    /**
     * Child views are looked up once in initView; updateView, the click handlers and
     * updateThemeColor dereference them, so initView must have run first.
     */
    private ViewGroup mRoot;
    private TextView mTitle;
    private ImageView mLargeImage;
    private TextProgressBar mAppProgress;
    private TextView mDesc;
    private TextView mType;
    private TextView mAppName;
    /**
     * Ignore button: addClickLister shows or hides it from the template's forceHideIgnoreButton,
     * and forceHideIgnoreButtonNotify can toggle it later.
     */
    private View mIngoreBtn;
    private View mLeftView;
    private View mLeftViewBottom;
    /**
     * Currently bound template. updateView compares by identity to skip rebinding the same object,
     * and every download callback matches its downloadId against this template's.
     */
    private VideoAd mTemplateApullMv;// 模板
    /**
     * Always mvList.get(0). Its status and progress are overwritten by the download callbacks and
     * by handleAppClick, and updateText reads them to pick the button label.
     */
    private AdItem apullMvItem;// 模板内部的item
    /**
     * Tells handleAppClick which area was tapped; the only difference is that statuses 2 and 3
     * pause the download from the button but do nothing from the card.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_BUTTON = 1;
    /**
     * Static, so one Handler serves every card; the no-argument constructor binds it to the Looper
     * of the thread that initializes this class, and updateTextInUi posts onto that Looper.
     */
    private static Handler mHandler = new Handler();

    /**
     * The three constructors only delegate to ApullContainerBase; views are created later in
     * initView.
     */
    public ContainerApullMv505(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullMv505(Context context, Template template) {
        super(context, template);
    }

    public ContainerApullMv505(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Template template) {
        // Inflates into this container itself, so the layout's children become children of this
        // view.
        inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_container_apull_mv_505, this);
        // The cast requires the layout's mv_root_layout_5 to be a LinearLayout, otherwise a
        // ClassCastException is thrown here.
        mRoot = (LinearLayout) findViewById(ResourceIds2.IdRes.mv_root_layout_5);
        mTitle = (TextView) findViewById(ResourceIds2.IdRes.mv_title_5);
        mDesc = (TextView) findViewById(ResourceIds2.IdRes.mv_desc_5);
        mLargeImage = (ImageView) findViewById(ResourceIds2.IdRes.mv_large_image_5);
        mType = (TextView) findViewById(ResourceIds2.IdRes.mv_type_5);
        mIngoreBtn = (View) findViewById(ResourceIds2.IdRes.mv_ignore_5);
        mAppName = (TextView) findViewById(ResourceIds2.IdRes.mv_appname_5);
        mAppProgress = (TextProgressBar) findViewById(ResourceIds2.IdRes.mv_progress_5);
        mLeftView = findViewById(ResourceIds2.IdRes.mv_left_view);
        mLeftViewBottom = findViewById(ResourceIds2.IdRes.mv_left_view_bottom);
        ApullListenerRegistry.register(this);// 注册
    }

    @Override
    public Template getTemplate() {
        return mTemplateApullMv;
    }

    /**
     * Binds a template to the card. Null, non-VideoAd and the already bound instance all return at
     * once, so calling it again with the same object does not reset visibility, text or listeners.
     */
    @Override
    public void updateView(Template template) {
        if (template == null || !(template instanceof VideoAd) || (mTemplateApullMv == template)) {
            return;
        }

        setVisibility(VISIBLE);

        mTemplateApullMv = (VideoAd) template;
        // Only the first item is ever shown; any further entries in mvList are ignored.
        apullMvItem = mTemplateApullMv.mvList.get(0);// 这里取的永远是第一个

        // Resets to the default layout (title shown, app name and button hidden) before choosing,
        // because a reused card may still show the previous template's layout.
        mAppProgress.setVisibility(View.GONE);
        mAppName.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);

        // interactionType 3 swaps the title for the app name and progress button. bannerClick 3 or
        // 4 reverts to the title-only layout, e.g. type 3 with bannerClick 1 shows the button,
        // while bannerClick 4 hides it again.
        if (apullMvItem.interactionType == 3) {
            mTitle.setVisibility(View.GONE);
            mAppName.setVisibility(View.VISIBLE);
            mAppProgress.setVisibility(View.VISIBLE);

            if (apullMvItem.bannerClick == 3 || apullMvItem.bannerClick == 4) {
                mAppProgress.setVisibility(View.GONE);
                mAppName.setVisibility(View.GONE);
                mTitle.setVisibility(View.VISIBLE);
            }
        }

        // 界面更新
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Theme colors are applied before updateText because statuses 9 to 12 in updateText
            // replace the button's drawable and text color; the reverse order would wipe those
            // status colors.
            updateThemeColor();
            if (mTemplateApullMv != null && mTemplateApullMv.mvList != null && mTemplateApullMv.mvList.size() > 0) {
                updateImage();
                updateText(true);
            }
        } else {
            // Any other thread gets an exception here after the fields above have already been
            // switched to the new template.
            throw new RuntimeException("must called in Main thread");
        }
        // Runs on every successful bind, replacing the listeners set for the previous template.
        addClickLister();
    }

    /**
     * Installs the three click targets. The whole card dispatches on interactionType and
     * bannerClick, the progress button on interactionType alone, and the ignore button opens the
     * ignore popup.
     */
    private void addClickLister() {
        // 点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For app ads (type 3), bannerClick 0 does nothing, 1 and 4 act like the button
                // from the image area, and 2 and 3 open the detail page. Type 2 goes to the
                // landing page; any other type ignores the tap.
                if (apullMvItem.interactionType == 3) {
                    if (apullMvItem.bannerClick == 0) {

                    } else if (apullMvItem.bannerClick == 1) {
                        handleAppClick(TYPE_IMAGE);
                    } else if (apullMvItem.bannerClick == 2) {
                        handleAppDetailClick();
                    } else if (apullMvItem.bannerClick == 3) {
                        handleAppDetailClick();
                    } else if (apullMvItem.bannerClick == 4) {
                        handleAppClick(TYPE_IMAGE);
                    }
                } else if (apullMvItem.interactionType == 2) {
                    handleAdClick();
                }
            }
        });

        if (mIngoreBtn != null) {
            mIngoreBtn.setVisibility(View.VISIBLE);
            // Visibility is reset to VISIBLE first, so a template without the force flag shows the
            // button even if a previous template hid it.
            if (mTemplateApullMv.forceHideIgnoreButton) {
                mIngoreBtn.setVisibility(View.GONE);
            }
            mIngoreBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onIgnoreConsume comes from the base class; only when it returns false is the
                    // popup shown, anchored on this button, with this card as the listener that
                    // later receives onIgnoreClick.
                    if (!onIgnoreConsume()) {
                        IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullMv505.this, mIngoreBtn,
                                mTemplateApullMv, ContainerApullMv505.this);
                    }
                }
            });

        }

        if (mAppProgress != null) {
            mAppProgress.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes TYPE_BUTTON, so unlike a card tap a running download (status 2 or 3)
                    // gets paused.
                    if (apullMvItem.interactionType == 3) {
                        handleAppClick(TYPE_BUTTON);
                    } else if (apullMvItem.interactionType == 2) {
                        handleAdClick();
                    }

                }
            });
            // A long press on the button offers to cancel an active or stalled download.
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

    /**
     * Loads the image only for admType 3 with native content and a non-empty URL; any exception
     * from the loader is swallowed and the old image stays. The sizing below runs regardless.
     */
    private void updateImage() {
        if (apullMvItem.admType == 3 && apullMvItem.adm != null && apullMvItem.adm.nativeContent != null) {
            try {
                if (mLargeImage != null && apullMvItem.adm.nativeContent.image != null
                        && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.image.url)) {
                    String image_url = apullMvItem.adm.nativeContent.image.url;
                    ImageDisplayer.getInstance().displayImage(image_url, mLargeImage,
                            ImageLoaderHelper.getListOptions(getContext()), getTemplate().rootScene,
                            getTemplate().rootSubscene);
                }
            } catch (Exception e) {
            }
        }

        if (mLargeImage != null) {
            int cardWidth = CardWidthUtils.calcItemWidth(getContext(), getTemplate());
            // Chooses a layout by the ratio of card width to 70dp. At 2px per dp, 70dp is 140px: a
            // 280px card gives 2.0, a 200px card 1.43, a 224px card 1.6. The casts need the image
            // and left view inside a LinearLayout and the bottom view inside a RelativeLayout.
            if ((float) cardWidth / DimenUtil.dp2px(getContext(), 70) >= 1.7f) {
                // 图片不顶格
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLargeImage.getLayoutParams();
                // Ratio at least 1.7: fixed 16 times 7dp wide by 70dp high with no weight. The
                // left column fills the height, and clearing the BELOW rule lets its bottom part
                // sit freely.
                layoutParams.width = 16 * DimenUtil.dp2px(getContext(), 7); // 随便乘个系数够大
                layoutParams.weight = 0;
                layoutParams.height = DimenUtil.dp2px(getContext(), 70);
                LinearLayout.LayoutParams leftViewParams = (LinearLayout.LayoutParams) mLeftView.getLayoutParams();
                leftViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                RelativeLayout.LayoutParams leftViewBottomParams = (RelativeLayout.LayoutParams) mLeftViewBottom
                        .getLayoutParams();
                leftViewBottomParams.addRule(RelativeLayout.BELOW, 0); // 清除规则
            } else if ((float) cardWidth / DimenUtil.dp2px(getContext(), 70) <= 1.5f) {
                // 图片顶格，只顶宽

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLargeImage.getLayoutParams();
                // Ratio at most 1.5: the image takes the remaining width by weight and a 16:10
                // height from the card width, e.g. 200px gives 200*10/16 = 125px. Integer division
                // truncates.
                layoutParams.width = 0;
                layoutParams.weight = 1;
                layoutParams.height = cardWidth * 10 / 16;// 调整为      16:10
                LinearLayout.LayoutParams leftViewParams = (LinearLayout.LayoutParams) mLeftView.getLayoutParams();
                leftViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                RelativeLayout.LayoutParams leftViewBottomParams = (RelativeLayout.LayoutParams) mLeftViewBottom
                        .getLayoutParams();
                // In this narrow case the left column wraps its content, so its bottom part is
                // pinned below the description instead.
                leftViewBottomParams.addRule(RelativeLayout.BELOW, ResourceIds2.IdRes.mv_desc_5);

            } else {
                // 图片顶格，只顶多
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLargeImage.getLayoutParams();
                // Ratio between 1.5 and 1.7: width by weight, but height fixed at 70dp like the
                // wide case.
                layoutParams.width = 0;
                layoutParams.weight = 1;
                layoutParams.height = DimenUtil.dp2px(getContext(), 70);
                LinearLayout.LayoutParams leftViewParams = (LinearLayout.LayoutParams) mLeftView.getLayoutParams();
                leftViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                RelativeLayout.LayoutParams leftViewBottomParams = (RelativeLayout.LayoutParams) mLeftViewBottom
                        .getLayoutParams();
                leftViewBottomParams.addRule(RelativeLayout.BELOW, 0); // 清除规则
            }
        }

    }

    /**
     * isInit is true when called from updateView and false when posted from a download callback.
     * Only the false path can fire the installed report and the automatic open action.
     */
    private void updateText(boolean isInit) {
        // Title and description are written only when non-empty, so otherwise the view keeps
        // whatever text it showed before.
        if (apullMvItem.admType == 3 && apullMvItem.adm != null && apullMvItem.adm.nativeContent != null) {
            if (mTitle != null && apullMvItem.adm.nativeContent.title != null
                    && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.title.text)) {
                mTitle.setText(apullMvItem.adm.nativeContent.title.text);
            }

            if (mDesc != null && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.desc)) {
                mDesc.setText(apullMvItem.adm.nativeContent.desc);
            }

        }

        if (apullMvItem.interactionType == 3) {
            if (mAppName != null && !TextUtils.isEmpty(apullMvItem.appName)) {
                mAppName.setText(apullMvItem.appName);
            }
        }

        // Horizontal 3dp and a negative 0.5dp vertical padding are set on every call, so repeated
        // calls do not accumulate.
        if (mType != null) {
            mType.setPadding(DimenUtil.dp2px(getContext(), 3), 0 - DimenUtil.dp2px(getContext(), 0.5f),
                    DimenUtil.dp2px(getContext(), 3), 0 - DimenUtil.dp2px(getContext(), 0.5f));
        }

        // A download already in progress (status 3) counts as a click. Because startDownloadApp
        // shares the clickReported flag, click, track-click and begin-download are reported once
        // per template by whichever path runs first, and TemplateCache.updateTemplate saves the
        // flag.
        if (apullMvItem.status == 3 && !mTemplateApullMv.clickReported) {
            mTemplateApullMv.clickReported = true;
            TemplateCache.updateTemplate(mTemplateApullMv);
            AdReporter2.reportClick(getContext(), mTemplateApullMv);
            AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
            AdReporter2.reportBeginDownload(getContext(), mTemplateApullMv);
        }

        if (!isInit) {
            // Status 12 means installed. Installed is reported once per template, and the
            // autoExtraInfoUi action runs at most once because autoOpenedInUi is set and saved
            // before the action is dispatched.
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
                if (!TextUtils.isEmpty(apullMvItem.autoExtraInfoUi) && !apullMvItem.autoOpenedInUi) {
                    apullMvItem.autoOpenedInUi = true;
                    TemplateCache.updateTemplate(mTemplateApullMv);
                    AdReporter2.reportAutoOpened(getContext(), mTemplateApullMv);
                    ActionLauncher.dispatchJsonAction(getContext(), apullMvItem.autoExtraInfoUi, mTemplateApullMv,
                            apullMvItem);
                }
            }
        }

        // Maps status to button text and fill. 1, 5, 6 and 7 show the download label at 0; 2 shows
        // "0%"; 4 shows the resume label and keeps progress; 8 shows the install label at 0; 9 to
        // 12 show install, installing, install or open; other codes leave the button as is.
        if (mAppProgress != null) {
            switch (apullMvItem.status) {
                case 1:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 2:
                    mAppProgress.setTextAndProgress("0%", 0);
                    break;
                case 3:
                    // Status 3 shows the live percent, e.g. progress 42 gives the text "42%" with
                    // the bar at 42.
                    mAppProgress.setTextAndProgress(apullMvItem.progress + "%", apullMvItem.progress);
                    break;
                case 4:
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
                    mAppProgress.setTextAndProgress(
                            getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), 0);
                    break;
                // Statuses 9 to 12 also swap the progress drawable and text color. Statuses 1 to 8
                // set only text and progress, so these colors stay until updateThemeColor runs
                // again.
                case 9:
                    mAppProgress.setTextAndProgress(
                            getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install),
                            apullMvItem.progress);
                    Drawable progressDrawable = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dp2px(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(progressDrawable);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 10:
                    mAppProgress.setTextAndProgress(
                            getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_installing),
                            apullMvItem.progress);
                    Drawable progressDrawable1 = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dp2px(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(progressDrawable1);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 11:
                    mAppProgress.setTextAndProgress(
                            getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install),
                            apullMvItem.progress);
                    Drawable progressDrawable2 = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dp2px(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(progressDrawable2);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 12:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_open),
                            apullMvItem.progress);
                    Drawable progressDrawable3 = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dp2px(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(progressDrawable3);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
            }
        }
    }

    private void updateTextInUi() {
        // The callbacks change status and progress right away on their own thread; only the view
        // update is moved onto the Handler's Looper.
        ContainerApullMv505.mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateText(false);
            }
        });
    }

    /**
     * Landing-page click. Click and track-click are reported on every tap with no once-only flag,
     * then a resolvable deeplink wins over the URL.
     */
    private void handleAdClick() {
        if (DEBUG)
            Log.d(TAG, "onBtnClick");
        // Returns without reporting when the template has no items.
        if (mTemplateApullMv == null || mTemplateApullMv.mvList == null || mTemplateApullMv.mvList.size() <= 0) {
            return;
        }

        if (DEBUG) {
            Log.d(TAG, apullMvItem.toString());
            Log.d(TAG, "" + apullMvItem.interactionType);
            Log.d(TAG, apullMvItem.interactionObject.toString());
            Log.d(TAG, apullMvItem.interactionObject.url);
            Log.d(TAG, "" + apullMvItem.openType);
            Log.d(TAG, apullMvItem.interactionObject.url);
        }

        AdReporter2.reportClick(getContext(), mTemplateApullMv);
        AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);

        // Only type 2 items with a non-empty URL are opened, even if a deeplink is present, since
        // the deeplink check is nested inside this condition.
        if (apullMvItem.interactionType == 2 && apullMvItem.interactionObject != null
                && !TextUtils.isEmpty(apullMvItem.interactionObject.url)) {
            if (!TextUtils.isEmpty(apullMvItem.interactionObject.deeplink)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(apullMvItem.interactionObject.deeplink));
                // MATCH_DEFAULT_ONLY keeps only activities that accept implicit VIEW intents. If
                // none matches, the code falls through to the URL. FLAG_ACTIVITY_NEW_TASK is
                // needed because the context may not be an Activity.
                List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list != null && list.size() > 0) {
                    getContext().startActivity(intent);
                    return;
                }
            }

            // openType 0 and 1 open the URL in the SDK's own page, 2 hands it to an external VIEW
            // handler, and any other value opens nothing after the click was already reported.
            switch (apullMvItem.openType) {
            // 落地页
                case 0:
                case 1:
                    PageLauncher.openActivity(getContext(), apullMvItem.interactionObject.url, mTemplateApullMv);
                    break;
                case 2:
                    // An exception when no app handles the URL is swallowed, so the tap silently
                    // does nothing.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);// android.intent.action.VIEW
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

    /**
     * 强制隐藏忽略按钮
     */
    @Override
    public void forceHideIgnoreButtonNotify(boolean hideItem) {
        // Lets the host override the forceHideIgnoreButton choice made in addClickLister until the
        // next updateView.
        mIngoreBtn.setVisibility(hideItem ? View.GONE : View.VISIBLE);
    }

    /**
     * Called by the ignore popup with the reasons the user chose; the reasons are reported before
     * PageLauncher.dispatchAction gets the template.
     */
    @Override
    public void onIgnoreClick(List<String> selectedReasons) {
        AdReporter2.reportIgnore(getContext(), mTemplateApullMv, selectedReasons);
        PageLauncher.dispatchAction(mTemplateApullMv);
    }

    /**
     * The lifecycle, timer and focus hooks are no-ops for this card.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Returning false leaves the back press unconsumed.
     */
    @Override
    public boolean onBackPressed() {
        return false;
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

    /**
     * Re-applies theme colors only. For a card in status 9 to 12 this replaces the status colors
     * until the next updateText.
     */
    @Override
    public void onThemeChanged() {
        updateThemeColor();
    }

    /**
     * Each element first gets a default color, then the theme color if the theme returns non-zero;
     * a return of 0 keeps the default. The button gets a rounded 4dp border drawable, a progress
     * fill and 12dp text.
     */
    private void updateThemeColor() {
        int adColor = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        // 进度条
        mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
        // The border drawable uses font_color_4 as its stroke-like color with 0 fill, while the
        // progress drawable below adds a translucent fill and passes true for its last flag.
        Drawable boundDrawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dp2px(getContext(), 4),
                getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false);
        mAppProgress.setBackgroundDrawable(boundDrawable);
        Drawable progress = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dp2px(getContext(), 4),
                getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4),
                Color.parseColor("#14000000"), true);
        mAppProgress.setProgressDrawable(progress);
        mAppProgress.setTextDimen(DimenUtil.dp2px(getContext(), 12));

        // The theme's ad color replaces font_color_4 on the text, the border and the progress
        // drawable alike.
        if (adColor != 0) {
            mAppProgress.setTextColor(adColor);
            Drawable boundDrawable0 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dp2px(getContext(), 4),
                    adColor, 0, false);
            mAppProgress.setBackgroundDrawable(boundDrawable0);
            Drawable progress0 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dp2px(getContext(), 4),
                    adColor, Color.parseColor("#14000000"), true);
            mAppProgress.setProgressDrawable(progress0);
        }

        // 类型标签
        int typeColor = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        // The type label follows the same ad color as the button, with a 3dp corner radius.
        mType.setTextColor(getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
        mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dp2px(getContext(), 3),
                getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false));

        if (typeColor != 0) {
            mType.setTextColor(typeColor);
            mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dp2px(getContext(), 3), typeColor, 0, false));
        }

        // appname
        int appnameColor = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);
        // App name and title share the second-level font color, while the description uses the
        // main font color.
        mAppName.setTextColor(Color.parseColor("#878787"));
        if (appnameColor != 0) {
            mAppName.setTextColor(appnameColor);
        }

        // desc
        int descColor = ThemeResources.getFontColor(getContext(), sceneTheme);
        mDesc.setTextColor(Color.parseColor("#2c2c2c"));
        if (descColor != 0) {
            mDesc.setTextColor(descColor);
        }

        // title
        int titleColor = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);
        mTitle.setTextColor(Color.parseColor("#878787"));
        if (titleColor != 0) {
            mTitle.setTextColor(titleColor);
        }
    }

    /**
     * Re-runs updateImage whatever the flag, so the image reload and size rules apply again.
     */
    @Override
    public void onImageEnableChange(boolean imageEnable) {
        updateImage();
    }

    /**
     * App-download tap shared by the card and the button; type only matters for statuses 2 and 3.
     */
    private void handleAppClick(int type) {
        if (DEBUG)
            Log.d(TAG, "handleAppClick");
        // isClickTooFast comes from the base class; a rapid repeat tap is dropped before any
        // status change.
        if (isClickTooFast()) {
            return;
        }
        // An installed package forces status 12, so the tap opens the app even if the stored
        // status is stale. filterType must be 0 for this override.
        if (!TextUtils.isEmpty(apullMvItem.pkgName) && PackageUtil.isInstalled(getContext(), apullMvItem.pkgName)
                && apullMvItem.filterType == 0) {
            apullMvItem.status = 12;
        }

        // Statuses 1, 4, 5, 6, 7, 8, 9 and 11 start or restart the download (e.g. a failed
        // download, status 7, retries). Status 10 and unknown codes do nothing.
        if (apullMvItem.status == 1 || apullMvItem.status == 4 || apullMvItem.status == 5 || apullMvItem.status == 6
                || apullMvItem.status == 7 || apullMvItem.status == 8 || apullMvItem.status == 9
                || apullMvItem.status == 11) {
            startDownloadAppWithTips();
        } else if (apullMvItem.status == 2 || apullMvItem.status == 3) {
            // A card tap during download (status 2 or 3) does nothing; only the button pauses.
            if (type == TYPE_IMAGE) {
            } else {
                pauseDownloadApp();
            }
        } else if (apullMvItem.status == 12) {
            // Status 12, whether set by a callback or by the installed-package check above.
            openApp();
        }

    }

    /**
     * Long press on the progress button: offers to cancel only for app items in statuses 2, 3, 4
     * or 7.
     */
    private void handleAppLongClick() {
        if (DEBUG)
            Log.d(TAG, "handleAppLongClick");
        if (apullMvItem == null || apullMvItem.interactionType != 3) {
            return;
        }
        if (apullMvItem.status == 2 || apullMvItem.status == 3 || apullMvItem.status == 4 || apullMvItem.status == 7) {

            String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
            String content = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_cancel_download,
                    apullMvItem.appName);
            // The cancel request is sent only when the user confirms; dismissing does nothing.
            ConfirmDialog dialog = new ConfirmDialog(getContext(), title, content,
                    new ConfirmDialog.ConfirmCallback() {

                        @Override
                        public void onClickOk() {
                            cancelDownloadApp();
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
            // A failure to show the popup is swallowed, so the long press then has no effect.
            try {
                dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reports detail and track-click on every tap with no once-only flag, then opens the detail
     * page for the template.
     */
    private void handleAppDetailClick() {
        if (DEBUG)
            Log.d(TAG, "handleAppDetailClick");
        // Unlike the download path, these reports do not set clickReported.
        AdReporter2.reportAppDetail(getContext(), mTemplateApullMv);
        AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
        PageLauncher.openDetailPage(getContext(), mTemplateApullMv);
    }

    /**
     * No network shows a toast and starts nothing; mobile data asks for confirmation first; Wi-Fi
     * starts at once.
     */
    private void startDownloadAppWithTips() {
        // 当前网络状态不在wifi下，是否进行提示
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // On a metered connection the download starts only from the dialog's OK callback.
            if (!NetworkUtils.isWifi(getContext())) {
                String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
                String content = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_start_download);
                ConfirmDialog dialog = new ConfirmDialog(getContext(), title, content,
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
                    dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }
            } else {
                startDownloadApp();
            }
        } else {
            // The toast is the only feedback; the status does not change.
            Toast.makeText(getContext(), ResourceIds2.StringRes.apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT).show();
        }
    }

    private void startDownloadApp() {
        // The first start per template reports click, track-click and begin-download and saves the
        // flag through TemplateCache, so later starts or status 3 in updateText do not repeat
        // them.
        if (!mTemplateApullMv.clickReported) {
            mTemplateApullMv.clickReported = true;
            TemplateCache.updateTemplate(mTemplateApullMv);
            AdReporter2.reportClick(getContext(), mTemplateApullMv);
            AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
            AdReporter2.reportBeginDownload(getContext(), mTemplateApullMv);
        }

        // The actual download is requested every time, and the status only changes once a download
        // callback for this template's downloadId arrives.
        AppDownloadLauncher.startDownload(getContext(), mTemplateApullMv, apullMvItem);
        try {
            String str = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_start_downloading,
                    apullMvItem.appName);
            Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Reports the pause once per template instance; the request to pause is sent on every call.
     */
    private void pauseDownloadApp() {
        // Unlike clickReported, this flag is not passed to TemplateCache.updateTemplate here.
        if (!mTemplateApullMv.pausedReported) {
            mTemplateApullMv.pausedReported = true;
            AdReporter2.reportPaused(getContext(), mTemplateApullMv);
        }

        AppDownloadLauncher.pauseDownload(getContext(), mTemplateApullMv, apullMvItem);

        try {
            String str = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_pause_downloading,
                    apullMvItem.appName);
            Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * Same pattern as pause: report once, then always ask AppDownloadLauncher to cancel and show a
     * toast naming the app.
     */
    private void cancelDownloadApp() {
        if (!mTemplateApullMv.canceledReported) {
            mTemplateApullMv.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), mTemplateApullMv);
        }

        AppDownloadLauncher.cancelDownload(getContext(), mTemplateApullMv, apullMvItem);
        try {
            String str = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_cancel_downloading,
                    apullMvItem.appName);
            Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Opens an installed app: report once, try the ad's extra-info action first, and fall back to
     * the package's launch intent.
     */
    protected void openApp() {
        if (!mTemplateApullMv.openedReported) {
            mTemplateApullMv.openedReported = true;
            AdReporter2.reportOpened(getContext(), mTemplateApullMv);
        }

        // dispatchJsonAction decides from adExtraInfo; only a false result triggers the fallback
        // below.
        boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(), apullMvItem.adExtraInfo, mTemplateApullMv,
                apullMvItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);
        if (!applyResult) {
            try {
                Intent intent = new Intent();
                PackageManager pm = getContext().getPackageManager();
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity; the resulting exception is caught and nothing opens.
                intent = pm.getLaunchIntentForPackage(apullMvItem.pkgName);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
                Log.d(TAG, "openApp package_name:" + apullMvItem.pkgName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Download callbacks ignore ids that do not match the bound template. Start and resume set
     * status 1, progress 3, pause 4, cancel 5, failure 7, finish 8, install start 9, installing
     * 10, install failure 11 and installed 12.
     */
    @Override
    public void onDownload(String downloadId) {
        // 开始下载
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Status 1 makes the button show the download label again at 0, the same as before any
            // download.
            apullMvItem.status = 1;
            updateTextInUi();
        }
    }

    @Override
    public void onProgressUpdate(String downloadId, int percent) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // The percent is stored as given; updateText prints it as "percent%" and uses it as
            // the bar value.
            apullMvItem.status = 3;
            apullMvItem.progress = percent;
            updateTextInUi();
            if (DEBUG)
                Log.d(TAG, "onProgressUpdate downloadid:" + downloadId);
        }
    }

    @Override
    public void onDownloadFinished(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // The downloaded report is sent once per template and its flag saved before the status
            // moves to 8.
            if (mTemplateApullMv != null && !mTemplateApullMv.downloadedReported) {
                mTemplateApullMv.downloadedReported = true;
                TemplateCache.updateTemplate(mTemplateApullMv);
                AdReporter2.reportDownloaded(getContext(), mTemplateApullMv);
            }
            apullMvItem.status = 8;
            updateTextInUi();
            if (DEBUG)
                Log.d(TAG, "onDownloadFinished downloadid:" + downloadId);
        }
    }

    @Override
    public void onDownloadFailed(String downloadId, int errorCode) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Status 7 lets the next tap retry, since handleAppClick treats 7 as startable.
            apullMvItem.status = 7;
            updateTextInUi();
            if (DEBUG)
                Log.d(TAG, "onDownloadFailed downloadid:" + downloadId);
        }
    }

    @Override
    public void onDownloadPaused(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Status 4 shows the resume label with the last known progress, and a tap restarts the
            // download.
            apullMvItem.status = 4;
            updateTextInUi();
            if (DEBUG)
                Log.d(TAG, "onDownloadPaused downloadid:" + downloadId);
        }
    }

    @Override
    public void onDownloadResumed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Resume reuses status 1, so the label returns to download until the next progress
            // update sets 3.
            apullMvItem.status = 1;
            updateTextInUi();
            if (DEBUG)
                Log.d(TAG, "onDownloadResumed downloadid:" + downloadId);
        }
    }

    @Override
    public void onDownloadCanceled(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Status 5 shows the download label at 0, and a tap starts over.
            apullMvItem.status = 5;
            updateTextInUi();
            if (DEBUG)
                Log.d(TAG, "onDownloadCanceled downloadid:" + downloadId);
        }
    }

    @Override
    public void onStartInstallApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Status 9 switches the button to the install label and the status colors.
            apullMvItem.status = 9;
            updateTextInUi();
            if (DEBUG)
                Log.d(TAG, "onStartInstallApk downloadid:" + downloadId);
        }
    }

    @Override
    public void onInstallingApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Status 10 is the one install state a tap ignores in handleAppClick.
            apullMvItem.status = 10;
            updateTextInUi();
            if (DEBUG)
                Log.d(TAG, "onInstallingApk downloadid:" + downloadId);
        }
    }

    @Override
    public void onApkInstalled(String downloadId, int itype) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Status 12 makes the posted updateText(false) send the installed report and may run
            // the automatic open action; iType is stored for that path's debug log.
            apullMvItem.status = 12;
            apullMvItem.iType = itype;
            updateTextInUi();
            if (DEBUG)
                Log.d(TAG, "onApkInstalled downloadid:" + downloadId);
        }
    }

    @Override
    public void onApkInstallFailed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Status 11 shows the install label again, and a tap restarts the download flow.
            apullMvItem.status = 11;
            updateTextInUi();
            if (DEBUG)
                Log.d(TAG, "onApkInstallFailed downloadid:" + downloadId);
        }
    }
}
