/*
 * Displays a detail page for one downloadable app taken from the launching Intent, either an
 * AppTemplate (the first entry of appList) or a VideoAd (the first entry of mvList), and drives
 * its download, pause, cancel and open actions. onCreate parses the Intent, builds the views and
 * starts the detail request. Only after that response parses into appDetail does the page request
 * weighted comments, hot comments, the score and a recommendation ad load, and the ad load's
 * results come back through handleMsg. Download and install progress arrives through the listener
 * callbacks, which rewrite the item's status field and redraw the button through
 * refreshButtonState. Scroll events drive a parallax header, a title bar that swaps style past a
 * measured threshold, deferred view updates, and exposure reports for the recommended items.
 */
package com.qihoo360.apullsdk.apull.page;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.apull.page.app.comment.AppCommentData;
import com.qihoo360.apullsdk.apull.page.app.view.AppDetailTextProgressBar;
import com.qihoo360.apullsdk.apull.page.app.view.AppInfoScoreView;
import com.qihoo360.apullsdk.apull.page.app.view.AppInfoTagView;
import com.qihoo360.apullsdk.apull.page.app.view.CommonScrollView;
import com.qihoo360.apullsdk.apull.page.app.view.HorizontalImageView;
import com.qihoo360.apullsdk.apull.page.app.view.WrapContentListView;
import com.qihoo360.apullsdk.ui.common.CommonTitleBar;
import com.qihoo360.apullsdk.ui.common.DragRightDownLayout;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import news.AppInfo;
import news.ApiUrls2;
import news.AdLoader;
import news.AdReporter2;
import news.AdResponse;
import news.AppAdItem;
import news.AdItem;
import news.AppTemplate;
import news.ApullListenerRegistry;
import news.ApullContainerListener;
import news.ConfirmDialog;
import news.ContainerGridLayout;
import news.ContainerFactory;
import news.ForceStateListener;
import news.ForceStateRegistry;
import news.HttpJsonLoader;
import news.ItemUpdateListener;
import news.ChannelStore;
import news.ImageDisplayer;
import news.ImageLoaderHelper;
import news.ImageUtil;
import news.InstallCountFormatter;
import news.DimenUtil;
import news.JsonUtil;
import news.AdLogger;
import news.NetworkUtils;
import news.PackageUtil;
import news.MessageDispatcher;
import news.Resources2;
import news.SceneParams;
import news.SdkConfig;
import news.Template;
import news.TemplateCache;
import news.VideoAd;
import news.ActionLauncher;
import news.AppDownloadLauncher;
import news.TextPatchFormatter;
import news.CommentAdapter2;
import news.CommentParser;
import news.IntentDataParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * app详情落地页
 */
