/*
 * Renders one ad item, the first entry of a VideoAd's mvList, as a card with an image, title,
 * description, type tag and a download/progress button, and routes taps by the item's
 * interactionType and bannerClick. initView must run first, because it binds the child views and
 * registers the container with ApullListenerRegistry. updateView styles the views and installs the
 * click listeners. Download events arrive through the listener callbacks at the end of the class.
 * Each callback ignores events for other download ids, writes a new status into the shared
 * apullMvItem, and reposts updateText through a static Handler so the button redraws. Report calls
 * to AdReporter2 are made once per template where a flag on the template guards them, and some of
 * those flags are written back through TemplateCache.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.CornerImageView;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;

import java.util.List;

import news.AdItem;
import news.ActionLauncher;
import news.ApullContainerListener;
import news.ApullListenerRegistry;
import news.AdReporter2;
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

public class ContainerApullMv533 extends ApullContainerBase implements ApullContainerListener,
        IgnorePopupHelper.OnIgnoreClickListener {
    /**
     * Used as the tag for every Log call; all of them except the two in openApp are printed only
     * when DEBUG is true.
     */
    private static final String TAG = "ContainerApullMv526";
    /**
     * Read once, when the class is initialized, so a later change to the SDK debug setting has no
     * effect on this class.
     */
    private static final boolean DEBUG = SdkConfig.isDebug();
    private CornerImageView mDefaultImage;
    private TextView mType;
    private TextView mTitle;
    private TextView mDesc;
    private ViewGroup mRoot;
    /**
     * The bound template; updateView compares against it by reference. Its downloadId filters the
     * download callbacks, and its *Reported flags make the report calls one-shot.
     */
    private VideoAd mTemplateApullMv;
    /**
     * Mutable state shared by click handlers and download callbacks: status, progress, iType and
     * autoOpenedInUi are written here and read back by updateText.
     */
    private AdItem apullMvItem;
    /**
     * Button whose text and fill show the download state; its look is rebuilt in updateView and
     * again for statuses 9 to 12 in updateText.
     */
    private TextProgressBar mAppProgress;

    /**
     * Tells handleAppClick where a tap came from; the only difference is that a running download
     * (status 2 or 3) is paused only on TYPE_BUTTON.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_BUTTON = 1;

    /**
     * Shared by all instances. The no-argument Handler uses the Looper of the thread that
     * initializes the class, so updateTextInUi runs its work there rather than on the callback's
     * thread.
     */
    private static Handler mHandler = new Handler();

    public ContainerApullMv533(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullMv533(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullMv533(Context context, Template template) {
        super(context, template);
    }

    /**
     * Inflates the 533 layout into this container and caches the child views. updateView
     * dereferences mAppProgress without a null check, so this method has to run before updateView.
     */
    @Override
    public void initView(Template template) {
       
            inflate(getContext(), ResourceIds2.LayoutRes.apullsdk_container_apull_mv_533, this);
        

        mRoot = (LinearLayout) findViewById(ResourceIds2.IdRes.mv_root_layout_533);
        mTitle = (TextView) findViewById(ResourceIds2.IdRes.mv_name_533);
        mDesc = (TextView) findViewById(ResourceIds2.IdRes.mv_short_desc_533);
        mDefaultImage = (CornerImageView) findViewById(ResourceIds2.IdRes.mv_default_image_533);
        mType = (TextView) findViewById(ResourceIds2.IdRes.mv_type_533);
        mAppProgress = (TextProgressBar) findViewById(ResourceIds2.IdRes.mv_progress_533);
        
        // Subscribes this container to download and install events; every callback below then
        // filters by mTemplateApullMv.downloadId.
        ApullListenerRegistry.register(this);
    }

    /**
     * Skips null, non-VideoAd or identical templates. Otherwise it binds the first list item,
     * styles and shows or hides the button, checks the thread, then applies theme, image and text,
     * and finally reattaches the click listeners.
     */
    @Override
    public void updateView(Template template) {

        if (template == null || !(template instanceof VideoAd)) {
            return;
        }

        // Compared by reference, so passing the same object again does nothing. Status changes on
        // that object reach the screen only through updateTextInUi.
        if (mTemplateApullMv == template) {
            return;
        }

        setVisibility(View.VISIBLE);

        this.mTemplateApullMv = (VideoAd) template;

        // Only index 0 is used. Every later step reads apullMvItem, not the list.
        if (mTemplateApullMv.mvList != null) {
            apullMvItem = mTemplateApullMv.mvList.get(0);
        }

        // The button gets a 5.5dp rounded background and a separate progress drawable, each built
        // by ImageUtil.createRoundedDrawable. It is then hidden until the checks below decide
        // whether to show it.
        mAppProgress.setVisibility(VISIBLE);
        mAppProgress.setTextColor(getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_7));
        Drawable normalDrawable = ImageUtil.createRoundedDrawable(getContext(),
                DimenUtil.dpToPx(getContext(), 5.5f), 0, getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_5),
                false);
        mAppProgress.setBackgroundDrawable(normalDrawable);
        Drawable drawable = ImageUtil.createRoundedDrawable(getContext(),
                DimenUtil.dpToPx(getContext(), 5.5f), 0, getResources().getColor(ResourceIds2.ColorRes.apullsdk_progress_white),
                true);
        mAppProgress.setProgressDrawable(drawable);
        mAppProgress.setTextDimen(getResources().getDimensionPixelSize(
                ResourceIds2.DimenRes.apullsdk_common_font_size_d));
        mAppProgress.setVisibility(GONE);
        // The button is visible only for app items (interactionType 3) whose bannerClick is not 3
        // or 4. For example, interactionType 3 with bannerClick 1 shows it, bannerClick 4 hides
        // it, and interactionType 2 always hides it.
        if (apullMvItem.interactionType == 3) {
            mAppProgress.setVisibility(VISIBLE);
            if (apullMvItem.bannerClick == 3
                    || apullMvItem.bannerClick == 4) {
                mAppProgress.setVisibility(GONE);
            }
        }

        // Throws when called off the main Looper. The button styling above has already run by the
        // time this check is reached.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        }
        updateThemeColor();

        // Image and text are filled only when mvList has at least one entry.
        if (mTemplateApullMv != null && mTemplateApullMv.mvList != null && mTemplateApullMv.mvList.size() > 0) {
            updateImage();
            // Passes true, so the installed-report and auto-open block in updateText is skipped on
            // this path; only the download callbacks reach it.
            updateText(true);
        }

        // Reattached on every new template; setOnClickListener replaces any listener set by an
        // earlier call.
        addClickLister();
    }

    /**
     * Card taps for app items (interactionType 3) go by bannerClick: 1 and 4 act like the app
     * button with TYPE_IMAGE, while 2 and 3 open the detail page. Any other bannerClick value does
     * nothing. Link items (interactionType 2) go to handleAdClick. Other interaction types are
     * ignored.
     */
    private void addClickLister() {
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(apullMvItem.interactionType == 3){
                    if(apullMvItem.bannerClick == 1){
                        handleAppClick(TYPE_IMAGE);
                    }else if (apullMvItem.bannerClick == 2) {
                        handleAppDetailClick();
                    }else if (apullMvItem.bannerClick == 3) {
                        handleAppDetailClick();
                    }else if (apullMvItem.bannerClick == 4) {
                        handleAppClick(TYPE_IMAGE);
                    }
                }else if(apullMvItem.interactionType == 2){
                    handleAdClick();
                }
            }
        });
        if (mAppProgress != null) {
            // A button tap passes TYPE_BUTTON, which is the only way a running download gets
            // paused.
            mAppProgress.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(apullMvItem.interactionType == 3){
                        handleAppClick(TYPE_BUTTON);
                    }else if(apullMvItem.interactionType == 2){
                        handleAdClick();
                    }
                }
            });
            // A long press opens the cancel-download confirmation when the status allows it.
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
     * Works only for native content (admType 3 with adm.nativeContent present). In any other case
     * it returns and leaves the current image as it is.
     */
    private void updateImage() {
        if (apullMvItem.admType != 3 || apullMvItem.adm == null || apullMvItem.adm.nativeContent == null) {
            return;
        }

        try {
            if (mDefaultImage != null) {
                mDefaultImage.setCornerIcon(apullMvItem.getIcon());
                mDefaultImage.setVisibility(VISIBLE);
                // load default thumbnail
                String imgUrl = apullMvItem.getImageUrl();
                // The template's rootScene and rootSubscene are passed along with the card display
                // options for the image request.
                ImageDisplayer.getInstance().displayImage(imgUrl, mDefaultImage,
                        ImageLoaderHelper.getCardOptions(getContext()),
                        getTemplate().rootScene, getTemplate().rootSubscene);
            } else if (mDefaultImage != null) {
                mDefaultImage.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isViewShow is true when called from updateView and false when called from the download
     * callbacks. When false, it also runs the installed report and auto-open action for status 12.
     */
    private void updateText(boolean isViewShow) {

        // Title and description change only when the native content has non-empty text; otherwise
        // the previous text stays on screen.
        if (apullMvItem.admType == 3) {
            if (apullMvItem.adm != null && apullMvItem.adm.nativeContent != null) {
                if (mTitle != null && apullMvItem.adm.nativeContent.title != null
                        && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.title.text)) {
                    mTitle.setText(apullMvItem.adm.nativeContent.title.text);
                }
                if (mDesc != null && !TextUtils.isEmpty(apullMvItem.adm.nativeContent.desc)) {
                    mDesc.setText(apullMvItem.adm.nativeContent.desc);
                }
            }
        }
        // For app items, a non-empty appName replaces any title that came from the native content.
        if (apullMvItem.interactionType == 3) {
            if (mTitle != null && !TextUtils.isEmpty(apullMvItem.appName)) {
                mTitle.setText(apullMvItem.appName);
            }
        }

        if (mType != null) {
            // Adds 3dp of horizontal padding and a negative 0.5dp vertical padding to the tag
            // text.
            mType.setPadding(DimenUtil.dpToPx(getContext(), 3f), -DimenUtil.dpToPx(getContext(), 0.5f),
                    DimenUtil.dpToPx(getContext(), 3f), -DimenUtil.dpToPx(getContext(), 0.5f));

        }

        // The tag is shown unless rId is 5, 101 or 404.
        mType.setVisibility(VISIBLE);
        if (mType != null) {
            if (apullMvItem.rId == 5 || apullMvItem.rId == 101
                    || apullMvItem.rId == 404) {
                mType.setVisibility(View.GONE);
            }
        }

        // Status 3 is set by onProgressUpdate. When a download is already running and no click was
        // reported yet, this sends the click, track-click and begin-download reports once. It also
        // stores the flag through TemplateCache.
        if (apullMvItem.status == 3 && !mTemplateApullMv.clickReported) {
            mTemplateApullMv.clickReported = true;
            TemplateCache.updateTemplate(mTemplateApullMv);
            AdReporter2.reportClick(getContext(), mTemplateApullMv);
            AdReporter2.reportTrackClick(getContext(), mTemplateApullMv);
            AdReporter2.reportBeginDownload(getContext(), mTemplateApullMv);

        }
        if (!isViewShow) {

            // Status 12 is set by onApkInstalled or by handleAppClick. The installed report is
            // sent once per template.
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

                // Runs the autoExtraInfoUi JSON action at most once per item: autoOpenedInUi is
                // set and saved before the action is dispatched.
                if (!TextUtils.isEmpty(apullMvItem.autoExtraInfoUi) && !apullMvItem.autoOpenedInUi) {
                    apullMvItem.autoOpenedInUi = true;
                    TemplateCache.updateTemplate(mTemplateApullMv);
                    AdReporter2.reportAutoOpened(getContext(), mTemplateApullMv);
                    ActionLauncher.dispatchJsonAction(getContext(), apullMvItem.autoExtraInfoUi,
                            mTemplateApullMv, apullMvItem);
                }
            }
        }

        if (mAppProgress != null) {
            // Maps status to button text and fill. Statuses 1, 5, 6 and 7 show the download label
            // at 0; 2 shows "0%"; 3 shows the progress, so progress 42 gives "42%" and a bar at
            // 42; 4 shows the resume label at the current progress; 8 shows the install label at
            // 0. Any other value leaves the button unchanged.
            switch (apullMvItem.status) {
            case 1: // download
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download), 0);
                break;
            case 2: // progress 0;
                mAppProgress.setTextAndProgress("0%", 0);
                break;
            case 3: // doing
                mAppProgress.setTextAndProgress(apullMvItem.progress + "%", apullMvItem.progress);
                break;
            case 4: // pause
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
                // install
                mAppProgress.setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install),
                        0);
                break;
            case 9:
                mAppProgress.setTextAndProgress(
                        getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install),
                        apullMvItem.progress);
                // Statuses 9 to 12 swap in a 4dp drawable with a fixed color. It stays in place
                // for later statuses, because updateView rebuilds the 5.5dp drawable only when a
                // different template is bound.
                Drawable successDrawable = ImageUtil
                        .createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), 0,
                                Color.parseColor("#eb9e18"), false);
                mAppProgress.setProgressDrawable(successDrawable);
                mAppProgress.setTextColor(getResources().getColor(
                        ResourceIds2.ColorRes.apullsdk_common_font_color_7));
    
                break;
            case 10:
                mAppProgress.setTextAndProgress(
                        getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_installing),
                        apullMvItem.progress);
                Drawable successDrawable2 = ImageUtil
                        .createRoundedDrawable(getContext(), DimenUtil.dpToPx(getContext(), 4), 0,
                                Color.parseColor("#eb9e18"), false);
                mAppProgress.setProgressDrawable(successDrawable2);
                mAppProgress.setTextColor(getResources().getColor(
                        ResourceIds2.ColorRes.apullsdk_common_font_color_7));
    
                break;
            case 11:
                mAppProgress.setTextAndProgress(
                        getContext().getString(ResourceIds2.StringRes.apullsdk_app_download_install),
                        apullMvItem.progress);
                Drawable fail = ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                mAppProgress.setProgressDrawable(fail);
                mAppProgress.setTextColor(getResources().getColor(
                        ResourceIds2.ColorRes.apullsdk_common_font_color_7));
    
                break;
            case 12:
                // open
                mAppProgress
                        .setTextAndProgress(getContext().getString(ResourceIds2.StringRes.apullsdk_app_open),
                                apullMvItem.progress);
                Drawable drawable = ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                mAppProgress.setProgressDrawable(drawable);
                mAppProgress.setTextColor(getResources().getColor(
                        ResourceIds2.ColorRes.apullsdk_common_font_color_7));
                break;
            }
        }

    }

    /**
     * Every download callback comes through here. Posting defers updateText(false) to the shared
     * handler's thread, and the callback returns at once.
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
     * The click and track-click reports are sent on every call, with no one-shot flag. After that,
     * a resolvable deeplink wins; otherwise openType decides how the url opens.
     */
    private void handleAdClick() {
        if (DEBUG) {
            Log.d(TAG, "onBtnClick");
        }
        if (mTemplateApullMv != null && mTemplateApullMv.mvList != null && mTemplateApullMv.mvList.size() > 0) {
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
            if (apullMvItem.interactionType == 2) {
                if (apullMvItem.interactionObject != null && !TextUtils.isEmpty(apullMvItem.interactionObject.url)) {
                    // The deeplink is tried only when a url is also present. If
                    // queryIntentActivities finds no matching activity, the code falls through to
                    // the url.
                    if (!TextUtils.isEmpty(apullMvItem.interactionObject.deeplink)) {
                        Intent deeplinkIntent = new Intent();
                        deeplinkIntent.setAction(Intent.ACTION_VIEW);
                        deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        deeplinkIntent.setData(Uri.parse(apullMvItem.interactionObject.deeplink));
                        List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(deeplinkIntent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        if (list != null && list.size() > 0) {
                            getContext().startActivity(deeplinkIntent);
                            return;
                        }
                    }
                    // openType 0 and 1 open the url through PageLauncher. Type 2 hands it to an
                    // external ACTION_VIEW activity in a new task, and any failure such as a
                    // missing handler is swallowed. Other values open nothing after the reports.
                    switch (apullMvItem.openType) {
                        case 0:
                        case 1:

                            PageLauncher.openActivity(getContext(), apullMvItem.interactionObject.url,
                                    mTemplateApullMv);
                            break;
                        case 2:
                            try {
                                Intent pageIntent = new Intent(Intent.ACTION_VIEW);
                                pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                pageIntent.setData(Uri.parse(apullMvItem.interactionObject.url));
                                getContext().startActivity(pageIntent);

                            } catch (Exception e) {
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Sends the chosen ignore reasons, then passes the template to PageLauncher.dispatchAction.
     */
    @Override
    public void onIgnoreClick(List<String> ignoreList) {
        AdReporter2.reportIgnore(getContext(), mTemplateApullMv, ignoreList);
        PageLauncher.dispatchAction(mTemplateApullMv);
    }

    /**
     * Sets default tag and title colors first, then replaces each with the theme color for
     * sceneTheme when that color is non-zero. A zero from ThemeResources therefore keeps the
     * default.
     */
    private void updateThemeColor() {
        
        int tagColor = ThemeResources.getAppAdColor(getContext(), sceneTheme);
        if (mType != null) {
            mType.setTextColor(getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4));
            mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(),
                    DimenUtil.dpToPx(getContext(), 3), getContext().getResources().getColor(ResourceIds2.ColorRes.apullsdk_common_font_color_4),
                    0, false));
            if (tagColor != 0) {
                mType.setTextColor(tagColor);
                mType.setBackgroundDrawable(ImageUtil.createRoundedDrawable(getContext(),
                        DimenUtil.dpToPx(getContext(), 3), tagColor, 0, false));
            }
        }
        int mFontColor = ThemeResources.getFontColor(getContext(), sceneTheme);
        mTitle.setTextColor(Color.parseColor("#2c2c2c"));
        if (mFontColor != 0) {
            mTitle.setTextColor(mFontColor);
        }
    }

    /**
     * The lifecycle hooks from here to onFocus have empty bodies in this container.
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
        // Returning false leaves the back press to others.
        return false;
    }

    @Override
    public void onTimer() {

    }

    @Override
    public void onFocus(boolean hasFocus) {

    }

    @Override
    public void onThemeChanged() {
        // Only colors are reapplied; text and image stay as they are.
        updateThemeColor();
    }

    @Override
    public void onImageEnableChange(boolean enabled) {
        // The enabled flag is not read here; updateImage simply reloads the image from the current
        // item.
        updateImage();

    }

    /**
     * Ignored if isClickTooFast reports a repeat tap. An installed package with filterType 0
     * forces status 12 first, so the tap opens the app whatever the download state was. For
     * example, status 3 tapped on the card does nothing, while status 3 tapped on the button
     * pauses. Status 10 falls through every branch and does nothing.
     */
    private void handleAppClick(int mFlag) {

        if (DEBUG) {
            Log.d(TAG, "handleAppClick");
        }
        if (isClickTooFast()) {
            return;
        }

        if (!TextUtils.isEmpty(apullMvItem.pkgName)
                && PackageUtil.isPackageInstalled(getContext(), apullMvItem.pkgName)
                && apullMvItem.filterType == 0) {
            // already installed: switch to the open state
            apullMvItem.status = 12;
        }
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
            // a running download is paused only by a click on the button
            if (mFlag != TYPE_IMAGE) {
                pauseDownloadApp();
            }
        } else if (apullMvItem.status == 12) {
            openApp();
        }
    }

    /**
     * Only app items in status 2, 3, 4 or 7 get the dialog, and only OK cancels the download.
     * Errors while showing the dialog are swallowed.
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
            String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
            String content = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_body_cancel_download,
                    apullMvItem.appName);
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
            try {
                dialog.showAtLocation(ContainerApullMv533.this, Gravity.CENTER, 0, 0);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reports app detail and track click on every call, with no flag, then opens the detail page
     * for the template.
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
     * With no connection it shows a toast and starts nothing. On a non-Wi-Fi connection it starts
     * only after the user confirms. On Wi-Fi it starts at once.
     */
    private void startDownloadAppWithTips() {
        if (NetworkUtils.isConnected(getContext())) {
            if (!NetworkUtils.isWifi(getContext())) {
                String title = getContext().getString(ResourceIds2.StringRes.apullsdk_tips_title);
                String content = getContext().getString(
                        ResourceIds2.StringRes.apullsdk_tips_body_start_download);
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
                    dialog.showAtLocation(ContainerApullMv533.this, Gravity.CENTER,
                            0, 0);
                } catch (Exception e) {

                }

            } else {
                startDownloadApp();
            }
        } else {
            // 提示无网络
            Toast.makeText(getContext(), ResourceIds2.StringRes.apullsdk_net_no_connect_tips,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the click, track-click and begin-download reports only if no click was reported
     * before, for example from updateText. The download then starts every time, followed by a
     * toast with the app name.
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
            String tips = getContext().getResources().getString(
                    ResourceIds2.StringRes.apullsdk_app_start_downloading, apullMvItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
           
        }
    }

    /**
     * pausedReported is set on the template object only, with no TemplateCache write, unlike
     * clickReported. The pause request and toast follow on every call.
     */
    private void pauseDownloadApp() {
        if(!mTemplateApullMv.pausedReported){
            mTemplateApullMv.pausedReported = true;
            AdReporter2.reportPaused(getContext(), mTemplateApullMv);
        }
        AppDownloadLauncher.pauseDownload(getContext(), mTemplateApullMv, apullMvItem);
        try {
            String mTipString = getContext().getResources().getString(
                    ResourceIds2.StringRes.apullsdk_app_pause_downloading, apullMvItem.appName);
            Toast.makeText(this.getContext(), mTipString, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Same shape as pauseDownloadApp: a one-shot canceled report, then the cancel request and a
     * toast.
     */
    private void cancelDownloadApp() {
        if(!mTemplateApullMv.canceledReported){
            mTemplateApullMv.canceledReported = true;
            AdReporter2.reportCanceled(getContext(), mTemplateApullMv);
        }
        AppDownloadLauncher.cancelDownload(getContext(), mTemplateApullMv, apullMvItem);
        
        try {
            String mTipString = getContext().getResources().getString(
                    ResourceIds2.StringRes.apullsdk_app_cancel_downloading, apullMvItem.appName);
            Toast.makeText(this.getContext(), mTipString, Toast.LENGTH_SHORT).show();
        }catch(Exception e){
            
        }
    }

    /**
     * The opened report is sent once. The adExtraInfo JSON action is tried first, and the
     * package's launch intent is used only when that action returns false.
     */
    protected void openApp() {
        if(!mTemplateApullMv.openedReported){
            mTemplateApullMv.openedReported = true;
            AdReporter2.reportOpened(getContext(), mTemplateApullMv);
        }
        
        boolean applyResult = ActionLauncher.dispatchJsonAction(getContext(), apullMvItem.adExtraInfo, mTemplateApullMv, apullMvItem);
        Log.d(TAG, "openApp applyResult:" + applyResult);
        if (!applyResult) {
            try {
                Intent openappIntent = new Intent();
                // getLaunchIntentForPackage gives null when the package has no launch activity.
                // The exception that follows is swallowed, so nothing opens.
                openappIntent = getContext().getPackageManager().getLaunchIntentForPackage(apullMvItem.pkgName);
                openappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(openappIntent);
                Log.d(TAG, "openApp package_name:" + apullMvItem.pkgName);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDownload(String downloadID) {
        // Every callback below first drops events whose id is empty or differs from the template's
        // downloadId, then writes a status and reposts the text. Here the status becomes 1, which
        // shows the download label at 0.
        if (!TextUtils.isEmpty(downloadID) && downloadID.equals(mTemplateApullMv.downloadId)) {
            apullMvItem.status = 1;
      
            updateTextInUi();
  
        }
    }

    @Override
    public void onProgressUpdate(String downloadID, int percent) {
        if (!TextUtils.isEmpty(downloadID) && downloadID.equals(mTemplateApullMv.downloadId)) {
            // Status 3 plus the reported percent; updateText shows it as "percent%".
            apullMvItem.status = 3;
            apullMvItem.progress = percent;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onProgressUpdate downloadid:" + downloadID);
            }
        }
    }

    @Override
    public void onDownloadFinished(String downloadID) {
        if (!TextUtils.isEmpty(downloadID) && downloadID.equals(mTemplateApullMv.downloadId)) {
            
            // The downloaded report is sent once and its flag saved through TemplateCache, before
            // the status moves to 8 (install label).
            if (mTemplateApullMv != null && !mTemplateApullMv.downloadedReported) {
                mTemplateApullMv.downloadedReported = true;
                TemplateCache.updateTemplate(mTemplateApullMv);
                AdReporter2.reportDownloaded(getContext(), mTemplateApullMv);

            }
          
            apullMvItem.status = 8;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFinished downloadid:" + downloadID);
            }
        }
    }

    @Override
    public void onDownloadFailed(String downloadID, int retryTime) {
        if (!TextUtils.isEmpty(downloadID) && downloadID.equals(mTemplateApullMv.downloadId)) {
            // Status 7 shows the download label again at 0, and a card or button tap restarts the
            // download.
            apullMvItem.status = 7;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadFailed downloadid:" + downloadID);
            }
        }
    }

    @Override
    public void onDownloadPaused(String downloadID) {
        if (!TextUtils.isEmpty(downloadID) && downloadID.equals(mTemplateApullMv.downloadId)) {
            // Status 4 shows the resume label and keeps the last progress value.
            apullMvItem.status = 4;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadPaused downloadid:" + downloadID);
            }
        }

    }

    @Override
    public void onDownloadResumed(String downloadID) {
        if (!TextUtils.isEmpty(downloadID) && downloadID.equals(mTemplateApullMv.downloadId)) {

            // Status 1 shows the download label at 0 until the next progress event sets status 3.
            apullMvItem.status = 1;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadResumed downloadid:" + downloadID);
            }
        }

    }

    @Override
    public void onDownloadCanceled(String downloadID) {
        if (!TextUtils.isEmpty(downloadID) && downloadID.equals(mTemplateApullMv.downloadId)) {
            // Status 5 is also treated as startable by handleAppClick.
            apullMvItem.status = 5;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onDownloadCanceled downloadid:" + downloadID);
            }
        }
    }

    @Override
    public void onStartInstallApk(String downloadID) {
        if (!TextUtils.isEmpty(downloadID) && downloadID.equals(mTemplateApullMv.downloadId)) {
            // Status 9 shows the install label and switches to the fixed-color fill.
            apullMvItem.status = 9;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onStartInstallApk downloadid:" + downloadID);
            }
        }

    }

    @Override
    public void onInstallingApk(String downloadID) {
        if (!TextUtils.isEmpty(downloadID) && downloadID.equals(mTemplateApullMv.downloadId)) {
            // Status 10 shows the installing label. handleAppClick takes no action in this state.
            apullMvItem.status = 10;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onInstallingApk downloadid:" + downloadID);
            }
        }

    }

    @Override
    public void onApkInstalled(String downloadID, int iType) {
        if (!TextUtils.isEmpty(downloadID) && downloadID.equals(mTemplateApullMv.downloadId)) {
            // Status 12 with isViewShow false makes updateText send the installed report and run
            // any auto-open action.
            apullMvItem.status = 12;
            apullMvItem.iType = iType;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstalled downloadid:" + downloadID);
            }
        }
    }

    @Override
    public void onApkInstallFailed(String downloadID) {
        if (!TextUtils.isEmpty(downloadID) && downloadID.equals(mTemplateApullMv.downloadId)) {
            // Status 11 shows the install label, and handleAppClick treats it as startable.
            apullMvItem.status = 11;
            updateTextInUi();
            if (DEBUG) {
                Log.d(TAG, "onApkInstallFailed downloadid:" + downloadID);
            }
        }
    }

}
