/*
 * Shows one ad item as a card in either a single-image layout or a three-image layout, and drives
 * app download, install and open actions from it. updateView takes a VideoAd template, keeps the
 * first entry of its mvList as the current item, picks the layout from whether that item has
 * multiple images, then applies theme colors, images, text and click handlers in that order.
 * initView passes the instance to ApullListenerRegistry.register, and the download and install
 * callbacks below update the item's status when their id matches the template's downloadId, then
 * post updateText to a shared handler. Clicks are routed by interactionType and bannerClick, and
 * events go to AdReporter2, with per-template flags so some reports are sent only once.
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
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;

import java.util.List;

import news.AdItem;
import news.AdReporter2;
import news.ActionLauncher;
import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.AppDownloadLauncher;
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
import news.Template;
import news.ThemeResources;
import news.VideoAd;

/**
 * Besides the container hooks from ApullContainerBase, the instance is passed to
 * IgnorePopupHelper.showIgnorePopup as the listener, so choices made in that popup come back
 * through onIgnoreClick.
 */
public class ContainerApullMv510 extends ApullContainerBase implements
        ApullContainerListener, IgnorePopupHelper.OnIgnoreClickListener {
    /**
     * Read once when the class loads; it gates the verbose logging in the click handlers and
     * download callbacks.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();

    private static final String TAG = "ContainerApullMv510";

    /**
     * Static and shared by every instance. The no-argument Handler constructor binds to the looper
     * of the thread that first initialises this class, so that thread must have a looper, and the
     * posted view updates are only valid if it is the main thread.
     */
    private static Handler mHandler = new Handler();

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_BUTTON = 1;

    /**
     * The template currently shown. updateView compares against it by reference to skip rebinding,
     * and it supplies the downloadId that each callback matches against.
     */
    private VideoAd mTemplateApullMv;
    /**
     * First entry of the template's mvList. Every handler reads it, and the callbacks and
     * handleAppClick change its status in place.
     */
    private AdItem apullMvItem;

    /**
     * Outer layout whose click listener handles taps on the whole card; both sub-layouts sit
     * inside it.
     */
    private ViewGroup mRoot;
    private TextView mDesc1;
    private ImageView mImage1;
    /**
     * Views of the single-image layout; mRoot1 is shown when the item has no multi-image list but
     * has a single image.
     */
    private ViewGroup mRoot1;
    private TextView mType1;
    private TextView mAppName1;
    private View mIngoreBtn1;
    private TextProgressBar mAppProgress1;

    /**
     * Views of the three-image layout; mRoot3 is shown when the item's multiImages list is
     * non-empty.
     */
    private ViewGroup mRoot3;
    private TextView mDesc3;
    private ImageView mImageA;
    private ImageView mImageB;
    private ImageView mImageC;
    private TextView mType3;
    private TextView mAppName3;
    private View mIngoreBtn3;
    private TextProgressBar mAppProgress3;

    public ContainerApullMv510(Context context, Template view) {
        super(context, view);
    }

    public ContainerApullMv510(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullMv510(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs before any binding. Every view field is filled here, and later methods null-check most
     * of them, so an id missing from the layout leaves that part of the card untouched rather than
     * failing.
     */
    @Override
    public void initView(Template template) {
        // Passing this as the root attaches the inflated children directly to the container.
        inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_container_apull_mv_510, this);

        mRoot = (ViewGroup) findViewById(ResourceIds2.IdRes.mv_root_layout_510);

        mRoot1 = (ViewGroup) findViewById(ResourceIds2.IdRes.mv_root_layout_510_1);
        mDesc1 = (TextView) findViewById(ResourceIds2.IdRes.mv_short_desc_510_1);
        mImage1 = (ImageView) findViewById(ResourceIds2.IdRes.mv_image_510_1);
        mType1 = (TextView) findViewById(ResourceIds2.IdRes.mv_type_510_1);
        mAppName1 = (TextView) findViewById(ResourceIds2.IdRes.mv_appname_510_1);
        mIngoreBtn1 = findViewById(ResourceIds2.IdRes.mv_ignore_510_1);
        mAppProgress1 = (TextProgressBar) findViewById(ResourceIds2.IdRes.mv_progress_510_1);

        mRoot3 = (ViewGroup) findViewById(ResourceIds2.IdRes.mv_root_layout_510_3);
        mDesc3 = (TextView) findViewById(ResourceIds2.IdRes.mv_short_desc_510_3);
        mImageA = (ImageView) findViewById(ResourceIds2.IdRes.mv_image_510A_3);
        mImageB = (ImageView) findViewById(ResourceIds2.IdRes.mv_image_510B_3);
        mImageC = (ImageView) findViewById(ResourceIds2.IdRes.mv_image_510C_3);
        mType3 = (TextView) findViewById(ResourceIds2.IdRes.mv_type_510_3);
        mAppName3 = (TextView) findViewById(ResourceIds2.IdRes.mv_appname_510_3);
        mIngoreBtn3 = findViewById(ResourceIds2.IdRes.mv_ignore_510_3);
        mAppProgress3 = (TextProgressBar) findViewById(ResourceIds2.IdRes.mv_progress_510_3);

        // After this call the container receives the download and install callbacks below; they
        // filter by downloadId, so events for other cards are ignored.
        ApullListenerRegistry.register(this);
    }

    /**
     * Binds a template: validates it, selects the layout, and then applies colors, images, text
     * and listeners. Later download updates come through updateTextInUi, not through here, so the
     * identity check below does not block progress refreshes.
     */
    @Override
    public void updateView(Template template) {
        // A null template or a template of another type is ignored, and the card keeps whatever it
        // showed before.
        if (template == null || !(template instanceof VideoAd)) {
            return;
        }
        // Reference equality: binding the same object again is a no-op, but a different object
        // with equal contents is fully rebound.
        if (mTemplateApullMv == template) {
            return;
        }

        // The container is made visible before layout selection.
        setVisibility(View.VISIBLE);

        mTemplateApullMv = (VideoAd) template;
        // Only the first list entry is displayed; every later method works on this field.
        apullMvItem = mTemplateApullMv.mvList.get(0);

        // Layout choice: a non-empty multiImages list shows mRoot3 and hides mRoot1. Otherwise, if
        // a single image exists, mRoot1 is shown and mRoot3 hidden. If neither exists, neither
        // root's visibility is changed. For example, an item with three multiImages gets the
        // three-image layout even if it also has a single image.
        if (apullMvItem == null
                || apullMvItem.adm.nativeContent.multiImages == null
                || apullMvItem.adm.nativeContent.multiImages.size() <= 0) {
            if (apullMvItem != null && apullMvItem.adm.nativeContent.image != null) {
                mRoot1.setVisibility(View.VISIBLE);
                mAppProgress1.setVisibility(View.GONE);
                // The progress button is shown only when interactionType is 3 and bannerClick is
                // not 3 or 4. For example, bannerClick 1 shows it and bannerClick 4 hides it. For
                // other interaction types it stays hidden.
                if (apullMvItem.interactionType == 3) {
                    mAppProgress1.setVisibility(View.VISIBLE);
                    if (apullMvItem.bannerClick == 3
                            || apullMvItem.bannerClick == 4) {
                        mAppProgress1.setVisibility(View.GONE);
                    }
                }
                mRoot3.setVisibility(View.GONE);
            }
        } else {
            mRoot3.setVisibility(View.VISIBLE);
            mAppProgress3.setVisibility(View.GONE);
            // Same progress-button rule as the single-image branch, applied to the three-image
            // layout's button.
            if (apullMvItem.interactionType == 3) {
                mAppProgress3.setVisibility(View.VISIBLE);
                if (apullMvItem.bannerClick == 3
                        || apullMvItem.bannerClick == 4) {
                    mAppProgress3.setVisibility(View.GONE);
                }
            }
            mRoot1.setVisibility(View.GONE);
        }

        // Off the main thread this throws before colors, images, text and listeners are applied.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        }
        // Colors are applied before updateText, because updateText replaces the progress drawable
        // and text color for statuses 9 to 12.
        updateThemeColor();

        if (mTemplateApullMv != null && mTemplateApullMv.mvList != null
                && mTemplateApullMv.mvList.size() > 0) {
            updateImage();
            // Passing true skips the installed report and auto-open block in updateText. Only
            // handler-posted refreshes from the callbacks pass false.
            updateText(true);
        }
        // Listeners are reassigned on every bind. They read apullMvItem and mTemplateApullMv when
        // clicked, so they act on whatever item is current at that moment.
        addClickLister();
    }

    /**
     * Wires the card, both ignore buttons and both progress buttons. A root tap calls
     * handleAppClick(0), which never pauses a download. A progress-button tap calls
     * handleAppClick(1), which can pause.
     */
    private void addClickLister() {
        if (mRoot != null) {
            mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Root dispatch: for interactionType 3, bannerClick 1 or 4 goes to
                    // handleAppClick(0), bannerClick 2 or 3 opens the detail page, and 0 or any
                    // other value does nothing. interactionType 2 goes to handleAdClick. Other
                    // types do nothing.
                    if (apullMvItem.interactionType == 3) {
                        if (apullMvItem.bannerClick != 0) {
                            if (apullMvItem.bannerClick == 1) {
                                handleAppClick(0);
                            } else if (apullMvItem.bannerClick == 2) {
                                handleAppDetailClick();
                            } else if (apullMvItem.bannerClick == 3) {
                                handleAppDetailClick();
                            } else if (apullMvItem.bannerClick == 4) {
                                handleAppClick(0);
                            }
                        }
                    } else if (apullMvItem.interactionType == 2) {
                        handleAdClick();
                    }
                }
            });
        }

        // Visibility is reset to VISIBLE on each bind and then hidden if the template forces it,
        // so a hide from an earlier template does not carry over.
        if (mIngoreBtn1 != null) {
            mIngoreBtn1.setVisibility(View.VISIBLE);
            if (mTemplateApullMv.forceHideIgnoreButton) {
                mIngoreBtn1.setVisibility(View.GONE);
            }
            mIngoreBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When onIgnoreConsume returns true, the popup is not shown.
                    if (!onIgnoreConsume()) {
                        // The popup is anchored to this button and given this container as
                        // listener, so a selection reaches onIgnoreClick.
                        IgnorePopupHelper.showIgnorePopup(getContext(),
                                ContainerApullMv510.this, mIngoreBtn1,
                                mTemplateApullMv, ContainerApullMv510.this);
                    }
                }
            });
        }

        // Same ignore handling as the first button, for the three-image layout.
        if (mIngoreBtn3 != null) {
            mIngoreBtn3.setVisibility(View.VISIBLE);
            if (mTemplateApullMv.forceHideIgnoreButton) {
                mIngoreBtn3.setVisibility(View.GONE);
            }
            mIngoreBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onIgnoreConsume()) {
                        IgnorePopupHelper.showIgnorePopup(getContext(),
                                ContainerApullMv510.this, mIngoreBtn3,
                                mTemplateApullMv, ContainerApullMv510.this);
                    }
                }
            });
        }
        // Unlike the root click, this passes clickType 1, so tapping the button while the status
        // is 2 or 3 pauses the download.
        if (mAppProgress1 != null) {
            mAppProgress1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apullMvItem.interactionType == 3) {
                        handleAppClick(1);
                    } else if (apullMvItem.interactionType == 2) {
                        handleAdClick();
                    }
                }
            });
            // A long press opens the cancel-download confirmation when the status allows it.
            mAppProgress1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    handleAppLongClick();
                    // Returning true consumes the long press, so the framework does not deliver a
                    // normal click as well.
                    return true;
                }
            });
        }
        // Same click and long-press wiring as the single-image progress button.
        if (mAppProgress3 != null) {
            mAppProgress3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apullMvItem.interactionType == 3) {
                        handleAppClick(1);
                    } else if (apullMvItem.interactionType == 2) {
                        handleAdClick();
                    }
                }
            });
            mAppProgress3.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    handleAppLongClick();
                    return true;
                }
            });
        }
    }

    /**
     * Returns null until the first successful updateView. updateImage reads its scene fields for
     * image display.
     */
    @Override
    public Template getTemplate() {
        return mTemplateApullMv;
    }

    /**
     * Loads images only when admType is 3 and adm and nativeContent exist. The single image goes
     * to mImage1, and multiImages entries 0, 1 and 2 go to A, B and C. Images for both layouts
     * load whatever layout is visible. Each slot is checked on its own, so with two multiImages
     * the C view keeps its previous content. Any exception is swallowed, so a bad entry stops the
     * remaining loads without failing the bind.
     */
    private void updateImage() {
        if (apullMvItem.admType == 3 && apullMvItem.adm != null && apullMvItem.adm.nativeContent != null) {
            try {
                if (mImage1 != null && apullMvItem.adm.nativeContent.image != null && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.image.url)) {
                    String url = apullMvItem.adm.nativeContent.image.url;
                    ImageDisplayer.getInstance().displayImage(url, mImage1,
                            ImageLoaderHelper.getCardOptions(getContext()), getTemplate().rootScene, getTemplate().rootSubscene);
                }
                // Each multi-image slot checks the list size against its index before reading it.
                // For example, a size of 1 loads only A.
                if (mImageA != null && apullMvItem.adm.nativeContent.multiImages != null && apullMvItem.adm.nativeContent.multiImages.size() > 0 && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.multiImages.get(0).url)) {
                    String url = apullMvItem.adm.nativeContent.multiImages.get(0).url;
                    ImageDisplayer.getInstance().displayImage(url, mImageA,
                            ImageLoaderHelper.getCardOptions(getContext()), getTemplate().rootScene, getTemplate().rootSubscene);
                }
                if (mImageB != null && apullMvItem.adm.nativeContent.multiImages != null && apullMvItem.adm.nativeContent.multiImages.size() > 1 && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.multiImages.get(1).url)) {
                    String url = apullMvItem.adm.nativeContent.multiImages.get(1).url;
                    ImageDisplayer.getInstance().displayImage(url, mImageB,
                            ImageLoaderHelper.getCardOptions(getContext()), getTemplate().rootScene, getTemplate().rootSubscene);
                }
                if (mImageC != null && apullMvItem.adm.nativeContent.multiImages != null && apullMvItem.adm.nativeContent.multiImages.size() > 2 && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.multiImages.get(2).url)) {
                    String url = apullMvItem.adm.nativeContent.multiImages.get(2).url;
                    ImageDisplayer.getInstance().displayImage(url, mImageC,
                            ImageLoaderHelper.getCardOptions(getContext()), getTemplate().scene, getTemplate().subscene);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fills names, descriptions, padding and progress labels for both layouts, and runs
     * status-driven reports. updateAll is true from updateView and false from updateTextInUi; only
     * false enables the installed report and auto-open block.
     */
    private void updateText(boolean updateAll) {
        if (apullMvItem.admType == 3 && apullMvItem.adm != null && apullMvItem.adm.nativeContent != null) {
            // The title and description go to both layouts. Empty strings leave the previous text
            // in place.
            if (mAppName1 != null && apullMvItem.adm.nativeContent.title != null && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.title.text)) {
                mAppName1.setText(apullMvItem.adm.nativeContent.title.text);
            }
            if (mDesc1 != null && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.desc)) {
                mDesc1.setText(apullMvItem.adm.nativeContent.desc);
            }
            if (mAppName3 != null && apullMvItem.adm.nativeContent.title != null && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.title.text)) {
                mAppName3.setText(apullMvItem.adm.nativeContent.title.text);
            }
            if (mDesc3 != null && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.desc)) {
                mDesc3.setText(apullMvItem.adm.nativeContent.desc);
            }
        }
        // Runs after the title assignment, so for interactionType 3 a non-empty appName replaces
        // the title. For example, title "X" and appName "Y" show "Y" in both name views.
        if (apullMvItem.interactionType == 3) {
            if (mAppName1 != null && !TextUtils.isEmpty(apullMvItem.appName)) {
                mAppName1.setText(apullMvItem.appName);
            }
            if (mAppName3 != null && !TextUtils.isEmpty(apullMvItem.appName)) {
                mAppName3.setText(apullMvItem.appName);
            }
        }
        // 3dp horizontal padding and negative half-dp vertical padding are recomputed through
        // DimenUtil on every call.
        if (mType1 != null) {
            mType1.setPadding(DimenUtil.dpToPx(getContext(), 3),
                    -DimenUtil.dpToPx(getContext(), 0.5f),
                    DimenUtil.dpToPx(getContext(), 3),
                    -DimenUtil.dpToPx(getContext(), 0.5f));
        }
        if (mType3 != null) {
            mType3.setPadding(DimenUtil.dpToPx(getContext(), 3),
                    -DimenUtil.dpToPx(getContext(), 0.5f),
                    DimenUtil.dpToPx(getContext(), 3),
                    -DimenUtil.dpToPx(getContext(), 0.5f));
        }

        // Whenever the status is 3 and the flag is unset, the click, track-click and
        // begin-download reports are sent once per template. The flag is set and saved through
        // TemplateCache before reporting. startDownloadApp shares this flag, so a download started
        // from either path is reported only once.
        if (apullMvItem.status == 3) {
            if (!mTemplateApullMv.clickReported) {
                mTemplateApullMv.clickReported = true;
                TemplateCache.updateTemplate(mTemplateApullMv);
                AdReporter2.reportClick(getContext(), mTemplateApullMv);
                AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
                AdReporter2.reportBeginDownload(getContext(), mTemplateApullMv);
            }
        }
        // Only on callback refreshes with status 12. The installed report is sent once, guarded by
        // installedReported, which is saved before reporting.
        if (!updateAll && apullMvItem.status == 12) {
            if (mTemplateApullMv != null && !mTemplateApullMv.installedReported) {
                mTemplateApullMv.installedReported = true;
                TemplateCache.updateTemplate(mTemplateApullMv);
                AdReporter2.reportInstalled(getContext(), mTemplateApullMv);
            }
            if (DEBUG) {
                Log.d(TAG, "iType:" + apullMvItem.iType);
                Log.d(TAG, "auto_extra_info_ui:"
                        + apullMvItem.autoExtraInfoUi);
                Log.d(TAG, "auto_opened_in_ui:" + apullMvItem.autoOpenedInUi);
            }
            // Auto-open runs once. autoOpenedInUi is set and saved before dispatching, so a
            // repeated install callback does not dispatch the action again. An empty
            // autoExtraInfoUi skips it.
            if (!TextUtils.isEmpty(apullMvItem.autoExtraInfoUi) && !apullMvItem.autoOpenedInUi) {
                apullMvItem.autoOpenedInUi = true;
                TemplateCache.updateTemplate(mTemplateApullMv);
                AdReporter2.reportAutoOpened(getContext(), mTemplateApullMv);
                ActionLauncher.dispatchJsonAction(getContext(),
                        apullMvItem.autoExtraInfoUi, mTemplateApullMv,
                        apullMvItem);
            }
        }

        // Status-to-label table. 1, 5, 6 and 7 show the download label at 0. 2 shows "0%". 3 shows
        // the percentage, for example progress 42 gives "42%" with the bar at 42. 4 shows resume
        // with the current progress. 8 shows install at 0. 9 and 11 show install with progress, 10
        // shows installing, and 12 shows open. Any other status leaves the button unchanged.
        if (mAppProgress1 != null) {
            switch (apullMvItem.status) {
                case 1:
                    mAppProgress1.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 2:
                    mAppProgress1.setTextAndProgress("0%", 0);
                    break;
                case 3:
                    mAppProgress1.setTextAndProgress(apullMvItem.progress + "%", apullMvItem.progress);
                    break;
                case 4:
                    mAppProgress1.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.apullsdk_app_resume), apullMvItem.progress);
                    break;
                case 5:
                    mAppProgress1.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 6:
                    mAppProgress1.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 7:
                    mAppProgress1.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 8:
                    mAppProgress1.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.apullsdk_app_download_install), 0);
                    break;
                case 9:
                    mAppProgress1.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.apullsdk_app_download_install),
                            apullMvItem.progress);
                    // Statuses 9 to 12 replace the theme drawable and text color set by
                    // updateThemeColor with a fixed-color 4dp rounded drawable and font color 7.
                    // The theme look returns only when updateThemeColor runs again.
                    Drawable shape_progress1 = ImageUtil.createRoundedDrawable(
                            getContext(),
                            DimenUtil.dpToPx(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress1.setProgressDrawable(shape_progress1);
                    mAppProgress1.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 10:
                    mAppProgress1.setTextAndProgress(getContext().getString(
                                    ResourceIds2.StringRes.apullsdk_app_download_installing),
                            apullMvItem.progress);
                    Drawable shape_progress2 = ImageUtil.createRoundedDrawable(
                            getContext(),
                            DimenUtil.dpToPx(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress1.setProgressDrawable(shape_progress2);
                    mAppProgress1.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 11:
                    mAppProgress1.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.apullsdk_app_download_install), apullMvItem.progress);
                    Drawable shape_progress3 = ImageUtil.createRoundedDrawable(
                            getContext(),
                            DimenUtil.dpToPx(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress1.setProgressDrawable(shape_progress3);
                    mAppProgress1.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 12:
                    mAppProgress1.setTextAndProgress(
                            getContext().getString(ResourceIds2.StringRes.apullsdk_app_open),
                            apullMvItem.progress);
                    Drawable shape_progress4 = ImageUtil.createRoundedDrawable(
                            getContext(),
                            DimenUtil.dpToPx(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress1.setProgressDrawable(shape_progress4);
                    mAppProgress1.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
            }
        }
        // Same status table for the three-image layout's button. Edits to one table need the same
        // change in the other.
        if (mAppProgress3 != null) {
            switch (apullMvItem.status) {
                case 1:
                    mAppProgress3.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 2:
                    mAppProgress3.setTextAndProgress("0%", 0);
                    break;
                case 3:
                    mAppProgress3.setTextAndProgress(apullMvItem.progress + "%", apullMvItem.progress);
                    break;
                case 4:
                    mAppProgress3.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.apullsdk_app_resume), apullMvItem.progress);
                    break;
                case 5:
                    mAppProgress3.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 6:
                    mAppProgress3.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 7:
                    mAppProgress3.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.apullsdk_app_download), 0);
                    break;
                case 8:
                    mAppProgress3.setTextAndProgress(getContext().getString(
                            ResourceIds2.StringRes.apullsdk_app_download_install), 0);
                    break;
                case 9:
                    mAppProgress3.setTextAndProgress(getContext().getString(
                                    ResourceIds2.StringRes.apullsdk_app_download_install),
                            apullMvItem.progress);
                    Drawable shape_progress1 = ImageUtil.createRoundedDrawable(
                            getContext(),
                            DimenUtil.dpToPx(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress3.setProgressDrawable(shape_progress1);
                    mAppProgress3.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 10:
                    mAppProgress3.setTextAndProgress(getContext().getString(
                                    ResourceIds2.StringRes.apullsdk_app_download_installing),
                            apullMvItem.progress);
                    Drawable shape_progress2 = ImageUtil.createRoundedDrawable(
                            getContext(),
                            DimenUtil.dpToPx(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress3.setProgressDrawable(shape_progress2);
                    mAppProgress3.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 11:
                    mAppProgress3.setTextAndProgress(getContext().getString(
                                    ResourceIds2.StringRes.apullsdk_app_download_install),
                            apullMvItem.progress);
                    Drawable shape_progress3 = ImageUtil.createRoundedDrawable(
                            getContext(),
                            DimenUtil.dpToPx(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress3.setProgressDrawable(shape_progress3);
                    mAppProgress3.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 12:
                    mAppProgress3.setTextAndProgress(
                            getContext().getString(ResourceIds2.StringRes.apullsdk_app_open),
                            apullMvItem.progress);
                    Drawable shape_progress4 = ImageUtil.createRoundedDrawable(
                            getContext(),
                            DimenUtil.dpToPx(getContext(), 4), 0,
                            Color.parseColor("#eb9e18"), false);
                    mAppProgress3.setProgressDrawable(shape_progress4);
                    mAppProgress3.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                    break;
            }
        }
    }

    /**
     * Download callbacks change apullMvItem.status on their own thread and then post here, so the
     * view work runs on the shared handler's looper. Passing false enables the installed and
     * auto-open block.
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
     * Reports click and track click on every call, with no once-only flag, before navigating. The
     * guard requires a non-empty mvList, and navigation also needs interactionType 2 and a
     * non-empty interactionObject.url, even when a deeplink is present.
     */
    private void handleAdClick() {
        if (DEBUG) {
            Log.d(TAG, "onBtnClick");
        }
        if (mTemplateApullMv == null || mTemplateApullMv.mvList == null
                || mTemplateApullMv.mvList.size() <= 0) {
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

        if (apullMvItem.interactionType == 2) {
            if (apullMvItem.interactionObject != null
                    && !TextUtils.isEmpty(apullMvItem.interactionObject.url)) {
                // A deeplink takes priority only if at least one activity resolves it with
                // MATCH_DEFAULT_ONLY. In that case it is launched and the method returns;
                // otherwise it falls through to openType.
                if (!TextUtils.isEmpty(apullMvItem.interactionObject.deeplink)) {
                    Intent appIntent = new Intent();
                    appIntent.setAction(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                    // Activity.
                    appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appIntent.setData(Uri.parse(apullMvItem.interactionObject.deeplink));
                    List<ResolveInfo> activities = getContext().getPackageManager().queryIntentActivities(appIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (activities != null && activities.size() > 0) {
                        getContext().startActivity(appIntent);
                        return;
                    }
                }
                // openType 0 or 1 opens the URL through PageLauncher, 2 sends it to an external
                // ACTION_VIEW handler, and any other value does nothing.
                switch (apullMvItem.openType) {
                    case 0:
                    case 1:
                        PageLauncher.openActivity(getContext(),
                                apullMvItem.interactionObject.url, mTemplateApullMv);
                        break;
                    case 2:
                        // If no app handles the URL, the launch exception is swallowed and the
                        // click does nothing beyond the reports already sent.
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri
                                    .parse(apullMvItem.interactionObject.url));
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

    /**
     * Toggles both ignore buttons directly without rebinding; the next updateView resets them from
     * the template's forceHideIgnoreButton.
     */
    @Override
    public void forceHideIgnoreButtonNotify(boolean hide) {
        mIngoreBtn1.setVisibility(hide ? View.GONE : View.VISIBLE);
        mIngoreBtn3.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Receives the reasons chosen in the ignore popup, reports them with the current template, and
     * then hands the template to PageLauncher.dispatchAction.
     */
    @Override
    public void onIgnoreClick(List<String> list) {
        AdReporter2.reportIgnore(getContext(), mTemplateApullMv, list);
        PageLauncher.dispatchAction(mTemplateApullMv);
    }

    /**
     * For each themed view, a resource or fixed default is applied first and then overridden when
     * the theme lookup returns a non-zero color; 0 means the theme supplies none. For example, if
     * getAppAdColor returns 0, the progress buttons and type labels keep font color 4. appAdColor
     * is also reused as a temporary for the font and second-level font colors.
     */
    private void updateThemeColor() {
        int appAdColor = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        if (mAppProgress1 != null) {
            mAppProgress1.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
            // Progress button background and progress drawables are 4dp rounded shapes built from
            // the same base color, with text size set to 12dp through setTextDimen.
            Drawable progressBackgroudDrawable = ImageUtil
                    .createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false);
            mAppProgress1.setBackgroundDrawable(progressBackgroudDrawable);

            Drawable shape_progress1 = ImageUtil.createRoundedDrawable(
                    getContext(),
                    DimenUtil.dpToPx(getContext(), 4),
                    getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4),
                    Color.parseColor("#14000000"), true);
            mAppProgress1.setProgressDrawable(shape_progress1);
            mAppProgress1.setTextDimen(DimenUtil.dpToPx(getContext(), 12));

            if (appAdColor != 0) {
                mAppProgress1.setTextColor(appAdColor);

                progressBackgroudDrawable = ImageUtil.createRoundedDrawable(
                        getContext(),
                        DimenUtil.dpToPx(getContext(), 4), appAdColor, 0, false);
                mAppProgress1.setBackgroundDrawable(progressBackgroudDrawable);

                Drawable shape_progress3 = ImageUtil.createRoundedDrawable(
                        getContext(),
                        DimenUtil.dpToPx(getContext(), 4),
                        appAdColor,
                        Color.parseColor("#14000000"), true);
                mAppProgress1.setProgressDrawable(shape_progress3);
            }
        }
        // The type label gets a 3dp rounded background in the same color as its text.
        if (mType1 != null) {
            mType1.setTextColor(getContext().getResources().getColor(
                    ResourceIds2.ColorRes.apullsdk_common_font_color_4));
            Drawable shape = ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dpToPx(getContext(), 3),
                    getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false);
            mType1.setBackgroundDrawable(shape);
            if (appAdColor != 0) {
                mType1.setTextColor(appAdColor);
                shape = ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.dpToPx(getContext(), 3), appAdColor, 0, false);
                mType1.setBackgroundDrawable(shape);
            }
        }
        // Descriptions use the theme's main font color when it is non-zero, otherwise a fixed dark
        // color.
        if (mDesc1 != null) {
            appAdColor = ThemeResources.getFontColor(getContext(), sceneTheme);
            mDesc1.setTextColor(Color.parseColor("#2c2c2c"));
            if (appAdColor != 0) {
                mDesc1.setTextColor(appAdColor);
            }
        }
        // App names use the theme's second-level font color when it is non-zero, otherwise a fixed
        // grey.
        if (mAppName1 != null) {
            appAdColor = ThemeResources.getSecondLevelFontColor(getContext(),
                    sceneTheme);
            mAppName1.setTextColor(Color.parseColor("#878787"));
            if (appAdColor != 0) {
                mAppName1.setTextColor(appAdColor);
            }
        }

        // the font colors above replaced the ad color
        appAdColor = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        // Mirrors the single-image block for the three-image layout, using the freshly fetched ad
        // color.
        if (mAppProgress3 != null) {
            mAppProgress3.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
            Drawable progressBackgroudDrawable = ImageUtil
                    .createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false);
            mAppProgress3.setBackgroundDrawable(progressBackgroudDrawable);

            Drawable shape_progress1 = ImageUtil.createRoundedDrawable(
                    getContext(),
                    DimenUtil.dpToPx(getContext(), 4),
                    getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4),
                    Color.parseColor("#14000000"), true);
            mAppProgress3.setProgressDrawable(shape_progress1);
            mAppProgress3.setTextDimen(DimenUtil.dpToPx(getContext(), 12));

            if (appAdColor != 0) {
                mAppProgress3.setTextColor(appAdColor);

                progressBackgroudDrawable = ImageUtil.createRoundedDrawable(
                        getContext(),
                        DimenUtil.dpToPx(getContext(), 4), appAdColor, 0, false);
                mAppProgress3.setBackgroundDrawable(progressBackgroudDrawable);

                Drawable shape_progress3 = ImageUtil.createRoundedDrawable(
                        getContext(),
                        DimenUtil.dpToPx(getContext(), 4),
                        appAdColor,
                        Color.parseColor("#14000000"), true);
                mAppProgress3.setProgressDrawable(shape_progress3);
            }
        }
        if (mType3 != null) {
            mType3.setTextColor(getContext().getResources().getColor(
                    ResourceIds2.ColorRes.apullsdk_common_font_color_4));
            Drawable shape = ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dpToPx(getContext(), 3),
                    getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4), 0, false);
            mType3.setBackgroundDrawable(shape);
            if (appAdColor != 0) {
                mType3.setTextColor(appAdColor);
                shape = ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.dpToPx(getContext(), 3), appAdColor, 0, false);
                mType3.setBackgroundDrawable(shape);
            }
        }
        if (mDesc3 != null) {
            appAdColor = ThemeResources.getFontColor(getContext(), sceneTheme);
            mDesc3.setTextColor(Color.parseColor("#2c2c2c"));
            if (appAdColor != 0) {
                mDesc3.setTextColor(appAdColor);
            }
        }
        if (mAppName3 != null) {
            appAdColor = ThemeResources.getSecondLevelFontColor(getContext(),
                    sceneTheme);
            mAppName3.setTextColor(Color.parseColor("#878787"));
            if (appAdColor != 0) {
                mAppName3.setTextColor(appAdColor);
            }
        }
    }

    /**
     * This container needs no work for pause, resume, destroy, timer or focus events, and it does
     * not consume back presses.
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
    public void onFocus(boolean refreshTabClick) {
    }

    /**
     * Only colors and drawables are re-applied; labels and progress values stay as they were.
     */
    @Override
    public void onThemeChanged() {
        updateThemeColor();
    }

    /**
     * Reloads the current item's images through updateImage; the flag itself is not read here.
     */
    @Override
    public void onImageEnableChange(boolean disable) {
        updateImage();
    }

    /**
     * isClickTooFast, from the base class, drops rapid repeat taps. An installed package with
     * filterType 0 forces status 12, so a stale status still opens the app.
     */
    private void handleAppClick(int clickType) {
        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }
        if (isClickTooFast()) {
            return;
        }
        if (!TextUtils.isEmpty(apullMvItem.pkgName)
                && PackageUtil.isInstalled(getContext(), apullMvItem.pkgName)
                && apullMvItem.filterType == 0) {
            apullMvItem.status = 12;
        }
        // Statuses 1, 4, 5, 6, 7, 8, 9 and 11 start a download, through the network checks. 2 and
        // 3 pause only when clickType is non-zero: a root tap (0) during a download does nothing,
        // while a progress-button tap (1) pauses. 12 opens the app. 10 and any other status do
        // nothing.
        if (apullMvItem.status == 1 ||
                apullMvItem.status == 4 ||
                apullMvItem.status == 5 ||
                apullMvItem.status == 6 ||
                apullMvItem.status == 7 ||
                apullMvItem.status == 8 ||
                apullMvItem.status == 9 ||
                apullMvItem.status == 11) {
            startDownloadAppWithTips();
        } else if (apullMvItem.status == 3
                || apullMvItem.status == 2) {
            if (clickType != 0) {
                pauseDownloadApp();
            }
        } else if (apullMvItem.status == 12) {
            openApp();
        }
    }

    /**
     * Cancelling is offered only for interactionType 3 with status 2, 3, 4 or 7. Confirming calls
     * cancelDownloadApp; the cancel button does nothing.
     */
    private void handleAppLongClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppLongClick");
        }
        if (apullMvItem == null) {
            return;
        }
        if (apullMvItem.interactionType != 3) {
            return;
        }
        if (apullMvItem.status == 2
                || apullMvItem.status == 3
                || apullMvItem.status == 4
                || apullMvItem.status == 7) {
            String title = getContext().getString(
                    ResourceIds2.StringRes.apullsdk_tips_title);
            String body = getContext().getString(
                    ResourceIds2.StringRes.apullsdk_tips_body_cancel_download, apullMvItem.appName);
            ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body,
                    new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onClickOk() {
                            cancelDownloadApp();
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
            // A failure to show the dialog is swallowed, so the long press then has no visible
            // effect.
            try {
                dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reports the detail view and a track click on every call, then opens the detail page for the
     * current template.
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
     * Without a connection, only a toast is shown. On a connection that is not Wi-Fi, the download
     * waits for the user to confirm in a dialog. On Wi-Fi it starts at once.
     */
    private void startDownloadAppWithTips() {
        if (!NetworkUtils.isConnected(getContext())) {
            Toast.makeText(
                    getContext(),
                    ResourceIds2.StringRes.apullsdk_net_no_connect_tips,
                    Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isWifi(getContext())) {
            String title = getContext().getString(
                    ResourceIds2.StringRes.apullsdk_tips_title);
            String body = getContext().getString(
                    ResourceIds2.StringRes.apullsdk_tips_body_start_download);
            ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body,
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
    }

    /**
     * Shares clickReported with the status-3 block in updateText, so the click and begin-download
     * reports go out once per template. The status is not changed here; the progress button moves
     * only when the downloader's callbacks arrive.
     */
    private void startDownloadApp() {
        if (!mTemplateApullMv.clickReported) {
            mTemplateApullMv.clickReported = true;
            TemplateCache.updateTemplate(mTemplateApullMv);
            AdReporter2.reportClick(getContext(), mTemplateApullMv);
            AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
            AdReporter2.reportBeginDownload(getContext(), mTemplateApullMv);
        }
        AppDownloadLauncher.startDownload(getContext(), mTemplateApullMv,
                apullMvItem);
        // The toast is wrapped so a resource or toast failure cannot undo the already started
        // download.
        try {
            String tips = getContext().getResources().getString(
                    ResourceIds2.StringRes.apullsdk_app_start_downloading, apullMvItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * The pause report is sent once per template through pausedReported. The status changes later,
     * when onDownloadPaused arrives.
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
                    ResourceIds2.StringRes.apullsdk_app_pause_downloading, apullMvItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * The cancel report is sent once per template through canceledReported. The label resets when
     * onDownloadCanceled sets status 5.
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
                    ResourceIds2.StringRes.apullsdk_app_cancel_downloading, apullMvItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * The opened report is sent once per template. The item's adExtraInfo action is tried first,
     * and only if dispatch returns false does it fall back to the package's launch intent.
     */
    protected void openApp() {
        if (!mTemplateApullMv.openedReported) {
            mTemplateApullMv.openedReported = true;
            AdReporter2.reportOpened(getContext(), mTemplateApullMv);
        }
        boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(),
                apullMvItem.adExtraInfo, mTemplateApullMv, apullMvItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);
        if (!applyResult) {
            try {
                Intent intent = new Intent();
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity. setFlags then throws, the catch absorbs it, and nothing opens.
                intent = getContext().getPackageManager().getLaunchIntentForPackage(apullMvItem.pkgName);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                Log.d(TAG, "openApp package_name:" + apullMvItem.pkgName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each callback below ignores empty ids and ids other than the current template's downloadId,
     * sets the matching status, and posts a refresh. This one sets status 1, which shows the
     * download label at 0.
     */
    @Override
    public void onDownload(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(mTemplateApullMv.downloadId)) {
                apullMvItem.status = 1;
                updateTextInUi();
            }
        }
    }

    /**
     * Sets status 3 with the new progress. For example, 57 shows "57%" with the bar at 57. The
     * refresh also sends the once-only click reports if no click was recorded yet.
     */
    @Override
    public void onProgressUpdate(String downloadId, int progress) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(mTemplateApullMv.downloadId)) {
                apullMvItem.status = 3;
                apullMvItem.progress = progress;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onProgressUpdate downloadid:" + downloadId);
                }
            }
        }
    }

    /**
     * The downloaded report is sent once and saved through TemplateCache. Status 8 then shows the
     * install label, and a tap starts the download path again.
     */
    @Override
    public void onDownloadFinished(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(mTemplateApullMv.downloadId)) {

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
    }

    /**
     * Status 7 shows the download label at 0. Taps restart the download, and a long press still
     * offers cancelling.
     */
    @Override
    public void onDownloadFailed(String downloadId, int error) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(mTemplateApullMv.downloadId)) {
                apullMvItem.status = 7;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onDownloadFailed downloadid:" + downloadId);
                }
            }
        }
    }

    /**
     * Status 4 shows the resume label with the kept progress, and a tap goes through
     * startDownloadAppWithTips.
     */
    @Override
    public void onDownloadPaused(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(mTemplateApullMv.downloadId)) {
                apullMvItem.status = 4;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onDownloadPaused downloadid:" + downloadId);
                }
            }
        }
    }

    /**
     * Status 1 shows the download label at 0 until the next progress callback sets status 3.
     */
    @Override
    public void onDownloadResumed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(mTemplateApullMv.downloadId)) {
                apullMvItem.status = 1;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onDownloadResumed downloadid:" + downloadId);
                }
            }
        }
    }

    /**
     * Status 5 resets the label to download at 0.
     */
    @Override
    public void onDownloadCanceled(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(mTemplateApullMv.downloadId)) {
                apullMvItem.status = 5;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onDownloadCanceled downloadid:" + downloadId);
                }
            }
        }
    }

    /**
     * Status 9 shows install with the fixed-color drawable, and a tap starts the download path
     * again.
     */
    @Override
    public void onStartInstallApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(mTemplateApullMv.downloadId)) {
                apullMvItem.status = 9;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onStartInstallApk downloadid:" + downloadId);
                }
            }
        }
    }

    /**
     * Status 10 shows installing; handleAppClick does nothing for this status.
     */
    @Override
    public void onInstallingApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(mTemplateApullMv.downloadId)) {
                apullMvItem.status = 10;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onInstallingApk downloadid:" + downloadId);
                }
            }
        }
    }

    /**
     * Status 12 and iType are stored before the refresh, and updateText(false) then sends the
     * installed report and may auto-open. Later taps open the app.
     */
    @Override
    public void onApkInstalled(String downloadId, int iType) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(mTemplateApullMv.downloadId)) {
                apullMvItem.status = 12;
                apullMvItem.iType = iType;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onApkInstalled downloadid:" + downloadId);
                }
            }
        }
    }

    /**
     * Status 11 shows install with the fixed-color drawable, and a tap starts the download path
     * again.
     */
    @Override
    public void onApkInstallFailed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(mTemplateApullMv.downloadId)) {
                apullMvItem.status = 11;
                updateTextInUi();
                if (DEBUG) {
                    Log.d(TAG, "onApkInstallFailed downloadid:" + downloadId);
                }
            }
        }
    }
}
