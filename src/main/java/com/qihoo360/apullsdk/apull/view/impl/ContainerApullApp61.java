/*
 * Shows one app-download ad card in one of two layouts, a row of three pictures or one large
 * picture, picked from picture URLs in the first app item's extension JSON. updateView binds a
 * template and throws unless it runs on the main thread: it parses the extension, picks the
 * visible layout, then applies theme colours, text and button state, images and click listeners,
 * in that order. initView inflates the layout and registers the card for download and install
 * callbacks; each callback whose id matches the bound template's downloadId rewrites
 * apullAppItem.status and queues updateText through a shared Handler. Taps go through
 * handleAppClick to start, pause or open the app, a long press on a button offers to cancel, and
 * per-template flags make each click, pause, cancel and open report go out at most once.
 */
package com.qihoo360.apullsdk.apull.view.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import news.ActionLauncher;
import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.AdReporter2;
import news.AppAdItem;
import news.AppDownloadLauncher;
import news.AppTemplate;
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
import news.ResourceIds;
import news.SdkConfig;
import news.TemplateCache;
import news.TextPatchFormatter;
import news.Template;
import news.ThemeResources;

import org.json.JSONObject;

/**
 * The card is its own download listener and its own ignore-popup listener, so the registry and
 * IgnorePopupHelper call back into this same instance.
 */