public class AppDetailActivity extends BaseActivity implements View.OnClickListener,
        ItemUpdateListener,
        ApullContainerListener,
        ForceStateListener,
        MessageDispatcher.MessageCallback {
    /**
     * Read once at construction; gates the extra logging around clicks and download callbacks.
     */
    private final boolean debugEnabled = SdkConfig.isDebug();
    private final String logTag = "AppDetailActivity";

    /**
     * View fields are filled by the init methods that initViews calls, so none is usable before
     * onCreate reaches initViews.
     */
    private CommonTitleBar titleBar;
    private CommonScrollView scrollView;
    private View alphaView;
    private View headerDivider;
    private View thumbContainer;
    private HorizontalImageView thumbView;
    private View infoContainer;
    private ImageView appIcon;
    private TextView appTitle;
    private TextView appSize;
    private TextView downloadCount;
    private AppInfoScoreView scoreView;
    private WrapContentListView commentListView;
    private View tagTitleLayout;
    private AppInfoTagView tagView;
    private View versionTitleLayout;
    private TextView versionInfo1;
    private TextView versionInfo2;
    private AppDetailTextProgressBar progressButton;
    private ImageView cancelButton;
    private ImageView pauseButton;

    /**
     * titleTextTop and infoTop are measured by one-shot layout listeners. scrollThreshold is
     * infoTop minus titleTextTop, the scroll offset at which updateTitleBarState switches the
     * title bar to its opaque style.
     */
    private int titleTextTop;
    private int infoTop;
    private int scrollThreshold;

    /**
     * True between a non-zero and a zero scroll state reported by CommonScrollView; while it is
     * set, showComments and bindScore queue their view updates in pendingScrollTasks instead of
     * posting them.
     */
    private boolean isScrolling;
    private List<Runnable> pendingScrollTasks;

    private Handler uiHandler;

    /**
     * Toggled by the brief container's click listener; false means the brief is clamped to three
     * lines.
     */
    private boolean briefExpanded = false;

    private LinearLayout recommendContainer;
    private View translucentMask;

    /**
     * Scene values from the Intent. The root scene pair keys the theme mode and image loading, and
     * the refer and root pairs are copied into the recommendation request.
     */
    private SceneParams pageParams;

    /**
     * itemData is the Template from the Intent. For an AppTemplate, downloadItem and appItem (its
     * first app) are set; for a VideoAd, otherDownloadItem and otherAppItem (the first of mvList)
     * are set. Every action below picks the pair by testing itemData's type.
     */
    private Template itemData;
    private AppTemplate downloadItem;
    private AppAdItem appItem;
    private VideoAd otherDownloadItem;
    private AdItem otherAppItem;

    private View loadingView;
    private View retryLayout;
    /**
     * Null until parseAppDetail accepts a response; the binding methods and the follow-up requests
     * return early while it is null.
     */
    private AppInfo appDetail;
    /**
     * Darkened color computed by setHeaderColor and applied to the screenshot container's
     * background.
     */
    private int headerColor;

    private AppInfoScoreView.ScoreData scoreInfo;
    /**
     * appComments collects weighted comments and hotComments the hot list; mergeComments builds
     * commentList, the list the adapter shows, from both.
     */
    private List<AppCommentData> appComments = new ArrayList<AppCommentData>();
    private List<AppCommentData> hotComments = new ArrayList<AppCommentData>();
    private List<AppCommentData> commentList;

    /**
     * Receives the recommendation results as message 241 and routes them to handleMsg.
     */
    private Handler messageHandler;

    /**
     * Set once the recommendation grid has had its exposure reports sent, so loadRecommendOnScroll
     * reports each item at most once.
     */
    private boolean recommendLoaded;

    /**
     * Theme mode read from ChannelStore; mode 3 shows the translucent mask.
     */
    private int downloadMode;

    /**
     * Each request task is kept so onDestroy can cancel one that is still running.
     */
    private AsyncTask<String, Integer, JSONObject> detailTask;
    private AsyncTask<String, Integer, JSONArray> commentTask;
    private AsyncTask<String, Integer, JSONObject> hotCommentTask;
    private AsyncTask<String, Integer, JSONObject> scoreTask;

    /**
     * isLoading is true while the detail request is in flight; needsRetry is true after a failed
     * or empty detail load. The network receiver reloads only when needsRetry is set and isLoading
     * is not, so reconnect broadcasts do not stack requests.
     */
    private AtomicBoolean isLoading;
    private AtomicBoolean needsRetry;
    private BroadcastReceiver networkReceiver;

    {
        // The instance initializer runs before onCreate, so the flags, handler, task queue and
        // receiver exist before any lifecycle or view code touches them; new Handler() binds to
        // the creating thread's looper.
        isLoading = new AtomicBoolean(false);
        needsRetry = new AtomicBoolean(false);
        uiHandler = new Handler();
        pendingScrollTasks = new ArrayList<Runnable>();
        // On a connectivity broadcast whose extra does not report lost connectivity, and only
        // after a failed detail load with none running, it retries fetchAppDetail with the same
        // template. CONNECTIVITY_ACTION is a sticky broadcast, so registering in onResume can
        // deliver the current state at once and trigger that retry.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (!noConnectivity && needsRetry.get() && !isLoading.get()) {
                    fetchAppDetail(itemData);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseIntent returns false only when the Intent carried no template.
        if (!parseIntent()) {
            finish();
        }

        // Scene-specific window flags: show-on-top adds show-when-locked, dismiss-keyguard and
        // fullscreen; a separate fullscreen check adds only fullscreen. The attribute object is
        // changed in place before setContentView.
        if (pageParams != null && ForceStateRegistry.isForceShowOnTop(pageParams.scene, pageParams.subscene)) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        if (pageParams != null && ForceStateRegistry.isForceShowFullscreen(pageParams.scene, pageParams.subscene)) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        // The page layout is wrapped in DragRightDownLayout; a change reported with right set to
        // true closes the activity.
        final View root = View.inflate(this, Resources2.Layout2.apullsdk_activity_appdetail_page, null);
        DragRightDownLayout dragRightDownLayout = new DragRightDownLayout(this);
        dragRightDownLayout.addView(root);
        dragRightDownLayout.setAllowedDirections(true, false);
        dragRightDownLayout.setChangeListener(new DragRightDownLayout.ChangeListener() {
            @Override
            public void onChanged(boolean right) {
                if (right) {
                    finish();
                }
            }
        });
        setContentView(dragRightDownLayout);
        // initViews must run before fetchAppDetail, whose onPreExecute touches loadingView and
        // retryLayout, and before applyDownloadMode, which uses translucentMask.
        initViews();
        fetchAppDetail(itemData);
        // Registers for the download and install callbacks handled below; onDestroy unregisters
        // it.
        ApullListenerRegistry.register((ApullContainerListener) this);
        // With scene data present, the page registers for force-state notifications under its
        // item's uniqueId and reads the theme mode for the root scene; without it the mode is read
        // for scene 0, 0.
        if (pageParams != null && downloadItem != null) {
            ForceStateRegistry.registerDetailCallback(
                    pageParams.scene,
                    pageParams.subscene,
                    this.downloadItem.uniqueId,
                    this);
            applyDownloadMode(pageParams.rootScene, pageParams.rootSubscene);
        } else if (pageParams != null && otherDownloadItem != null) {
            ForceStateRegistry.registerDetailCallback(
                    pageParams.scene,
                    pageParams.subscene,
                    this.otherDownloadItem.uniqueId,
                    this);
            applyDownloadMode(pageParams.rootScene, pageParams.rootSubscene);
        } else {
            applyDownloadMode(0, 0);
        }
        if (pageParams != null) {
            // The theme listener is keyed by this instance's hash code; onThemeChanged reapplies
            // the download mode for this page.
            ChannelStore.addDetailThemeListener(pageParams.rootScene, pageParams.rootSubscene, "" + hashCode(), this);
        }
    }

    /**
     * 根据download mode 隐藏新闻的内容
     */
    private void applyDownloadMode(int rootScene, int rootSubscene) {
        // The mask is hidden first so a change away from mode 3 clears an earlier mask; only mode
        // 3 shows it, with Integer.MIN_VALUE as its background color.
        downloadMode = ChannelStore.getThemeMode(rootScene, rootSubscene);
        translucentMask.setVisibility(View.GONE);
        if (downloadMode == 3) {
            translucentMask.setVisibility(View.VISIBLE);
            translucentMask.setBackgroundColor(Integer.MIN_VALUE);
        }
    }

    /**
     * Reads the scene params and template from the Intent and derives the matching item pair. An
     * AppTemplate with an empty appList leaves appItem null, and fetchAppDetail then shows a toast
     * and finishes; a template of any other type leaves both pairs null.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        this.pageParams = IntentDataParser.getSceneParams(intent);
        this.itemData = IntentDataParser.getTemplate(intent);
        if (itemData instanceof AppTemplate) {
            this.downloadItem = (AppTemplate) itemData;
            if (downloadItem != null && downloadItem.appList != null && downloadItem.appList.size() > 0) {
                this.appItem = downloadItem.appList.get(0);
            }
        } else if (itemData instanceof VideoAd) {
            this.otherDownloadItem = (VideoAd) itemData;
            if (otherDownloadItem != null && otherDownloadItem.mvList != null && otherDownloadItem.mvList.size() > 0) {
                this.otherAppItem = otherDownloadItem.mvList.get(0);
            }
        }
        return itemData != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver lives only while the page is resumed. The button is redrawn from the
        // current status fields on every resume.
        registerNetworkReceiver();
        refreshButtonState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerNetworkReceiver in onResume, so no retry runs while the page is
        // paused.
        unregisterNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        // A registration failure is printed and ignored, leaving the page without automatic retry.
        try {
            IntentFilter suit = new IntentFilter();
            suit.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, suit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Each unfinished request is cancelled with interruption, so AsyncTask calls
            // onCancelled instead of onPostExecute and no result is bound to a destroyed page.
            // Exceptions during this cleanup are swallowed so the listener is still unregistered.
            uiHandler.removeCallbacksAndMessages(null);
            if (detailTask != null && detailTask.getStatus() != AsyncTask.Status.FINISHED) {
                detailTask.cancel(true);
            }
            if (commentTask != null && commentTask.getStatus() != AsyncTask.Status.FINISHED) {
                commentTask.cancel(true);
            }
            if (hotCommentTask != null && hotCommentTask.getStatus() != AsyncTask.Status.FINISHED) {
                hotCommentTask.cancel(true);
            }
            if (scoreTask != null && scoreTask.getStatus() != AsyncTask.Status.FINISHED) {
                scoreTask.cancel(true);
            }
        } catch (Exception e) {
        }
        ApullListenerRegistry.unregister((ApullContainerListener) this);
        super.onDestroy();
    }

    private void initViews() {
        // Order matters: initHeaderColor needs thumbContainer from initThumbViews, and
        // initAppInfoViews calls updateAppInfo, which writes into the title bar's text view set up
        // by initTitleBar.
        scrollView = (CommonScrollView) findViewById(Resources2.Id.app_info_body_view);
        scrollView.setSmoothScrollingEnabled(true);
        initTitleBar();
        initThumbViews();
        initHeaderColor();
        initAppInfoViews();
        initScoreView();
        initTagViews();
        initVersionViews();
        initProgressButton();
        initLoadingViews();
        translucentMask = findViewById(Resources2.Id.app_detail_translucentmask);
        recommendContainer = (LinearLayout) findViewById(Resources2.Id.app_info_body_layout_recommend_apps);

        // Created last; only the recommendation callback posts into it, and that request starts
        // after details load.
        messageHandler = new MessageDispatcher(this);
    }

    private void initLoadingViews() {
        // Both views forward clicks to onClick, where a click on the retry layout reloads details;
        // the retry layout starts hidden.
        loadingView = findViewById(Resources2.Id.loading);
        retryLayout = findViewById(Resources2.Id.common_retry_layout);
        retryLayout.setVisibility(View.GONE);
        loadingView.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
    }

    private void initProgressButton() {
        // The progress bar gets a rounded background built with 50dp and a rounded progress
        // drawable built with 10dp, both converted to pixels; showInstallingStyle later swaps the
        // progress drawable. All three buttons share onClick.
        progressButton = (AppDetailTextProgressBar) findViewById(Resources2.Id.appinfo_progressbtn);
        progressButton.setTextColor(getResources().getColor(Resources2.Color2.apullsdk_common_font_color_7));
        progressButton.setTextDimen(getResources().getDimensionPixelSize(Resources2.Dimen.apullsdk_download_text_size));
        Drawable background = ImageUtil.createRoundedDrawable(this, DimenUtil.dip2px(this, 50), 0,
                getResources().getColor(Resources2.Color2.apullsdk_common_font_color_5), false);
        progressButton.setBackgroundDrawable(background);
        Drawable foreground = ImageUtil.createRoundedDrawable(this, DimenUtil.dip2px(this, 10), 0,
                getResources().getColor(Resources2.Color2.apullsdk_progress_white), true);
        progressButton.setProgressDrawable(foreground);

        cancelButton = (ImageView) findViewById(Resources2.Id.appinfo_canceldown);
        pauseButton = (ImageView) findViewById(Resources2.Id.appinfo_pausebtn);

        progressButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        // The title bar starts in its light style with no dividers and no right button; its text
        // is hidden once its position has been measured.
        titleBar = (CommonTitleBar) findViewById(Resources2.Id.title_bar);
        titleBar.setLeftButtonOnClickListener(this);
        titleBar.hideDividers();
        titleBar.setRightButtonVisible(false);
        titleBar.getLeftButtonView().setBackgroundDrawable(getResources().getDrawable(Resources2.Drawable2.apullsdk_appdetail_common_title_icon_bg));
        titleBar.setLeftButton(getResources().getDrawable(Resources2.Drawable2.apullsdk_news_titlebar_back_light));

        alphaView = findViewById(Resources2.Id.alpha_view);
        headerDivider = findViewById(Resources2.Id.header_divider);

        ((View) titleBar.getLeftTextView().getParent())
                .getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // Runs once after the first layout: records the title text's top and
                        // derives scrollThreshold from infoTop, measured by initAppInfoViews's
                        // listener.
                        titleTextTop = titleBar.getLeftTextView().getTop();
                        scrollThreshold = infoTop - titleTextTop;

                        // The text stays hidden until updateTitleBarState sees the threshold
                        // crossed.
                        titleBar.setLeftTextViewVisible(false);

                        // The listener removes itself, using removeGlobalOnLayoutListener below
                        // API 16 where removeOnGlobalLayoutListener does not exist.
                        if (Build.VERSION.SDK_INT < 16) {
                            ((View) titleBar.getLeftTextView().getParent())
                                    .getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            ((View) titleBar.getLeftTextView().getParent())
                                    .getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
        );
        // Every scroll position drives the parallax, the title bar and the exposure check; scroll
        // state changes decide whether view updates run now or wait.
        final CommonScrollView bodyView = (CommonScrollView) findViewById(Resources2.Id.app_info_body_view);
        bodyView.setOnScrollListener(new CommonScrollView.OnScrollListener() {
            @Override
            public void onScrolled(int y) {
                parallaxHeader(y);
                updateTitleBarState(y);
                loadRecommendOnScroll(y);
            }

            @Override
            public void onScrollStateChanged(int state) {
                // 0: scrolling stopped, run the tasks deferred while scrolling
                if (state == 0) {
                    // When scrolling stops, each queued runnable is posted to the body view so
                    // comment and score updates land after motion ends.
                    isScrolling = false;
                    for (Runnable runnable : pendingScrollTasks) {
                        bodyView.post(runnable);
                    }
                } else {
                    isScrolling = true;
                }
            }
        });

        // Starts the alpha overlay fully transparent; updateTitleBarState raises it to 1 past the
        // threshold.
        animateAlpha(0, 0);
    }

    private void animateAlpha(float fromAlpha, float toAlpha) {
        if (alphaView != null) {
            // A zero-duration animation with fill-after applies toAlpha at once and keeps it, so
            // fromAlpha has no visible effect.
            AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            alphaView.startAnimation(animation);
        }
    }

    private void initThumbViews() {
        thumbContainer = findViewById(Resources2.Id.thumb_view_container);
        thumbView = (HorizontalImageView) findViewById(Resources2.Id.thumb_view);

        // Four empty entries fill the strip until bindScreenshots replaces them with parsed URLs.
        ArrayList<String> samples = new ArrayList<String>();
        while (samples.size() < 4) {
            samples.add("");
        }
        thumbView.setData(samples, samples, this.pageParams);
    }

    private void initHeaderColor() {
        // Only the side effect of generateRandomColor is used here: it stores the darkened color
        // in headerColor. A parse error is printed and the container keeps its layout background.
        try {
            generateRandomColor();
            thumbContainer.setBackgroundColor(headerColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int generateRandomColor() {
        // Mixes a random factor in 0..10 with the current time: r = rad*hour+16, g = minute*2+16,
        // b = second*4+16, so each channel lies between 16 and 252 and always gives two hex
        // digits. Example: rad 5 at 14:30:10 gives r 86, g 76, b 56, hex 564c38.
        final int rad = (int) (11 * Math.random());
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);

        int r = rad * hour + 16;
        int g = min * 2 + 16;
        int b = sec * 4 + 16;
        String rs = Integer.toHexString(r);
        String gs = Integer.toHexString(g);
        String bs = Integer.toHexString(b);

        String colorFinal = rs + gs + bs;
        setHeaderColor(r, g, b);
        return Color.parseColor("#" + colorFinal);
    }

    private void setHeaderColor(int r, int g, int b) {
        // Scales each channel to 40% with truncation, then zero-pads to two hex digits because
        // scaled values can fall below 16. Continuing the example, 86, 76 and 56 become 34, 30 and
        // 22, giving #221e16; a channel of 16 becomes 6 and is written as 06.
        r = (int) (r * 0.4);
        g = (int) (g * 0.4);
        b = (int) (b * 0.4);

        String str = "";
        if (r < 16) {
            str += "0" + Integer.toHexString(r);
        } else {
            str += Integer.toHexString(r);
        }
        if (g < 16) {
            str += "0" + Integer.toHexString(g);
        } else {
            str += Integer.toHexString(g);
        }
        if (b < 16) {
            str += "0" + Integer.toHexString(b);
        } else {
            str += Integer.toHexString(b);
        }
        headerColor = Color.parseColor("#" + str);
    }

    private void initAppInfoViews() {
        appIcon = (ImageView) findViewById(Resources2.Id.app_icon);
        appTitle = (TextView) findViewById(Resources2.Id.app_title);
        final View titleContainer = findViewById(Resources2.Id.app_title_container);
        appSize = (TextView) findViewById(Resources2.Id.app_size);
        downloadCount = (TextView) findViewById(Resources2.Id.download_count);
        infoContainer = findViewById(Resources2.Id.app_info_base_container);
        infoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // infoTop adds the tops of the base container, title container and title, giving
                // the title's position inside the scroll content; it is measured once, then the
                // listener removes itself.
                infoTop = infoContainer.getTop() + titleContainer.getTop() + appTitle.getTop();

                if (Build.VERSION.SDK_INT < 16) {
                    infoContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    infoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // Fills the header from the Intent's item before any detail response arrives.
        updateAppInfo(itemData);
    }

    private void initScoreView() {
        // The score view is the comment list's header, so scores and comments share one list.
        scoreView = new AppInfoScoreView(this);
        commentListView = (WrapContentListView) findViewById(Resources2.Id.comment_list);
        commentListView.setDividerHeight(0);
        commentListView.addHeaderView(scoreView);
        // The whole comment container stays hidden until showComments or bindScore reveals it.
        findViewById(Resources2.Id.app_info_comment_container).setVisibility(View.GONE);
    }

    private void initTagViews() {
        tagTitleLayout = findViewById(Resources2.Id.tag_layout_title);
        tagView = (AppInfoTagView) findViewById(Resources2.Id.appinfotagView);
    }

    private void initVersionViews() {
        versionTitleLayout = findViewById(Resources2.Id.item_group_img_title_ll);
        versionInfo1 = (TextView) findViewById(Resources2.Id.version_info1);
        versionInfo2 = (TextView) findViewById(Resources2.Id.version_info2);

        // Version rows stay hidden until bindVersionInfo has data.
        versionTitleLayout.setVisibility(View.GONE);
        versionInfo1.setVisibility(View.GONE);
        versionInfo2.setVisibility(View.GONE);
    }

    private void refreshButtonState() {
        // The button is only redrawn once details have loaded; status changes before that update
        // the item's status field and appear on the refresh that follows parseAppDetail.
        if (appDetail != null) {
            updateDownloadButton(itemData);
        }
    }

    /**
     * Maps the item's status to label, progress and side buttons. The callbacks below set 1 on
     * download or resume, 3 with a percent, 4 paused, 5 canceled, 7 failed, 8 finished, 9 install
     * started, 10 installing, 11 install failed and 12 installed; a status not listed in the
     * switch leaves the button unchanged.
     */
    protected void updateDownloadButton(Template item) {
        if (item instanceof AppTemplate) {
            if (progressButton != null && appItem != null) {
                switch (appItem.status) {
                    case 1:
                        // For statuses 1, 5, 6 and 7 an AppTemplate item can supply its own button
                        // text, formatted with its patch; an empty text falls back to the default
                        // download label. Pause and cancel are hidden.
                        if (!TextUtils.isEmpty(this.appItem.buttonText)) {
                            progressButton.setTextAndProgress(
                                    TextPatchFormatter.formatPatchedText(this,
                                    this.appItem.buttonText,
                                    this.appItem.buttonTextPatch).toString(), 0);
                        } else {
                            progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_immediately), 0);
                        }
                        pauseButton.setVisibility(View.INVISIBLE);
                        cancelButton.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        // Status 2 shows its label at zero progress with pause and cancel visible;
                        // the pause button is unselected, so onPauseResumeClicked treats the next
                        // tap as a pause.
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_pause), 0);
                        pauseButton.setSelected(false);
                        pauseButton.setImageResource(Resources2.Drawable2.apullsdk_appdetail_sw_pause_n);
                        pauseButton.setEnabled(true);
                        pauseButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // Status 3 shows the percent as text and as progress: progress 42 renders
                        // 42% and passes 42 to the bar.
                        progressButton.setTextAndProgress(appItem.progress + "%", appItem.progress);
                        pauseButton.setSelected(false);
                        pauseButton.setImageResource(Resources2.Drawable2.apullsdk_appdetail_sw_pause_n);
                        pauseButton.setEnabled(true);
                        pauseButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        // Status 4 selects the pause button and gives it the start icon, so the
                        // next tap resumes.
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_resume), appItem.progress);
                        pauseButton.setSelected(true);
                        pauseButton.setImageResource(Resources2.Drawable2.apullsdk_appdetail_sw_start_n);
                        pauseButton.setEnabled(true);
                        pauseButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                    case 6:
                    case 7:
                        if (!TextUtils.isEmpty(this.appItem.buttonText)) {
                            progressButton.setTextAndProgress(
                                    TextPatchFormatter.formatPatchedText(this,
                                    this.appItem.buttonText,
                                    this.appItem.buttonTextPatch).toString(), 0);
                        } else {
                            progressButton.setTextAndProgress(getResources().getString(
                                    Resources2.String.apullsdk_app_download_immediately), 0);
                        }
                        pauseButton.setVisibility(View.INVISIBLE);
                        cancelButton.setVisibility(View.INVISIBLE);
                        break;
                    case 8:
                        // Status 8 changes only label and progress; pause and cancel keep their
                        // previous visibility.
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_install), appItem.progress);
                        break;
                    case 9:
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_install), appItem.progress);
                        // Statuses 9 through 12 also switch to the installing style, which hides
                        // pause and cancel.
                        showInstallingStyle();
                        break;
                    case 10:
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_installing), appItem.progress);
                        showInstallingStyle();
                        break;
                    case 11:
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_install), appItem.progress);
                        showInstallingStyle();
                        break;
                    case 12:
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_open), appItem.progress);
                        showInstallingStyle();
                        break;
                    default:
                        break;
                }
            }
        } else if (item instanceof VideoAd) {
            // Same mapping as the AppTemplate branch, except that statuses 1 and 5 to 7 always use
            // the default download label.
            if (progressButton != null && otherAppItem != null) {
                switch (otherAppItem.status) {
                    case 1:
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_immediately), 0);
                        pauseButton.setVisibility(View.INVISIBLE);
                        cancelButton.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_pause), 0);
                        pauseButton.setSelected(false);
                        pauseButton.setImageResource(Resources2.Drawable2.apullsdk_appdetail_sw_pause_n);
                        pauseButton.setEnabled(true);
                        pauseButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        progressButton.setTextAndProgress(otherAppItem.progress + "%", otherAppItem.progress);
                        pauseButton.setSelected(false);
                        pauseButton.setImageResource(Resources2.Drawable2.apullsdk_appdetail_sw_pause_n);
                        pauseButton.setEnabled(true);
                        pauseButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_resume), otherAppItem.progress);
                        pauseButton.setSelected(true);
                        pauseButton.setImageResource(Resources2.Drawable2.apullsdk_appdetail_sw_start_n);
                        pauseButton.setEnabled(true);
                        pauseButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                    case 6:
                    case 7:
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_immediately), 0);
                        pauseButton.setVisibility(View.INVISIBLE);
                        cancelButton.setVisibility(View.INVISIBLE);
                        break;
                    case 8:
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_install), otherAppItem.progress);
                        break;
                    case 9:
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_install), otherAppItem.progress);
                        showInstallingStyle();
                        break;
                    case 10:
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_installing), otherAppItem.progress);
                        showInstallingStyle();
                        break;
                    case 11:
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_install), otherAppItem.progress);
                        showInstallingStyle();
                        break;
                    case 12:
                        progressButton.setTextAndProgress(getResources().getString(Resources2.String.apullsdk_app_download_open), otherAppItem.progress);
                        showInstallingStyle();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void showInstallingStyle() {
        // Replaces the progress drawable with a solid rounded one built with 50dp and hides pause
        // and cancel.
        Drawable foreground = ImageUtil.createRoundedDrawable(this, DimenUtil.dip2px(this, 50), 0,
                Color.parseColor("#eb9e18"), false);
        progressButton.setProgressDrawable(foreground);
        pauseButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
    }

    private void updateTitleBarState(int scrollY) {
        // Acts only on a crossing: the text's current visibility records which side of
        // scrollThreshold the page was on, so further scroll events on the same side do nothing.
        // Crossing down shows the text and divider, swaps to the non-light back icon and makes the
        // overlay opaque; crossing back restores the light style and clears it.
        if (scrollY >= scrollThreshold && titleBar.getLeftTextView().getVisibility() == View.GONE) {
            titleBar.setLeftTextViewVisible(true);
            headerDivider.setVisibility(View.VISIBLE);
            titleBar.setLeftButton(getResources().getDrawable(Resources2.Drawable2.apullsdk_news_titlebar_back));
            animateAlpha(0, 1f);
        } else if (scrollY < scrollThreshold && titleBar.getLeftTextView().getVisibility() == View.VISIBLE) {
            titleBar.setLeftTextViewVisible(false);
            headerDivider.setVisibility(View.GONE);
            titleBar.setLeftButton(getResources().getDrawable(Resources2.Drawable2.apullsdk_news_titlebar_back_light));
            animateAlpha(1f, 0);
            animateAlpha(0, 0);
        }
    }

    private void parallaxHeader(int scrollY) {
        // Scrolls the header's content by minus half the offset with integer division, so it
        // trails the page: scrollY 200 gives -100, scrollY 5 gives -2.
        thumbContainer.scrollTo(0, -scrollY / 2);
    }

    private void bindBriefText() {
        // Sets the untrimmed brief clamped to three lines. The expand action appears only when the
        // trimmed text is longer than 72 characters; at 72 or fewer the action label is hidden and
        // no click listener is attached.
        if (appDetail == null || TextUtils.isEmpty(appDetail.brief)) {
            return;
        }

        final TextView briefView = (TextView) findViewById(Resources2.Id.detail_info);
        final TextView actionView = (TextView) findViewById(Resources2.Id.item_text_action);
        String text = appDetail.brief.trim();
        briefView.setVisibility(View.VISIBLE);
        briefView.setText(appDetail.brief);
        briefView.setMaxLines(3);

        if (text.length() > 72) {
            actionView.setVisibility(View.VISIBLE);
            findViewById(Resources2.Id.app_info_brief_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click flips between three lines and unlimited lines and swaps the
                    // action label to match.
                    if (briefExpanded) {
                        briefExpanded = false;
                        briefView.setMaxLines(3);
                        actionView.setText(getResources().getString(Resources2.String.apullsdk_text_down_action));
                    } else {
                        briefExpanded = true;
                        briefView.setMaxLines(Integer.MAX_VALUE);
                        actionView.setText(getResources().getString(Resources2.String.apullsdk_text_up_action));
                    }
                }
            });
        } else {
            actionView.setVisibility(View.GONE);
        }
    }

    private void bindTags() {
        // Tags need a non-empty listTag; otherwise the whole tags container is hidden.
        if (appDetail != null && !TextUtils.isEmpty(appDetail.listTag)) {
            tagTitleLayout.setVisibility(View.VISIBLE);
            tagView.setVisibility(View.VISIBLE);
            tagView.setTags(appDetail.listTag, appDetail.type);
        } else {
            findViewById(Resources2.Id.app_info_tags_container).setVisibility(View.GONE);
        }
    }

    private void bindVersionInfo() {
        if (appDetail == null) {
            return;
        }
        // Update time and corporation share versionInfo1, separated by a newline, and the version
        // name goes to versionInfo2.
        versionTitleLayout.setVisibility(View.VISIBLE);
        versionInfo1.setVisibility(View.VISIBLE);
        versionInfo2.setVisibility(View.VISIBLE);

        String text1 = getString(Resources2.String.apullsdk_update_time) + formatDate(appDetail.updateTime);
        String text2 = getString(Resources2.String.apullsdk_corporation) + appDetail.corp;
        String text3 = getString(Resources2.String.apullsdk_app_info_version_text) + appDetail.versionName;

        versionInfo1.setText(text1 + "\n" + text2);
        versionInfo2.setText(text3);
    }

    private static String formatDate(String dateStr) {
        // Parses a yyyy-MM-dd HH:mm:ss timestamp and keeps only its date part; text in another
        // format yields an empty string, so only the label prefix shows.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String result = "";
        try {
            result = outputFormat.format(inputFormat.parse(dateStr));
        } catch (ParseException ignored) {
        }
        return result;
    }

    private void fetchAppDetail(Template itemData) {
        // Builds the detail URL from the item's package name with ApiUrls2.getAppDetailUrl, and
        // appId holds that URL, which buildUrl wraps before execution. An empty package leaves
        // appId as an empty string, which is still passed to buildUrl.
        String appId = "";
        if (itemData instanceof AppTemplate) {
            if (this.appItem != null) {
                String pkg = appItem.pkgName;
                if (!TextUtils.isEmpty(pkg)) {
                    final String paramString = ApiUrls2.getAppDetailUrl(pkg);
                    appId = paramString;
                }
            } else {
                // A missing app entry shows a toast and closes the page.
                Toast.makeText(AppDetailActivity.this, getString(Resources2.String.apullsdk_app_info_package_or_id_empty), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (itemData instanceof VideoAd) {
            if (this.otherAppItem != null) {
                String pkg = otherAppItem.pkgName;
                if (!TextUtils.isEmpty(pkg)) {
                    final String paramString = ApiUrls2.getAppDetailUrl(pkg);
                    appId = paramString;
                }
            } else {
                Toast.makeText(AppDetailActivity.this, getString(Resources2.String.apullsdk_app_info_package_or_id_empty), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // A new task is created on every call, including retries, so detailTask always refers to
        // the latest request.
        detailTask = new AsyncTask<String, Integer, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... paramArrayOfString) {
                return loadInBackground(paramArrayOfString);
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                onResult(jsonObject);
            }

            protected JSONObject loadInBackground(String... paramArrayOfString) {
                return HttpJsonLoader
                        .fetchJsonObject(paramArrayOfString[0]);
            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the request: shows the spinner, hides retry and
                // marks loading so the network receiver will not start another request.
                loadingView.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                isLoading.set(true);
                super.onPreExecute();
            }

            protected void onResult(JSONObject result) {
                // A non-null response clears loading and is parsed. Only a parsed appDetail clears
                // needsRetry and starts comments, score and recommendations; a response without
                // usable data, or no response at all, shows the retry layout and sets needsRetry
                // so a reconnect reloads.
                if (result != null) {
                    loadingView.setVisibility(View.GONE);
                    parseAppDetail(result);
                    isLoading.set(false);
                    refreshButtonState();
                    if (appDetail != null) {
                        retryLayout.setVisibility(View.GONE);
                        needsRetry.set(false);
                        fetchAppComments();
                        fetchScore();
                        reportExposure(AppDetailActivity.this.itemData);
                    } else {
                        retryLayout.setVisibility(View.VISIBLE);
                        needsRetry.set(true);
                    }
                } else {
                    loadingView.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                    isLoading.set(false);
                    needsRetry.set(true);
                }
                super.onPostExecute(result);
            }
        };
        detailTask.execute(ApiUrls2.buildUrl(appId));
    }

    private void parseAppDetail(JSONObject result) {
        // Accepts errno 0 with a non-empty data array; every entry is parsed into an AppInfo but
        // only the first is kept, and refreshDetailViews binds it. Errno 1002 shows a no-info
        // toast and finishes; any other errno leaves appDetail as it was.
        String errorno = result.optString("errno");
        JSONArray dataArray = result.optJSONArray("data");
        if ("0".equals(errorno) && dataArray != null && dataArray.length() > 0) {
            List<AppInfo> list = new ArrayList();
            int i = 0;
            while (i < dataArray.length()) {
                JSONObject appJson = dataArray.optJSONObject(i);
                AppInfo app = new AppInfo();
                app.parseJson(appJson);
                list.add(app);
                i += 1;
            }
            if (list.size() > 0) {
                this.appDetail = (AppInfo) list.get(0);
                refreshDetailViews();
            }
        } else if (TextUtils.equals("1002", errorno)) {
            Toast.makeText(AppDetailActivity.this, Resources2.String.apullsdk_text_no_app_info, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void fetchAppComments() {
        if (appDetail == null) {
            return;
        }
        // Requests three weighted comments for the app. The URL is captured by the task, so the
        // empty execute argument is not read.
        final String url = ApiUrls2.getWeightCommentsUrl(appDetail.appId, "0", 3);
        commentTask = new AsyncTask<String, Integer, JSONArray>() {
            @Override
            protected JSONArray doInBackground(String... paramArrayOfString) {
                return loadInBackground(paramArrayOfString);
            }

            @Override
            protected void onPostExecute(JSONArray result) {
                onResult(result);
            }

            protected JSONArray loadInBackground(String... paramArrayOfString) {
                return HttpJsonLoader
                        .fetchJsonArray(url);
            }

            protected void onResult(JSONArray result) {
                if (result != null) {
                    CommentParser.appendComments(appDetail.name, result, appComments);

                    // The hot-comment request follows whether or not weighted comments arrived, so
                    // both lists are in place before showComments merges them.
                    fetchHotComments();
                } else {
                    fetchHotComments();
                }
                super.onPostExecute(result);
            }
        };
        commentTask.execute("");
    }

    private void fetchHotComments() {
        if (appDetail == null) {
            return;
        }
        // On a response, hotComments is replaced and the merged list is shown. A null response or
        // a parse exception leaves the comment list unbound, and the container stays hidden unless
        // bindScore revealed it.
        final String url = ApiUrls2.getCommentsUrl(appDetail.appId, 0, 0, 3);
        hotCommentTask = new AsyncTask<String, Integer, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                onResult(result);
            }

            protected JSONObject loadInBackground(String... params) {
                return HttpJsonLoader
                        .fetchJsonObject(ApiUrls2.buildUrl(url));
            }

            protected void onResult(JSONObject result) {
                if (result != null) {
                    try {
                        hotComments = CommentParser.parseCommentList(appDetail.name, result);
                        if (appComments.size() >= 3) {
                            showComments();
                        } else {
                            showComments();
                        }
                    } catch (Exception e) {
                    }
                }
                super.onPostExecute(result);
            }
        };
        hotCommentTask.execute("");
    }

    private void showComments() {
        // Binds the merged list to a new adapter keyed by the app id. Revealing the container and
        // notifying the adapter is posted to the container, or queued in pendingScrollTasks while
        // the body is scrolling and posted when it stops.
        mergeComments();
        final CommentAdapter2 adapter = new CommentAdapter2(this, pageParams);
        adapter.setSourceKey(appDetail.appId);
        adapter.setComments(commentList);
        commentListView.setAdapter(adapter);
        final View container = findViewById(Resources2.Id.app_info_comment_container);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                container.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        };
        if (!isScrolling) {
            container.post(runnable);
        } else {
            pendingScrollTasks.add(runnable);
        }
    }

    private void mergeComments() {
        // Starts from every weighted comment with its agree count reset to 0, then tops up from
        // hot comments until the list holds three, skipping any equal to one already present.
        // Example: one weighted comment W and hot comments A, B, C where A equals W gives W, B, C.
        // With three or more weighted comments no hot ones are added.
        commentList = new ArrayList<AppCommentData>();
        for (AppCommentData data : appComments) {
            data.setAgreeCount(0);
            commentList.add(data);
        }
        if (commentList.size() < 3) {
            for (AppCommentData data : hotComments) {
                if (!commentList.contains(data)) {
                    data.setAgreeCount(0);
                    commentList.add(data);
                    if (commentList.size() == 3) {
                        break;
                    }
                }
            }
        }
    }

    private void fetchScore() {
        if (appDetail == null) {
            return;
        }
        // Requests the score summary; a null response hides the score views, otherwise bindScore
        // decides what shows.
        final String url = ApiUrls2.getScoreUrl(appDetail.appId, "0");
        scoreTask = new AsyncTask<String, Integer, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                onResult(result);
            }

            protected JSONObject loadInBackground(String... params) {
                return HttpJsonLoader
                        .fetchJsonObject(ApiUrls2.buildUrl(url));
            }

            protected void onResult(JSONObject result) {
                if (result != null) {
                    bindScore(result);
                } else {
                    scoreView.hideScoreViews();
                }
                super.onPostExecute(result);
            }
        };
        scoreTask.execute("");
    }

    private void reportExposure(Template mData) {
        // Builds a content object with rt set to 3 and the URL-encoded app name and package of the
        // page's item. An encoding exception is swallowed, leaving the object with whichever keys
        // were already put.
        JSONObject contentObject = new JSONObject();
        if (mData instanceof AppTemplate) {
            try {
                JsonUtil.put(contentObject, "rt", "3");
                JsonUtil.put(contentObject, "content", URLEncoder.encode(appItem.appName, "UTF-8"));
                JsonUtil.put(contentObject, "package", URLEncoder.encode(appItem.pkgName, "UTF-8"));
            } catch (Exception e) {
            }
        } else if (mData instanceof VideoAd) {
            try {
                JsonUtil.put(contentObject, "rt", "3");
                JsonUtil.put(contentObject, "content", URLEncoder.encode(otherAppItem.appName, "UTF-8"));
                JsonUtil.put(contentObject, "package", URLEncoder.encode(otherAppItem.pkgName, "UTF-8"));
            } catch (Exception e) {
            }
        }
        // The request uses the SDK's own scene and subscene with the page's refer and root scenes;
        // a null pageParams would throw here.
        SceneParams viewScene = new SceneParams();
        viewScene.scene = SdkConfig.getScene();
        viewScene.subscene = SdkConfig.getSubscene();
        viewScene.referScene = this.pageParams.referScene;
        viewScene.referSubscene = this.pageParams.referSubscene;
        viewScene.rootScene = this.pageParams.rootScene;
        viewScene.rootSubscene = this.pageParams.rootSubscene;
        // The callback posts the items as message 241 to messageHandler, so handleMsg builds the
        // grid through that handler rather than on the loader's callback thread.
        AdLoader.loadAds(this, viewScene, 0, "", 0, 0, contentObject, new AdLoader.AdLoadCallback() {
            @Override
            public void onAdsLoaded(AdResponse response, List<Template> items, int requestMode) {
                Message msg = messageHandler.obtainMessage();
                msg.what = 241;
                msg.obj = items;
                messageHandler.sendMessage(msg);
            }
        });
    }

    private void bindScore(JSONObject result) {
        // totalCount is preset to -1 so a response parseScores cannot fill counts as no scores.
        // Only a positive total binds the score header and reveals the container, posted or
        // deferred while scrolling like the comments.
        scoreInfo = new AppInfoScoreView.ScoreData();
        scoreInfo.totalCount = -1;

        CommentParser.parseScores(result, scoreInfo);

        if (scoreInfo.totalCount > 0) {
            final View container = findViewById(Resources2.Id.app_info_comment_container);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    scoreView.bindScore(scoreInfo);
                    container.setVisibility(View.VISIBLE);
                }
            };
            if (!isScrolling) {
                container.post(runnable);
            } else {
                pendingScrollTasks.add(runnable);
            }
        } else {
            scoreView.hideScoreViews();
        }
    }

    private void refreshDetailViews() {
        // Rebinds every detail section from appDetail: header, screenshots, brief, tags and
        // version rows.
        if (appDetail != null) {
            updateAppInfo(itemData);
            bindScreenshots();
            bindBriefText();
            bindTags();
            bindVersionInfo();
        }
    }

    private void bindScreenshots() {
        // Uses thumbSmall when present, else thumb, and returns when both are empty.
        if (appDetail == null || (TextUtils.isEmpty(appDetail.thumb) && TextUtils.isEmpty(appDetail.thumbSmall))) {
            return;
        }
        String str = TextUtils.isEmpty(appDetail.thumbSmall) ? appDetail.thumb : appDetail.thumbSmall;

        // The value is split on the pipe character and up to six distinct entries beginning with
        // http are kept. Example: hA|x|hA|hB, where hA and hB begin with http, yields hA and hB.
        String[] arr = str.split("\\|");
        ArrayList<String> originList = new ArrayList();
        for (String item : arr) {
            if (!TextUtils.isEmpty(item) && item.startsWith("http")) {
                if (!originList.contains(item)) {
                    originList.add(item);
                    if (originList.size() >= 6) {
                        break;
                    }
                }
            }
        }
        if (originList.size() > 0) {
            ArrayList<String> bigList = pickScreenshots(originList);
            // The filtered list and the list from pickScreenshots go to the strip together;
            // pickScreenshots can return the filtered list itself.
            thumbView.setData(originList, bigList, pageParams);
        }
    }

    private ArrayList<String> pickScreenshots(ArrayList<String> originList) {
        // Chooses an alternate screenshot string by NetworkUtils' type code: 1 uses thumbWifi, 2
        // and 3 use thumb2g, 4 uses thumb3g. Any other code or an empty string returns originList.
        // The chosen string is split on the pipe character and its first six entries are used
        // without the http and duplicate checks applied to originList.
        ArrayList bigList = new ArrayList();
        String network = "";
        int networkType = NetworkUtils.getNetworkTypeCode(this);
        switch (networkType) {
            case 1:
                network = appDetail.thumbWifi;
                break;
            case 2:
            case 3:
                network = appDetail.thumb2g;
                break;
            case 4:
                network = appDetail.thumb3g;
                break;
            default:
                break;
        }
        String[] picsStr = TextUtils.isEmpty(network) ? new String[0] : network.split("\\|");
        if (picsStr.length == 0) {
            return originList;
        }
        int i = 0;
        int count = Math.min(picsStr.length, 6);
        while (i < count) {
            bigList.add(picsStr[i]);
            i += 1;
        }
        if (bigList.size() > 0) {
            return bigList;
        }
        return originList;
    }

    private void updateAppInfo(Template itemData) {
        // Called from initAppInfoViews before details exist and again after they load. Before
        // details the header comes from appItem or otherAppItem; after details appDetail fills it
        // only when that item is null, so the Intent's values otherwise stay. Exceptions,
        // including one from a null pageParams, are printed and ignored.
        if (itemData instanceof AppTemplate) {
            try {
                if (appDetail != null) {
                    if (appItem == null) {
                        // Prefers the 160 logo and falls back to logoUrl.
                        if (!TextUtils.isEmpty(appDetail.logoUrl160)) {
                            ImageDisplayer.getInstance().displayImage(appDetail.logoUrl160, appIcon, ImageLoaderHelper.getListOptions(this), pageParams.rootScene, pageParams.rootSubscene);
                        } else {
                            ImageDisplayer.getInstance().displayImage(appDetail.logoUrl, appIcon, ImageLoaderHelper.getListOptions(this), pageParams.rootScene, pageParams.rootSubscene);
                        }
                        appTitle.setText(appDetail.name);
                        appSize.setText(appDetail.sizeText);
                        downloadCount.setText(String.format(getString(Resources2.String.apullsdk_ten_thousand_times_download), appDetail.downloadTimesText));
                        titleBar.getLeftTextView().setText(appDetail.name);
                    }
                } else if (appItem != null) {
                    ImageDisplayer.getInstance().displayImage(appItem.imageUrl, appIcon, ImageLoaderHelper.getListOptions(this), pageParams.rootScene, pageParams.rootSubscene);
                    appTitle.setText(appItem.appName);
                    if (appSize != null && appItem.size != 0) {
                        // Converts bytes to megabytes with two decimals, then strips trailing
                        // zeros and a bare point: 5242880 bytes formats as 5.00 and shows 5,
                        // 13107200 as 12.50 and shows 12.5. Trimming runs only when the formatted
                        // text contains a point, which depends on the default locale's decimal
                        // separator.
                        String sizeM = String.format("%.2f", new Object[]{((float) appItem.size) / 1024f / 1024f});
                        if (sizeM.indexOf(".") > 0) {
                            sizeM = sizeM.replaceAll("0+?$", "");
                            sizeM = sizeM.replaceAll("[.]$", "");
                        }
                        appSize.setText(String.format(getResources().getString(Resources2.String.apullsdk_app_size), new Object[]{sizeM}));
                    }
                    // The install count comes from InstallCountFormatter; a non-empty downloadDesc
                    // is appended as is, otherwise the count goes through the
                    // apullsdk_ten_thousand_times_download format string.
                    String downloads = InstallCountFormatter.formatInstallCount(this, appItem.download);
                    if (!TextUtils.isEmpty(appItem.downloadDesc)) {
                        downloads = downloads + appItem.downloadDesc;
                    } else {
                        downloads = String.format(getString(Resources2.String.apullsdk_ten_thousand_times_download), downloads);
                    }
                    downloadCount.setText(downloads);
                    titleBar.getLeftTextView().setText(appItem.appName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (itemData instanceof VideoAd) {
            try {
                if (appDetail != null) {
                    if (otherAppItem == null) {
                        if (!TextUtils.isEmpty(appDetail.logoUrl160)) {
                            ImageDisplayer.getInstance().displayImage(appDetail.logoUrl160, appIcon, ImageLoaderHelper.getListOptions(this), pageParams.rootScene, pageParams.rootSubscene);
                        } else {
                            ImageDisplayer.getInstance().displayImage(appDetail.logoUrl, appIcon, ImageLoaderHelper.getListOptions(this), pageParams.rootScene, pageParams.rootSubscene);
                        }
                        appTitle.setText(appDetail.name);
                        appSize.setText(appDetail.sizeText);
                        downloadCount.setText(String.format(getString(Resources2.String.apullsdk_ten_thousand_times_download), appDetail.downloadTimesText));
                        titleBar.getLeftTextView().setText(appDetail.name);
                    }
                } else if (otherAppItem != null) {
                    // downloadCount is not set in the VideoAd branch.
                    ImageDisplayer.getInstance().displayImage(otherAppItem.getIcon(), appIcon, ImageLoaderHelper.getListOptions(this), pageParams.rootScene, pageParams.rootSubscene);
                    appTitle.setText(otherAppItem.appName);
                    if (appSize != null && otherAppItem.packageSize != 0) {
                        String sizeM = String.format("%.2f", new Object[]{((float) otherAppItem.packageSize) / 1024f / 1024f});
                        if (sizeM.indexOf(".") > 0) {
                            sizeM = sizeM.replaceAll("0+?$", "");
                            sizeM = sizeM.replaceAll("[.]$", "");
                        }
                        appSize.setText(String.format(getResources().getString(Resources2.String.apullsdk_app_size), new Object[]{sizeM}));
                    }
                    titleBar.getLeftTextView().setText(otherAppItem.appName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onCancelClicked() {
        if (debugEnabled) {
            AdLogger.log(logTag, "onCancelBtnClicked");
        }
        // Cancels through cancelDownloadApp for whichever item type the page holds.
        cancelDownloadApp(itemData);
    }

    private void onStartClicked(Template itemData) {
        if (itemData instanceof AppTemplate) {
            if (debugEnabled) {
                Log.d(logTag, "onStartBtnClicked status:" + appItem.status);
            }
            // An installed package with filterType 0 is forced to status 12 before dispatch, so
            // the tap opens the app whatever status was stored.
            if (!TextUtils.isEmpty(appItem.pkgName) &&
                    PackageUtil.isInstalled(this, appItem.pkgName) &&
                    appItem.filterType == 0) {
                appItem.status = 12;
            }

            // Statuses 1, 4 to 9 and 11 start a download behind the mobile-data prompt, 2 and 3
            // pause, 12 opens, and 10 or any unlisted value does nothing.
            if (appItem.status == 1
                    || appItem.status == 4
                    || appItem.status == 5
                    || appItem.status == 6
                    || appItem.status == 7
                    || appItem.status == 8
                    || appItem.status == 9
                    || appItem.status == 11) {
                startDownloadWithTips();
            } else if ((appItem.status == 2 || appItem.status == 3)) {
                pauseDownloadApp(itemData);
            } else if (appItem.status == 12) {
                openApp(itemData);
            }
        } else if (itemData instanceof VideoAd) {
            if (debugEnabled) {
                Log.d(logTag, "onStartBtnClicked status:" + otherAppItem.status);
            }
            if (!TextUtils.isEmpty(otherAppItem.pkgName) &&
                    PackageUtil.isInstalled(this, otherAppItem.pkgName) &&
                    otherAppItem.filterType == 0) {
                otherAppItem.status = 12;
            }
            if (otherAppItem.status == 1
                    || otherAppItem.status == 4
                    || otherAppItem.status == 5
                    || otherAppItem.status == 6
                    || otherAppItem.status == 7
                    || otherAppItem.status == 8
                    || otherAppItem.status == 9
                    || otherAppItem.status == 11) {
                startDownloadWithTips();
            } else if (otherAppItem.status == 2 || otherAppItem.status == 3) {
                pauseDownloadApp(itemData);
            } else if (otherAppItem.status == 12) {
                openApp(itemData);
            }
        }
    }

    private void onPauseResumeClicked() {
        if (debugEnabled) {
            Log.d(logTag, "onPauseResumeBtnClicked");
        }
        // The selected state, set by updateDownloadButton for status 4, picks the action:
        // unselected pauses, selected resumes through startDownloadApp. Either way the button
        // shows a pending icon and stays disabled until a redraw for status 2, 3 or 4 re-enables
        // it.
        if (!pauseButton.isSelected()) {
            pauseDownloadApp(itemData);
            pauseButton.setImageResource(Resources2.Drawable2.apullsdk_appdetail_sw_pending);
            pauseButton.setEnabled(false);
        } else {
            startDownloadApp(itemData);
            pauseButton.setImageResource(Resources2.Drawable2.apullsdk_appdetail_sw_pending);
            pauseButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Clicks are dropped when isRapidClick reports true. Any exception from a handler
            // is caught here.
            if (!isRapidClick()) {
                // Dispatches by view id; the retry layout reloads details without checking
                // isLoading.
                int viewId = v.getId();
                if (viewId == Resources2.Id.common_titlebar_left_backimg) {
                    finish();
                } else if (viewId == Resources2.Id.appinfo_progressbtn) {
                    onStartClicked(itemData);
                } else if (viewId == Resources2.Id.appinfo_canceldown) {
                    onCancelClicked();
                } else if (viewId == Resources2.Id.appinfo_pausebtn) {
                    onPauseResumeClicked();
                } else if (viewId == Resources2.Id.common_retry_layout) {
                    fetchAppDetail(itemData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        try {
            // Message 241 carries the recommendation list. Invalid entries are dropped, then any
            // AppTemplate whose first app has the same package as this page's app is removed, so
            // the current app is not among its recommendations.
            if (msg.what == 241) {
                List<Template> list = (List) msg.obj;
                ContainerFactory.removeInvalid(list);
                if (list != null && list.size() > 0) {
                    Iterator<Template> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Template newsItem = iterator.next();
                        if (newsItem != null && newsItem instanceof AppTemplate) {
                            AppTemplate adItem = (AppTemplate) newsItem;
                            if (adItem.appList != null
                                    && adItem.appList.size() > 0) {
                                AppAdItem appAdItem = adItem.appList.get(0);
                                if (itemData instanceof AppTemplate) {
                                    if (!TextUtils.isEmpty(appAdItem.pkgName)
                                            && appAdItem.pkgName.equals(appItem.pkgName)) {
                                        iterator.remove();
                                    }
                                } else if (itemData instanceof VideoAd) {
                                    if (!TextUtils.isEmpty(appAdItem.pkgName)) {
                                        if (appAdItem.pkgName.equals(otherAppItem.pkgName)) {
                                            iterator.remove();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A non-empty remainder becomes a ContainerGridLayout built with 3 and 4dp in
                // pixels, tagged so loadRecommendOnScroll can find it. Every exception in this
                // handler is swallowed.
                if (list != null && list.size() > 0) {
                    ContainerGridLayout container = new ContainerGridLayout(this, list, 3, DimenUtil.dip2px(this, 4));
                    container.setPadding(0, 0, 0, 0);
                    recommendContainer.setVisibility(View.VISIBLE);
                    if (container != null && recommendContainer != null) {
                        container.setTag("ApullMultiListContainer");
                        recommendContainer.addView(container);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void startDownloadWithTips() {
        if (debugEnabled) {
            Log.d(logTag, "startDownloadAppWithTips");
        }
        // Offline shows a toast. On a connected non-Wi-Fi network a confirm dialog must be
        // accepted before downloading; on Wi-Fi the download starts at once. Both starting paths
        // then scroll toward the recommendations, and a dialog that fails to show is ignored, so
        // nothing starts.
        if (NetworkUtils.isConnected(this)) {
            if (!NetworkUtils.isWifi(this)) {
                String title = getString(Resources2.String.apullsdk_tips_title);
                String body = getString(Resources2.String.apullsdk_tips_body_start_download);

                ConfirmDialog dialog = new ConfirmDialog(AppDetailActivity.this, title, body, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onClickOk() {
                        startDownloadApp(itemData);
                        scrollToRecommend();
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                try {
                    dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                }
            } else {
                startDownloadApp(itemData);
                scrollToRecommend();
            }
        } else {
            Toast.makeText(AppDetailActivity.this, Resources2.String.apullsdk_net_no_connect_tips, Toast.LENGTH_SHORT).show();
        }
    }

    private void startDownloadApp(Template itemData) {
        if (itemData instanceof AppTemplate) {
            if (debugEnabled) {
                Log.d(logTag, "startDownloadApp");
            }
            // For an AppTemplate the click reports go out once, guarded by clickReported and saved
            // through TemplateCache; the download itself is requested on every call.
            if (!this.downloadItem.clickReported) {
                this.downloadItem.clickReported = true;
                TemplateCache.updateTemplate(downloadItem);
                AdReporter2.reportClick(this, downloadItem);
                AdReporter2.reportClickList(this, downloadItem);
                AdReporter2.reportClickVideo(this, downloadItem);
            }
            AppDownloadLauncher.startDownload(this, downloadItem, appItem);
            try {
                Toast.makeText(this,
                        getResources().getString(Resources2.String.apullsdk_app_start_downloading, new Object[]{this.appItem.appName}),
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        } else if (itemData instanceof VideoAd) {
            if (debugEnabled) {
                Log.d(logTag, "startDownloadApp");
            }
            // The VideoAd branch sends click and begin-download reports on every call, with no
            // flag.
            AdReporter2.reportClick(this, otherDownloadItem);
            AdReporter2.reportBeginDownload(this, otherDownloadItem);
            AppDownloadLauncher.startDownload(this, otherDownloadItem, otherAppItem);
            try {
                Toast.makeText(this,
                        getResources().getString(Resources2.String.apullsdk_app_start_downloading, new Object[]{this.otherAppItem.appName}),
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }

    private void pauseDownloadApp(Template itemData) {
        if (itemData instanceof AppTemplate) {
            if (debugEnabled) {
                Log.d(logTag, "pauseDownloadApp");
            }
            // pausedReported limits the pause report to once per item; the pause request itself is
            // sent every time.
            if (!this.downloadItem.pausedReported) {
                this.downloadItem.pausedReported = true;
                AdReporter2.reportPaused(this, downloadItem);
            }
            AppDownloadLauncher.pauseDownload(this, downloadItem, appItem);
            try {
                Toast.makeText(this, getResources().getString(Resources2.String.apullsdk_app_pause_downloading, new Object[]{this.appItem.appName}),
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        } else if (itemData instanceof VideoAd) {
            if (debugEnabled) {
                Log.d(logTag, "pauseDownloadApp");
            }
            if (!otherDownloadItem.pausedReported) {
                otherDownloadItem.pausedReported = true;
                AdReporter2.reportPaused(this, otherDownloadItem);
            }
            AppDownloadLauncher.pauseDownload(this, otherDownloadItem, otherAppItem);
            try {
                Toast.makeText(this,
                        getResources().getString(Resources2.String.apullsdk_app_pause_downloading, new Object[]{this.otherAppItem.appName}),
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }

    private void cancelDownloadApp(Template itemData) {
        if (itemData instanceof AppTemplate) {
            if (debugEnabled) {
                Log.d(logTag, "cancelDownloadApp");
            }
            // canceledReported limits the cancel report to once per item; the cancel request is
            // sent every time.
            if (!this.downloadItem.canceledReported) {
                this.downloadItem.canceledReported = true;
                AdReporter2.reportCanceled(this, downloadItem);
            }
            AppDownloadLauncher.cancelDownload(this, downloadItem, appItem);
            try {
                Toast.makeText(this, getResources().getString(Resources2.String.apullsdk_app_cancel_downloading, new Object[]{this.appItem.appName}),
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        } else if (itemData instanceof VideoAd) {
            if (debugEnabled) {
                Log.d(logTag, "cancelDownloadApp");
            }
            if (!otherDownloadItem.canceledReported) {
                otherDownloadItem.canceledReported = true;
                AdReporter2.reportCanceled(this, otherDownloadItem);
            }
            AppDownloadLauncher.cancelDownload(this, otherDownloadItem, otherAppItem);
            try {
                Toast.makeText(this, getResources().getString(Resources2.String.apullsdk_app_cancel_downloading, new Object[]{this.otherAppItem.appName}),
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }

    protected void openApp(Template itemData) {
        if (itemData instanceof AppTemplate) {
            if (debugEnabled) {
                Log.d(logTag, "openApp");
            }
            // Reports the open once per item via openedReported. An AppTemplate first offers
            // adExtraInfo to ActionLauncher and falls back to the package's launch intent only
            // when that returns false.
            if (!this.downloadItem.openedReported) {
                this.downloadItem.openedReported = true;
                AdReporter2.reportOpened(this, downloadItem);
            }
            if (!ActionLauncher.dispatchJsonAction(this, this.appItem.adExtraInfo, this.downloadItem, appItem)) {
                try {
                    Intent intent = new Intent();
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity; the resulting exception is swallowed and nothing opens.
                    intent = getPackageManager().getLaunchIntentForPackage(appItem.pkgName);
                    intent.setFlags(0x14200000);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        } else if (itemData instanceof VideoAd) {
            if (debugEnabled) {
                Log.d(logTag, "openApp");
            }
            if (!this.otherDownloadItem.openedReported) {
                this.otherDownloadItem.openedReported = true;
                AdReporter2.reportOpened(this, otherDownloadItem);
            }
            try {
                Intent intent = new Intent();
                // A VideoAd always opens through the package's launch intent, with the same
                // swallowed failure.
                intent = getPackageManager().getLaunchIntentForPackage(otherAppItem.pkgName);
                intent.setFlags(0x14200000);
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDownload(String downloadid) {
        // Each download callback acts only when the id equals the page item's downloadId, updates
        // the in-memory status and redraws; ids of other downloads are ignored. This one sets
        // status 1.
        if (itemData instanceof AppTemplate) {
            if (!TextUtils.isEmpty(downloadid) && downloadid.equals(downloadItem.downloadId)) {
                appItem.status = 1;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onDownload downloadid:" + downloadid);
                }
            }
        } else if (itemData instanceof VideoAd) {
            if (!TextUtils.isEmpty(downloadid) && downloadid.equals(otherDownloadItem.downloadId)) {
                otherAppItem.status = 1;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onDownload downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onProgressUpdate(String downloadid, int percent) {
        // Sets status 3 and stores the percent, which updateDownloadButton shows as the label and
        // progress.
        if (itemData instanceof AppTemplate) {
            if (!TextUtils.isEmpty(downloadid) && downloadid.equals(downloadItem.downloadId)) {
                appItem.status = 3;
                appItem.progress = percent;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onProgressUpdate downloadid:" + downloadid);
                }
            }
        } else if (itemData instanceof VideoAd) {
            if (!TextUtils.isEmpty(downloadid) && downloadid.equals(otherDownloadItem.downloadId)) {
                otherAppItem.status = 3;
                otherAppItem.progress = percent;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onProgressUpdate downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onDownloadFinished(String downloadid) {
        // Sets status 8; the button then shows the install label.
        if (itemData instanceof AppTemplate) {
            if (!TextUtils.isEmpty(downloadid) && downloadid.equals(downloadItem.downloadId)) {
                appItem.status = 8;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onDownloadFinished downloadid:" + downloadid);
                }
            }
        } else if (itemData instanceof VideoAd) {
            if (!TextUtils.isEmpty(downloadid) && downloadid.equals(otherDownloadItem.downloadId)) {
                otherAppItem.status = 8;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onDownloadFinished downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onDownloadFailed(String downloadid, int errorCode) {
        // Sets status 7, which updateDownloadButton draws like a fresh download with pause and
        // cancel hidden.
        if (itemData instanceof AppTemplate) {
            if (!TextUtils.isEmpty(downloadid) && downloadid.equals(downloadItem.downloadId)) {
                appItem.status = 7;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onDownloadFailed downloadid:" + downloadid);
                }
            }
        } else if (itemData instanceof VideoAd) {
            if (!TextUtils.isEmpty(downloadid) && downloadid.equals(otherDownloadItem.downloadId)) {
                otherAppItem.status = 7;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onDownloadFailed downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onDownloadPaused(String downloadid) {
        // Sets status 4; the redraw selects the pause button so the next tap resumes.
        if (itemData instanceof AppTemplate) {
            if (!TextUtils.isEmpty(downloadid) && downloadid.equals(downloadItem.downloadId)) {
                appItem.status = 4;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onDownloadPaused downloadid:" + downloadid);
                }
            }
        } else if (itemData instanceof VideoAd) {
            if (!TextUtils.isEmpty(downloadid) && downloadid.equals(otherDownloadItem.downloadId)) {
                otherAppItem.status = 4;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onDownloadPaused downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onDownloadResumed(String downloadid) {
        // Sets status 1, the same as onDownload, so the download label shows until progress
        // arrives.
        if (itemData instanceof AppTemplate) {
            if (!TextUtils.isEmpty(downloadid) && downloadid.equals(downloadItem.downloadId)) {
                appItem.status = 1;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onDownloadResumed downloadid:" + downloadid);
                }
            }
        } else if (itemData instanceof VideoAd) {
            if (!TextUtils.isEmpty(downloadid) && downloadid.equals(otherDownloadItem.downloadId)) {
                otherAppItem.status = 1;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onDownloadResumed downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onDownloadCanceled(String downloadid) {
        // Sets status 5, drawn like a fresh download with pause and cancel hidden.
        if (itemData instanceof AppTemplate) {
            if (!TextUtils.isEmpty(downloadid) && downloadid.equals(downloadItem.downloadId)) {
                appItem.status = 5;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onDownloadCanceled downloadid:" + downloadid);
                }
            }
        } else if (itemData instanceof VideoAd) {
            if (!TextUtils.isEmpty(downloadid) && downloadid.equals(otherDownloadItem.downloadId)) {
                otherAppItem.status = 5;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onDownloadCanceled downloadid:" + downloadid);
                }
            }
        }
    }

    @Override
    public void onStartInstallApk(String itemId) {
        // Sets status 9; itemId is compared with downloadId like the other callbacks.
        if (itemData instanceof AppTemplate) {
            if (!TextUtils.isEmpty(itemId) && itemId.equals(downloadItem.downloadId)) {
                appItem.status = 9;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onStartInstallApk downloadid:" + itemId);
                }
            }
        } else if (itemData instanceof VideoAd) {
            if (!TextUtils.isEmpty(itemId) && itemId.equals(otherDownloadItem.downloadId)) {
                otherAppItem.status = 9;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onStartInstallApk downloadid:" + itemId);
                }
            }
        }
    }

    @Override
    public void onInstallingApk(String itemId) {
        // Sets status 10, the only status drawn with the installing label.
        if (itemData instanceof AppTemplate) {
            if (!TextUtils.isEmpty(itemId) && itemId.equals(downloadItem.downloadId)) {
                appItem.status = 10;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onInstallingApk downloadid:" + itemId);
                }
            }
        } else if (itemData instanceof VideoAd) {
            if (!TextUtils.isEmpty(itemId) && itemId.equals(otherDownloadItem.downloadId)) {
                otherAppItem.status = 10;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onInstallingApk downloadid:" + itemId);
                }
            }
        }
    }

    @Override
    public void onApkInstalled(String itemId, int errorCode) {
        // Sets status 12 whatever errorCode says; the button then opens the app.
        if (itemData instanceof AppTemplate) {
            if (!TextUtils.isEmpty(itemId) && itemId.equals(downloadItem.downloadId)) {
                appItem.status = 12;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onApkInstalled downloadid:" + itemId);
                }
            }
        } else if (itemData instanceof VideoAd) {
            if (!TextUtils.isEmpty(itemId) && itemId.equals(otherDownloadItem.downloadId)) {
                otherAppItem.status = 12;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onApkInstalled downloadid:" + itemId);
                }
            }
        }
    }

    @Override
    public void onApkInstallFailed(String itemId) {
        // Sets status 11; a tap then restarts through startDownloadWithTips.
        if (itemData instanceof AppTemplate) {
            if (!TextUtils.isEmpty(itemId) && itemId.equals(downloadItem.downloadId)) {
                appItem.status = 11;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onApkInstallFailed downloadid:" + itemId);
                }
            }
        } else if (itemData instanceof VideoAd) {
            if (!TextUtils.isEmpty(itemId) && itemId.equals(otherDownloadItem.downloadId)) {
                otherAppItem.status = 11;
                refreshButtonState();
                if (debugEnabled) {
                    Log.d(logTag, "onApkInstallFailed downloadid:" + itemId);
                }
            }
        }
    }

    private void scrollToRecommend() {
        // Only acts when the recommendation grid is visible: compares the grid's on-screen top
        // plus height with the current scroll offset and smooth-scrolls to that sum when it is
        // larger.
        if (recommendContainer != null && recommendContainer.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            recommendContainer.getLocationOnScreen(location);
            int height = recommendContainer.getHeight();
            int bottom = scrollView.getScrollY();
            if (location[1] + height > bottom) {
                scrollView.smoothScrollTo(0, location[1] + height);
            }
        }
    }

    private void loadRecommendOnScroll(int scrollY) {
        // bottom is the scroll offset plus the viewport height, the content position of the
        // viewport's lower edge. Example: scrollY 600 in a 1200px view gives 1800, short of a grid
        // top at 2000, so nothing is reported yet.
        int bottom = scrollY + scrollView.getHeight();
        if (!recommendLoaded) {
            int top = recommendContainer.getTop();
            if (bottom < top) {
                return;
            }
            // The tagged grid exists only after handleMsg built it; until then, and while its data
            // list is null, the check repeats on later scrolls.
            View contianer = recommendContainer.findViewWithTag("ApullMultiListContainer");
            if (contianer != null && contianer instanceof ContainerGridLayout) {
                List<Template> list = ((ContainerGridLayout) contianer).getData();
                if (list != null) {
                    for (Template template : list) {
                        if (template != null && !template.viewed) {
                            // AppTemplates get exposure, list and video pv reports; VideoAds get
                            // pv and tracking pv reports. Marking viewed keeps each template from
                            // being reported twice.
                            if (template instanceof AppTemplate) {
                                AdReporter2.reportExposure(AppDetailActivity.this, (AppTemplate) template);
                                AdReporter2.reportPvList(AppDetailActivity.this, (AppTemplate) template);
                                AdReporter2.reportPvVideo(AppDetailActivity.this, (AppTemplate) template);
                            } else if (template instanceof VideoAd) {
                                AdReporter2.reportPv(AppDetailActivity.this, (VideoAd) template);
                                AdReporter2.reportTrackPv(AppDetailActivity.this, (VideoAd) template);
                            }
                            template.viewed = true;
                        }
                    }
                    // Set only once a grid with data was processed.
                    recommendLoaded = true;
                }
            }
        }
    }

    @Override
    public void forceHideIgnoreButtonNotify(boolean forceHide) {

    }

    @Override
    public void forceShowOnTopNotify(boolean forceShowOnTop) {

    }

    @Override
    public void forceShowFullscreenNotify(boolean forceFullscreen) {
        // Applies or removes fullscreen at runtime together with FLAG_LAYOUT_NO_LIMITS;
        // setAttributes pushes the changed flags to the attached window.
        if (forceFullscreen) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags = params.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onThemeChanged(int themeColor, int themeTransparency) {
        // Re-reads the theme mode for the root scene through applyDownloadMode, which shows or
        // hides the mask.
        if (pageParams != null) {
            applyDownloadMode(pageParams.rootScene, pageParams.rootSubscene);
        }
    }
}
