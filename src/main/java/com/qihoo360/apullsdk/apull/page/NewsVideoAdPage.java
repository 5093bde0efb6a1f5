/*
 * Runs a full-screen activity that plays a video ad above an optional landing web page and a
 * comment list, and sends playback milestones to ad tracking. launch packs the scene parameters
 * and the ad template into a Bundle. onCreate reads them back and builds the views, then a
 * one-shot global layout listener on the thumbnail loads the web page and comments and creates and
 * starts the player. Playback callbacks post delayed messages to a MessageDispatcher whose
 * handleMsg sends the three-second and mid-play track reports. Scrolling past the video destroys
 * the player for good, and onDestroy writes the local comment cache back when it changed.
 */
package com.qihoo360.apullsdk.apull.page;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.apull.ui.common.AdWebView;
import com.qihoo360.apullsdk.comment.CommentListView;
import com.qihoo360.apullsdk.comment.InfoPageCommentBar;
import com.qihoo360.apullsdk.video.widget.ScreenVideoPlayer;
import com.qihoo360.apullsdk.videoad.view.VideoAdScrollView;

import java.util.ArrayList;
import java.util.List;

import news.ForceStateRegistry;
import news.MessageDispatcher;
import news.Resources2;
import news.SceneParams;
import news.SdkConfig;
import news.AdReporter2;
import news.Template;
import news.AppTemplate;
import news.InmobiTemplate;
import news.VideoAd;
import news.NewsAd;
import news.AppAdItem;
import news.AdItem;
import news.TrackConfig;
import news.ApullAppVideoAdView;
import news.ApullAppMvAdView;
import news.IntentDataParser;
import news.PageLauncher;
import news.NotifyBroadcaster;
import news.ActionLauncher;
import news.TextPatchFormatter;
import news.CommentAdapter;
import news.CommentListUtils;
import news.CommentApi;
import news.CommentListResponse;
import news.CommentPostResponse;
import news.Comment;
import news.InteractStore;
import news.TemplateCache;
import news.Controllable;
import news.SharePopupWindow;
import news.AdLogger;
import news.TimeFormatter;
import news.TaskUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, list item, load-more, comment-posted, scroll-size and message callbacks
 * itself, so every listener routes back into this one instance and shares its fields.
 */