public class ContainerApullApp61 extends ApullContainerBase implements ApullContainerListener,
        IgnorePopupHelper.OnIgnoreClickListener {
    private static final String TAG = "ContainerApullApp61";
    /**
     * Read once when the class is initialised; it gates the extra Log.d calls in the click paths
     * and callbacks, while openApp logs without it.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();

    /**
     * Whole card; its click listener treats a tap anywhere outside the child buttons as an
     * image-area tap.
     */
    private ViewGroup mRoot;
    /**
     * Single-picture layout, made visible only when rec_pic_single is set and the three-picture
     * set is incomplete.
     */
    private ViewGroup mRoot1;
    private TextView mDesc1;
    private TextView mType1;
    private TextView mAppName1;
    private ImageView mImage1;
    /**
     * Opens the ignore popup; hidden again on each bind whose template sets forceHideIgnoreButton.
     */
    private View mIngoreBtn1;
    /**
     * Download button of the single-picture layout; updateText writes the same status text into
     * this bar and mAppProgress3, so whichever layout is visible shows the current state.
     */
    private TextProgressBar mAppProgress1;

    /**
     * Three-picture layout, made visible only when rec_pic1, rec_pic2 and rec_pic3 are all
     * non-empty.
     */
    private ViewGroup mRoot3;
    private TextView mDesc3;
    private TextView mType3;
    private TextView mAppName3;
    private ImageView mImageA;
    private ImageView mImageB;
    private ImageView mImageC;
    private View mIngoreBtn3;
    private TextProgressBar mAppProgress3;

    /**
     * Template currently bound; updateView compares against it by reference to skip a rebind, and
     * every callback matches downloads against its downloadId.
     */
    private AppTemplate templateApullApp;
    /**
     * First entry of the template's appList; download callbacks and handleAppClick write its
     * status in place, and updateText reads it back.
     */
    private AppAdItem apullAppItem;

    /**
     * Picture URLs and description filled by getInfoByExtension from the extension's
     * game_extension object; an empty string means the key was absent.
     */
    private String rec_pic1;
    private String rec_pic2;
    private String rec_pic3;
    private String rec_pic_single;
    private String descr;

    /**
     * Click area codes passed to handleAppClick: an image-area tap never pauses a running
     * download, a button tap does.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_BUTTON = 1;

    public ContainerApullApp61(Context context, Template template) {
        super(context, template);
    }

    public ContainerApullApp61(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp61(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Template template) {
        // Inflates one layout that holds both variants; every findViewById below depends on its
        // ids, and an id missing from it leaves that field null.
        inflate(getContext(), ResourceIds.LayoutRes.apullsdk_container_app_61, this);
        mRoot = (ViewGroup) findViewById(ResourceIds.IdRes.root_layout_61);

        mRoot1 = (ViewGroup) findViewById(ResourceIds.IdRes.root_layout_61_1);
        mDesc1 = (TextView) findViewById(ResourceIds.IdRes.app_short_desc_61_1);
        mImage1 = (ImageView) findViewById(ResourceIds.IdRes.app_large_image_61_1);
        mType1 = (TextView) findViewById(ResourceIds.IdRes.app_type_61_1);
        mAppName1 = (TextView) findViewById(ResourceIds.IdRes.app_source_61_1);
        mIngoreBtn1 = findViewById(ResourceIds.IdRes.app_ignore_61_1);
        mAppProgress1 = (TextProgressBar) findViewById(ResourceIds.IdRes.app_progress_61_1);

        mRoot3 = (ViewGroup) findViewById(ResourceIds.IdRes.app_root_layout_62_3);
        mDesc3 = (TextView) findViewById(ResourceIds.IdRes.app_short_desc_62_3);
        mImageA = (ImageView) findViewById(ResourceIds.IdRes.app_image_62A_3);
        mImageB = (ImageView) findViewById(ResourceIds.IdRes.app_image_62B_3);
        mImageC = (ImageView) findViewById(ResourceIds.IdRes.app_image_62C_3);
        mType3 = (TextView) findViewById(ResourceIds.IdRes.app_type_62_3);
        mAppName3 = (TextView) findViewById(ResourceIds.IdRes.app_appname_62_3);
        mIngoreBtn3 = findViewById(ResourceIds.IdRes.app_ignore_62_3);
        mAppProgress3 = (TextProgressBar) findViewById(ResourceIds.IdRes.app_progress_62_3);

        // Registers this card for download and install callbacks; from here on the on* methods
        // below can be called, each filtering by the bound template's downloadId.
        ApullListenerRegistry.register(this);
    }

    @Override
    public void updateView(Template template) {
        // Ignores null, non-app templates and the very template object already bound, so binding
        // the same object again does not redo parsing, reports or listener setup.
        if (template == null || !(template instanceof AppTemplate)
                || template == templateApullApp) {
            return;
        }
        setVisibility(VISIBLE);
        templateApullApp = (AppTemplate) template;
        // Only the first app is shown; get(0) throws on an empty appList.
        apullAppItem = templateApullApp.appList.get(0);

        // Must run before the layout choice and before updateText and updateImage, which all read
        // the fields it fills.
        getInfoByExtension(apullAppItem);

        // Both variants start hidden so a rebind never leaves the previous choice showing; for
        // example pictures "a", "b", "" with single "s" show mRoot1, and all four empty leave both
        // layouts gone.
        mRoot1.setVisibility(GONE);
        mRoot3.setVisibility(GONE);
        if (apullAppItem != null && !TextUtils.isEmpty(apullAppItem.extension)) {
            if (!TextUtils.isEmpty(rec_pic1) && !TextUtils.isEmpty(rec_pic2)
                    && !TextUtils.isEmpty(rec_pic3)) {
                mRoot3.setVisibility(VISIBLE);
            } else if (!TextUtils.isEmpty(rec_pic_single)) {
                mRoot1.setVisibility(VISIBLE);
            }
        }
        // The calls below touch views directly, so this path must be entered on the main thread;
        // on any other thread it throws RuntimeException.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        }

        // Theme colours go first because updateText may then override the button's progress
        // drawable and text colour for statuses 9 to 12.
        updateThemeColor();

        updateText();

        updateImage();

        // Listeners are set again on each bind, replacing earlier ones; they read the fields only
        // when tapped, so they act on whichever template is bound at that moment.
        addClickListener();
    }

    /**
     * Parses the extension JSON string, takes its game_extension object and copies five strings
     * into fields with optString, which yields an empty string for a missing key. A null item,
     * malformed JSON or a missing game_extension object all throw inside the try and are dropped
     * silently, and the fields then keep whatever values they held before.
     */
    private void getInfoByExtension(AppAdItem appAdItem) {
        try {
            if (!TextUtils.isEmpty(appAdItem.extension)) {
                JSONObject obj = new JSONObject(appAdItem.extension);
                JSONObject tmpObj = obj.optJSONObject("game_extension");
                rec_pic1 = tmpObj.optString("rec_pic1");
                rec_pic2 = tmpObj.optString("rec_pic2");
                rec_pic3 = tmpObj.optString("rec_pic3");
                rec_pic_single = tmpObj.optString("rec_pic_single");
                descr = tmpObj.optString("descr");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the bound template, or null before the first successful updateView.
     */
    @Override
    public Template getTemplate() {
        return templateApullApp;
    }

    /**
     * Redraws description, type badge, app name and both download buttons from apullAppItem, and
     * may also send a click report or run the auto-open action. It runs on each updateView and
     * again, through updateTextInUi, after each matching download callback, so every step has to
     * tolerate running many times; the reporting steps are guarded by flags for that reason.
     */
    private void updateText() {
        // descr is shared by both layouts, so both description views show or hide together.
        if (mDesc1 != null && !TextUtils.isEmpty(descr)) {
            mDesc1.setText(descr);
            mDesc1.setVisibility(VISIBLE);
        } else {
            mDesc1.setVisibility(GONE);
        }

        if (mDesc3 != null && !TextUtils.isEmpty(descr)) {
            mDesc3.setText(descr);
            mDesc3.setVisibility(VISIBLE);
        } else {
            mDesc3.setVisibility(GONE);
        }

        // Both type badges get the same horizontal padding of 3dp and vertical padding of minus
        // 0.5dp, recomputed from dp on every redraw.
        if (mType1 != null) {
            mType1.setPadding(DimenUtil.dpToPx(getContext(), 3f), -DimenUtil.dpToPx(getContext(), 0.5f),
                    DimenUtil.dpToPx(getContext(), 3f), -DimenUtil.dpToPx(getContext(), 0.5f));
        }
        if (mType3 != null) {
            mType3.setPadding(DimenUtil.dpToPx(getContext(), 3f), -DimenUtil.dpToPx(getContext(), 0.5f),
                    DimenUtil.dpToPx(getContext(), 3f), -DimenUtil.dpToPx(getContext(), 0.5f));
        }

        // Both name views get the same formatted text built from appName and its patch; an empty
        // appName leaves whatever text they already had.
        if (mAppName1 != null && !TextUtils.isEmpty(apullAppItem.appName)) {
            mAppName1.setText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.appName, apullAppItem.appNamePatch));
        }
        if (mAppName3 != null && !TextUtils.isEmpty(apullAppItem.appName)) {
            mAppName3.setText(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.appName, apullAppItem.appNamePatch));
        }

        // A card drawn in status 3, which onProgressUpdate sets, counts as clicked: the report
        // goes out once per template, and clickReported is the same flag the download start path
        // checks, so the two never report twice. The flag is saved through TemplateCache before
        // the three reports are sent.
        if (apullAppItem.status == 3) {
            if (!templateApullApp.clickReported) {
                templateApullApp.clickReported = true;
                TemplateCache.updateTemplate(templateApullApp);
                AdReporter2.reportClick(getContext(), templateApullApp);
                AdReporter2.reportClickList(getContext(), templateApullApp);
                AdReporter2.reportClickVideo(getContext(), templateApullApp);
            }
        }

        // Debug trace of the three values the auto-open check below depends on.
        if (apullAppItem.status == 12 && DEBUG) {
            Log.d(TAG, "iType:" + apullAppItem.iType);
            Log.d(TAG, "auto_extra_info_ui:" + apullAppItem.autoExtraInfo);
            Log.d(TAG, "auto_opened_in_ui:" + apullAppItem.autoOpenedInUi);
        }

        // Auto-open runs only in status 12 when iType is 2 (onApkInstalled stores its type there)
        // and the item carries autoExtraInfo. autoOpenedInUi is set and saved before the action is
        // dispatched, because this method runs again after every later callback and would
        // otherwise dispatch again.
        if (apullAppItem.status == 12 && apullAppItem.iType == 2 && !TextUtils.isEmpty(apullAppItem.autoExtraInfo) && !apullAppItem.autoOpenedInUi) {
            apullAppItem.autoOpenedInUi = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportAutoOpened(getContext(), templateApullApp);
            ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.autoExtraInfo, templateApullApp, apullAppItem);
        }

        // Maps status to label and fill: statuses 1, 5, 6 and 7 show buttonText, or the download
        // string when it is empty, with an empty bar; 2 shows 0%; 3 shows the live percentage; 4
        // shows the resume label and keeps the progress reached; 8 shows the install label with an
        // empty bar. Any other value leaves the button as it was.
        if (mAppProgress1 != null) {
            switch (apullAppItem.status) {
                case 1:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress1.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText,
                                apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress1.setTextAndProgress(getContext().getString(ResourceIds.StringRes.apullsdk_app_download),
                                0);
                    }
                    break;
                case 2:
                    mAppProgress1.setTextAndProgress("0%", 0);
                    break;
                case 3:
                    // Example: progress 42 gives the label 42% and a bar filled to 42.
                    mAppProgress1.setTextAndProgress(apullAppItem.progress + "%", apullAppItem.progress);
                    break;
                case 4:
                    mAppProgress1.setTextAndProgress(getContext().getString(
                            ResourceIds.StringRes.apullsdk_app_resume), apullAppItem.progress);
                    break;
                case 5:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress1.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText,
                                apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress1.setTextAndProgress(getContext().getString(ResourceIds.StringRes.apullsdk_app_download),
                                0);
                    }
                    break;
                case 6:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress1.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText,
                                apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress1.setTextAndProgress(getContext().getString(ResourceIds.StringRes.apullsdk_app_download),
                                0);
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress1.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText,
                                apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress1.setTextAndProgress(getContext().getString(ResourceIds.StringRes.apullsdk_app_download),
                                0);
                    }
                    break;
                case 8:
                    mAppProgress1.setTextAndProgress(getContext().getString(
                            ResourceIds.StringRes.apullsdk_app_download_install), 0);
                    break;
                // Statuses 9 to 12 also swap in a fixed-colour progress drawable and font_color_7
                // text; these stay on the button until updateThemeColor runs again and replaces
                // them.
                case 9:
                    mAppProgress1.setTextAndProgress(getContext().getString(
                            ResourceIds.StringRes.apullsdk_app_download_install), apullAppItem.progress);
                    Drawable dw1 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress1.setProgressDrawable(dw1);
                    mAppProgress1.setTextColor(getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 10:
                    mAppProgress1.setTextAndProgress(getContext().getString(
                            ResourceIds.StringRes.apullsdk_app_download_installing), apullAppItem.progress);
                    Drawable dw2 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress1.setProgressDrawable(dw2);
                    mAppProgress1.setTextColor(getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 11:
                    mAppProgress1.setTextAndProgress(getContext().getString(
                            ResourceIds.StringRes.apullsdk_app_download_install), apullAppItem.progress);
                    Drawable dw3 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress1.setProgressDrawable(dw3);
                    mAppProgress1.setTextColor(getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 12:
                    mAppProgress1.setTextAndProgress(getContext().getString(ResourceIds.StringRes.apullsdk_app_open),
                            apullAppItem.progress);
                    Drawable dw4 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress1.setProgressDrawable(dw4);
                    mAppProgress1.setTextColor(getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_7));
                    break;
                default:
                    break;
            }
        }

        // Same mapping for the three-picture layout's button, so both buttons always agree on
        // label and progress.
        if (mAppProgress3 != null) {
            switch (apullAppItem.status) {
                case 1:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress3.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText,
                                apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress3.setTextAndProgress(getContext().getString(ResourceIds.StringRes.apullsdk_app_download),
                                0);
                    }
                    break;
                case 2:
                    mAppProgress3.setTextAndProgress("0%", 0);
                    break;
                case 3:
                    mAppProgress3.setTextAndProgress(apullAppItem.progress + "%", apullAppItem.progress);
                    break;
                case 4:
                    mAppProgress3.setTextAndProgress(getContext().getString(
                            ResourceIds.StringRes.apullsdk_app_resume), apullAppItem.progress);
                    break;
                case 5:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress3.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText,
                                apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress3.setTextAndProgress(getContext().getString(ResourceIds.StringRes.apullsdk_app_download),
                                0);
                    }
                    break;
                case 6:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress3.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText,
                                apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress3.setTextAndProgress(getContext().getString(ResourceIds.StringRes.apullsdk_app_download),
                                0);
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(apullAppItem.buttonText)) {
                        mAppProgress3.setTextAndProgress(TextPatchFormatter.formatPatchedText(getContext(), apullAppItem.buttonText,
                                apullAppItem.buttonTextPatch).toString(), 0);
                    } else {
                        mAppProgress3.setTextAndProgress(getContext().getString(ResourceIds.StringRes.apullsdk_app_download),
                                0);
                    }
                    break;
                case 8:
                    mAppProgress3.setTextAndProgress(getContext().getString(
                            ResourceIds.StringRes.apullsdk_app_download_install), 0);
                    break;
                case 9:
                    mAppProgress3.setTextAndProgress(getContext().getString(
                            ResourceIds.StringRes.apullsdk_app_download_install), apullAppItem.progress);
                    Drawable dw1 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress3.setProgressDrawable(dw1);
                    mAppProgress3.setTextColor(getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 10:
                    mAppProgress3.setTextAndProgress(getContext().getString(
                            ResourceIds.StringRes.apullsdk_app_download_installing), apullAppItem.progress);
                    Drawable dw2 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress3.setProgressDrawable(dw2);
                    mAppProgress3.setTextColor(getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 11:
                    mAppProgress3.setTextAndProgress(getContext().getString(
                            ResourceIds.StringRes.apullsdk_app_download_install), apullAppItem.progress);
                    Drawable dw3 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress3.setProgressDrawable(dw3);
                    mAppProgress3.setTextColor(getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_7));
                    break;
                case 12:
                    mAppProgress3.setTextAndProgress(getContext().getString(ResourceIds.StringRes.apullsdk_app_open),
                            apullAppItem.progress);
                    Drawable dw4 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f), 0, Color.parseColor("#eb9e18"), false);
                    mAppProgress3.setProgressDrawable(dw4);
                    mAppProgress3.setTextColor(getResources().getColor(ResourceIds.ColorRes.apullsdk_common_font_color_7));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared by every instance of this class; the no-argument Handler constructor binds it to the
     * looper of the thread that initialises the class, and updateTextInUi posts through it.
     */
    private static Handler mHandler = new Handler();

    /**
     * Defers updateText to the handler's looper instead of the caller's thread; several callbacks
     * in a row each queue their own redraw, and each redraw reads the latest status.
     */
    private void updateTextInUi() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateText();
            }
        });
    }

    /**
     * Loads pictures only into the layout updateView made visible, using the same
     * three-then-single test, and passes the template's scene and subscene to the loader. Any
     * failure while loading is dropped so the sizing below still runs.
     */
    private void updateImage() {
        try {
            if (apullAppItem != null && !TextUtils.isEmpty(apullAppItem.extension)) {
                if (!TextUtils.isEmpty(rec_pic1) && !TextUtils.isEmpty(rec_pic2)
                        && !TextUtils.isEmpty(rec_pic3)) {
                    if (mImageA != null) {
                        ImageDisplayer.getInstance().displayImage(rec_pic1, mImageA,
                                ImageLoaderHelper.getCardOptions(getContext()), getTemplate().scene, getTemplate().subscene);
                    }
                    if (mImageB != null) {
                        ImageDisplayer.getInstance().displayImage(rec_pic2, mImageB,
                                ImageLoaderHelper.getCardOptions(getContext()), getTemplate().scene, getTemplate().subscene);
                    }
                    if (mImageC != null) {
                        ImageDisplayer.getInstance().displayImage(rec_pic3, mImageC,
                                ImageLoaderHelper.getCardOptions(getContext()), getTemplate().scene, getTemplate().subscene);
                    }
                } else if (!TextUtils.isEmpty(rec_pic_single)) {
                    if (mImage1 != null) {
                        ImageDisplayer.getInstance().displayImage(rec_pic_single, mImage1,
                                ImageLoaderHelper.getCardOptions(getContext()), getTemplate().scene, getTemplate().subscene);
                    }
                }
            }
        } catch (Throwable e1) {
        }

        // Sizes the three pictures from the card item width: at or above 1.7 times 70dp they take
        // 10/16 of that width, otherwise a fixed 70dp. Example at density 2: width 400px against
        // 140px gives 2.86, so height is 400*10/16 = 250px; width 200px gives 1.43, so height is
        // 140px. Integer division drops any fraction.
        if (mImageA != null && mImageB != null && mImageC != null) {
            int item_w = CardWidthUtils.calcItemWidth(getContext(), getTemplate());
            if ((float) item_w / DimenUtil.dpToPx(getContext(), 70f) >= 1.7f) {
                mImageA.getLayoutParams().height = item_w * 10 / 16;
                mImageB.getLayoutParams().height = item_w * 10 / 16;
                mImageC.getLayoutParams().height = item_w * 10 / 16;
            } else {
                mImageA.getLayoutParams().height = DimenUtil.dpToPx(getContext(), 70f);
                mImageB.getLayoutParams().height = DimenUtil.dpToPx(getContext(), 70f);
                mImageC.getLayoutParams().height = DimenUtil.dpToPx(getContext(), 70f);
            }
        }
        // Same sizing rule for the single picture; the cast needs mImage1's parent in the layout
        // to be a LinearLayout.
        if (mImage1 != null) {
            int item_w = CardWidthUtils.calcItemWidth(getContext(), getTemplate());
            if ((float) item_w / DimenUtil.dpToPx(getContext(), 70f) >= 1.7f) {
                ((LinearLayout.LayoutParams) mImage1.getLayoutParams()).height = item_w * 10 / 16;
            } else {
                ((LinearLayout.LayoutParams) mImage1.getLayoutParams()).height = DimenUtil.dpToPx(getContext(), 70f);
            }
        }
    }

    /**
     * Wires the ignore buttons, the card body and both download buttons. The ignore buttons are
     * made visible first and hidden again only when forceHideIgnoreButton is set, so rebinding
     * from a forced-hidden template to a normal one shows them again.
     */
    private void addClickListener() {
        if (mIngoreBtn1 != null) {
            mIngoreBtn1.setVisibility(View.VISIBLE);
            if (templateApullApp.forceHideIgnoreButton) {
                mIngoreBtn1.setVisibility(View.GONE);
            }
            // The popup is anchored to this button and reports the user's choice back through
            // onIgnoreClick.
            mIngoreBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullApp61.this,
                            mIngoreBtn1, templateApullApp, ContainerApullApp61.this);
                }
            });
        }
        if (mIngoreBtn3 != null) {
            mIngoreBtn3.setVisibility(View.VISIBLE);
            if (templateApullApp.forceHideIgnoreButton) {
                mIngoreBtn3.setVisibility(View.GONE);
            }
            mIngoreBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullApp61.this,
                            mIngoreBtn3, templateApullApp, ContainerApullApp61.this);
                }
            });
        }

        // A tap on the card counts as an image-area tap: with formType 1 it always reaches
        // handleAppClick, with formType 0 only when bannerClick is 1 to 4. bannerClick 0, other
        // bannerClick values and other formTypes make the tap do nothing.
        if (mRoot != null) {
            mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apullAppItem.formType == 0) {
                        if (apullAppItem.bannerClick == 0) {

                        } else if (apullAppItem.bannerClick == 1) {
                            handleAppClick(TYPE_IMAGE);
                        } else if (apullAppItem.bannerClick == 2) {
                            handleAppClick(TYPE_IMAGE);
                        } else if (apullAppItem.bannerClick == 3) {
                            handleAppClick(TYPE_IMAGE);
                        } else if (apullAppItem.bannerClick == 4) {
                            handleAppClick(TYPE_IMAGE);
                        }
                    } else if (apullAppItem.formType == 1) {
                        handleAppClick(TYPE_IMAGE);
                    }
                }
            });
        }
        // Button taps pass TYPE_BUTTON for formType 0 or 1, so unlike card taps they can pause a
        // running download; other formTypes ignore the tap.
        if (mAppProgress1 != null) {
            mAppProgress1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apullAppItem.formType == 0) {
                        handleAppClick(TYPE_BUTTON);
                    } else if (apullAppItem.formType == 1) {
                        handleAppClick(TYPE_BUTTON);
                    }
                }
            });
            mAppProgress1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    handleAppLongClick();
                    // Returning true consumes the long press, so no click follows on release.
                    return true;
                }
            });
        }
        // Mirror of the single-layout button wiring for the three-picture layout's button.
        if (mAppProgress3 != null) {
            mAppProgress3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apullAppItem.formType == 0) {
                        handleAppClick(TYPE_BUTTON);
                    } else if (apullAppItem.formType == 1) {
                        handleAppClick(TYPE_BUTTON);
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
     * Called by the ignore popup with the words the user picked; reports them with the template,
     * then hands the template to PageLauncher.dispatchAction.
     */
    @Override
    public void onIgnoreClick(List<String> ignoredWords) {
        AdReporter2.reportIgnore(getContext(), templateApullApp, ignoredWords);
        PageLauncher.dispatchAction(templateApullApp);
    }

    /**
     * Reports the click once per template, then runs the item's adExtraInfo action through
     * ActionLauncher regardless of the download status.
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
        ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
    }

    /**
     * Turns a tap into a download action chosen from apullAppItem.status, after dropping taps that
     * isClickTooFast flags as repeated.
     */
    private void handleAppClick(int typeArea) {
        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }
        if (isClickTooFast()) {
            return;
        }

        // If the package is already on the device and filterType is 0, status is forced to 12 so
        // the tap opens the app even when the stored status still says download; with any other
        // filterType the stored status stands.
        if (!TextUtils.isEmpty(apullAppItem.pkgName)) {
            boolean isInstalled = PackageUtil.isPackageInstalled(getContext(), apullAppItem.pkgName);
            if (isInstalled && apullAppItem.filterType == 0) {
                apullAppItem.status = 12;
            }
        }

        // Statuses 1, 4, 5, 6, 7, 8, 9 and 11 start or restart the download; 2 and 3 pause, but
        // only for a button tap, so for example a card tap in status 3 does nothing; 12 opens the
        // app. Status 10, which onInstallingApk sets, and unknown values ignore the tap.
        if (apullAppItem.status == 1 || apullAppItem.status == 4 ||  apullAppItem.status == 5
                ||  apullAppItem.status == 6 ||  apullAppItem.status == 7
                ||  apullAppItem.status == 8 ||  apullAppItem.status == 9
                ||  apullAppItem.status == 11) {
            startDownloadAppWithTips();
        } else if (apullAppItem.status == 2 || apullAppItem.status == 3) {
            if (typeArea != 0) {
                pauseDownloadApp();
            }
        } else if (apullAppItem.status == 12) {
            openApp();
        }
    }

    /**
     * Offers to cancel the download, only for formType 0 and only in statuses 2, 3, 4 or 7; the
     * dialog names the app and calls cancelDownloadApp on OK, while Cancel does nothing.
     */
    private void handleAppLongClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppLongClick");
        }
        if (apullAppItem != null && apullAppItem.formType == 0) {
            if (apullAppItem.status == 2 || apullAppItem.status == 3 || apullAppItem.status == 4
                    || apullAppItem.status == 7) {
                String title =
                        getContext().getString(ResourceIds.StringRes.apullsdk_tips_title);
                String body =
                        getContext().getString(ResourceIds.StringRes.apullsdk_tips_body_cancel_download, apullAppItem.appName);
                ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onClickOk() {
                        cancelDownloadApp();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                // The dialog is shown centred over this view; if showing it throws, the long press
                // has no visible effect.
                try {
                    dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Reports a detail-page view for the template, then opens the detail page; unlike the
     * report-once paths it keeps no flag, so each call reports.
     */
    private void handleAppDetailClick() {
        if (DEBUG) {
            Log.d(TAG, "handleAppDetailClick");
        }
        AdReporter2.reportAppDetail(getContext(), templateApullApp);
        PageLauncher.openDetailPage(getContext(), templateApullApp);
    }

    /**
     * Gates the download on connectivity: no network shows a short toast and starts nothing; a
     * network other than Wi-Fi asks for confirmation first and only OK starts the download; Wi-Fi
     * starts it at once.
     */
    private void startDownloadAppWithTips() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            if (!NetworkUtils.isWifiConnected(getContext())) {
                String title =
                        getContext().getString(ResourceIds.StringRes.apullsdk_tips_title);
                String body =
                        getContext().getString(ResourceIds.StringRes.apullsdk_tips_body_start_download);
                ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmCallback() {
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
                } catch (Throwable e) {
                }
            } else {
                startDownloadApp();
            }
        } else {
            Toast.makeText(getContext(),
                    ResourceIds.StringRes.apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports the click once per template, starts the download through AppDownloadLauncher, then
     * toasts the app name. Status is not changed here; the button only moves when the download
     * callbacks arrive.
     */
    private void startDownloadApp() {
        if (!templateApullApp.clickReported) {
            templateApullApp.clickReported = true;
            TemplateCache.updateTemplate(templateApullApp);
            AdReporter2.reportClick(getContext(), templateApullApp);
            AdReporter2.reportClickList(getContext(), templateApullApp);
            AdReporter2.reportClickVideo(getContext(), templateApullApp);
        }

        AppDownloadLauncher.startDownload(getContext(), templateApullApp, apullAppItem);
        // A failure to build or show the toast is dropped, since the download has already been
        // started.
        try {
            String strTips =
                    getContext().getResources().getString(
                            ResourceIds.StringRes.apullsdk_app_start_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), strTips, Toast.LENGTH_SHORT).show();
        } catch (Throwable e1) {

        }
    }

    /**
     * The pause report goes out at most once per template via pausedReported, then the download is
     * paused and the app name toasted; onDownloadPaused later moves status to 4.
     */
    private void pauseDownloadApp() {
        if (!templateApullApp.pausedReported) {
            templateApullApp.pausedReported = true;
            AdReporter2.reportPaused(getContext(), templateApullApp);
        }

        AppDownloadLauncher.pauseDownload(getContext(), templateApullApp, apullAppItem);
        try {
            String strTips =
                    getContext().getResources().getString(
                            ResourceIds.StringRes.apullsdk_app_pause_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), strTips, Toast.LENGTH_SHORT).show();
        } catch (Throwable e1) {

        }
    }

    /**
     * Same pattern with canceledReported; onDownloadCanceled later moves status to 5, where a tap
     * offers to download again.
     */
    private void cancelDownloadApp() {
        if (!templateApullApp.canceledReported) {
            templateApullApp.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), templateApullApp);
        }

        AppDownloadLauncher.cancelDownload(getContext(), templateApullApp, apullAppItem);
        try {
            String strTips =
                    getContext().getResources().getString(
                            ResourceIds.StringRes.apullsdk_app_cancel_downloading, apullAppItem.appName);
            Toast.makeText(getContext(), strTips, Toast.LENGTH_SHORT).show();
        } catch (Throwable e1) {

        }
    }

    /**
     * Reports the open once per template, then tries the item's adExtraInfo action first; only
     * when that returns false does it fall back to the package's launch intent.
     */
    protected void openApp() {
        if (!templateApullApp.openedReported) {
            templateApullApp.openedReported = true;
            AdReporter2.reportOpened(getContext(), templateApullApp);
        }

        boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(), apullAppItem.adExtraInfo, templateApullApp, apullAppItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);
        if (!applyResult) {
            try {
                Intent tIntent = new Intent();
                // getLaunchIntentForPackage returns null when the package has no launcher entry;
                // the exception that follows, like a failing startActivity, is caught and the tap
                // then does nothing.
                tIntent = getContext().getPackageManager().getLaunchIntentForPackage(apullAppItem.pkgName);
                // NEW_TASK is needed to start an activity from a context that is not an Activity;
                // the other two flags govern how an existing task of that app is brought forward.
                tIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(tIntent);

                Log.d(TAG, "openApp pkgname:" + apullAppItem.pkgName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each callback below acts only when the id is non-empty and equals the bound template's
     * downloadId, then sets the matching status and queues a redraw. A new download sets status 1,
     * the status that shows the download label with an empty bar.
     */
    @Override
    public void onDownload(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 1;
            updateTextInUi();
        }
    }

    /**
     * Status 3 with the reported percent; updateText turns progress 42 into the label 42%, and its
     * status-3 branch may also send the one-time click report.
     */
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

    /**
     * Status 8 shows the install label with an empty bar; a tap then goes through
     * startDownloadAppWithTips.
     */
    @Override
    public void onDownloadFinished(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 8;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFinished downloadid:" + downloadId);
            }
        }
    }

    /**
     * Status 7 shows the download label again; a tap retries the download and a long press still
     * offers to cancel.
     */
    @Override
    public void onDownloadFailed(String downloadId, int reason) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 7;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFailed downloadid:" + downloadId);
            }
        }
    }

    /**
     * Status 4 shows the resume label and keeps the last progress; a tap resumes through
     * startDownloadAppWithTips.
     */
    @Override
    public void onDownloadPaused(String downloadId)  {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 4;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadPaused downloadid:" + downloadId);
            }
        }
    }

    /**
     * Resuming sets status 1, as a fresh start does, so the label returns to the download text
     * until the next progress update.
     */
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

    /**
     * Status 5 shows the download label with an empty bar.
     */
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

    /**
     * Status 9 shows the install label with the fixed-colour bar; a tap takes the download path
     * again.
     */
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

    /**
     * Status 10 shows the installing label; handleAppClick ignores taps in this status.
     */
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

    /**
     * Status 12 plus the install type; iType is stored before the redraw is queued because
     * updateText's auto-open check reads it, and only type 2 triggers auto-open.
     */
    @Override
    public void onApkInstalled(String downloadId, int type) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(templateApullApp.downloadId)) {
            apullAppItem.status = 12;
            apullAppItem.iType = type;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstalled downloadid:" + downloadId);
            }
        }
    }

    /**
     * Status 11 shows the install label with the fixed-colour bar; a tap goes back through
     * startDownloadAppWithTips.
     */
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

    /**
     * Colours each view in two passes: first a built-in default, then the scene theme's colour
     * when ThemeResources returns non-zero, where 0 means the theme supplies none. Buttons and
     * type badges take the app-ad colour, descriptions the font colour and app names the
     * second-level font colour.
     */
    private void updateThemeColor() {
        int appAdColor_new = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        if (mAppProgress1 != null) {
            mAppProgress1.setTextColor(getResources().getColor(
                    ResourceIds.ColorRes.apullsdk_common_font_color_4));
            Drawable bg = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f),
                    getResources().getColor(
                            ResourceIds.ColorRes.apullsdk_common_font_color_4), 0, false);
            mAppProgress1.setBackgroundDrawable(bg);
            // The progress drawable uses the same base colour as the background plus a second
            // fixed colour and the flag true, while the background passes 0 and false.
            Drawable dw = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f),
                    getResources().getColor(
                            ResourceIds.ColorRes.apullsdk_common_font_color_4), Color.parseColor("#14000000"), true);
            mAppProgress1.setProgressDrawable(dw);
            mAppProgress1.setTextDimen(DimenUtil.dpToPx(getContext(), 12f));

            if (appAdColor_new != 0) {
                mAppProgress1.setTextColor(appAdColor_new);
                Drawable bg1 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f),
                        appAdColor_new, 0, false);
                mAppProgress1.setBackgroundDrawable(bg1);
                Drawable dw1 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f),
                        appAdColor_new, Color.parseColor("#14000000"), true);
                mAppProgress1.setProgressDrawable(dw1);
            }
        }

        if (mType1 != null) {
            mType1.setTextColor(getContext().getResources().getColor(
                    ResourceIds.ColorRes.apullsdk_common_font_color_4));
            mType1.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dpToPx(getContext(), 3f),
                    getContext().getResources().getColor(
                            ResourceIds.ColorRes.apullsdk_common_font_color_4), 0, false));
            if (appAdColor_new != 0) {
                mType1.setTextColor(appAdColor_new);
                mType1.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.dpToPx(getContext(), 3f),
                        appAdColor_new, 0, false));
            }
        }

        // Description text starts from a fixed dark colour and is replaced when the theme supplies
        // a font colour.
        if (mDesc1 != null) {
            int fontColor_new = ThemeResources.getFontColor(getContext(), sceneTheme);
            mDesc1.setTextColor(Color.parseColor("#2c2c2c"));
            if (fontColor_new != 0) {
                mDesc1.setTextColor(fontColor_new);
            }
        }

        if (mAppName1 != null) {
            int fontColor_2_level = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);
            mAppName1.setTextColor(Color.parseColor("#878787"));
            if (fontColor_2_level != 0) {
                mAppName1.setTextColor(fontColor_2_level);
            }
        }

        // Same two-pass colouring repeated for the three-picture layout's views.
        if (mAppProgress3 != null) {
            mAppProgress3.setTextColor(getResources().getColor(
                    ResourceIds.ColorRes.apullsdk_common_font_color_4));
            Drawable bg = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f),
                    getResources().getColor(
                            ResourceIds.ColorRes.apullsdk_common_font_color_4), 0, false);
            mAppProgress3.setBackgroundDrawable(bg);
            Drawable dw = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f),
                    getResources().getColor(
                            ResourceIds.ColorRes.apullsdk_common_font_color_4), Color.parseColor("#14000000"), true);
            mAppProgress3.setProgressDrawable(dw);
            mAppProgress3.setTextDimen(DimenUtil.dpToPx(getContext(), 12f));

            if (appAdColor_new != 0) {
                mAppProgress3.setTextColor(appAdColor_new);
                Drawable bg1 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f),
                        appAdColor_new, 0, false);
                mAppProgress3.setBackgroundDrawable(bg1);
                Drawable dw1 = ImageUtil.createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4f),
                        appAdColor_new, Color.parseColor("#14000000"), true);
                mAppProgress3.setProgressDrawable(dw1);
            }
        }

        if (mType3 != null) {
            mType3.setTextColor(getContext().getResources().getColor(
                    ResourceIds.ColorRes.apullsdk_common_font_color_4));
            mType3.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dpToPx(getContext(), 3f),
                    getContext().getResources().getColor(
                            ResourceIds.ColorRes.apullsdk_common_font_color_4), 0, false));
            if (appAdColor_new != 0) {
                mType3.setTextColor(appAdColor_new);
                mType3.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.dpToPx(getContext(), 3f),
                        appAdColor_new, 0, false));
            }
        }

        if (mDesc3 != null) {
            int fontColor_new = ThemeResources.getFontColor(getContext(), sceneTheme);
            mDesc3.setTextColor(Color.parseColor("#2c2c2c"));
            if (fontColor_new != 0) {
                mDesc3.setTextColor(fontColor_new);
            }
        }

        if (mAppName3 != null) {
            int fontColor_2_level = ThemeResources.getSecondLevelFontColor(getContext(), sceneTheme);
            mAppName3.setTextColor(Color.parseColor("#878787"));
            if (fontColor_2_level != 0) {
                mAppName3.setTextColor(fontColor_2_level);
            }
        }
    }

    /**
     * Lifecycle hooks from the base class; this card does nothing on pause, resume or destroy.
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
     * Returns false so the back press is not consumed by this card.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void onFocus(boolean gainOrLoseFocus) {
    }

    /**
     * Re-applies only the colours; a button in status 9 to 12 shows the theme drawable until
     * updateText next runs.
     */
    @Override
    public void onThemeChanged() {
        updateThemeColor();
    }

    /**
     * Reloads and resizes the pictures whatever the value of enable.
     */
    @Override
    public void onImageEnableChange(boolean enable) {
        updateImage();
    }
}
