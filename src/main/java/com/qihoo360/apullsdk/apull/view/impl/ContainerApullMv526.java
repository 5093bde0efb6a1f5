/*
 * Shows the first entry of a VideoAd template's item list as a feed card with a large image,
 * title, description, a small type label and a download/progress button. updateView binds a new
 * template once, then applies colours, image and text and installs click handlers that read the
 * current item when the click happens. Clicks are routed by the item's interactionType and
 * bannerClick to the app download flow (start, pause, cancel, open), a detail page, or a landing
 * URL or deeplink. Download and install callbacks, received after initView registers this view,
 * match on the template's downloadId, set the item's numeric status and post updateText(false) to
 * a shared handler. That handler redraws the button and sends one-time reports, guarded by flags
 * on the template that are saved through TemplateCache.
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
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.CornerImageView;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;

import java.util.List;

import news.ActionLauncher;
import news.AdItem;
import news.AdReporter2;
import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.SdkConfig;
import news.AppDownloadLauncher;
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
import news.TemplateCache;
import news.Template;
import news.ThemeResources;
import news.VideoAd;

public class ContainerApullMv526 extends ApullContainerBase implements ApullContainerListener, IgnorePopupHelper.OnIgnoreClickListener {
    private static final String TAG = "ContainerApullMv526";
    private static final boolean DEBUG = SdkConfig.isDebug();

    /**
     * First element of the template's mvList. Text, image, click routing and download state all
     * read this item, and its status field is written by the download callbacks and by
     * handleAppClick.
     */
    private AdItem apullMvItem;
    /**
     * Currently bound template, compared by identity in updateView. Its clickReported,
     * installedReported, downloadedReported and similar flags make each report fire only once.
     */
    private VideoAd mTemplateApullMv;
    // 标题
    private TextView mAppName;
    // 下载按钮
    private TextProgressBar mAppProgress;
    // 应用描述，主标题
    private TextView mAppShortDesc;

    /**
     * Type label. updateText hides it for some rId values, and updateThemeColor sets its text and
     * border colours.
     */
    private TextView mType;
    private CornerImageView mLargeImage;

    private ViewGroup mRoot;

    public ContainerApullMv526(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullMv526(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullMv526(Context context, Template template) {
        super(context, template);
    }

    @Override
    public void initView(Template template) {
        // Passing this as the root attaches the inflated children to this container, so the
        // findViewById calls below can find them; it must run before them.
        inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_container_apull_mv_526, this);

        mRoot = (ViewGroup) findViewById(ResourceIds2.IdRes.mv_root_layout_526);
        mLargeImage = (CornerImageView) findViewById(ResourceIds2.IdRes.mv_image_526);
        mAppName = (TextView) findViewById(ResourceIds2.IdRes.mv_title_526);
        mAppShortDesc = (TextView) findViewById(ResourceIds2.IdRes.mv_short_desc_526);
        mAppProgress = (TextProgressBar) findViewById(ResourceIds2.IdRes.mv_progress_526);
        mType = (TextView) findViewById(ResourceIds2.IdRes.mv_type_526);

        // Registers for the download and install callbacks. Each callback compares the reported
        // downloadId with the bound template's downloadId, so events for other downloads leave
        // this card unchanged.
        ApullListenerRegistry.register(this);
    }

    @Override
    public void updateView(Template ad) {
        // Only VideoAd templates are bound. Passing the same instance again skips all work, so
        // later state changes reach the screen through updateTextInUi instead of this method.
        if (ad != null && ad instanceof VideoAd && mTemplateApullMv != ad) {
            setVisibility(View.VISIBLE);
            mTemplateApullMv = (VideoAd) ad;
            if (mTemplateApullMv.mvList != null) {
                // Only the first list entry is used. With a list of three items, the second and
                // third are never shown.
                apullMvItem = mTemplateApullMv.mvList.get(0);
            }

            // The button is rebuilt on each new bind: a 4dp rounded background filled with
            // font_color_5, and a progress drawable in progress_white. Statuses 9 to 12 in
            // updateText later swap the progress drawable for an orange one.
            mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));

            Drawable normalBackDrawable = ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dpToPx(getContext(), 4), Color.TRANSPARENT,
                    getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_5), false);
            mAppProgress.setBackgroundDrawable(normalBackDrawable);

            Drawable pressedBackDrawable = ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dpToPx(getContext(), 4), Color.TRANSPARENT,
                    getResources().getColor(ResourceIds2.ColorRes.apullsdk_progress_white), true);
            mAppProgress.setProgressDrawable(pressedBackDrawable);
            mAppProgress.setTextDimen(DimenUtil.dpToPx(getContext(), 12));

            // The button starts hidden and is shown only for interactionType 3. Even then it is
            // hidden again when bannerClick is 3 or 4, where the whole card takes the click.
            // Example: interactionType 3 with bannerClick 1 shows the button; with bannerClick 4
            // it stays gone.
            mAppProgress.setVisibility(View.GONE);
            if (apullMvItem.interactionType == 3) {
                mAppProgress.setVisibility(View.VISIBLE);
                if (apullMvItem.bannerClick == 3) {
                    mAppProgress.setVisibility(View.GONE);
                } else if (apullMvItem.bannerClick == 4) {
                    mAppProgress.setVisibility(View.GONE);
                }
            }

            // Throws if called off the main looper, before the theme, image and text updates touch
            // any more views.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new RuntimeException("must called in Main thread");
            }

            updateThemeColor();

            // Image and text are filled only when the list has at least one entry. Passing true
            // skips the installed-report and auto-open branch of updateText, which only runs for
            // callback-driven redraws.
            if (mTemplateApullMv != null && mTemplateApullMv.mvList != null && mTemplateApullMv.mvList.size() > 0) {
                updateImage();

                updateText(true);
            }

            // Listeners are set again on each new bind. They read apullMvItem when clicked, not
            // when they are installed.
            addClickLister();

        }

    }

    /**
     * Installs the card click, the button click and the button long-press handlers.
     */
    private void addClickLister() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For interactionType 3, bannerClick 1 and 4 start the app flow as an image click,
                // which never pauses. bannerClick 2 and 3 open the detail page. 0 and any other
                // value do nothing. interactionType 2 opens the ad landing page, and any other
                // type is ignored.
                if (apullMvItem.interactionType == 3) {
                    if (apullMvItem.bannerClick != 0) {
                        if (apullMvItem.bannerClick == 1) {
                            handleAppClick(TYPE_IMAGE);
                        } else if (apullMvItem.bannerClick == 2) {
                            handleAppDetailClick();
                        } else if (apullMvItem.bannerClick == 3) {
                            handleAppDetailClick();
                        } else if (apullMvItem.bannerClick == 4) {
                            handleAppClick(TYPE_IMAGE);
                        }
                    }
                } else if (apullMvItem.interactionType == 2) {
                    handleAdClick();
                }
            }
        });

        // The button click differs from a card click: for interactionType 3 it passes TYPE_BUTTON,
        // so tapping during a download pauses it.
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
            // A long press offers to cancel a running download; see handleAppLongClick.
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
     * Click origin passed to handleAppClick. The only difference is that TYPE_IMAGE returns
     * without pausing when status is 2 or 3.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_BUTTON = 1;

    /**
     * Returns null until updateView binds a VideoAd. updateImage reads rootScene and rootSubscene
     * from it.
     */
    @Override
    public Template getTemplate() {
        return mTemplateApullMv;
    }

    /**
     * Only admType 3 items that have adm.nativeContent get an image; any other item keeps whatever
     * the image view already showed. An empty URL falls back to a translucent light grey fill.
     */
    private void updateImage() {
        if (apullMvItem.admType != 3)
            return;

        if (apullMvItem.adm == null || apullMvItem.adm.nativeContent == null)
            return;

        if (mLargeImage == null)
            return;

        // Any exception from the URL lookup or the image load is swallowed, so a broken image
        // never stops the rest of the bind.
        try {
            String imgUrl = apullMvItem.getImageUrl();

            if (!TextUtils.isEmpty(imgUrl)) {
                ImageDisplayer.getInstance().displayImage(imgUrl, mLargeImage,
                        ImageLoaderHelper.getCardOptions(getContext()), getTemplate().rootScene,
                        getTemplate().rootSubscene);
            } else {
                ColorDrawable cd = new ColorDrawable(0x99e8e8e8);
                mLargeImage.setImageDrawable(cd);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Fills the title, description and type label, sends the status-driven reports, then maps
     * status onto the button. reportCommon is true from updateView and false from updateTextInUi;
     * only false runs the installed report and the auto-open action.
     */
    private void updateText(boolean reportCommon) {
        // 更新标题
        // 标题 主要用于配置广告逻辑
        if (apullMvItem.admType == 3 && apullMvItem.adm != null && apullMvItem.adm.nativeContent != null) {

            if (mAppName != null && apullMvItem.adm.nativeContent.title != null) {
                if (!TextUtils.isEmpty(apullMvItem.adm.nativeContent.title.text)) {
                    mAppName.setText(apullMvItem.adm.nativeContent.title.text);
                }
            }

            if (mAppShortDesc != null) {
                if (!TextUtils.isEmpty(apullMvItem.adm.nativeContent.desc)) {
                    mAppShortDesc.setText(apullMvItem.adm.nativeContent.desc);
                }
            }

        }

        // Runs after the native title, so for app items the app name wins. Example: native title
        // "X" and appName "Y" shows "Y"; an empty appName leaves "X".
        if (apullMvItem.interactionType == 3) {
            if (mAppName != null) {
                if (!TextUtils.isEmpty(apullMvItem.appName)) {
                    mAppName.setText(apullMvItem.appName);
                }
            }
        }

        if (mType != null) {

            // Horizontal padding is 3dp, and the vertical padding is negative half a dp so the
            // label sits tighter than its text box.
            mType.setPadding(DimenUtil.dpToPx(getContext(), 3), -DimenUtil.dpToPx(getContext(), 0.5f),
                    DimenUtil.dpToPx(getContext(), 3), -DimenUtil.dpToPx(getContext(), 0.5f));
        }

        // The label is visible by default and hidden only when rId is 5, 101 or 404.
        mType.setVisibility(View.VISIBLE);

        if (mType != null && (apullMvItem.rId == 5
                || apullMvItem.rId == 101 || apullMvItem.rId == 404)) {
            mType.setVisibility(View.GONE);
        }

        // Status 3 means downloading. The first time it is seen, the click, track-click and
        // begin-download reports are sent and the flag is saved to TemplateCache. startDownloadApp
        // shares the same clickReported flag, so whichever path comes first reports and the other
        // skips.
        if (apullMvItem.status == 3) {
            if (!mTemplateApullMv.clickReported) {
                mTemplateApullMv.clickReported = true;
                TemplateCache.updateTemplate(mTemplateApullMv);
                AdReporter2.reportClick(getContext(), mTemplateApullMv);
                AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
                AdReporter2.reportBeginDownload(getContext(), mTemplateApullMv);
            }
        }

        // Status 12 means installed. For callback redraws, the installed report fires once. Then,
        // if autoExtraInfoUi is non-empty, its action is dispatched once. autoOpenedInUi is set
        // and saved before the dispatch, so later redraws never repeat it.
        if (!reportCommon && apullMvItem.status == 12) {
            if (mTemplateApullMv != null) {
                if (!mTemplateApullMv.installedReported) {
                    mTemplateApullMv.installedReported = true;
                    TemplateCache.updateTemplate(mTemplateApullMv);
                    AdReporter2.reportInstalled(getContext(), mTemplateApullMv);
                }
            }

            if (DEBUG) {
                Log.d(TAG, "iType:" + apullMvItem.iType);
                Log.d(TAG, "auto_extra_info_ui:" + apullMvItem.autoExtraInfoUi);
                Log.d(TAG, "auto_opened_in_ui:" + apullMvItem.autoOpenedInUi);
            }

            if (!TextUtils.isEmpty(apullMvItem.autoExtraInfoUi)) {

                if (!apullMvItem.autoOpenedInUi) {
                    apullMvItem.autoOpenedInUi = true;
                    TemplateCache.updateTemplate(mTemplateApullMv);
                    AdReporter2.reportAutoOpened(getContext(), mTemplateApullMv);

                    ActionLauncher.dispatchJsonAction(getContext(), apullMvItem.autoExtraInfoUi, mTemplateApullMv,
                            apullMvItem);
                }

            }
        }

        // Maps status to the button text and fill. 1, 5, 6 and 7 show the download label at 0. 2
        // shows "0%". 3 shows the percent, e.g. progress 42 gives "42%" and a bar at 42. 4 shows
        // resume with the kept progress. 8 shows install at 0, 9 and 11 install with progress, 10
        // installing, and 12 open. Other values leave the button as it was.
        if (mAppProgress != null) {
            switch (apullMvItem.status) {
                case 1:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;

                case 2:
                    mAppProgress.setTextAndProgress("0%", 0);
                    break;

                case 3:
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

                // Statuses 9 to 12 replace the progress drawable with a 4dp rounded #eb9e18 fill.
                // The lower statuses do not set it back here; only a new bind in updateView
                // restores the default.
                case 9:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install),
                            apullMvItem.progress);

                    Drawable normalBackDrawable = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dpToPx(getContext(), 4), Color.TRANSPARENT,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(normalBackDrawable);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));

                    break;

                case 10:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_installing),
                            apullMvItem.progress);
                    Drawable normalBackDrawable2 = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dpToPx(getContext(), 4), Color.TRANSPARENT,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(normalBackDrawable2);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;

                case 11:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install),
                            apullMvItem.progress);

                    Drawable normalBackDrawable3 = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dpToPx(getContext(), 4), Color.TRANSPARENT,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(normalBackDrawable3);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;

                case 12:
                    mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_open), apullMvItem.progress);

                    Drawable normalBackDrawable4 = ImageUtil.createRoundedDrawable(getContext(),
                            DimenUtil.dpToPx(getContext(), 4), Color.TRANSPARENT,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress.setProgressDrawable(normalBackDrawable4);
                    mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Download callbacks set status and then post here, so the redraw runs later on the shared
     * handler's looper rather than on the thread that delivered the callback.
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
     * Reports click and track-click on every call, with no once flag. Then, for interactionType 2
     * with a non-empty url, it tries the deeplink first and falls back to openType. A deeplink
     * alone is not enough: the url must also be non-empty.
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

            AdReporter2.reportClick(getContext(), mTemplateApullMv);
            AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);

            if (apullMvItem.interactionType == 2) {
                if (apullMvItem.interactionObject != null && !TextUtils.isEmpty(apullMvItem.interactionObject.url)) {
                    if (!TextUtils.isEmpty(apullMvItem.interactionObject.deeplink)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(apullMvItem.interactionObject.deeplink));
                        // MATCH_DEFAULT_ONLY finds activities that can take this implicit VIEW
                        // intent. Starting only when one exists avoids ActivityNotFoundException;
                        // with none, control falls through to the url handling.
                        List<ResolveInfo> actList = getContext().getPackageManager().queryIntentActivities(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        if (actList != null && actList.size() > 0) {// 有处理deeplink的组件
                            getContext().startActivity(intent);
                            return;
                        }
                    }
                    // openType 0 and 1 open the url in PageLauncher's page, 2 hands it to an
                    // external ACTION_VIEW handler, and any other value opens nothing.
                    switch (apullMvItem.openType) {
                        case 0:
                        case 1:
                            PageLauncher.openActivity(getContext(), apullMvItem.interactionObject.url,
                                    mTemplateApullMv);
                            break;
                        case 2:
                            // If no activity handles the url, the exception is swallowed and the
                            // click only leaves its reports behind.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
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

    @Override
    public void onIgnoreClick(List<String> reasonLabels) {
        AdReporter2.reportIgnore(getContext(), mTemplateApullMv, reasonLabels);
        PageLauncher.dispatchAction(mTemplateApullMv);
    }

    @Override
    public void onTimer() {

    }

    @Override
    public void onFocus(boolean hasFocus) {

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
    public void onThemeChanged() {
        updateThemeColor();
    }

    /**
     * Applies default colours first, then overrides them when the theme lookup returns a non-zero
     * colour, with 0 meaning no theme colour. Example: getAppAdColor returning 0 leaves the label
     * text and its 3dp rounded border in font_color_4, and getFontColor returning 0 leaves the
     * title at #2c2c2c.
     */
    private void updateThemeColor() {
        int appColor = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        if (mType != null) {
            mType.setTextColor(getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
            mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 3),
                    getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4),
                    Color.TRANSPARENT, false));
            // The themed label drawable takes the same colour as the label text.
            if (appColor != 0) {
                mType.setTextColor(appColor);
                mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.dpToPx(getContext(), 3), appColor, Color.TRANSPARENT, false));
            }
        }

        int color = ThemeResources.getFontColor(getContext(), sceneTheme);
        if (mAppName != null) {
            mAppName.setTextColor(Color.parseColor("#2c2c2c"));
            if (color != 0) {
                mAppName.setTextColor(color);
            }
        }

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onImageEnableChange(boolean enable) {
        updateImage();
    }

    /**
     * Static, so every instance posts to the same handler. The no-argument constructor binds it to
     * the looper of the thread that first initializes this class.
     */
    private static Handler mHandler = new Handler();

    // app download...
    @Override
    public void onDownload(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            apullMvItem.status = 1;
            updateTextInUi();
        }

    }

    @Override
    public void onProgressUpdate(String downloadId, int percent) {
        // Status 3 with the given percent. The redraw shows e.g. "57%", and on the first status-3
        // redraw it also sends the click and begin-download reports once.
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            apullMvItem.status = 3;
            apullMvItem.progress = percent;
            updateTextInUi();
            if (DEBUG) {
                android.util.Log.d(TAG, "onProgressUpdate downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onDownloadFinished(String downloadId) {
        // Sends the downloaded report once and saves the flag, then sets status 8 so the button
        // shows install at 0.
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            if (mTemplateApullMv != null) {
                if (!mTemplateApullMv.downloadedReported) {
                    mTemplateApullMv.downloadedReported = true;
                    TemplateCache.updateTemplate(mTemplateApullMv);
                    AdReporter2.reportDownloaded(getContext(), mTemplateApullMv);
                }
            }
            apullMvItem.status = 8;
            updateTextInUi();
            if (DEBUG) {
                android.util.Log.d(TAG, "onDownloadFinished downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onDownloadFailed(String downloadId, int errCode) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Status 7 shows the download label, and a later tap goes to startDownloadAppWithTips
            // again.
            apullMvItem.status = 7;
            updateTextInUi();
            if (DEBUG) {
                android.util.Log.d(TAG, "onDownloadFailed downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onDownloadPaused(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Status 4 shows resume with the last progress kept. A tap restarts the download and a
            // long press can cancel it.
            apullMvItem.status = 4;
            updateTextInUi();
            if (DEBUG) {
                android.util.Log.d(TAG, "onDownloadPaused downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onDownloadResumed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Resuming sets status 1, the same as a fresh start; the percent returns with the next
            // onProgressUpdate.
            apullMvItem.status = 1;
            updateTextInUi();
            if (DEBUG) {
                android.util.Log.d(TAG, "onDownloadResumed downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onDownloadCanceled(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Status 5 shows the download label at 0 and a tap starts over.
            apullMvItem.status = 5;
            updateTextInUi();
            if (DEBUG) {
                android.util.Log.d(TAG, "onDownloadCanceled downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onStartInstallApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Status 9 shows the install label and the orange fill. A tap starts the download flow
            // again.
            apullMvItem.status = 9;
            updateTextInUi();
            if (DEBUG) {
                android.util.Log.d(TAG, "onStartInstallApk downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onInstallingApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Status 10 is not among the statuses handleAppClick acts on, so taps do nothing while
            // installing.
            apullMvItem.status = 10;
            updateTextInUi();
            if (DEBUG) {
                android.util.Log.d(TAG, "onInstallingApk downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onApkInstalled(String downloadId, int iType) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {
            // Status 12 plus iType. Because this redraw runs with reportCommon false, it sends the
            // installed report and the auto-open action once.
            apullMvItem.status = 12;
            apullMvItem.iType = iType;
            updateTextInUi();
            if (DEBUG) {
                android.util.Log.d(TAG, "onApkInstalled downloadid:" + downloadId);
            }
        }
    }

    @Override
    public void onApkInstallFailed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(mTemplateApullMv.downloadId)) {

            // Status 11 shows install with progress, and a tap starts the download flow again.
            apullMvItem.status = 11;
            updateTextInUi();
            if (DEBUG) {
                android.util.Log.d(TAG, "onApkInstallFailed downloadid:" + downloadId);
            }
        }
    }

    /**
     * Drives the app flow from status: 1, 4, 5, 6, 7, 8, 9 and 11 start a download, 2 and 3 pause,
     * 12 opens, and 10 or anything else is ignored. isClickTooFast returning true drops the tap.
     */
    private void handleAppClick(int type) {
        if (DEBUG) {
            android.util.Log.d(TAG, "handleAppClick");
        }

        if (isClickTooFast())
            return;

        // An installed package with filterType 0 forces status 12 whatever the stored status is.
        // Example: status 1, package installed, filterType 0 opens the app instead of downloading.
        if (!TextUtils.isEmpty(apullMvItem.pkgName) && PackageUtil.isPackageInstalled(getContext(), apullMvItem.pkgName)
                && apullMvItem.filterType == 0) {
            apullMvItem.status = 12;
        }

        if (apullMvItem.status == 1 || apullMvItem.status == 4
                || apullMvItem.status == 5
                || apullMvItem.status == 6
                || apullMvItem.status == 7
                || apullMvItem.status == 8
                || apullMvItem.status == 9
                || apullMvItem.status == 11) {
            startDownloadAppWithTips();
        } else if (apullMvItem.status == 2
                || apullMvItem.status == 3) {

            // A card tap during a download is ignored; only the button pauses.
            if (type == TYPE_IMAGE) {
                return;
            }
            pauseDownloadApp();

        } else if (apullMvItem.status == 12) {
            openApp();
        }
    }

    /**
     * Offers cancel only for app items with status 2, 3, 4 or 7. OK calls cancelDownloadApp and
     * Cancel does nothing.
     */
    private void handleAppLongClick() {
        if (DEBUG) {
            android.util.Log.d(TAG, "handleAppLongClick");
        }

        if (apullMvItem == null) {
            return;
        }

        if (apullMvItem.interactionType != 3) {
            return;
        }

        if (apullMvItem.status == 2
                || apullMvItem.status == 3
                || apullMvItem.status == 4 || apullMvItem.status == 7) {
            String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
            String msg = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_cancel_download, apullMvItem.appName);
            ConfirmDialog dialog = new ConfirmDialog(getContext(), title, msg, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onClickOk() {
                    cancelDownloadApp();
                }

                @Override
                public void onClickCancel() {
                }
            });
            // Any exception from showing the dialog is swallowed, leaving the download untouched.
            try {
                dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Sends the app-detail and track-click reports on every call, with no once flag, then opens
     * the detail page for the template.
     */
    private void handleAppDetailClick() {

        if (DEBUG) {
            android.util.Log.d(TAG, "handleAppDetailClick");
        }

        AdReporter2.reportAppDetail(getContext(), mTemplateApullMv);
        AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);

        PageLauncher.openDetailPage(getContext(), mTemplateApullMv);
    }

    /**
     * With no network it shows a toast only. On a non-Wi-Fi connection it asks first and starts
     * only on OK. On Wi-Fi it starts directly.
     */
    private void startDownloadAppWithTips() {
        if (NetworkUtils.isNetworkConnected(getContext())) {
            if (!NetworkUtils.isWifiConnected(getContext())) {

                String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
                String msg = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_start_download);
                ConfirmDialog dialog = new ConfirmDialog(getContext(), title, msg, new ConfirmDialog.ConfirmCallback() {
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
            Toast.makeText(getContext(), ResourceIds2.StringRes.apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Sends the first-click reports once, setting and saving the flag before reporting, then
     * starts the download and shows a toast. The status change itself comes back later through the
     * download callbacks.
     */
    private void startDownloadApp() {
        if (!mTemplateApullMv.clickReported) {
            mTemplateApullMv.clickReported = true;
            TemplateCache.updateTemplate(mTemplateApullMv);
            AdReporter2.reportClick(getContext(), mTemplateApullMv);
            AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
            AdReporter2.reportBeginDownload(getContext(), mTemplateApullMv);
        }

        AppDownloadLauncher.startDownload(getContext(), mTemplateApullMv, apullMvItem);
        try {
            String msg = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_start_downloading,
                    apullMvItem.appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * The paused report fires once per template. Unlike clickReported, this flag is not passed to
     * TemplateCache here. The pause and toast follow on every call.
     */
    private void pauseDownloadApp() {
        if (!mTemplateApullMv.pausedReported) {
            mTemplateApullMv.pausedReported = true;
            AdReporter2.reportPaused(getContext(), mTemplateApullMv);
        }
        AppDownloadLauncher.pauseDownload(getContext(), mTemplateApullMv, apullMvItem);
        try {
            String msg = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_pause_downloading,
                    apullMvItem.appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * The canceled report fires once per template, then the download is cancelled and a toast is
     * shown. Status 5 arrives later through onDownloadCanceled.
     */
    private void cancelDownloadApp() {
        if (!mTemplateApullMv.canceledReported) {
            mTemplateApullMv.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), mTemplateApullMv);
        }
        AppDownloadLauncher.cancelDownload(getContext(), mTemplateApullMv, apullMvItem);
        try {
            String msg = getContext().getResources().getString(ResourceIds2.StringRes.apullsdk_app_cancel_downloading,
                    apullMvItem.appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * Sends the opened report once, then tries the adExtraInfo action first. Only when that
     * returns false does it launch the package's launch intent. getLaunchIntentForPackage returns
     * null for a package with no launcher activity; the resulting exception is caught, so nothing
     * opens.
     */
    protected void openApp() {
        if (!mTemplateApullMv.openedReported) {
            mTemplateApullMv.openedReported = true;
            AdReporter2.reportOpened(getContext(), mTemplateApullMv);

        }

        boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(), apullMvItem.adExtraInfo, mTemplateApullMv,
                apullMvItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);

        if (!applyResult) {
            try {
                Intent intent = new Intent();
                intent = getContext().getPackageManager().getLaunchIntentForPackage(apullMvItem.pkgName);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
                Log.d(TAG, "openApp package_name:" + apullMvItem.pkgName);
            } catch (Exception e) {

            }
        }
    }

}