public class NewsVideoAdPage extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        CommentListView.OnLoadNextPageListener, InfoPageCommentBar.CommentDoneListener,
        VideoAdScrollView.SizeListener, MessageDispatcher.MessageCallback {
    
    private final String logTag = "NewsVideoAdPage";
    
    /**
     * Message what codes handled in handleMsg. For a mid-play message, arg1 carries a track order
     * in seconds and arg2 the second playback started from.
     */
    public final int msgMiddleReport = 241;
    /**
     * Posted 3300 ms after each playback start; handleMsg turns it into a single three-second
     * report.
     */
    public final int msgPlay3s = 242;
    
    /**
     * One-based page of the comment request; onPostExecute advances it only when the server says
     * another page exists.
     */
    private int commentPage = 1;
    /**
     * Number of comments requested per page.
     */
    private int commentPageSize = 12;

    private MessageDispatcher handler;
    private FrameLayout videoContainer;
    private FrameLayout rootLayout;
    private ImageView thumbView;
    private AdWebView webView;
    private TextView descriptionView;
    private TextView titleView;
    private CommentListView commentList;
    private CommentAdapter commentAdapter;
    private VideoAdScrollView scrollView;
    private ViewGroup titleBarContainer;
    private ScreenVideoPlayer videoPlayer;
    private View closeWebButton;
    private View webLoadingView;
    private ProgressBar webProgress;
    private View lookH5Container;
    private View lookH5Button;
    private ImageView closeButton;
    private ImageView settingButton;
    private ImageView likeButton;
    private ImageView unlikeButton;
    private InfoPageCommentBar commentBar;
    /**
     * Stays null until loadAdInfo succeeds; almost every later method dereferences it without a
     * check.
     */
    private VideoAdInfo adInfo;
    /**
     * Replaced by an empty SceneParams in onCreate when the intent has none, so it is non-null
     * once onCreate passes that point.
     */
    private SceneParams sceneData;
    /**
     * Passed to startOrConfirmPlay when playback starts.
     */
    private boolean hasTipNotWifi;

    /**
     * Set once, on the first scroll past the header, so stopVideoPlayer and the title bar
     * animation run at most once.
     */
    private boolean scrolledAway;
    /**
     * Set on the first global layout so the player is created and started only once.
     */
    private boolean videoStarted;
    /**
     * Written by the lifecycle methods: -1 after the player is destroyed, 1 on resume and 2 on
     * pause.
     */
    private int playState;
    /**
     * Computed in onScrollChanged and read by adjustScrollLength when the finger lifts.
     */
    private int scrollOffset;
    /**
     * startPosition is in milliseconds and is cleared by onPlayStart after the first start.
     */
    private ScreenVideoPlayer.VideoData playData;

    /**
     * At most one comment request runs at a time; loadComments starts a new one only when this is
     * null or finished.
     */
    private AsyncTask<String, Integer, Object> loadCommentsTask;
    /**
     * Comments kept on the device for this video URL, newest first; merged into the first server
     * page and saved in onDestroy.
     */
    private List<Comment> cachedComments;
    /**
     * Tells onDestroy whether the local comment cache must be written back.
     */
    private boolean commentsChanged;
    /**
     * Makes the local cache merge happen only for the first page fetched.
     */
    private boolean commentsLoaded = false;

    /**
     * Only NewsAd, InmobiTemplate, AppTemplate and VideoAd templates open the page; a null
     * template or any other type returns without launching. A playposition of 0 or less is left
     * out of the bundle, and Bundle.getInt returns 0 for a missing key.
     */
    public static void launch(Context context, SceneParams inParams, Template rsp, int playposition,
            boolean hasTipNotWifi) {
        Bundle b = new Bundle();
        if (inParams != null) {
            b.putString("extra_key_scene_comm_data", inParams.toJsonString());
        }
        if (rsp != null
                && (rsp instanceof NewsAd || rsp instanceof InmobiTemplate || rsp instanceof AppTemplate || rsp instanceof VideoAd)) {
            b.putString("extra_key_initial_template", rsp.toJsonString());
            if (playposition > 0) {
                b.putInt("key_playposition", playposition);
            }
            b.putBoolean("key_hasTipNotWifi", hasTipNotWifi);
            PageLauncher.openVideoAdPage(context, b);
        }
    }

    /**
     * Scene flags decide whether the window shows over the lock screen and full screen. If
     * inflating the layout throws, a load-failure toast is shown and the activity finishes before
     * initViews, so no view field is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sceneData = IntentDataParser.getSceneParams(getIntent());
        // A show-on-top scene adds show-when-locked, dismiss-keyguard and fullscreen flags; a
        // fullscreen-only scene below adds just the fullscreen flag.
        if (null != sceneData && ForceStateRegistry.isForceShowOnTop(sceneData.scene, sceneData.subscene)) {
            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            lp.flags |= android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            lp.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        if (null != sceneData && ForceStateRegistry.isForceShowFullscreen(sceneData.scene, sceneData.subscene)) {
            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        // The fallback lets later code pass sceneData, for example to CommentAdapter, without null
        // checks.
        if (sceneData == null) {
            sceneData = new SceneParams();
        }
        // Failures setting the transparent format or the hidden, non-resizing soft input mode are
        // ignored so they do not stop the page from opening.
        try {
            getWindow().setFormat(PixelFormat.TRANSPARENT);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } catch (Exception e) {

        }
        try {
            // Catching Throwable also covers errors thrown while inflating the layout.
            rootLayout = (FrameLayout) View.inflate(this, Resources2.Layout2.apullsdk_activity_videoad, null);
            setContentView(rootLayout);
        } catch (Throwable e) {
            AdLogger.error(logTag, "" + e);
            Toast.makeText(this, getString(Resources2.String.common_webview_loadfail), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initViews();
    }

    /**
     * Views that loadAdInfo writes to, the description and title, are looked up before it runs.
     * Views after the adInfo check stay null when the activity is already finishing, so later
     * methods that need them must run only after a successful setup.
     */
    private void initViews() {
        handler = new MessageDispatcher(this);
        videoContainer = findViewById(Resources2.Id.news_videoad_vcontainer);

        thumbView = findViewById(Resources2.Id.news_videoad_thumb);
        thumbView.setOnClickListener(this);

        webView = findViewById(Resources2.Id.news_videoad_webview);
        descriptionView = findViewById(Resources2.Id.news_videoad_description);
        titleBarContainer = findViewById(Resources2.Id.news_videoad_titlebarcontainer);
        titleView = findViewById(Resources2.Id.news_videoad_titlebar_title);
        findViewById(Resources2.Id.news_videoad_closebtn_black).setOnClickListener(this);
        closeButton = findViewById(Resources2.Id.news_videoad_closebtn);
        closeButton.setOnClickListener(this);
        settingButton = findViewById(Resources2.Id.news_videoad_titlebar_setting);
        settingButton.setOnClickListener(this);

        scrollView = findViewById(Resources2.Id.news_videoad_scrollview);
        scrollView.setSizeListener(this);
        // On finger up or cancel the scroll view snaps to one of two positions through
        // adjustScrollLength. Returning true consumes that release event, so the scroll view's own
        // handling of it is skipped; every other event returns false and scrolls normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    adjustScrollLength();
                    flag = true;
                    break;
                }
                return flag;
            }
        });

        webProgress = findViewById(Resources2.Id.news_videoad_webprogress);
        webLoadingView = findViewById(Resources2.Id.news_videoad_webloading);
        closeWebButton = findViewById(Resources2.Id.news_videoad_closeweb);
        closeWebButton.setOnClickListener(this);

        // loadAdInfo must run before the lines below that read adInfo. It can call finish()
        // without setting adInfo, and in that case the rest of the setup is skipped.
        loadAdInfo();
        if (adInfo == null) {
            return;
        }
        lookH5Container = findViewById(Resources2.Id.news_videoad_lookh5btncontainer);
        lookH5Button = findViewById(Resources2.Id.news_videoad_lookh5ad);
        lookH5Button.setOnClickListener(this);

        likeButton = findViewById(Resources2.Id.news_videoaddetail_like);
        likeButton.setOnClickListener(this);
        unlikeButton = findViewById(Resources2.Id.news_videoaddetail_unlike);
        unlikeButton.setOnClickListener(this);
        // The stored state per video URL: 1 means liked, 2 disliked, anything else neither. The
        // two buttons mirror that state on open.
        int flag = InteractStore.getZanCount(this.adInfo.videoUrl);
        if (flag == 1) {
            likeButton.setSelected(true);
            unlikeButton.setSelected(false);
        } else if (flag == 2) {
            likeButton.setSelected(false);
            unlikeButton.setSelected(true);
        } else {
            likeButton.setSelected(false);
            unlikeButton.setSelected(false);
        }

        commentList = findViewById(Resources2.Id.news_videoad_commentList);
        commentList.setPullRefreshEnable(false);
        commentList.setPullLoadEnable(true);
        commentList.setOnLoadNextPageListener(this);
        commentList.setFooterDividersEnabled(false);
        commentList.setOnItemClickListener(this);
        commentAdapter = new CommentAdapter(this, adInfo.videoUrl, 0, sceneData);
        // Tapping the empty-comments placeholder opens the comment input dialog.
        commentAdapter.setEmptyClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 显示评论框
                if (commentBar != null) {
                    commentBar.showCommentDialog();
                }
            }
        });
        commentList.setAdapter(commentAdapter);
        commentBar = findViewById(Resources2.Id.news_videoad_commentbar);
        commentBar.setCommentDoneListener(this);
        commentBar.setItemIds(adInfo.videoUrl, null);
        if (SdkConfig.getCommentConfig() == null) {
            commentBar.setVisibility(View.GONE);
        }

        // Waiting for the first layout pass means scrollView.getHeight is known when loadWebView
        // sizes the web view, and the player is built over a laid-out thumbnail. The listener
        // removes itself after one call, using the older method name below API 16, and
        // videoStarted also blocks a second start. The volume start delay of 1000 is set before
        // playback begins.
        thumbView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutReady();
                if (!videoStarted) {
                    videoStarted = true;
                    setupPlayer();
                    videoPlayer.setVolumeStartDelaytime(1000);
                    playVideo();
                }
                if (android.os.Build.VERSION.SDK_INT < 16) {
                    thumbView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    thumbView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        addOverlayAd();

        // With no landing URL the page opens in detail mode with comments; otherwise the web page
        // is shown first.
        if (TextUtils.isEmpty(adInfo.adUrl)) {
            showDetailMode(true);
        } else {
            showDetailMode(false);
        }
    }

    /**
     * Builds adInfo from the intent's template. AppTemplate and VideoAd are handled; null or any
     * other type leaves adInfo null and finishes. If Uri.parse throws, a toast is shown and the
     * activity finishes, but adInfo is already set by then, so initViews carries on.
     */
    private void loadAdInfo() {
        Template p = IntentDataParser.getTemplate(getIntent());
        if (p == null) {
            finish();
        } else {
            if (p instanceof AppTemplate) {
                this.adInfo = VideoAdInfo.createFromAdItem((AppTemplate) p);
            } else if (p instanceof VideoAd) {
                this.adInfo = VideoAdInfo.createFromAdsInfo((VideoAd) p);
            }
            if (adInfo == null) {
                finish();
            } else {
                descriptionView.setText(adInfo.title);
                titleView.setText(adInfo.title);
                playData = new ScreenVideoPlayer.VideoData();
                try {
                    playData.uri = Uri.parse(adInfo.videoUrl);
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(Resources2.String.apullsdk_video_error_parse),
                            Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                playData.duration = adInfo.duration;
                // The extras supply the not-on-Wi-Fi flag and the millisecond position playback
                // should start from.
                Bundle params = IntentDataParser.getExtraBundle(getIntent());
                if (params != null) {
                    hasTipNotWifi = params.getBoolean("key_hasTipNotWifi");
                    playData.startPosition = params.getInt("key_playposition");
                    if (p instanceof VideoAd) {
                        if (!TextUtils.isEmpty(adInfo.adUrl)) {
                            // Converts milliseconds to whole seconds for the macro; for example a
                            // start position of 45300 replaces __VIDEO_DURATION__ with "45".
                            int time = playData.startPosition / 1000;
                            // 有落地页点击H5替换宏
                            adInfo.adUrl = adInfo.adUrl.replace("__VIDEO_DURATION__", time + "");
                        }
                    }

                }
            }
        }
    }

    /**
     * Inserts an overlay ad view at child index 1 of the video ad container for an AppTemplate
     * whose first app has formType 0, or a VideoAd whose first material has interactionType 3; any
     * other case adds nothing. stopVideoPlayer later removes the child at index 0.
     */
    private void addOverlayAd() {
        if (adInfo.adSource == null) {
            return;
        }
        if (adInfo.adSource instanceof AppTemplate) {
            AppTemplate appTemplate = (AppTemplate) adInfo.adSource;
            AppAdItem appInfo = appTemplate.getFirstApp();
            if (appInfo == null || appInfo.formType != 0) {
                return;
            }
            ApullAppVideoAdView overlayAdView = new ApullAppVideoAdView(this, appTemplate);
            ViewGroup videoAdContainer = findViewById(Resources2.Id.news_videoad_container);
            videoAdContainer.addView(overlayAdView, 1);
        } else if (adInfo.adSource instanceof VideoAd) {
            VideoAd vai = (VideoAd) adInfo.adSource;
            AdItem info = vai.firstMaterial();
            if (info == null || info.interactionType != 3) {
                return;
            }
            ApullAppMvAdView overlayAdView = new ApullAppMvAdView(this, vai);
            ViewGroup videoAdContainer = findViewById(Resources2.Id.news_videoad_container);
            videoAdContainer.addView(overlayAdView, 1);
        }
    }

    /**
     * Destroys any earlier player, creates one over the thumbnail and chooses the cover view shown
     * on it. An app cover with a title and action button is used when the AppTemplate's first app
     * has formType 1 and a landing URL or extra action exists, or when a VideoAd has
     * interactionType 2 and a landing URL or deeplink. Otherwise the plain replay cover is used.
     * Both replay buttons route to onClick and the action button to handleAdJump.
     */
    private void setupPlayer() {
        boolean overCoverViewAdded = false;
        if (videoPlayer != null) {
            videoPlayer.destroy();
            videoPlayer = null;
        }
        videoPlayer = ScreenVideoPlayer.create(this, thumbView, false);
        videoPlayer.setAutoOrientationEnable(false);
        videoPlayer.setSupportChangeFeture(true);
        videoPlayer.setShowTitleEnable(true);
        videoPlayer.setAutoPauseOnSide(false);
        videoPlayer.setBackClickListener(this);
        if (adInfo.adSource != null) {
            if (adInfo.adSource instanceof AppTemplate) {
                AppTemplate appTemplate = (AppTemplate) adInfo.adSource;
                AppAdItem appInfo = appTemplate.getFirstApp();
                // The cover needs somewhere to send the user: either the landing URL or the app's
                // extra action data.
                if (appInfo.formType == 1
                        && (!TextUtils.isEmpty(adInfo.adUrl) || !TextUtils.isEmpty(appInfo.adExtraInfo))) {
                    View replayView = View.inflate(this, Resources2.Layout2.apullsdk_app_relpaycontainer, null);
                    replayView.findViewById(Resources2.Id.news_videoad_replay2).setOnClickListener(this);
                    TextView looktitle = replayView.findViewById(Resources2.Id.news_videoad_looktitle);
                    if (!TextUtils.isEmpty(appInfo.appName)) {
                        looktitle.setText(TextPatchFormatter.formatPatchedText(SdkConfig.getContext(), appInfo.appName,
                                appInfo.appNamePatch));
                    }
                    TextView lookmore = replayView.findViewById(Resources2.Id.news_videoad_lookmore);
                    lookmore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleAdJump();
                        }
                    });
                    // Falls back to the download label when the app supplies no button text.
                    if (!TextUtils.isEmpty(appInfo.buttonText)) {
                        lookmore.setText(TextPatchFormatter.formatPatchedText(SdkConfig.getContext(), appInfo.buttonText,
                                appInfo.buttonTextPatch).toString());
                    } else {
                        lookmore.setText(SdkConfig.getContext().getString(Resources2.String.apullsdk_app_download));
                    }
                    videoPlayer.setCoverView(replayView);
                    overCoverViewAdded = true;
                }
            } else if (adInfo.adSource instanceof VideoAd) {
                VideoAd vai = (VideoAd) adInfo.adSource;
                AdItem afi = vai.firstMaterial();
                // The negated AND holds when at least one of the landing URL and the deeplink is
                // non-empty.
                if (afi.interactionType == 2
                        && !(TextUtils.isEmpty(adInfo.adUrl) && TextUtils.isEmpty(afi.interactionObject.deeplink))) {
                    View replayView = View.inflate(this, Resources2.Layout2.apullsdk_app_relpaycontainer, null);
                    replayView.findViewById(Resources2.Id.news_videoad_replay2).setOnClickListener(this);
                    TextView looktitle = replayView.findViewById(Resources2.Id.news_videoad_looktitle);
                    if (!TextUtils.isEmpty(afi.getTitle())) {
                        looktitle.setText(afi.getTitle());
                    }
                    TextView lookmore = replayView.findViewById(Resources2.Id.news_videoad_lookmore);
                    lookmore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleAdJump();
                        }
                    });
                    lookmore.setText(SdkConfig.getContext().getString(Resources2.String.apullsdk_mv_lookinfo));
                    videoPlayer.setCoverView(replayView);
                    overCoverViewAdded = true;
                }
            }
        }
        if (!overCoverViewAdded) {
            View replayView = View.inflate(this, Resources2.Layout2.apullsdk_videoad_replay, null);
            replayView.findViewById(Resources2.Id.news_videoad_replay).setOnClickListener(this);
            videoPlayer.setCoverView(replayView);
        }
        // Forwards player events to the tracking methods; pause, resume and stop map to
        // reportPaused, reportResumed and reportPlayComplete.
        videoPlayer.setVideoPlayListener(new ScreenVideoPlayer.VideoPlayListener() {
            @Override
            public void onStart() {
                try {
                    onPlayStart();
                    // Removing first leaves only one pending three-second message even when
                    // playback restarts; reportThreeSeconds also sends only once per adInfo.
                    handler.removeMessages(msgPlay3s);
                    handler.sendEmptyMessageDelayed(msgPlay3s, 3300);
                    adInfo.trackEvent("start");
                } catch (Exception e) {

                }
            }

            @Override
            public void onProgress(int currentPosition, int duration) {

            }

            @Override
            public void onPause() {
                reportPaused();
            }

            @Override
            public void onResume() {
                reportResumed();
            }

            @Override
            public void onStop(boolean finishPlay) {
                reportPlayComplete(finishPlay);
            }
        });

        videoContainer.addView(videoPlayer);

        // The creative view event is tracked each time a player is set up, after it is added to
        // the container.
        if (adInfo != null) {
            adInfo.trackEvent("creativeView");
        }
    }

    /**
     * Runs on the first layout, before the player is created.
     */
    private void onLayoutReady() {
        loadWebView();
        refreshComments();
    }

    private void refreshComments() {
        // commentList stays null when setup stopped before the comment views were found.
        if (commentList != null) {
            loadComments();
        }
    }

    /**
     * Gives the web view the scroll view's height minus the title bar height, for example 1600 px
     * minus 120 px gives 1480 px, so the page fills the area under the title bar. The loading
     * Controllable only forwards setVisibility to the loading view; show and hide do nothing.
     * Nothing is loaded when the landing URL is empty.
     */
    private void loadWebView() {
        if (webView != null) {
            if (!TextUtils.isEmpty(adInfo.adUrl)) {
                int titleBarHeight = (int) getResources()
                        .getDimension(Resources2.Dimen.apullsdk_videoad_titleheight);
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        scrollView.getHeight() - titleBarHeight);
                webView.setLayoutParams(params);
                Controllable loadingView = new Controllable() {

                    @Override
                    public void show() {
                    }

                    @Override
                    public void hide() {
                    }

                    @Override
                    public void setVisibility(int visibility) {
                        webLoadingView.setVisibility(visibility);
                    }
                };
                View failView = findViewById(Resources2.Id.news_videoad_weberror);
                // Tapping the error view restarts playback, reloads the page and tracks the start
                // event again.
                failView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (videoPlayer != null) {
                            videoPlayer.startPlayback();
                        }
                        if (webView != null) {
                            webView.reload();
                        }
                        if (adInfo != null) {
                            adInfo.trackEvent("start");
                        }
                    }
                });
                webView.setProgressBar(webProgress).setFallbackView(failView).setLoadingView(loadingView)
                        .loadUrl(adInfo.adUrl);
            }
        }
    }

    private void playVideo() {
        // Does nothing until both the play data and the player exist.
        if (playData != null && videoPlayer != null) {
            videoPlayer.setVideoPlayData(playData);
            videoPlayer.startOrConfirmPlay(hasTipNotWifi);
        }
    }

    /**
     * Destroys the player, removes child 0 of the video ad container and matches the description
     * height to the title bar. Intercept mode 0 is then set on the scroll view. Because
     * videoPlayer becomes null, every later null-checked player call is skipped.
     */
    private void stopVideoPlayer() {
        if (videoPlayer != null) {
            videoPlayer.destroy();
            playState = -1;
            ViewGroup videoAdContainer = findViewById(Resources2.Id.news_videoad_container);
            videoAdContainer.removeViewAt(0);
            if (titleBarContainer.getHeight() != descriptionView.getHeight()) {
                descriptionView.setHeight(titleBarContainer.getHeight());
            }
            webView.getParent().requestDisallowInterceptTouchEvent(true);
            scrollView.setForceIntercept(0);
            videoPlayer = null;
        }
    }

    /**
     * true shows the comment list, comment bar and look-H5 container, whose button appears only
     * when a landing URL exists, and hides the web page. false shows the web page with its close
     * button and hides the comment area. Intercept mode is 2 in detail mode and 0 in web mode.
     */
    private void showDetailMode(boolean detail) {
        if (detail) {
            webView.setVisibility(View.GONE);
            lookH5Container.setVisibility(View.VISIBLE);
            webLoadingView.setVisibility(View.GONE);
            closeWebButton.setVisibility(View.GONE);
            commentList.setVisibility(View.VISIBLE);
            commentBar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(adInfo.adUrl)) {
                lookH5Button.setVisibility(View.VISIBLE);
            } else {
                lookH5Button.setVisibility(View.GONE);
            }
            scrollView.setForceIntercept(2);
        } else {
            webView.setVisibility(View.VISIBLE);
            closeWebButton.setVisibility(View.VISIBLE);
            commentList.setVisibility(View.GONE);
            commentBar.setVisibility(View.GONE);
            lookH5Container.setVisibility(View.GONE);
            scrollView.setForceIntercept(0);
        }
    }

    @Override
    public void onClick(View v) {
        // A click within 500 ms of the last accepted one is dropped.
        if (isRapidClick()) {
            return;
        }
        if (v.getId() == Resources2.Id.news_videoad_closebtn
                || v.getId() == Resources2.Id.news_videoad_closebtn_black) {
            // In landscape the close button first returns the player to portrait instead of
            // finishing.
            if (videoPlayer != null && videoPlayer.isLandscape()) {
                videoPlayer.toggleScreen();
            } else {
                finish();
            }
        } else if (v.getId() == Resources2.Id.news_videoad_thumb) {
            if (videoPlayer != null) {
                videoPlayer.toggleControls();
            }
        } else if (v.getId() == Resources2.Id.news_videoad_replay || v.getId() == Resources2.Id.news_videoad_replay2) {
            if (videoPlayer != null) {
                videoPlayer.replayWithNetCheck();
            }
        } else if (v.getId() == Resources2.Id.news_videoad_closeweb) {
            showDetailMode(true);
        } else if (v.getId() == Resources2.Id.news_videoad_lookh5ad) {
            showDetailMode(false);
        } else if (v.getId() == Resources2.Id.news_videoad_titlebar_setting) {
            SharePopupWindow.create(this, scrollView, adInfo.adUrl).show2();
        } else if (v.getId() == Resources2.Id.news_videoaddetail_like) {
            // Only the first choice is stored: once the video is liked or disliked, both buttons
            // show a toast and do not change the stored state.
            int flag = InteractStore.getZanCount(adInfo.videoUrl);
            if (flag == 1) {
                Toast.makeText(this, "您已经赞过", Toast.LENGTH_SHORT).show();
                likeButton.setSelected(true);
            } else if (flag == 2) {
                Toast.makeText(this, "您已经踩过", Toast.LENGTH_SHORT).show();
            } else {
                InteractStore.setZanCount(adInfo.videoUrl, 1);
                Toast.makeText(this, "点赞成功", Toast.LENGTH_SHORT).show();
                likeButton.setSelected(true);
            }
        } else if (v.getId() == Resources2.Id.news_videoaddetail_unlike) {
            int flag = InteractStore.getZanCount(adInfo.videoUrl);
            if (flag == 1) {
                Toast.makeText(this, "您已经赞过", Toast.LENGTH_SHORT).show();
            } else if (flag == 2) {
                Toast.makeText(this, "您已经踩过", Toast.LENGTH_SHORT).show();
                unlikeButton.setSelected(true);
            } else {
                InteractStore.setZanCount(adInfo.videoUrl, 2);
                Toast.makeText(this, "点踩成功", Toast.LENGTH_SHORT).show();
                unlikeButton.setSelected(true);
            }
        } else if (v.getId() == Resources2.Id.vp_closebtn) {
            if (videoPlayer != null) {
                if (videoPlayer.isLandscape()) {
                    videoPlayer.toggleScreen();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Resumes the player only after the first layout started playback and while the player has not
     * been released.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoStarted && videoPlayer != null) {
            videoPlayer.resume();
            playState = 1;
        }
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Suspends the player whenever the activity leaves the foreground; failures are ignored so
     * super.onPause still runs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (videoPlayer != null) {
                videoPlayer.suspend();
            }
            playState = 2;
        } catch (Exception e) {

        }
    }

    /**
     * Each teardown step is inside a try so one failure does not stop super.onDestroy. The web
     * view is removed from its parent before being destroyed. Cached comments are written only
     * when a merge or a new post changed them, and all pending handler messages are cleared so no
     * delayed report fires after destruction.
     */
    @Override
    protected void onDestroy() {
        try {
            if (webView != null) {
                try {
                    ((ViewGroup) webView.getParent()).removeAllViews();
                    webView.destroy();
                    webView = null;
                } catch (Exception e) {
                }
            }
            if (videoPlayer != null) {
                videoPlayer.destroy();
                playState = -1;
            }
            if (commentsChanged && adInfo != null) {
                CommentListUtils.saveCachedComments(this, adInfo.videoUrl, cachedComments);
            }
            TaskUtils.cancelTask(true, loadCommentsTask);
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * When the player's onBackPressed returns true, the back key is consumed and the activity
     * stays open.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && videoPlayer != null && videoPlayer.onBackPressed()) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    /**
     * scrollOffset = t - thumbnail height - description height + title bar height, and it is
     * updated only while scrolledAway is false because it is assigned inside the condition. With a
     * 600 px thumbnail, 200 px description and 120 px title bar it becomes non-negative at t =
     * 680, which also passes t > 100. The first such scroll stops the video and hands all touches
     * to the parent.
     */
    @Override
    public void onScrollChanged(int l, int t, int ol, int ot) {
        if (!scrolledAway
                && (scrollOffset = t - thumbView.getHeight() - descriptionView.getHeight()
                        + titleBarContainer.getHeight()) >= 0
                && t > 100) {
            scrolledAway = true;
            stopVideoPlayer();
            animateTitleBar();
            scrollView.setForceIntercept(2); // 父布局全部拦截
            commentList.requestDisallowInterceptTouchEvent(true);
        } else if (webLoadingView != null && webLoadingView.getVisibility() == View.VISIBLE && thumbView != null
                && descriptionView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webLoadingView.getLayoutParams();
            layoutParams.topMargin = (thumbView.getHeight() + descriptionView.getHeight() - t) / 2;
            layoutParams.gravity = Gravity.CENTER;
            webLoadingView.setLayoutParams(layoutParams);
        }
    }

    /**
     * If the offset's size exceeds a quarter of the thumbnail height, the view scrolls back to the
     * top; otherwise it scrolls to the end of the header. With a 600 px thumbnail, an offset of
     * -300 (more than 150) returns to the top, while -100 snaps to thumbnail plus description
     * height.
     */
    private void adjustScrollLength() {
        Log.d("NewsVideoAdPage", "adjustScrollLength ==" + scrollOffset);
        if (Math.abs(scrollOffset) > thumbView.getHeight() / 4) {
            scrollView.smoothScrollTo(0, 0);
        } else {
            scrollView.smoothScrollTo(0, thumbView.getHeight() + descriptionView.getHeight());
        }
    }

    /**
     * Cross-fades over 300 ms: the description and closeButton fade out while the title
     * background, the black close button and the title fade in. The setting button fades in only
     * when a landing URL exists.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateTitleBar() {
        ObjectAnimator.ofFloat(descriptionView, "Alpha", 1.0f, 0.0f).setDuration(300).start();
        ObjectAnimator.ofFloat(findViewById(Resources2.Id.news_videoad_titlebg), "Alpha", 0f, 1f)
                .setDuration(300).start();
        ObjectAnimator.ofFloat(findViewById(Resources2.Id.news_videoad_closebtn_black), "Alpha", 0f, 1f)
                .setDuration(300).start();
        ObjectAnimator.ofFloat(closeButton, "Alpha", 1.0f, 0.0f).setDuration(300).start();
        ObjectAnimator.ofFloat(titleView, "Alpha", 0f, 1f).setDuration(300).start();
        if (!TextUtils.isEmpty(adInfo.adUrl)) {
            ObjectAnimator.ofFloat(settingButton, "Alpha", 0f, 1f).setDuration(300).start();
        }
    }

    /**
     * The play-start event and start tracks are sent only when playback begins at position 0. For
     * a VideoAd, each track group whose order is above the starting second gets a message after
     * (order - start) seconds. Starting at 5 s with orders 3, 10 and 20 skips 3 and posts 10 after
     * 5 s and 20 after 15 s.
     */
    private void onPlayStart() {
        if (adInfo != null && adInfo.adSource != null) {
            if (playData.startPosition == 0) {
                AdReporter2.reportEvent(SdkConfig.getContext(), adInfo.adSource, AdReporter2.AdPlayEvent.ADPLAYSTART, null);
                if (adInfo.adSource instanceof VideoAd) {
                    AdReporter2.reportStartTracks(SdkConfig.getContext(), (VideoAd) adInfo.adSource);
                }
            }
            if (adInfo.adSource instanceof VideoAd) {
                VideoAd vai = (VideoAd) adInfo.adSource;
                AdItem info = vai.firstMaterial();
                handler.removeMessages(msgMiddleReport);
                int playtime = playData.startPosition / 1000; // 从第几秒的位置开始播放
                if (info != null && info.getVideoTrackList() != null) {
                    for (TrackConfig.TrackGroup t : info.getVideoTrackList()) {
                        if (t != null && t.order > 0) {
                            if (t.order > playtime) {
                                Message msg = handler.obtainMessage(msgMiddleReport);
                                msg.arg1 = t.order;
                                msg.arg2 = playtime;
                                int repost = (t.order - playtime);
                                handler.sendMessageDelayed(msg, repost * 1000);
                            }
                        }
                    }
                }
            }
        }
        // Clearing the start position means a replay schedules its tracks from 0 and reports the
        // start again.
        playData.startPosition = 0;
    }

    /**
     * Sends the track report for one order value; only VideoAd sources have these tracks.
     */
    private void reportPlayProgress(int t) {
        if (adInfo == null || adInfo.adSource == null) {
            return;
        }
        if (adInfo.adSource instanceof VideoAd) {
            AdReporter2.reportTrackShow(SdkConfig.getContext(), (VideoAd) adInfo.adSource, t);
        }
    }

    /**
     * Only VideoAd sources send pause tracks.
     */
    private void reportPaused() {
        if (adInfo == null || adInfo.adSource == null) {
            return;
        }
        if (adInfo.adSource instanceof VideoAd) {
            AdReporter2.reportPauseTracks(SdkConfig.getContext(), (VideoAd) adInfo.adSource);
        }
    }

    /**
     * Only VideoAd sources send continue tracks.
     */
    private void reportResumed() {
        if (adInfo == null || adInfo.adSource == null) {
            return;
        }
        if (adInfo.adSource instanceof VideoAd) {
            AdReporter2.reportContinueTracks(SdkConfig.getContext(), (VideoAd) adInfo.adSource);
        }
    }

    /**
     * Reports the total play time as pTime. For a VideoAd it then sends complete tracks when
     * playback finished, or exit tracks when it did not. Pending mid-play and three-second
     * messages are cancelled whether or not anything was reported.
     */
    private void reportPlayComplete(boolean performed) {

        if (adInfo != null && videoPlayer != null) {
            adInfo.playReported = true;
            if (adInfo.adSource != null) {
                long playTime = videoPlayer.getPlayTime();
                JSONObject params = new JSONObject();
                try {
                    params.put("pTime", playTime);
                } catch (JSONException e) {
                }
                AdReporter2.reportEvent(SdkConfig.getContext(), adInfo.adSource,
                        AdReporter2.AdPlayEvent.ADPLAYTIME, params);

                if (adInfo.adSource instanceof VideoAd) {
                    if (performed) {
                        AdReporter2.reportCompleteTracks(SdkConfig.getContext(), (VideoAd) adInfo.adSource);
                    } else {
                        AdReporter2.reportExitTracks(SdkConfig.getContext(), (VideoAd) adInfo.adSource);
                    }
                }
            }
            adInfo.trackEvent("complete");
        }
        handler.removeMessages(msgMiddleReport);
        handler.removeMessages(msgPlay3s);
    }

    /**
     * reached3s limits this to one report per adInfo; for an AppTemplate it starts from the app
     * item's own middle-reported flag.
     */
    private void reportThreeSeconds() {
        if (adInfo != null && !adInfo.reached3s && videoPlayer != null) {
            adInfo.reached3s = true;
            if (adInfo.adSource != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("vad_detail", true);
                } catch (JSONException e) {
                }

                AdReporter2.reportEvent(SdkConfig.getContext(), adInfo.adSource, AdReporter2.AdPlayEvent.ADPLAY3S,
                        json);
            }
        }
    }

    /**
     * On errno 0 the no_comments placeholder is removed when the adapter holds at most two items,
     * and the new comment is inserted at the top. It is also added to the local cache so onDestroy
     * saves it.
     */
    @Override
    public void onCommentDone(CommentPostResponse result) {
        if (result != null && result.errno == 0) {
            if (commentAdapter.getCount() <= 2) {
                if (commentAdapter.contains("no_comments")) {
                    commentAdapter.remove("no_comments");
                }
            }
            commentAdapter.insertItem(result.comment, 0);
            commentAdapter.notifyDataSetChanged();
            addComment(result.comment);
        }
    }

    /**
     * Newest comments go to index 0, and the cache is marked for saving.
     */
    private void addComment(Comment comment) {
        if (comment != null) {
            if (cachedComments == null)
                cachedComments = new ArrayList<Comment>();
            cachedComments.add(0, comment);
            commentsChanged = true;
        }
    }

    @Override
    public void onLoadNextPage() {
        loadComments();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * For a mid-play message, checkDelay = start second + player play time - track order. When it
     * is 0 or more the track is reported; otherwise the same message is posted again after
     * max(-checkDelay * 1000, 2000) ms. For order 10 and start 0, a play time of 7 gives -3 and a
     * retry after 3000 ms, and a play time of 9 gives -1 and a retry after 2000 ms.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
        case msgMiddleReport:
            int totalTime = msg.arg1;
            int curTime = msg.arg2;
            if (curTime <= totalTime) {
                long curPlayTime = videoPlayer.getPlayTime();
                long checkDelay = curTime + curPlayTime - totalTime;
                AdLogger.debug(logTag, "MSG_MIDDLE_REPORT playtime===" + msg.arg1 + ",checkDelay==" + checkDelay);
                if (checkDelay >= 0) {
                    reportPlayProgress(msg.arg1);
                } else {
                    Message msg2 = handler.obtainMessage(msgMiddleReport);
                    msg2.arg1 = totalTime;
                    msg2.arg2 = curTime;
                    handler.sendMessageDelayed(msg2, Math.max(-checkDelay * 1000, 2000));
                }
            }
            break;
        case msgPlay3s:
            reportThreeSeconds();
            break;
        }
    }

    /**
     * A load-more request made while another is running is dropped. The background step fetches
     * page commentPage and, on the first load only, merges the local cache into the response.
     * total is raised to at least the number of comments returned. Any exception returns whatever
     * rsp held at that point, which may be null.
     */
    private void loadComments() {
        if (loadCommentsTask == null || loadCommentsTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadCommentsTask = new AsyncTask<String, Integer, Object>() {
                @Override
                protected Object doInBackground(String... params) {
                    CommentListResponse rsp = null;
                    try {
                        rsp = CommentApi.getCommentList(NewsVideoAdPage.this, 1, null, adInfo.videoUrl, null,
                                commentPage, commentPageSize);
                        if (!commentsLoaded) {
                            commentsLoaded = true;
                            cachedComments = CommentListUtils.loadCachedComments(NewsVideoAdPage.this,
                                    adInfo.videoUrl);
                            if (cachedComments != null && cachedComments.size() > 0) {
                                int cachedCount = cachedComments.size();
                                rsp.comments = CommentListUtils.mergeComments(rsp.comments, cachedComments);
                                // A size change after the merge marks the cache for saving in
                                // onDestroy.
                                if (cachedCount != cachedComments.size()) {
                                    commentsChanged = true;
                                }
                            }
                        }
                        if (rsp.total < rsp.comments.size()) {
                            rsp.total = rsp.comments.size();
                        }
                    } catch (Throwable e) {
                    }
                    return rsp;
                }

                // When next is 0, loading ends in state 2 and pull-load is turned off if the page
                // had comments; otherwise it ends in state 1 and the page advances. An error or
                // null result also ends in state 2. If the first page added no rows, one
                // no_comments placeholder is shown, and removing it first keeps it from appearing
                // twice.
                @Override
                protected void onPostExecute(Object result) {
                    try {
                        int oldSize = commentAdapter.getCount();
                        if (result != null) {
                            CommentListResponse rsp = (CommentListResponse) result;
                            if (rsp.errno == 0) {
                                commentAdapter.addAll(rsp.comments);
                                commentAdapter.notifyDataSetChanged();
                                if (rsp.next == 0) {
                                    commentList.finishLoadNextPage(2);
                                    if (rsp.comments != null && rsp.comments.size() > 0) {
                                        commentList.setPullLoadEnable(false);
                                    }
                                } else {
                                    commentList.finishLoadNextPage(1);
                                    commentPage++;
                                }
                            } else {
                                commentList.finishLoadNextPage(2);
                            }
                        } else {
                            commentList.finishLoadNextPage(2);
                        }
                        if (commentPage == 1 && oldSize >= commentAdapter.getCount()) {
                            commentAdapter.remove("no_comments");
                            commentAdapter.add("no_comments");
                            commentAdapter.notifyDataSetChanged();
                            commentList.finishLoadNextPage(2);
                        }
                    } catch (Exception e) {

                    }
                    super.onPostExecute(result);
                }
            };
            loadCommentsTask.execute("");
        }
    }

    /**
     * For an AppTemplate, the click is reported once per template, and clickReported is stored
     * through TemplateCache. A notify is broadcast on every click, then the landing URL opens if
     * set, otherwise the extra JSON action runs. A VideoAd click is passed on with the current
     * play time, or 0 after the player is released.
     */
    private void handleAdJump() {
        AdLogger.debug(logTag, "handleAdjumpClick");
        Template template = adInfo.adSource;
        if (template != null) {
            if (template instanceof AppTemplate) {
                AppTemplate appTemplate = (AppTemplate) template;
                AppAdItem appInfo = appTemplate.getFirstApp();
                if (!appTemplate.clickReported) {
                    appTemplate.clickReported = true;
                    TemplateCache.updateTemplate(appTemplate);
                    AdReporter2.reportClick(SdkConfig.getContext(), appTemplate);
                    AdReporter2.reportClickVideo(SdkConfig.getContext(), appTemplate);
                }
                NotifyBroadcaster.sendNotify(1, adInfo.adSource);
                if (!TextUtils.isEmpty(adInfo.adUrl)) {
                    PageLauncher.openActivityWithExtras(SdkConfig.getContext(), adInfo.adUrl, template, null);
                } else if (appInfo != null && !TextUtils.isEmpty(appInfo.adExtraInfo)) {
                    ActionLauncher.dispatchJsonAction(SdkConfig.getContext(), appInfo.adExtraInfo, (AppTemplate) template, appInfo);
                }
            } else if (template instanceof VideoAd) {
                int playTime = videoPlayer != null ? (int) videoPlayer.getPlayTime() : 0;
                VideoAd.handleClick(SdkConfig.getContext(), (VideoAd) template, playTime);
            }
        }
    }

    /**
     * Holds the playback and landing data taken from the first item of an AppTemplate or VideoAd,
     * plus flags that stop repeat reports.
     */
    public static class VideoAdInfo {
        public String videoUrl;
        public String adUrl;
        public String title;
        public String duration;
        public boolean startReported;
        public boolean playReported;
        public boolean reached3s;
        private Template adSource;
        private InmobiTemplate.LinearAd trackingInfo;

        /**
         * Returns null when there is no material or the first one has no video. adUrl is set only
         * for interactionType 2.
         */
        public static VideoAdInfo createFromAdsInfo(VideoAd info) {
            if (info == null || info.mvList == null || info.mvList.size() == 0)
                return null;
            AdItem adInfo = info.mvList.get(0);
            VideoAdInfo ret = new VideoAdInfo();
            if (adInfo.getVideo() == null) {
                return null;
            }
            ret.adSource = info;
            ret.videoUrl = adInfo.getVideoUrl();
            if (adInfo.interactionType == 2) {
                ret.adUrl = adInfo.interactionObject.url;
            }
            ret.title = adInfo.getTitle();
            // The duration in seconds is converted to milliseconds for formatting. For example, 15 becomes
            // 15000.
            ret.duration = TimeFormatter.formatTime(adInfo.getVideo().duration * 1000);
            return ret;
        }

        /**
         * Parses the first app's extension JSON. videoad_ext takes priority over game_extension,
         * and null is returned when neither exists or the JSON fails to parse. The reported flags
         * are copied from the app item, so reports already sent for this app are not sent again.
         */
        public static VideoAdInfo createFromAdItem(AppTemplate appTemplate) {
            if (appTemplate == null || appTemplate.appList == null || appTemplate.appList.size() == 0)
                return null;
            AppAdItem adInfo = appTemplate.appList.get(0);
            VideoAdInfo ret = new VideoAdInfo();
            ret.adSource = appTemplate;
            JSONObject vaext = null;
            JSONObject gameExt = null;
            try {
                JSONObject jo = new JSONObject(adInfo.extension);
                vaext = jo.optJSONObject("videoad_ext");
                gameExt = jo.optJSONObject("game_extension");
            } catch (JSONException e) {
            }
            if (gameExt == null && vaext == null) {
                return null;
            }
            if (vaext != null) {
                ret.videoUrl = vaext.optString("video_url");
                ret.duration = vaext.optString("duration");
                ret.adUrl = vaext.optString("ad_url");
                ret.title = adInfo.shortDesc;
            } else if (gameExt != null) {
                ret.videoUrl = gameExt.optString("rec_video");
                ret.adUrl = gameExt.optString("adTargetUrl");
                ret.title = adInfo.shortDesc;
                ret.duration = gameExt.optString("duration");
            }
            ret.startReported = adInfo.videoStartReported;
            ret.playReported = adInfo.videoCompleteReported;
            ret.reached3s = adInfo.videoMiddleReported;
            return ret;
        }

        /**
         * For an InmobiTemplate source with tracking events, each event name maps to a bit flag
         * that is ORed into videoReportStatus. The event's URLs are sent only if that flag was not
         * already set. A start event first ANDs the status with a fixed mask, clearing every bit
         * the mask lacks so those events can report again. Unknown names use flag 0, which is
         * never marked, so they report on every call.
         */
        public void trackEvent(String event) {
            if (adSource == null || trackingInfo == null)
                return;
            if (adSource instanceof InmobiTemplate) {
                InmobiTemplate template = (InmobiTemplate) adSource;
                if (trackingInfo == null || trackingInfo.trackingEvents == null) {
                    return;
                }
                try {
                    int flag = 0;
                    if ("start".equals(event)) {
                        flag = 4096;
                        template.videoReportStatus = template.videoReportStatus & 0x0001ADB0;
                    } else if ("firstQuartile".equals(event)) {
                        flag = 512;
                    } else if ("midPoint".equals(event)) {
                        flag = 64;
                    } else if ("thirdQuartile".equals(event)) {
                        flag = 8;
                    } else if ("complete".equals(event)) {
                        flag = 1;
                    } else if ("creativeView".equals(event)) {
                        flag = 100000;
                    }
                    // For example, a status of 4097 with flag 1 gives 1 > 0, so the complete event
                    // counts as already reported.
                    boolean reported = (template.videoReportStatus & flag) > 0;
                    template.videoReportStatus = template.videoReportStatus | flag;
                    if (!reported) {
                        List<String> list = trackingInfo.trackingEvents.get(event);
                        if (list != null && list.size() > 0) {
                            AdReporter2.reportIgnoreBatch(list);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
