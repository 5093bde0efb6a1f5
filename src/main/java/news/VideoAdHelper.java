/*
 * Runs an inline video ad inside a scrolling list row. The constructor inflates the layout into
 * the container, and bindAd then resets playback and registers a scroll listener and a
 * connectivity receiver. Scrolling decides whether to autoplay or pause, based on where the video
 * sits within the visible rectangle of the nearest scrolling ancestor. Clicks, onPlayButtonClick
 * and onAction drive play, pause, resume, stop and replay. The VideoView is created lazily in
 * startVideo and discarded in stopVideo. MediaPlayer callbacks post messages to a
 * MessageDispatcher, and handleMsg turns those into end, progress, start-poll and error handling.
 * The shared playState field gates every entry point. The Callback hears about each transition,
 * and AdStatsHelper accumulates play time.
 */
package news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.qihoo360.apullsdk.ui.common.CornerImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdHelper implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        View.OnClickListener, MessageDispatcher.MessageCallback {
    /**
     * These are message codes sent through the dispatcher and switched on in handleMsg. They only
     * need to differ from each other.
     */
    private final int MSG_VIDEO_END = 241;
    private final int MSG_PROGRESS = 242;
    private final int MSG_CHECK_START = 243;
    private final int MSG_ERROR = 244;

    private ViewGroup container;
    private Context context;

    private FrameLayout videoContainer;
    private ViewGroup replayContainer;
    public View playButton;
    protected CornerImageView thumbView;
    private View loadingView;
    private TextView durationView;
    public View soundButton;
    private ProgressBar progressBar;

    private VideoView videoView;
    /**
     * 0:play button 1:playing 2:pause 3:playend
     */
    public int playState;
    /**
     * This is set when the user confirms the mobile-data dialog and cleared by bindAd. While it is
     * true, tryPlay, autoPlay and the connectivity receiver treat a non-Wi-Fi network like Wi-Fi.
     */
    public boolean mobileNetAllowed;

    private NetworkChangeReceiver networkReceiver;
    private CommonDialog netDialog;
    /**
     * Holds the position in ms seen at the previous progress tick, or -1 after a URL change, a
     * prepare, an end or a replay. startVideo seeks to it when it is above 0, and updateProgress
     * compares against it to detect a stalled stream.
     */
    private int lastPosition;
    /**
     * This is the cached duration used by getDuration. A value of 0 means it is not yet known, and
     * resetViews sets it back to 0.
     */
    private int duration;

    private AdInfo adInfo;
    private Callback callback;
    private AdStatsHelper statsHelper;

    private MediaPlayer mediaPlayer;
    private MessageDispatcher handler;

    private long lastClickTime;
    /**
     * Clicks arriving within 500 ms of the last accepted click are ignored by isClickDebounced.
     */
    private long clickIntervalMs = 500;

    /**
     * With a null container nothing is initialised: context, views, statsHelper and handler all
     * stay null.
     */
    public VideoAdHelper(Context context, ViewGroup container) {
        if (container != null) {
            this.context = context;
            initViews(container);
            statsHelper = new AdStatsHelper();
        }
    }

    private Context getContext() {
        return context;
    }

    private void initViews(ViewGroup container) {
        this.container = container;
        // Because a root is passed, the layout is attached to the container, and the container
        // itself is returned and searched below.
        View view = View.inflate(context,
                Resources2.Layout2.apullsdk_apull_videoad, this.container);
        thumbView = (CornerImageView) view.findViewById(Resources2.Id.news_image_thumb);
        thumbView.setCornerGravity(Gravity.LEFT);
        videoContainer = (FrameLayout) view
                .findViewById(Resources2.Id.news_videoad_container);
        loadingView = view.findViewById(Resources2.Id.news_videoad_loading);
        durationView = (TextView) view.findViewById(Resources2.Id.news_videoad_duration);
        soundButton = view.findViewById(Resources2.Id.news_videoad_soundbtn);
        soundButton.setOnClickListener(this);
        playButton = view.findViewById(Resources2.Id.news_videoad_playbtn);
        replayContainer = (ViewGroup) view.findViewById(Resources2.Id.news_videoad_replaycontainer);
        View replayView = view.findViewById(Resources2.Id.news_videoad_replay);
        if (replayView != null) {
            replayView.setOnClickListener(this);
        }
        progressBar = (ProgressBar) view.findViewById(Resources2.Id.vp_progressbarmini);
        // Progress is tracked in permille, so a full bar is 1000, matching the scale field and
        // computeProgressPermille.
        progressBar.setMax(1000);
        if (handler == null) {
            handler = new MessageDispatcher(this);
        }
    }

    public CornerImageView getThumbView() {
        return thumbView;
    }

    public long getPlayedDuration() {
        return statsHelper.getPlayDuration();
    }

    /**
     * Returns the VideoView position in ms, or 0 when no VideoView exists, which is the case
     * before startVideo and after stopVideo.
     */
    public long getCurrentPosition() {
        long position = 0;
        if (videoView != null) {
            position = videoView.getCurrentPosition();
        }
        return position;
    }

    public void setReplayView(View view) {
        if (view != null) {
            replayContainer.removeAllViews();
            replayContainer.addView(view);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Builds the replay control at runtime. It gets the same id as the inflated replay view, so
     * onClick's id check sends its clicks to replayVideo.
     */
    public void showReplayButton() {
        replayContainer.removeAllViews();
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER_HORIZONTAL);
        Drawable drawable = getContext().getResources().getDrawable(
                Resources2.Drawable2.apullsdk_ic_replay_seletor);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        button.setCompoundDrawables(null, drawable, null, null);
        button.setCompoundDrawablePadding(DimenUtil.dip2px(getContext(), 6));
        button.setText(getContext().getResources().getString(Resources2.String.apullsdk_video_btn_replay));
        button.setTextColor(0xFFFFFFFF);
        button.setTextSize(14);
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER;
        button.setLayoutParams(lParams);
        button.setId(Resources2.Id.news_videoad_replay);
        button.setOnClickListener(this);
        replayContainer.addView(button);
    }

    /**
     * A null adInfo is ignored. When the new ad's URL differs from the bound one, lastPosition is
     * cleared so the new video starts at 0. A rebind with the same URL keeps lastPosition, so
     * playback resumes there. The playing check must run before stopVideo, which moves playState
     * to -1.
     */
    public void bindAd(AdInfo adInfo) {
        if (adInfo != null) {
            if (this.adInfo != null && this.adInfo.videoUrl != null
                    && !this.adInfo.videoUrl.equals(adInfo.videoUrl)) {
                lastPosition = -1;
                if (callback != null && isVideoPlaying()) {
                    callback.onExit(false);
                }
            }
            this.adInfo = adInfo;
            stopVideo();
            resetViews();
            soundButton.setSelected(false);
            durationView.setVisibility(View.GONE);
            // The duration badge appears only for type 1 ads that have duration text. Type 0 ads
            // are the ones autoPlay may start instead.
            if (this.adInfo.type == 1 && !TextUtils.isEmpty(this.adInfo.durationText)) {
                durationView.setText(this.adInfo.durationText);
                durationView.setVisibility(View.VISIBLE);
            }
            // stopVideo may have left playState at -1, which the scroll listener skips. Setting it
            // to 0 re-enables scroll-driven autoplay.
            playState = 0;
            mobileNetAllowed = false;
            // Both registrations are guarded by a flag or a null check, so repeated binds do not
            // add duplicates.
            registerScrollListener();
            registerNetworkReceiver();
        }
    }

    public void release() {
        unregisterScrollListener();
        // onDetach stops playback, drops the connectivity receiver and reports onExit(false).
        onDetach();
    }

    public void resume() {
        registerScrollListener();
    }

    /**
     * Only the replay and sound controls are routed here. Play button presses go through
     * onPlayButtonClick, which the caller invokes.
     */
    @Override
    public void onClick(View v) {
        if (!isClickDebounced()) {
            if (v.getId() == Resources2.Id.news_videoad_replay) {
                replayVideo();
            } else if (v.getId() == Resources2.Id.news_videoad_soundbtn) {
                if (mediaPlayer != null) {
                    // A selected sound button means sound is on, and each click toggles between
                    // volume 0 and full volume. Nothing happens until onPrepared has supplied
                    // mediaPlayer.
                    if (soundButton.isSelected()) {
                        mediaPlayer.setVolume(0, 0);
                        soundButton.setSelected(false);
                    } else {
                        mediaPlayer.setVolume(1, 1);
                        soundButton.setSelected(true);
                    }
                }
            }
        }
    }

    public void onPlayButtonClick() {
        // State -1 or 0 tries to start, 1 pauses and 2 resumes. States 3 (ended) and 4 (starting)
        // are ignored, so an ended video is restarted through the replay control.
        switch (playState) {
            case -1:
            case 0:
                if (tryPlay()) {
                    // This branch runs only when playback began at once. When the mobile-data
                    // dialog is shown, tryPlay returns false, and the dialog's confirm listener
                    // reports onPlayByClick itself.
                    loadingView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    if (callback != null) {
                        callback.onPlayByClick();
                    }
                }
                break;
            case 1:
                pauseVideo();
                break;
            case 2:
                resumeVideo();
                break;
            default:
                break;
        }
    }

    public void reset() {
        stopVideo();
        resetViews();
    }

    public void onShow() {
        registerScrollListener();
    }

    public void onDetach() {
        try {
            stopVideo();
            resetViews();
            if (networkReceiver != null) {
                getContext().unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
            if (callback != null) {
                callback.onExit(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only losing focus acts. stopVideo also removes the scroll listener, so autoplay after
     * regaining focus needs resume or onShow to re-register it.
     */
    public void onFocusChanged(boolean onFocus) {
        if (!onFocus) {
            stopVideo();
            resetViews();
            if (callback != null) {
                callback.onExit(false);
            }
        }
    }

    /**
     * Returns true to ignore a click that lands within clickIntervalMs of the last accepted one.
     * Only accepted clicks update lastClickTime, so a rapid burst is timed from its first click.
     */
    private boolean isClickDebounced() {
        boolean result = false;
        long now = SystemClock.uptimeMillis();
        if (Math.abs(now - lastClickTime) < clickIntervalMs) {
            result = true;
        } else {
            lastClickTime = now;
        }
        return result;
    }

    /**
     * Caches the global visible rectangle of the nearest scrolling ancestor. It is computed once
     * and reused while it is non-empty.
     */
    private Rect visibleRect = new Rect();
    /**
     * This scale is 1000, matching the progress bar's maximum, so positions and buffer percentages
     * map to permille.
     */
    private final float scale = 1000f;
    private int[] location = new int[2];
    private boolean scrollListenerRegistered;
    /**
     * Reset by startVideo and set by onVideoStarted, so each start is reported once.
     */
    private boolean startNotified;

    /**
     * Walks up to the first ScrollView or AbsListView ancestor and caches its visible rectangle.
     * The listener is added only when that rectangle is non-empty. With no such ancestor, or
     * before layout, nothing is registered and a later call retries.
     */
    private void registerScrollListener() {
        AdLogger.debug("AdVideoHelper", "registerScrollListener");
        if (!scrollListenerRegistered) {
            boolean valid = true;
            if (visibleRect == null || visibleRect.isEmpty()) {
                valid = false;
                ViewParent parent = container.getParent();
                while (parent != null) {
                    boolean canScroll = false;
                    if (parent instanceof ScrollView) {
                        canScroll = true;
                    } else if (parent instanceof AbsListView) {
                        canScroll = true;
                    }
                    if (canScroll) {
                        ((View) parent).getGlobalVisibleRect(visibleRect);
                        valid = !visibleRect.isEmpty();
                        break;
                    } else {
                        parent = parent.getParent();
                    }
                }
            }
            if (valid) {
                // Removing before adding keeps a single registration even if the flag and the
                // observer disagree.
                container.getViewTreeObserver().removeOnScrollChangedListener(
                        scrollListener);
                container.getViewTreeObserver().addOnScrollChangedListener(
                        scrollListener);
                AdLogger.debug("AdVideoHelper", "registerScrollListener success");
                scrollListenerRegistered = true;
            }
        }
    }

    public void unregisterScrollListener() {
        AdLogger.debug("AdVideoHelper", "unregisterScrollListener");
        container.getViewTreeObserver().removeOnScrollChangedListener(
                scrollListener);
        scrollListenerRegistered = false;
    }

    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Scrolling is ignored while stopped (-1) or ended (3).
            if (playState != -1 && playState != 3) {
                videoContainer.getLocationInWindow(location);
                int bottom = location[1] + videoContainer.getHeight();
                // Pauses when the video's midpoint falls below the visible bottom, or when less
                // than a quarter of its height shows at the top. For example, with visible top
                // 100, bottom 1000 and height 400, a top edge at y 801 puts the midpoint at 1001
                // and pauses. A top edge at y -201 gives bottom 199, which is below 200, and also
                // pauses.
                if (bottom - videoContainer.getHeight() / 2 > visibleRect.bottom) {
                    pauseVideo();
                } else if (bottom < visibleRect.top + videoContainer.getHeight() / 4) {
                    pauseVideo();
                } else {
                    // autoPlay acts only when no VideoView exists, so scrolling back into view
                    // does not resume a paused video.
                    autoPlay();
                }
            }
        }
    };

    /**
     * Returns true only when startVideo succeeded immediately. With no network a toast is shown.
     * On mobile data without permission a dialog is shown instead, and both cases return false.
     */
    public boolean tryPlay() {
        boolean ret = false;
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            Toast.makeText(getContext(), getContext().getResources().getString(Resources2.String.apullsdk_video_error_net), Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isWifi(getContext()) && !mobileNetAllowed) {
            showNetworkDialog(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startVideo();
                    mobileNetAllowed = true;
                    if (callback != null) {
                        callback.onPlayByClick();
                    }
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resetViews();
                }
            }, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Confirming sets mobileNetAllowed, so a dismiss that follows a confirm leaves
                    // the started video's views alone.
                    if (!mobileNetAllowed) {
                        resetViews();
                    }
                }
            });
        } else {
            ret = startVideo();
        }
        return ret;
    }

    /**
     * Returns false when there is no network, no adInfo, an empty URL, playback already in state
     * 1, or a thrown error. A true result only means playback was requested; failures arrive later
     * through onError.
     */
    private boolean startVideo() {
        boolean ret = true;
        if (!NetworkUtils.isNetworkConnected(getContext())
                || adInfo == null || TextUtils.isEmpty(adInfo.videoUrl)) {
            ret = false;
        } else {
            try {
                if (videoView == null) {
                    videoView = new VideoView(getContext());
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);
                    videoView.setOnPreparedListener(this);
                    videoView.setZOrderMediaOverlay(true);
                    LayoutParams lp = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER;
                    videoContainer.addView(videoView, lp);
                }
                if (!isVideoPlaying()) {
                    // State 4 marks a start in progress. onVideoStarted confirms it by setting
                    // state 1 once the first frame or a position above 0 is seen.
                    playState = 4;
                    startNotified = false;
                    Uri uri = Uri.parse(adInfo.videoUrl);
                    videoView.setVideoURI(uri);
                    videoView.start();
                    // This resumes at the position kept by a same-URL rebind.
                    if (lastPosition > 0) {
                        videoView.seekTo(lastPosition);
                    }
                    videoContainer.setVisibility(View.VISIBLE);
                    replayContainer.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    durationView.setVisibility(View.GONE);
                    AdLogger.debug("AdVideoHelper", "video start");
                } else {
                    ret = false;
                }
            } catch (Throwable t) {
                AdLogger.error("AdVideoHelper", "" + t);
                ret = false;
            }
        }
        return ret;
    }

    private boolean isVideoPlaying() {
        return playState == 1;
    }

    /**
     * Requires a bound adInfo, which it reads without a null check. It starts only type 0 ads, and
     * only on Wi-Fi or with mobile data allowed. When nothing starts, the duration badge is shown
     * if text exists.
     */
    private void autoPlay() {
        if (videoView == null) {
            boolean playing = false;
            if ((NetworkUtils.isWifi(getContext()) || mobileNetAllowed)
                    && adInfo.type == 0) {
                playing = startVideo();
                if (playing) {
                    playButton.setVisibility(View.VISIBLE);
                    if (callback != null) {
                        callback.onPlayAuto();
                    }
                }
            }
            if (!playing
                    && !TextUtils.isEmpty(adInfo.durationText)) {
                durationView.setText(adInfo.durationText);
                durationView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resumeVideo() {
        // Any state other than 1 passes the check, so this also restarts from states 3 and 4 when
        // a VideoView exists.
        if (videoView != null && !isVideoPlaying()) {
            playState = 1;
            videoView.start();
            playButton.setVisibility(View.GONE);
            AdLogger.debug("AdVideoHelper", "video resumePlay");
            statsHelper.onPlayResume();
            if (callback != null) {
                callback.onContinue();
            }
        }
    }

    private void pauseVideo() {
        if (videoView != null && isVideoPlaying()) {
            playState = 2;
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
            statsHelper.onPlayPause();
            AdLogger.debug("AdVideoHelper", "video pause");
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    /**
     * Does nothing without a VideoView. Otherwise it discards the VideoView so the next start
     * builds a fresh one, cancels pending ticks and start polls, and removes the scroll listener.
     */
    private void stopVideo() {
        if (videoView != null) {
            playState = -1;
            videoView.stopPlayback();
            videoContainer.setVisibility(View.INVISIBLE);
            videoContainer.removeAllViews();
            videoView = null;
            handler.removeCallbacksAndMessages(null);
            AdLogger.debug("AdVideoHelper", "video stop");
            if (statsHelper != null) {
                statsHelper.onPlayStop();
            }
            unregisterScrollListener();
        }
    }

    /**
     * Relies on the VideoView that onVideoEnd leaves in place. updateProgress restarts the 500 ms
     * ticks that onCompletion cancelled. The replay container is hidden even when there is no
     * VideoView.
     */
    public void replayVideo() {
        if (videoView != null) {
            lastPosition = -1;
            playState = 1;
            videoView.start();
            videoView.seekTo(0);
            progressBar.setProgress(0);
            playButton.setVisibility(View.GONE);
            updateProgress();
            statsHelper.onReplay();
            if (callback != null) {
                callback.onPlayByClick();
            }
        }
        replayContainer.setVisibility(View.GONE);
    }

    public void onAction(int actionId) {
        // Action ids differ from playState values: 0 autoplays, 1 pauses, 2 resumes, 3 stops and 4
        // replays. Any other id is ignored.
        switch (actionId) {
            case 0:
                autoPlay();
                break;
            case 1:
                pauseVideo();
                break;
            case 2:
                resumeVideo();
                break;
            case 3:
                stopVideo();
                break;
            case 4:
                replayVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Stops playback but keeps the VideoView and playState, returning the UI to the thumbnail. The
     * play button shows only when a video URL exists. Clearing duration makes getDuration query
     * the player again.
     */
    private void resetViews() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (adInfo != null && !TextUtils.isEmpty(adInfo.videoUrl)) {
            playButton.setVisibility(View.VISIBLE);
        }
        soundButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        thumbView.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.INVISIBLE);
        replayContainer.setVisibility(View.GONE);
        duration = 0;
    }

    private void onVideoEnd() {
        replayContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // State 3 makes the scroll listener ignore further scrolling until a rebind.
        playState = 3;
        playButton.setVisibility(View.GONE);
        lastPosition = -1;
        progressBar.setProgress(1000);
        statsHelper.onPlayStop();
        if (callback != null) {
            callback.onExit(true);
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not then call onCompletion.
     * The UI is restored through MSG_ERROR.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.sendEmptyMessage(MSG_ERROR);
        return true;
    }

    @Override
    public void handleMsg(Message msg) {
        if (null == msg)
            return;
        switch (msg.what) {
            case MSG_VIDEO_END:
                onVideoEnd();
                break;
            case MSG_PROGRESS:
                updateProgress();
                break;
            case MSG_CHECK_START:
                // Polls every 200 ms until the position passes 0, a second way of detecting the
                // start besides the rendering-start info. removeMessages keeps a single pending
                // poll even though onPrepared sends this message twice.
                if (videoView.getCurrentPosition() > 0) {
                    onVideoStarted();
                    handler.removeMessages(MSG_CHECK_START);
                } else {
                    handler.removeMessages(MSG_CHECK_START);
                    handler.sendEmptyMessageDelayed(MSG_CHECK_START, 200);
                }
                break;
            case MSG_ERROR:
                resetViews();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Dropping pending messages first stops progress ticks and start polls from running after
        // the end.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(MSG_VIDEO_END);
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        mediaPlayer = mp;
        if (mp != null) {
            // Every video starts muted, with the sound button shown as off.
            mp.setVolume(0, 0);
            soundButton.setSelected(false);
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    boolean ret = false;
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        ret = true;
                        // The rendering-start info triggers onVideoStarted after 100 ms.
                        // startNotified makes it a no-op if the poll got there first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onVideoStarted();
                            }
                        }, 100);
                    }
                    return ret;
                }
            });
            handler.sendEmptyMessage(MSG_CHECK_START);
        }
        // Cleared so the first progress tick is not compared against a position from before the
        // restart.
        lastPosition = -1;
        handler.sendEmptyMessage(MSG_CHECK_START);
    }

    /**
     * Reschedules itself every 500 ms while the position is within the duration. The buffer
     * percentage is scaled to permille, so 45 becomes 450. While not paused, the same position on
     * two ticks in state 1 shows the loading view, and movement after a position above 0 hides it
     * again.
     */
    private void updateProgress() {
        int position = videoView.getCurrentPosition();
        if (position <= getDuration()) {
            handler.removeMessages(MSG_PROGRESS);
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, 500);
        }
        progressBar.setProgress(computeProgressPermille());
        int percentage = (int) (videoView.getBufferPercentage() * scale / 100f);
        progressBar.setSecondaryProgress(percentage);
        if (playState != 2) {
            if (callback != null) {
                callback.onPlayProgressChange(position, getDuration());
            }
            if (loadingView != null) {
                if (lastPosition == position && playState == 1) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (loadingView.getVisibility() == View.VISIBLE && lastPosition > 0) {
                    loadingView.setVisibility(View.GONE);
                }
            }
            lastPosition = position;
        }
    }

    private int computeProgressPermille() {
        // For example, position 15000 ms of 60000 ms gives 15000 * 1000 / 60000 = 250.
        return (int) (videoView.getCurrentPosition() * scale * 1. / getDuration());
    }

    /**
     * Needs a VideoView. The first positive duration is cached. When the player reports 0 or less,
     * 100 is stored instead and cached like a real value until resetViews clears it, which keeps
     * the divisor non-zero.
     */
    public int getDuration() {
        int result;
        if (duration > 0) {
            result = duration;
        } else {
            duration = videoView.getDuration();
            if (duration > 0) {
                result = duration;
            } else {
                result = duration = 100;
            }
        }
        return result;
    }

    private void onVideoStarted() {
        // The rendering-start event and the position poll may both report the start; only the
        // first counts.
        if (startNotified) {
            return;
        }
        startNotified = true;
        AdLogger.debug("AdVideoHelper", "onVideoStart");
        if (callback != null) {
            callback.onVideoStart();
        }
        statsHelper.onPlayStart();
        loadingView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        thumbView.setVisibility(View.GONE);
        playState = 1;
        soundButton.setVisibility(View.VISIBLE);
        updateProgress();
    }

    /**
     * Does nothing without adInfo. The dialog is built once and reused, and its three listeners
     * are replaced on every call. Its tag includes hashCode, so each helper gets its own tag.
     * Failures to show the dialog are swallowed.
     */
    private void showNetworkDialog(View.OnClickListener confirmListener,
                                   View.OnClickListener cancelListener,
                                   PopupWindow.OnDismissListener dismissListener) {
        if (adInfo != null) {
            if (netDialog == null) {
                String tip = getContext().getResources().getString(Resources2.String.apullsdk_video_wifinet_tip);
                String tag = "APULL_ACTION_DIALOG_NET:" + hashCode();
                netDialog = new CommonDialog(getContext(), null, tip, tag);
                String ok = getContext().getResources().getString(Resources2.String.apullsdk_video_btn_ok);
                String cancle = getContext().getResources().getString(Resources2.String.apullsdk_video_btn_cancel);
                netDialog.setButtonTexts(ok, cancle);
                netDialog.setTitleBarVisibility(View.GONE);
            }
            netDialog.setConfirmListener(confirmListener);
            netDialog.setCancelListener(cancelListener);
            netDialog.setOnDismissListener(dismissListener);
            try {
                netDialog.showAtLocation(thumbView, Gravity.CENTER, 0, 0);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Registered at most once until onDetach unregisters it and clears the field.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            try {
                networkReceiver = new NetworkChangeReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                getContext().registerReceiver(networkReceiver, filter);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * On a connectivity change, pauses a playing video when the current network is not Wi-Fi and
     * mobile data has not been allowed. It never resumes playback, and any exception, such as one
     * raised with no VideoView, is swallowed.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        private NetworkChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION
                        .equals(intent.getAction())) {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        if (videoView.isPlaying() && !NetworkUtils.isWifi(context)) {
                            if (!mobileNetAllowed) {
                                pauseVideo();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * type comes from the ad item: 0 allows autoplay, and 1 shows the duration badge in bindAd.
     */
    public static class AdInfo {
        private int type;
        public String videoUrl;
        public String adUrl;
        public String descr;
        public String thumbUrl;
        public String durationText;
        public int durationSeconds;

        /**
         * Never returns null. A missing or malformed extension yields an AdInfo with type 0 and a
         * null URL. When both objects are present, the video extension wins over the game one.
         */
        public static AdInfo parseFromJson(AppAdItem item) {
            JSONObject videoJson = null;
            JSONObject gameJson = null;
            AdInfo info = new AdInfo();
            if (item != null && !TextUtils.isEmpty(item.extension)) {
                try {
                    JSONObject json = new JSONObject(item.extension);
                    videoJson = json.optJSONObject("videoad_ext");
                    gameJson = json.optJSONObject("game_extension");
                } catch (JSONException e) {
                    AdLogger.error("AdVideoHelper", "" + e);
                }
                if (gameJson != null || videoJson != null) {
                    info.type = item.vpType;
                    if (videoJson != null) {
                        info.videoUrl = videoJson.optString("video_url");
                        info.durationSeconds = videoJson.optInt("duration");
                        // Here the duration text is raw seconds, so 75 becomes "75", unlike the
                        // mm:ss form built by parseFromNews.
                        info.durationText = String.valueOf(info.durationSeconds);
                        info.adUrl = videoJson.optString("ad_url");
                    } else if (gameJson != null) {
                        info.videoUrl = gameJson.optString("rec_video");
                        info.descr = gameJson.optString("descr");
                        info.thumbUrl = gameJson.optString("rec_video_pic");
                        info.adUrl = gameJson.optString("adTargetUrl");
                    }
                }
            }
            return info;
        }

        public static AdInfo parseFromNews(AdItem item) {
            AdInfo info = new AdInfo();
            if (item != null && item.adm != null
                    && item.adm.nativeContent != null
                    && item.adm.nativeContent.video != null) {
                AdMarkup.VideoInfo videoInfo = item.adm.nativeContent.video;
                info.type = item.vpType;
                info.videoUrl = videoInfo.url;
                // Both parts are padded to two digits: 75 seconds gives 1 and 15, producing
                // "01:15", and 605 seconds gives "10:05".
                int minutes = videoInfo.duration / 60;
                int seconds = videoInfo.duration % 60;
                if (minutes <= 9) {
                    info.durationText = "0" + minutes + ":";
                } else {
                    info.durationText = minutes + ":";
                }
                if (seconds <= 9) {
                    info.durationText = info.durationText + "0" + seconds;
                } else {
                    info.durationText = info.durationText + seconds;
                }
                info.descr = item.adm.nativeContent.desc;
                info.thumbUrl = item.getImageUrl();
                info.adUrl = item.interactionObject.url;
            }
            return info;
        }
    }

    /**
     * onExit(true) is sent only when playback ends. onExit(false) is sent on a URL change while
     * playing, on detach and on focus loss.
     */
    public interface Callback {
        void onPlayByClick();

        void onVideoStart();

        void onPlayProgressChange(int time, int duration);

        void onPlayAuto();

        void onContinue();

        void onPause();

        void onExit(boolean playEnd);
    }
}
