/*
 * Renders one video-style ad card from a VideoAd template and drives its app-download button.
 * updateView binds the template, keeps its first mvList entry as the working item, applies theme
 * colors, then fills the image and text and wires the click listeners. Taps are routed by the
 * item's interactionType and bannerClick values either to a link or deeplink, a detail page, or
 * the download, pause, cancel and open actions. Download events arrive through the
 * ApullContainerListener callbacks, which set the item's status and progress and post updateText
 * to a Handler that re-renders the button. Report flags on the template, such as clickReported and
 * installedReported, make each report fire once, and TemplateCache.updateTemplate stores most of
 * them.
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

import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.AdItem;
import news.AdReporter2;
import news.ActionLauncher;
import news.AppDownloadLauncher;
import news.CardWidthUtils;
import news.ConfirmDialog;
import news.DimenUtil;
import news.ImageDisplayer;
import news.ImageLoaderHelper;
import news.ImageUtil;
import news.IgnorePopupHelper;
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
 * A card container that also receives download and install events as an ApullContainerListener,
 * and ignore-reason choices from IgnorePopupHelper as an OnIgnoreClickListener.
 */
public class ContainerApullMv506
        extends ApullContainerBase
        implements ApullContainerListener, IgnorePopupHelper.OnIgnoreClickListener {
    private static final String TAG = "ContainerApullMv506";
    /**
     * Static final, so it is read once when the class initializes; the DEBUG branches below are
     * fixed for the life of the process.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();

    private ViewGroup mRoot;
    private ImageView mLargeImage;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mType;
    /**
     * Download button that shows text and a fill level; its label, fill and colors follow
     * apullMvItem.status in updateText.
     */
    private TextProgressBar mAppProgress;
    private View mIngoreBtn;

    /**
     * The template now bound; updateView compares against it by reference to skip re-binding the
     * same object.
     */
    private VideoAd mTemplateApullMv;
    /**
     * First entry of the template's mvList. Its status and progress are rewritten by
     * handleAppClick and by every download callback, and updateText reads them to draw the button.
     */
    private AdItem apullMvItem;


    /**
     * Static and built with the no-argument constructor, so it is bound to the looper of the
     * thread that initializes the class, and all instances share it. updateTextInUi posts to it so
     * callbacks can re-render from any thread.
     */
    private static Handler mHandler = new Handler();

    public ContainerApullMv506(Context context, Template template) {
        super(context, template);
    }

    public ContainerApullMv506(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }

    public ContainerApullMv506(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);
    }

    /**
     * Inflates the layout into this view and looks up the child views by id, then registers this
     * container with ApullListenerRegistry. The download callbacks below accept only events whose
     * id matches the bound template's downloadId.
     */
    @Override
    public void initView(Template template) {
        inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_container_apull_mv_506, this);

        mRoot = (LinearLayout) findViewById(ResourceIds2.IdRes.mv_root_layout_6);
        mTitle = (TextView) findViewById(ResourceIds2.IdRes.mv_title_6);
        mDesc = (TextView) findViewById(ResourceIds2.IdRes.mv_desc_6);
        mLargeImage = (ImageView) findViewById(ResourceIds2.IdRes.mv_large_image_6);
        mType = (TextView) findViewById(ResourceIds2.IdRes.mv_type_6);

        mIngoreBtn = findViewById(ResourceIds2.IdRes.mv_ignore_6);

        mAppProgress = (TextProgressBar) findViewById(ResourceIds2.IdRes.mv_progress_6);
        ApullListenerRegistry.register(this);
    }

    @Override
    public void updateView(Template template) {
        if (template == null) {
            return;
        }

        if (!(template instanceof VideoAd)) {
            return;
        }

        // Binding the same template object again does nothing, which keeps a repeated call from
        // re-running image loading and click wiring.
        if (mTemplateApullMv == template) {
            return;
        }

        setVisibility(View.VISIBLE);
        mTemplateApullMv = (VideoAd) template;
        // Requires mvList to hold at least one item, because get(0) runs before the size check
        // further down; only the first item is ever shown.
        apullMvItem = mTemplateApullMv.mvList.get(0);
        // The progress button is hidden by default and appears only when interactionType is 3 and
        // bannerClick is neither 3 nor 4.
        mAppProgress.setVisibility(View.GONE);

        if (apullMvItem.interactionType == 3) {
            mAppProgress.setVisibility(View.VISIBLE);
            if (apullMvItem.bannerClick == 3 || apullMvItem.bannerClick == 4) {
                mAppProgress.setVisibility(View.GONE);
            }
        }

        // Any call from a thread other than the main looper's ends here with a RuntimeException.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        }
        // Theme colors go first because updateText later overrides the button's progress drawable
        // and text color for statuses 9 to 12; in the reverse order the theme would wipe those
        // overrides.
        updateThemeColor();

        if (mTemplateApullMv != null && mTemplateApullMv.mvList != null
                && mTemplateApullMv.mvList.size() > 0) {
            updateImage();
            // Passing true skips the installed report and the auto-open action, so they fire only
            // from callbacks that arrive after the first bind.
            updateText(true);
        }

        addClickLister();
    }

    /**
     * Wires the listeners for the whole card, the ignore button and the progress button. Each
     * listener reads apullMvItem at tap time, so later status changes are seen without re-wiring.
     */
    private void addClickLister() {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // For app items (interactionType 3), bannerClick picks the card tap: 0 does
                // nothing, 1 and 4 act like the button but as an image tap, and 2 and 3 open the
                // detail page. interactionType 2 opens the item's link instead.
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

        // The ignore button is shown unless the template sets forceHideIgnoreButton;
        // forceHideIgnoreButtonNotify can change this later.
        if (mIngoreBtn != null) {
            mIngoreBtn.setVisibility(View.VISIBLE);
            if (mTemplateApullMv.forceHideIgnoreButton) {
                mIngoreBtn.setVisibility(View.GONE);
            }
            mIngoreBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When onIgnoreConsume returns false, the popup is anchored on the ignore
                    // button and given this container as its listener, so a chosen reason comes
                    // back through onIgnoreClick.
                    if (!onIgnoreConsume()) {
                        IgnorePopupHelper.showIgnorePopup(getContext(),
                                ContainerApullMv506.this, mIngoreBtn,
                                mTemplateApullMv, ContainerApullMv506.this);
                    }
                }
            });
        }

        if (mAppProgress != null) {
            mAppProgress.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apullMvItem.interactionType == 3) {
                        // TYPE_BUTTON is what lets a tap on a running download pause it; card taps
                        // pass TYPE_IMAGE and cannot pause.
                        handleAppClick(TYPE_BUTTON);
                    } else if (apullMvItem.interactionType == 2) {
                        handleAdClick();
                    }
                }
            });
            // A long press on the button offers to cancel a download; handleAppLongClick decides
            // whether the dialog appears.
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
     * Loads the large image and sizes its height, but only for items whose admType is 3 and whose
     * adm and nativeContent are both present; other items leave the image untouched.
     */
    private void updateImage() {
        if (apullMvItem.admType == 3 && apullMvItem.adm != null && apullMvItem.adm.nativeContent != null) {
            // Any exception from the image lookup or display is swallowed, so the height is still
            // set below even if loading fails.
            try {
                if (mLargeImage != null && apullMvItem.adm.nativeContent.image != null && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.image.url)) {
                    String thumbUrl = apullMvItem.adm.nativeContent.image.url;
                    ImageDisplayer.getInstance().displayImage(thumbUrl, mLargeImage,
                            ImageLoaderHelper.getCardOptions(getContext()), getTemplate().rootScene, getTemplate().rootSubscene);
                }
            } catch (Exception e) {
            }
            // The card's width, passed to the ratio test that chooses the image height.
            int width = CardWidthUtils.calcWidthWithView(getContext(), getTemplate(), null);
            // If the width-to-171dp ratio is within 1.83 to 2.03, the image keeps a fixed 171dp
            // height; otherwise the height is width / 1.93. For example, if dpToPx(171) gives 513
            // and width is 1080, the ratio is about 2.105, so height becomes (int)(1080 / 1.93) =
            // 559; with width 1000 the ratio is about 1.949, so height stays 513.
            if (width / (float) DimenUtil.dpToPx(getContext(), 171) >= 2.03f
                    || width / (float) DimenUtil.dpToPx(getContext(), 171) <= 1.83f) {
                LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) mLargeImage.getLayoutParams());
                layoutParams.height = (int) (width / 1.93f);
            } else {
                ((LinearLayout.LayoutParams) mLargeImage.getLayoutParams()).height = DimenUtil.dpToPx(getContext(), 171);
            }
        }
    }

    /**
     * Fills title and description, sends the reports tied to the current status, then draws the
     * button for that status. isInit is true only on the first bind from updateView; the posted
     * calls from the callbacks pass false.
     */
    private void updateText(boolean isInit) {
        if (apullMvItem.admType == 3 && apullMvItem.adm != null && apullMvItem.adm.nativeContent != null) {
            if (mTitle != null && apullMvItem.adm.nativeContent.title != null && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.title.text)) {
                mTitle.setText(apullMvItem.adm.nativeContent.title.text);
            }
            if (mDesc != null && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.desc)) {
                mDesc.setText(apullMvItem.adm.nativeContent.desc);
            }
        }
        // For app items a non-empty appName replaces any title set from nativeContent just above.
        if (apullMvItem.interactionType == 3) {
            if (mTitle != null && !TextUtils.isEmpty(apullMvItem.appName)) {
                mTitle.setText(apullMvItem.appName);
            }
        }

        // Horizontal padding of 3dp with negative top and bottom padding of half a dp, which pulls
        // the label's text closer to its rounded background.
        if (mType != null) {
            mType.setPadding(
                    DimenUtil.dpToPx(getContext(), 3),
                    -DimenUtil.dpToPx(getContext(), 0.5f),
                    DimenUtil.dpToPx(getContext(), 3),
                    -DimenUtil.dpToPx(getContext(), 0.5f));
        }

        //以下是状态变化
        if (apullMvItem.status == 3 && !mTemplateApullMv.clickReported) {
            // When a download is already running (status 3, which onProgressUpdate sets) and no
            // click was reported yet, the click, track-click and begin-download reports are sent
            // once. The flag is saved through TemplateCache so the reports are not repeated.
            mTemplateApullMv.clickReported = true;
            TemplateCache.updateTemplate(mTemplateApullMv);
            AdReporter2.reportClick(getContext(), mTemplateApullMv);
            AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
            AdReporter2.reportBeginDownload(getContext(), mTemplateApullMv);
        }

        // The installed report and the auto-open action run only on updates after the first bind,
        // when status has become 12, as onApkInstalled sets it.
        if (!isInit && apullMvItem.status == 12) {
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
            // A non-empty autoExtraInfoUi is dispatched as a JSON action once; autoOpenedInUi is
            // set and cached first so that later re-renders skip it.
            if (!TextUtils.isEmpty(apullMvItem.autoExtraInfoUi) && !apullMvItem.autoOpenedInUi) {
                apullMvItem.autoOpenedInUi = true;
                TemplateCache.updateTemplate(mTemplateApullMv);
                AdReporter2.reportAutoOpened(getContext(), mTemplateApullMv);
                ActionLauncher.dispatchJsonAction(getContext(), apullMvItem.autoExtraInfoUi, mTemplateApullMv, apullMvItem);
            }
        }

        //以下设置按钮的显示状态
        if (mAppProgress != null) switch (apullMvItem.status) {
            // Each status picks a label and a fill. Statuses 1 and 5 to 7 show the download label
            // empty, 2 shows 0%, 3 shows the live percentage, and 4 shows the resume label with
            // the saved progress. Statuses 8 to 12 show install, installing or open labels. A
            // status outside 1 to 12 leaves the button as it was.
            case 1:
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                break;
            case 2:
                mAppProgress.setTextAndProgress("0%", 0);
                break;
            case 3:
                // For example, progress 42 gives the label "42%" and a fill of 42.
                mAppProgress.setTextAndProgress(apullMvItem.progress + "%", apullMvItem.progress);
                break;
            case 4:
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_resume), apullMvItem.progress);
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
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), 0);
                break;
            case 9:
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullMvItem.progress);
                // For statuses 9 to 12 the themed progress drawable and text color from
                // updateThemeColor are replaced with a fixed-color rounded drawable of 4dp radius
                // and a fixed text color.
                Drawable orange_bg_drawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                mAppProgress.setProgressDrawable(orange_bg_drawable);
                mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                break;
            case 10:
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_installing), apullMvItem.progress);
                orange_bg_drawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                mAppProgress.setProgressDrawable(orange_bg_drawable);
                mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                break;
            case 11:
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install), apullMvItem.progress);
                orange_bg_drawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                mAppProgress.setProgressDrawable(orange_bg_drawable);
                mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                break;
            case 12:
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_open), apullMvItem.progress);
                orange_bg_drawable = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                mAppProgress.setProgressDrawable(orange_bg_drawable);
                mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                break;
        }
    }

    /**
     * Re-renders through the shared Handler instead of calling updateText directly, so download
     * callbacks may call it from any thread. The false argument enables the installed and
     * auto-open steps.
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
     * Handles a tap on a link item: it reports the click, then tries the deeplink, then falls back
     * to openType. Unlike startDownloadApp, the click and track reports here have no once-only
     * flag, so they fire on every tap.
     */
    private void handleAdClick() {
        if (DEBUG) {
            Log.d(TAG, "onBtnClick");
        }
        // With no mvList items there is nothing to open, so nothing is reported either.
        if (mTemplateApullMv == null || mTemplateApullMv.mvList == null || mTemplateApullMv.mvList.size() <= 0) {
            return;
        }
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
        // Both the deeplink and the openType paths need a non-empty interactionObject.url, even
        // though the deeplink path does not use it.
        if (apullMvItem.interactionType == 2 && apullMvItem.interactionObject != null && !TextUtils.isEmpty(apullMvItem.interactionObject.url)) {
            //如果有deeplink则打开deeplink
            if (!TextUtils.isEmpty(apullMvItem.interactionObject.deeplink)) {
                // The deeplink is opened only if queryIntentActivities, with MATCH_DEFAULT_ONLY,
                // finds an activity for it. Otherwise control falls through to the openType
                // switch, so a deeplink with no handler still opens the url.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK is set because the view's Context need not be an
                // Activity, and starting an activity from a non-Activity context requires it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(apullMvItem.interactionObject.deeplink));

                PackageManager packageManager = getContext().getPackageManager();
                List<ResolveInfo> l = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (l != null && l.size() > 0) {
                    getContext().startActivity(intent);
                    return;
                }
            }
            // openType 0 and 1 open the url in PageLauncher's page, 2 hands it to any app that
            // handles ACTION_VIEW, and other values do nothing after the reports.
            switch (apullMvItem.openType) {
                case 0:
                case 1:
                    PageLauncher.openActivity(getContext(), apullMvItem.interactionObject.url, mTemplateApullMv);
                    break;
                case 2:
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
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

    @Override
    public void forceHideIgnoreButtonNotify(boolean isForceHide) {
        // Called from outside to flip the ignore button; it assumes initView has already found
        // mIngoreBtn.
        mIngoreBtn.setVisibility(isForceHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onIgnoreClick(List<String> reasons) {
        // Receives the reasons picked in the ignore popup, reports them, then passes the template
        // to PageLauncher.dispatchAction.
        AdReporter2.reportIgnore(getContext(), mTemplateApullMv, reasons);
        PageLauncher.dispatchAction(mTemplateApullMv);
    }

    /**
     * Sets default colors on the button, type label, description and title, then replaces each
     * with the scene theme's color when ThemeResources returns a non-zero value; 0 means the theme
     * has no color for that slot.
     */
    private void updateThemeColor() {
        int adTextColor = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        // APP广告
        mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
        Drawable background = ImageUtil.createRoundedDrawable(getContext(),
                DimenUtil.dpToPx(getContext(), 4),
                getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4),
                0,
                false);
        mAppProgress.setBackgroundDrawable(background);
        // The progress fill uses the same rounded shape and stroke color, with 0x14 << 24
        // (0x14000000) as the fill color argument and true as the last flag, unlike the outline
        // background above.
        Drawable progress_bg_drawable = ImageUtil.createRoundedDrawable(getContext(),
                DimenUtil.dpToPx(getContext(), 4),
                getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4),
                0x14 << 24,
                true);
        mAppProgress.setProgressDrawable(progress_bg_drawable);
        mAppProgress.setTextDimen(DimenUtil.dpToPx(getContext(), 12));

        // A non-zero theme ad color rebuilds both the outline and the progress drawable in that
        // color and sets it as the button text color.
        if (adTextColor != 0) { // 场景使用APP广告前景色
            mAppProgress.setTextColor(adTextColor);
            background = ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dpToPx(getContext(), 4),
                    adTextColor,
                    0,
                    false);
            mAppProgress.setBackgroundDrawable(background);
            progress_bg_drawable = ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dpToPx(getContext(), 4),
                    adTextColor,
                    0x14 << 24,
                    true);
            mAppProgress.setProgressDrawable(progress_bg_drawable);
        }

        // The type label gets a 3dp outline in the default color, or in the theme ad color when
        // one is set.
        mType.setTextColor(getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
        mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 3), getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false));
        if (adTextColor != 0) {
            mType.setTextColor(adTextColor);
            mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 3), adTextColor, 0, false));
        }

        // Description text uses the theme's main font color when non-zero, otherwise a fixed
        // default.
        int fontColor = ThemeResources.getFontColor(getContext(), sceneTheme);
        mDesc.setTextColor(Color.parseColor("#2c2c2c"));
        if (fontColor != 0) { // 场景使用前景色
            mDesc.setTextColor(fontColor);
        }

        // The title uses the theme's second-level font color when non-zero, otherwise a fixed
        // default.
        int secondLevelFontColor = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);
        mTitle.setTextColor(Color.parseColor("#878787"));
        if (secondLevelFontColor != 0) { // 场景使用二级字体颜色
            mTitle.setTextColor(secondLevelFontColor);
        }
    }

    /**
     * The lifecycle, timer and focus hooks do nothing in this container.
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
        // Re-applies only the theme colors; text, image and the status-based button look are not
        // re-drawn here.
        updateThemeColor();
    }

    @Override
    public void onImageEnableChange(boolean isEnabled) {
        // Reloads the image and recomputes its height from the current template; the isEnabled
        // argument is not read.
        updateImage();
    }


    /************************关于状态变化的处理*****************************/
    private static final int TYPE_IMAGE = 0;
    /**
     * Tells handleAppClick where a tap came from: TYPE_IMAGE for the card and TYPE_BUTTON for the
     * progress button.
     */
    private static final int TYPE_BUTTON = 1;

    /**
     * Acts on the item's download status. Statuses 1, 4 to 9 and 11 start a download, 2 and 3
     * pause it for button taps only, and 12 opens the app. Any other status, such as 10, does
     * nothing.
     */
    private void handleAppClick(int type) {
        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }
        // Rapid repeated taps are dropped when the base class's isClickTooFast returns true.
        if (isClickTooFast()) {
            return;
        }

        // If the package is already installed and filterType is 0, status is forced to 12 before
        // dispatch, so the tap opens the app. For example, status 1 with the package present opens
        // the app instead of downloading it.
        if (!TextUtils.isEmpty(apullMvItem.pkgName) && PackageUtil.isPackageInstalled(getContext(), apullMvItem.pkgName) && apullMvItem.filterType == 0) {
            apullMvItem.status = 12;
        }
        if (apullMvItem.status == 1 ||
                apullMvItem.status == 4 ||
                apullMvItem.status == 5 ||
                apullMvItem.status == 6 ||
                apullMvItem.status == 7 ||
                apullMvItem.status == 8 ||
                apullMvItem.status == 9 ||
                apullMvItem.status == 11) {
            startDownloadAppWithTips();
        } else if (apullMvItem.status == 2 ||
                apullMvItem.status == 3) {
            // A card tap during a download does nothing, so only the button can pause.
            if (type != TYPE_IMAGE) {
                pauseDownloadApp();
            }
        } else if (apullMvItem.status == 12) {
            openApp();
        }
    }

    /**
     * Offers to cancel a download for app items whose status is 2, 3, 4 or 7; no dialog appears
     * for any other status. Cancelling happens only if the user confirms with OK.
     */
    private void handleAppLongClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppLongClick");
        }
        if (apullMvItem == null ||
                apullMvItem.interactionType != 3) {
            return;
        }
        if (apullMvItem.status == 2
                || apullMvItem.status == 3
                || apullMvItem.status == 4
                || apullMvItem.status == 7) {
            String t = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
            String m = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_cancel_download, apullMvItem.appName);
            ConfirmDialog d = new ConfirmDialog(getContext(),
                    t,
                    m,
                    new ConfirmDialog.ConfirmCallback() {

                        @Override
                        public void onClickOk() {
                            cancelDownloadApp();
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
            // Errors while showing the dialog are swallowed, so the long press then has no visible
            // effect.
            try {
                d.showAtLocation(ContainerApullMv506.this, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reports the detail view and a track click on every call, then opens the detail page for the
     * template.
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
     * With no connection only a toast is shown. On a connection that isWifi reports as not Wi-Fi,
     * the user must confirm before the download starts. On Wi-Fi it starts at once.
     */
    private void startDownloadAppWithTips() {
        if (NetworkUtils.isConnected(getContext())) {
            if (!NetworkUtils.isWifi(getContext())) {
                String t = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
                String m = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_start_download);
                ConfirmDialog d = new ConfirmDialog(getContext(),
                        t,
                        m,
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
                    d.showAtLocation(ContainerApullMv506.this, Gravity.CENTER, 0, 0);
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
     * The click, track-click and begin-download reports are sent once per template, using the same
     * clickReported flag that updateText checks, so a download started here is not reported again
     * when progress arrives.
     */
    private void startDownloadApp() {
        if (!mTemplateApullMv.clickReported) {
            mTemplateApullMv.clickReported = true;
            TemplateCache.updateTemplate(mTemplateApullMv);
            AdReporter2.reportClick(getContext(), mTemplateApullMv);
            AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
            AdReporter2.reportBeginDownload(getContext(), mTemplateApullMv);
        }
        // Starts the download; the button changes only when the matching callbacks arrive, not
        // here.
        AppDownloadLauncher.startDownload(getContext(), mTemplateApullMv, apullMvItem);
        try {
            // The toast text formats appName into a string resource; a failure to build or show it
            // is ignored.
            String msg = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_start_downloading, apullMvItem.appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void pauseDownloadApp() {
        // The paused report is sent once per template. The flag is set on the object but is not
        // passed to TemplateCache here.
        if (!mTemplateApullMv.pausedReported) {
            mTemplateApullMv.pausedReported = true;
            AdReporter2.reportPaused(getContext(), mTemplateApullMv);
        }
        AppDownloadLauncher.pauseDownload(getContext(), mTemplateApullMv, apullMvItem);
        try {
            String msg = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_pause_downloading, apullMvItem.appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void cancelDownloadApp() {
        // As with pausing, the canceled report is sent at most once per template, and then the
        // cancel request is sent.
        if (!mTemplateApullMv.canceledReported) {
            mTemplateApullMv.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), mTemplateApullMv);
        }
        AppDownloadLauncher.cancelDownload(getContext(), mTemplateApullMv, apullMvItem);
        try {
            String msg = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_cancel_downloading, apullMvItem.appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Sends the opened report once, then tries adExtraInfo as a JSON action. If that returns
     * false, it starts the package's launch intent. getLaunchIntentForPackage returns null when
     * the package has no launch activity; setFlags then throws NullPointerException, the catch
     * absorbs it, and nothing opens.
     */
    protected void openApp() {
        if (!mTemplateApullMv.openedReported) {
            mTemplateApullMv.openedReported = true;
            AdReporter2.reportOpened(getContext(), mTemplateApullMv);
        }
        boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(), apullMvItem.adExtraInfo, mTemplateApullMv, apullMvItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);
        if (!applyResult) {
            try {
                Intent intent = new Intent();
                intent = getContext().getPackageManager().getLaunchIntentForPackage(apullMvItem.pkgName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
                Log.d(TAG, "openApp package_name:" + apullMvItem.pkgName);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDownload(String downloadid) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(mTemplateApullMv.downloadId)) {
            apullMvItem.status = 1;
            updateTextInUi();
        }
    }

    @Override
    public void onProgressUpdate(String downloadid, int progress) {
        // Sets status 3 with the new percentage. The first such update also lets updateText send
        // the once-only click reports if no click was reported yet.
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(mTemplateApullMv.downloadId)) {
            apullMvItem.status = 3;
            apullMvItem.progress = progress;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onProgressUpdate downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onDownloadFinished(String downloadid) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(mTemplateApullMv.downloadId)) {
            // The downloaded report is sent once per template and cached, then status 8 shows the
            // install label.
            if (mTemplateApullMv != null && !mTemplateApullMv.downloadedReported) {
                mTemplateApullMv.downloadedReported = true;
                TemplateCache.updateTemplate(mTemplateApullMv);
                AdReporter2.reportDownloaded(getContext(), mTemplateApullMv);
            }

            apullMvItem.status = 8;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFinished downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onDownloadFailed(String downloadid, int reason) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(mTemplateApullMv.downloadId)) {
            // A failed download sets status 7, which shows the download label again and lets both
            // a tap restart it and a long press offer cancel.
            apullMvItem.status = 7;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFailed downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onDownloadPaused(String downloadid) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(mTemplateApullMv.downloadId)) {
            // Status 4 shows the resume label with the last progress; a tap restarts through
            // startDownloadAppWithTips.
            apullMvItem.status = 4;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadPaused downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onDownloadResumed(String downloadid) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(mTemplateApullMv.downloadId)) {
            // A resumed download goes back to status 1 until the next progress update sets 3.
            apullMvItem.status = 1;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadResumed downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onDownloadCanceled(String downloadid) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(mTemplateApullMv.downloadId)) {
            // Status 5 shows the plain download label with an empty fill.
            apullMvItem.status = 5;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadCanceled downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onStartInstallApk(String downloadid) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(mTemplateApullMv.downloadId)) {
            // Status 9 switches the button to the fixed-color install look.
            apullMvItem.status = 9;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onStartInstallApk downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onInstallingApk(String downloadid) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(mTemplateApullMv.downloadId)) {
            // Status 10 shows the installing label; handleAppClick does nothing for this status.
            apullMvItem.status = 10;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onInstallingApk downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onApkInstalled(String downloadid, int iType) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(mTemplateApullMv.downloadId)) {
            // Status 12 makes the posted updateText send the installed report and run any
            // auto-open action. iType is stored on the item, and the debug log in updateText
            // prints it.
            apullMvItem.status = 12;
            apullMvItem.iType = iType;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstalled downloadid:" + downloadid);
            }
        }
    }

    @Override
    public void onApkInstallFailed(String downloadid) {
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(mTemplateApullMv.downloadId)) {
            // Status 11 shows the install label, and a tap runs startDownloadAppWithTips again.
            apullMvItem.status = 11;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstallFailed downloadid:" + downloadid);
            }
        }
    }
}
