/*
 * An inline video player that floats over a ScrollView or AbsListView at the on-screen position of
 * an anchor view, wraps a VideoView and drives its own controls. User taps and gestures lead to
 * togglePlay, startPlayback, openVideo, pause, resumePlay and replay. MediaPlayer callbacks
 * (prepared, info, completion, error) post messages to a MessageDispatcher, and handleMsg updates
 * the shared state field, the progress bars, the loading view and the VideoPlayListener. Scroll
 * changes on the anchor move the video container through updatePosition and setPosition, and may
 * pause or stop playback. Orientation handling switches between inline and full-screen layouts and
 * restores the activity's requested orientation and window attributes, while a mobile-data
 * confirmation popup gates starts when not on Wi-Fi.
 */
package com.qihoo360.apullsdk.video.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import news.AdLogger;
import news.AdStatsHelper;
import news.CommonDialog;
import news.DimenUtil;
import news.ImageUtil;
import news.MessageDispatcher;
import news.NetworkUtils;
import news.Resources2;
import news.TemplateInfo;
import news.TimeFormatter;

/**
 * 视频播放控件
 *
 */

public class ScreenVideoPlayer extends FrameLayout implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, MessageDispatcher.MessageCallback {

	/**
	 * Playback states. The field starts null; openVideo sets PREPARING, onPrepared sets PREPARED,
	 * MSG_PREPARED, resumePlay and replay set PLAYING, pause sets PAUSING, and MSG_COMPLETED sets
	 * COMPLETED.
	 */
	public static enum PlayerState{
		INITED(0),PREPARING(1), PREPARED(5),PLAYING(2),PAUSING(3), COMPLETED(4);

		private int value;
		private PlayerState(int value){
			this.value = value;
		}
	}

	/**
	 * Message codes that handleMsg dispatches. Most senders remove a pending message with the same
	 * code first, so at most one of each is usually queued.
	 */
	private final int MSG_PROGRESS_UPDATE = 0x01;
	private final int MSG_HIDE_CONTROLS = 0x02;
	private final int MSG_SHOW_CONTROLS = 0x03;
	private final int MSG_PREPARED = 0x04;
	private final int MSG_COMPLETED = 0x05;
	private final int MSG_TIMEOUT = 0x06;
	private final int MSG_CHECK_START = 0x07;
	private final int MSG_RESTORE_VOLUME = 0x08;


	/**
	 * Static, so it is shared by every player in the process. Once the user accepts mobile data in
	 * any player's prompt, later starts, resumes and network changes in all players skip the
	 * prompt.
	 */
	public static boolean allowMobileData = false;

	private ImageView playButton;
	private View progressContainer;
	private View loadingView;
	private TextView progressText;
	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, updateProgress
	 * leaves the bar values alone so the thumb under the finger is not pulled back to the playing
	 * position.
	 */
	private boolean isSeeking = false;
	private SeekBar progressBar;
	private ProgressBar progressBarMini;
	private PlayerState state;
	private FrameLayout replayContainer;
	private View replayView;
	private VideoView videoView;
	private VideoData videoData;
	public ImageView switchScreenButton;
	private MessageDispatcher handler;
	private ImageView closeButton;
	private ImageView thumbnailView;
	/**
	 * Frame captured on a background thread when the surface is destroyed and shown in the
	 * thumbnail view when the surface is recreated. It is recycled in surfaceDestroyed and in
	 * destroy.
	 */
	private Bitmap lastThumbnail;
	private VideoPlayListener playListener;
	/**
	 * Ensures destroy() runs its teardown once. openVideo clears it again.
	 */
	private boolean destroyed;
	private int videoDuration;
	private boolean hasStarted;
	/**
	 * Ensures stopPlayback acts once per openVideo, which resets it to false.
	 */
	private boolean stopped;
	/**
	 * Set by suspend and consumed by resume, which only restarts playback if stateBeforeSuspend
	 * was PLAYING or PREPARING.
	 */
	private boolean suspendedForDetach;
	private PlayerState stateBeforeSuspend;

	private String uniqueId;
	private String referer;
	/**
	 * Last sampled playback position in ms, or -1 if none has been sampled. updateProgress
	 * compares it to detect stalls, resumePlay seeks back to it, and destroy stores it into
	 * templateInfo.
	 */
	private int lastPosition = -1;
	
	private TemplateInfo templateInfo;

	/**
	 * visibleRect is the anchor's on-screen rect, anchorRect is the scrolling parent's rect that
	 * layoutVideo records, and lastRect is the container's most recent screen rect. setPosition
	 * uses all three.
	 */
	private Rect visibleRect;
	private Rect anchorRect;
	private Rect lastRect;
	private Point tmpPoint;
	private View anchorView;

	/**
	 * Both progress bars run from 0 to 1000. For example, 30 s into a 120 s video gives a progress
	 * of 250.
	 */
	private final float PROGRESS_SCALE = 1000.0F;

	private TextView durationText;

	/**
	 * Delay in ms after which MSG_HIDE_CONTROLS fades the controls out.
	 */
	private final int controlsHideDelay = 3000;

	private GestureDetector gestureDetector;
	private AudioManager audioManager;
	/**
	 * Starts at 1 so that the volume fraction computed in init does not divide by zero when no
	 * AudioManager is available.
	 */
	private int maxVolume = 1;
	private ValumeProgressView volumeView;
	private VideoSeekProgressView touchProgressView;
	/**
	 * Surface sizes stored as "width,height". onPrepared delivers MSG_PREPARED at once when the
	 * current size equals the size recorded at the last prepare, and waits 400 ms otherwise.
	 */
	private String preparedSurfaceSize = "";
	private String currentSurfaceSize = "";
	private CommonDialog netTipDialog;
	private TextView titleView;
	private ViewTreeObserver scrollObserver;
	private ViewTreeObserver.OnScrollChangedListener scrollListener;
	private AdStatsHelper playTimeTracker;
	private NetworkChangeReceiver networkReceiver;
	private MediaPlayer mediaPlayer;
	/**
	 * Number of ms that playback is muted at its first start. MSG_RESTORE_VOLUME sets it to -1
	 * afterwards so later starts are not muted.
	 */
	private int volumeStartDelay;
	/**
	 * Walks up the anchor's parents to the first ScrollView or AbsListView. Only when one is found
	 * does it inflate the player layout, attach it to that scrolling ancestor and position it. It
	 * returns null for a null anchor or an anchor that is not inside a scroller. The cast to
	 * ViewGroup holds because both matched types are ViewGroups.
	 */
	public static ScreenVideoPlayer create(Context context, View anchor, boolean isLandscape){
		if(anchor == null){
			return null;
		}
		ScreenVideoPlayer playerView = null;
		boolean isChild = false;
		ViewParent parent = anchor.getParent();
		while(parent != null){
			if(parent instanceof ScrollView || parent instanceof AbsListView){
				isChild = true; 
				break;
			}
			parent = parent.getParent();
		}
		if(isChild){
			playerView = (ScreenVideoPlayer) View.inflate(context, Resources2.Layout2.apullsdk_widget_videoplay, null);
			playerView.attachToAnchor((View) anchor, (ViewGroup) parent, isLandscape);
			playerView.updatePosition();
		}
		return playerView;
	}
	
	public ScreenVideoPlayer(Context context) {
		super(context);
	}
	
	public ScreenVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * View wiring runs only outside the layout editor. super.onFinishInflate is also called only
	 * inside that branch.
	 */
	@Override
	protected void onFinishInflate() {		
		if(!isInEditMode()){
			init();
			super.onFinishInflate();
		}
	}

	/**
	 * Removing the view from its window tears the whole player down through destroy(). This stops
	 * playback, unregisters the network receiver and restores the activity's orientation.
	 */
	@Override
	protected void onDetachedFromWindow() {
		destroy();
		super.onDetachedFromWindow();
	}
	
	/**
	 * In landscape mode a size change reruns attachToAnchor, so the rects and layout params are
	 * recomputed against the new size.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(isLandscapeMode){
			attachToAnchor(anchorView, anchorParent, true);
		}
	}

	/**
	 * Must run before any other member that touches the child views. It binds the children,
	 * registers the media, click, seek and touch listeners, and sets both bars' maximum to 1000.
	 * It also creates the message handler, registers the network receiver, reads the current
	 * volume, builds the gesture detector and creates the orientation listener in the disabled
	 * state.
	 */
	private void init() {
		videoView = (VideoView) findViewById(Resources2.Id.vp_videov);
		playButton = (ImageView) findViewById(Resources2.Id.vp_playbtn);
		progressContainer = (View) findViewById(Resources2.Id.vp_progresscontainer);
		titleView = (TextView) findViewById(Resources2.Id.vp_title);
		closeButton = (ImageView) findViewById(Resources2.Id.vp_closebtn);
		closeButton.setOnClickListener(this);
		replayContainer = (FrameLayout) findViewById(Resources2.Id.vp_replaycontainer);
		replayView = (View) findViewById(Resources2.Id.vp_replay);
		progressBar = (SeekBar) findViewById(Resources2.Id.vp_progressbar);
		progressBarMini = (ProgressBar) findViewById(Resources2.Id.vp_progressbarmini);
		progressText = (TextView) findViewById(Resources2.Id.vp_progresstext);
		durationText = (TextView) findViewById(Resources2.Id.vp_progressduration);
		switchScreenButton = (ImageView) findViewById(Resources2.Id.vp_switchscreen);
		loadingView = findViewById(Resources2.Id.vp_loading);
		thumbnailView = (ImageView) findViewById(Resources2.Id.vp_shadow);
		touchProgressView = (VideoSeekProgressView) findViewById(Resources2.Id.vp_touchprogresscontainer);
		volumeView = (ValumeProgressView) findViewById(Resources2.Id.vp_volumecontainer);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setZOrderMediaOverlay(true);
		videoContainer = (ViewGroup) findViewById(Resources2.Id.vp_videoContainer);
		ccContainer = (ViewGroup) findViewById(Resources2.Id.vp_videocc);
		switchScreenButton.setOnClickListener(this);
		replayView.setOnClickListener(this);
		progressBar.setOnSeekBarChangeListener(this);
		progressBar.setThumb(getResources().getDrawable(Resources2.Drawable2.apullsdk_ic_seekbarthumb));
		progressBar.setThumbOffset(0);
		progressBar.setMax((int) PROGRESS_SCALE);
		progressBarMini.setMax((int) PROGRESS_SCALE);
		playButton.setOnClickListener(this);
		handler = new MessageDispatcher(this);
		initNetReceiver();
		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		//音量大小  
		int currentVolume = 0;
		if(audioManager != null){
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		// Fraction of the maximum volume. For example, 5 of 15 gives about 0.33.
		volumeView.setProgressPer(currentVolume * 1.0F/ maxVolume);
		initGesture();
		destroyed = false;
		stopped = false;
		initOrientationListener();
		tmpPoint = new Point();
		playTimeTracker = new AdStatsHelper();
	}
	
	private void initGesture(){
		// Touches on the video container reach onTouch, which only acts in landscape mode.
		findViewById(Resources2.Id.vp_videoContainer).setOnTouchListener(this);
		gestureDetector = new GestureDetector(getContext(), new GestureListener());
	}

	private OrientationEventListener orientationListener;
	private int lastOrientationAngle;
	
	/**
	 * The sensor listener starts disabled. onBackPressedImpl resets the reference angle to -2 and
	 * enables it one second after a screen toggle. When the device tilts more than 30 degrees from
	 * the reference, the listener disables itself and, if auto orientation is on, hands rotation
	 * back to the sensor.
	 */
	private void initOrientationListener(){
		orientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
	        @Override
	        public void onOrientationChanged(int orientation) {
	            try {
					// -2 marks that no reference angle has been taken yet
					if(lastOrientationAngle == -2){
						lastOrientationAngle = orientation;
					}
					// Shortest angular distance on the circle. For example, 350 against 10 gives a
					// delta of 340, which becomes 20, so it does not trigger.
					int deltaAngle = Math.abs(lastOrientationAngle - orientation);
					int d = deltaAngle > 180? 360 - deltaAngle : deltaAngle;
					if (d > 30) {
						disable();
						if(autoOrientationEnabled){
							Activity activity = findActivity(getContext());
							// If no activity is found, the resulting exception is caught below and
							// ignored.
							if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
							    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
							}
						}
					}
				} catch (Exception e) {
				}
	        }
	    };
	    orientationListener.disable();
	}
	
	/**
	 * Gates both the sensor hand-off here and openVideo's request for a full-sensor orientation.
	 */
	private boolean autoOrientationEnabled = true;
	public void setAutoOrientationEnable(boolean isEnable){
		this.autoOrientationEnabled = isEnable;
	}
	public void setVideoPlayListener(VideoPlayListener playListener) {
		this.playListener = playListener;
	}
	
	private boolean showTitleEnabled = false;
	/**
	 * Disabling hides the title at once. Enabling only shows it the next time openVideo, replay or
	 * MSG_SHOW_CONTROLS runs.
	 */
	public void setShowTitleEnable(boolean isEnable){
		this.showTitleEnabled = isEnable;
		if(!this.showTitleEnabled && titleView != null){
			titleView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * When true, setPosition stops a preparing video or pauses a playing one once the anchor
	 * scrolls mostly out of view.
	 */
	private boolean autoPauseOnSide = true;
	public void setAutoPauseOnSide(boolean isEnable){
		this.autoPauseOnSide = isEnable;
	}
	
	/**
	 * The replay container is the overlay that fades in when playback completes. The given view
	 * replaces whatever it held.
	 */
	public void setCoverView(View view){
		replayContainer.removeAllViews();
		replayContainer.addView(view);
	}
	
	public void setVolumeStartDelaytime(int delaytime){
		this.volumeStartDelay = delaytime;
	}

	/**
	 * Null data is ignored. When new data replaces old data with a different URI, the listener
	 * gets onStop(false) if the old video's finish event was still pending, and finish reporting
	 * is re-armed for the new video. The catch covers old data with a null URI. The cached
	 * duration and hasStarted are reset. The duration text is hidden until getVideoDuration learns
	 * a value, unless data supplies one.
	 */
	public void setVideoPlayData(VideoData data) {
		if(data != null){
			try {
				if(this.videoData != null 
						&& this.videoData != data 
						&& !this.videoData.uri.equals(data.uri)){
					if(playFinishPending && playListener != null){
						playListener.onStop(false);
					}
					playFinishPending = true;
				}
			} catch (Exception e) {
			}
			this.videoData = data;
			videoDuration = 0;
			if(!TextUtils.isEmpty(data.duration)){
				durationText.setText("" + data.duration);
			}else{
				durationText.setVisibility(View.INVISIBLE);
			}
			hasStarted = false;
			titleView.setText(data.title);
		}
	}

	/**
	 * Kept so destroy can write the last playback position back into it.
	 */
	public void setTempleteInfoData(final TemplateInfo templeteInfo) {
		this.templateInfo = templeteInfo;
	}
	
	public VideoData getVideoData(){
		return videoData;
	}

	public void setUniqueId(String uniqueId){
		this.uniqueId = uniqueId;
	}

	/**
	 * Never returns null; it returns an empty string when no id was set.
	 */
	public String getUniqueId(){
		return uniqueId != null ? uniqueId : "";
	}

	private String playerPlace = "default";
	public void setPlayerPlace(String playerPlace){
		this.playerPlace = playerPlace;
	}

	public void setRefer(String referer) {
		this.referer = referer;
	}
	
	/**
	 * A null listener keeps the default, which sends closeButton to onClick and then toggleScreen.
	 */
	public void setBackClickListener(OnClickListener onClickListener){
		if(onClickListener != null){
			closeButton.setOnClickListener(onClickListener);
		}
	}

	private boolean isLandscapeMode;

	private boolean windowChangeEnabled = false;
	
	/**
	 * Controls whether onScreenChange also toggles FLAG_FULLSCREEN and saves and restores the
	 * activity window's attributes.
	 */
	public void setSupportChangeFeture(boolean enable) {
		windowChangeEnabled = enable;
	}
	
	/**
	 * Repositions the video container on every scroll of the anchor's view tree, but only once the
	 * player is attached.
	 */
	private ViewTreeObserver.OnScrollChangedListener anchorScrollListener = new ViewTreeObserver.OnScrollChangedListener(){
		@Override
		public void onScrollChanged() {
			if(anchorParent != null && anchorView != null){
				updatePosition();
			}
		}
	};
	
	/**
	 * Records the anchor's visible rect and offset, the parent's on-screen rect and the decor's
	 * rect, then lays out the containers. It registers the scroll listener by removing it first,
	 * so repeated calls do not add it twice. Without a window, only the anchor, parent and rect
	 * fields are set.
	 */
	public void attachToAnchor(View anchor, ViewGroup parent, boolean isLandscape){
		anchorView = anchor;
		anchorParent = parent;
		if(visibleRect == null){
			visibleRect = new Rect();
		}
		Point anchorOffset = new Point();
		anchorView.getGlobalVisibleRect(visibleRect, anchorOffset);
		Rect visibleRect2 = new Rect();
		int statusHeight = DimenUtil.dipToPx(getContext(), 42.0f);
		int titlebarHeight = DimenUtil.getScreenHeight(getContext());
		visibleRect2.set(0, statusHeight, DimenUtil.getScreenWidth(getContext()), titlebarHeight);
		// Fills the parent's on-screen bounds, which layoutVideo uses as the frame for the cc
		// container.
		parent.getGlobalVisibleRect(visibleRect2);
		Window window = getWindowOf(anchorView);
		if(window != null){
			ViewGroup decor = (ViewGroup) window.getDecorView();
			// A partly clipped anchor is extended back to its full height on the clipped side so
			// the video keeps the anchor's size. For example, with height 300 and 120 visible, a
			// cut-off top gives top = bottom - 300.
			if(visibleRect.height() < anchorView.getHeight()){
				if(anchorOffset.y < visibleRect.top){
					visibleRect.top = visibleRect.bottom - anchorView.getHeight();
				}else{
					visibleRect.bottom = visibleRect.top + anchorView.getHeight();
				}
			}
			Rect rect = new Rect();
			decor.getGlobalVisibleRect(rect);
			layoutVideo(visibleRect, visibleRect2, rect);
			// Registered on the anchor's observer and also stored, so stopPlayback and openVideo
			// can remove it and add it again.
			anchorView.getViewTreeObserver().removeOnScrollChangedListener(anchorScrollListener);
			anchorView.getViewTreeObserver().addOnScrollChangedListener(anchorScrollListener);
			setScrollObserver(anchorView.getViewTreeObserver(), anchorScrollListener);
			if(isLandscape){
				try {
					// Full-screen use needs the player in the decor view. The parent check avoids
					// adding it twice.
					if(getParent() == null){
						decor.addView(this);
					}
				} catch (Exception e) {
				}
			}
			// If the device is already landscape when attaching, the player marks landscape mode
			// and switches straight to the full-screen layout.
			if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
				isLandscapeMode = true;
				onScreenChange(false);
			}else{
				isLandscapeMode = false;
			}
		}
	}
	/**
	 * Sizes the cc container to the parent rect, using -1 (MATCH_PARENT) for a zero dimension,
	 * with bottom gravity. Its margins come from the decor, so it sits over the parent on screen.
	 * For example, a decor bottom of 1920 and a parent bottom of 1700 give a bottomMargin of 220.
	 * The video container is then sized to the anchor's visible rect. Both param objects are kept
	 * so onScreenChange can restore the inline layout.
	 */
	public void layoutVideo(Rect visibleRect, Rect parentRect, Rect decorRect){
		if(visibleRect != null){
			log("initSize");
			anchorRect = parentRect;
			lastRect = new Rect(visibleRect);
			int videoWidth = -1;
			int videoHeight = -1;
			if(anchorRect != null){
				videoWidth = anchorRect.width() == 0 ? -1 : anchorRect.width();
				videoHeight = anchorRect.height() == 0 ? -1 : anchorRect.height();
			}
			ccLayoutParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
			ccLayoutParams.gravity = Gravity.BOTTOM;
			if(decorRect != null && decorRect.height() > 0){
				ccLayoutParams.bottomMargin = Math.max(0, decorRect.bottom - anchorRect.bottom);
				ccLayoutParams.leftMargin = Math.max(0, anchorRect.left - decorRect.left);
				ccLayoutParams.rightMargin = Math.max(0, decorRect.right - anchorRect.right);
			}
			ccContainer.setLayoutParams(ccLayoutParams);
			
			
			videoWidth = visibleRect.width() == 0 ? -1 : visibleRect.width();
			videoHeight = visibleRect.height() == 0 ? -1 : visibleRect.height();
			videoLayoutParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
			if(anchorRect != null){
				// Offsets the video container inside the cc container. For example, an anchor left
				// of 40 with a parent left of 0 gives a leftMargin of 40.
				videoLayoutParams.leftMargin = visibleRect.left - anchorRect.left;
				videoLayoutParams.topMargin = visibleRect.top - anchorRect.top;
				videoLayoutParams.rightMargin = anchorRect.right - visibleRect.right;
			}
			videoContainer.setLayoutParams(videoLayoutParams);
		}
	}

	/**
	 * Optional share view in the layout. It is only wired if present.
	 */
	public void setOnShareClick(OnClickListener listener){
		final View shareView = findViewById(Resources2.Id.vp_reshare);
		if(shareView != null){
			shareView.setOnClickListener(listener);
		}
	}

	/**
	 * Stored so stopPlayback can remove the listener and openVideo can add it back.
	 */
	public void setScrollObserver(ViewTreeObserver observer, ViewTreeObserver.OnScrollChangedListener listener){
		scrollObserver = observer;
		scrollListener = listener;
	}

	/**
	 * getGlobalVisibleRect returns whether any part of the anchor is visible and fills visibleRect
	 * and the offset point. Both are passed on to setPosition.
	 */
	public void updatePosition() {
		if(anchorView != null){
			setPosition(anchorView.getGlobalVisibleRect(visibleRect, tmpPoint), visibleRect, tmpPoint);
		}
	}

	/**
	 * Only acts in the inline (portrait) layout. Here scroll means the anchor is at least partly
	 * visible. If it is hidden or visible for at most three fifths of its height, a preparing
	 * video is stopped and hidden and a playing one is paused. The container is then moved to the
	 * anchor's offset relative to the parent rect.
	 */
	public void setPosition(boolean scroll, Rect rect, Point point) {
		if(!isLandscape() && anchorView != null){
			// A zero offset with a full-height rect is taken as no real position. The container is
			// pushed 100 px beyond the side of the parent it was last near. For example, a parent
			// top of 200 and a last height of 300 give y = -200.
			if(point.x == 0 && point.y == 0){
				if(rect.height() == videoContainer.getHeight()){
					if(lastRect.top < anchorRect.top){
						point.y = anchorRect.top - lastRect.height() - 100;
					}else if(lastRect.bottom > anchorRect.bottom){
						point.y = anchorRect.bottom + 100;
					}
				}
			}
			if(rect != null){
				try {
					// For example, an anchor 500 px tall counts as a pause area when at most 300
					// px are visible.
					boolean isPauseArea = rect.bottom - rect.top <= anchorView.getHeight() * 3 / 5;
					if(scroll ? isPauseArea : true){
						if(autoPauseOnSide){
							// A null state, before anything was opened, throws here. The catch
							// below absorbs it, so the reposition still runs.
							switch (state) {
							case PREPARING:
							case PREPARED:
								log("setPosition status === stop -> reset");
								stopPlayback();
								videoContainer.setVisibility(View.GONE);
								break;
							case PLAYING:
								pause();
								log("setPosition status === pause");
								break;
							}
						}
					}
				} catch (Exception e) {
				}
				// Converts the visible bounds into the container's full bounds at the anchor's
				// top-left offset, and remembers them for the off-screen case above.
				rect.left = point.x;
				rect.top = point.y;
				rect.right = rect.left + videoContainer.getWidth();
				rect.bottom = rect.top + videoContainer.getHeight();
				lastRect.set(rect);
				
				// layout() moves the container at once. The margins keep the same spot on the next
				// layout pass.
				int left = rect.left - anchorRect.left;
				int top = rect.top - anchorRect.top;
				videoContainer.layout(left, top, left + videoContainer.getWidth(), top + videoContainer.getHeight());
				FrameLayout.LayoutParams params = (LayoutParams) videoContainer.getLayoutParams();
				params.leftMargin = left;
				params.topMargin = top;
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			int seekTime = (int) (progress / PROGRESS_SCALE * getVideoDuration());
			videoView.seekTo(seekTime);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isSeeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isSeeking = false;
	}

	/**
	 * The close button also toggles the screen unless setBackClickListener replaced its listener.
	 * Exceptions from any branch are swallowed.
	 */
	@Override
	public void onClick(View view) {
		try {
			if (view.getId() == Resources2.Id.vp_playbtn) {
				togglePlay();
			} else if (view.getId() == Resources2.Id.vp_replay) {
				replayWithNetCheck();
			} else if (view.getId() == Resources2.Id.vp_switchscreen) {
				toggleScreen();
			} else if (view.getId() == Resources2.Id.vp_closebtn) {
				toggleScreen();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Ignored after completion, when the replay overlay takes over. Otherwise a playing video
	 * pauses, a paused one resumes with the network checks, and anything else starts from scratch.
	 */
	public void togglePlay() {
		if (state != PlayerState.COMPLETED) {
			if (videoView != null && videoView.isPlaying()) {
				pause();
			} else if(isPaused()){
				playOrResume();
				reportEvent("continuevideo");
			}else {
				startPlayback();
			}
		}
	}

	/**
	 * Cached once positive. It first asks the VideoView, filling in the duration text if the data
	 * had none. If the VideoView has no duration yet, it parses the supplied text as seconds times
	 * 1000. A parse failure yields 1 ms, so callers that divide by it avoid zero in that case.
	 */
	private int getVideoDuration() {
		if (videoDuration > 0) {
			return videoDuration;
		}
		videoDuration = videoView.getDuration();
		if (videoDuration > 0) {
			if (TextUtils.isEmpty(videoData.duration)) {
				videoData.duration = TimeFormatter.formatTime(videoDuration);
				durationText.setText("" + videoData.duration);
				durationText.setVisibility(View.VISIBLE);
			}
		}else {
			try {
				videoDuration = 1000 * TimeFormatter.parseSeconds(videoData.duration);
			} catch (Exception e) {
				videoDuration = 1;
			}
		}
		return videoDuration;
	}

	/**
	 * A zero position, as after playback stops, falls back to the last sampled position, which may
	 * be -1.
	 */
	public int getCurrentPosition(){
		int currentPosition = 0;
		if(videoView != null){
			currentPosition = videoView.getCurrentPosition();
		}
		return currentPosition != 0 ? currentPosition : lastPosition;
	}

	/**
	 * Seconds played. The tracker is created in init, so the position fallback only applies before
	 * that. For example, 2700 ms gives 2.
	 */
	public long getPlayTime() {
		return playTimeTracker != null ? playTimeTracker.getPlayDuration() : (long)(getCurrentPosition() / 1000 + 0.5);
	}

	/**
	 * Handles the first rendered frame: it clears the black background and hides the thumbnail and
	 * loading views. It can be reached twice, from MSG_CHECK_START and from the render-start info
	 * callback. hasStarted makes the muting, the tracker start and onStart happen once per video.
	 */
	private void onVideoStart(){
		log("-----> onVideoPlayStart");
		videoView.setBackgroundColor(Color.TRANSPARENT);
		thumbnailView.setVisibility(View.GONE);
		hideLoading();
		if(!hasStarted){
			if(volumeStartDelay > 0 && mediaPlayer != null){
				try {
					mediaPlayer.setVolume(0.0f, 0.0f);
				} catch (Throwable e) {
				}
				// The volume stays at zero for volumeStartDelay ms, then MSG_RESTORE_VOLUME turns
				// it back up.
				handler.removeMessages(MSG_RESTORE_VOLUME);
				handler.sendEmptyMessageDelayed(MSG_RESTORE_VOLUME, volumeStartDelay);
			}
			hasStarted = true;
			playTimeTracker.onPlayStart();
			if (playListener != null) {
				playListener.onStart();
			}
		}
	}

	/**
	 * Does nothing when completed or already paused. Otherwise it stops the auto-hide and progress
	 * loop, shows the controls with the play icon, pauses the VideoView and stops the play-time
	 * tracker. The listener is told only if playback had started.
	 */
	public void pause() {
		log("-----> pause");
		if (state == PlayerState.COMPLETED) {
			return;
		}
		if (state == PlayerState.PAUSING) {
			return;
		}
		hideLoading();
		handler.removeMessages(MSG_HIDE_CONTROLS);
		handler.removeMessages(MSG_PROGRESS_UPDATE);
		playButton.setImageResource(Resources2.Drawable2.apullsdk_ic_videoplay);
		handler.sendEmptyMessage(MSG_SHOW_CONTROLS);
		videoView.pause();
		state = PlayerState.PAUSING;
		if (videoData != null) {
			reportEvent("stopvideo");
		}
		playTimeTracker.onPlayPause();
		if (playListener != null && hasStarted) {
			playListener.onPause();
		}
	}

	public boolean isPaused() {
		return state == PlayerState.PAUSING;
	}

	/**
	 * No network shows a toast. Mobile data without consent shows the prompt: confirming resumes,
	 * or replays if completed, while cancelling or dismissing without consent pauses. Otherwise it
	 * resumes or replays directly.
	 */
	public void playOrResume() {
		boolean netOK = NetworkUtils.isNetworkAvailable(getContext());
		if (!netOK) {
			String text = getResources().getString(Resources2.String.apullsdk_video_error_net);
			Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
		} else if (!NetworkUtils.isWifi(getContext()) && !allowMobileData ) {
			 showNetTip(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(state == PlayerState.COMPLETED){
						replay();
					}else{
						resumePlay();
					}
					allowMobileData = true;
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {
					pause();
				}
			}, new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if(!allowMobileData){
						pause();
					}
				}

			});
		} else {
			if(state == PlayerState.COMPLETED){
				replay();
			}else{
				resumePlay();
			}
		}
	}

	/**
	 * After the timeout toast, the loading tag moves from "hasTip" to "knowTip", so showLoading
	 * will not arm another timeout for this video. updateProgress restarts the 500 ms progress
	 * loop.
	 */
	public void resumePlay(){
		log("-----> resumePlay");
		boolean netOK = NetworkUtils.isNetworkAvailable(getContext());
		if (!netOK) {
			String text = getResources().getString(Resources2.String.apullsdk_video_error_net);
			Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
			return;
		}
		Object tag = loadingView.getTag();
		if (tag != null && "hasTip".equals(tag)) {
			loadingView.setTag("knowTip");
		}
		state = PlayerState.PLAYING;
		videoView.start();

		// If a position was sampled but the player reports 0, for example after its surface was
		// recreated, playback seeks back to where it was.
		if(lastPosition > 0 && videoView.getCurrentPosition() == 0){
			videoView.seekTo(lastPosition);
		}

		fadeOut(playButton);
		handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, controlsHideDelay);
		updateProgress();
		playButton.setImageResource(Resources2.Drawable2.apullsdk_ic_videopause);

		playTimeTracker.onPlayResume();
		if (playListener != null && hasStarted) {
			playListener.onResume();
		}
	}

	/**
	 * Starts with the mobile-data prompt enabled.
	 */
	public void startPlayback() {
		startOrConfirmPlay(false);
	}

	/*
	 * use same logic as startPlayback except that don't prompt for wifi again
	 */
	public void startOrConfirmPlay(boolean needNet){
		// Called first on every start. No network shows a toast and stops there. Declining the
		// prompt, or dismissing it without consent, shows the play button again.
		onPlayerReset();
		boolean netOK = NetworkUtils.isNetworkAvailable(getContext());
		if (!netOK) {
			String text = getResources().getString(Resources2.String.apullsdk_video_error_net);
			Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
			return;
		}

		if (!needNet && !NetworkUtils.isWifi(getContext()) && !allowMobileData) {
			showNetTip(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openVideo();
					allowMobileData = true;
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPlayButton();
				}
			}, new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if(!allowMobileData){
						showPlayButton();
					}
				}

			});
		} else {
			openVideo();
		}
	}

	/**
	 * Requires data with a URI. It resets the stop and destroy flags, shows the container and
	 * controls, hides the replay overlay and attaches the surface callback, removing it first so
	 * it is not added twice. It then re-adds the scroll listener, shows loading (which arms the
	 * timeout) and starts the video. Finally it requests a full-sensor orientation and keeps the
	 * screen on.
	 */
	public void openVideo() {
		if(videoData == null || videoData.uri == null){
			return;
		}
		destroyed = false;
		stopped = false;
		videoContainer.setVisibility(View.VISIBLE);
		state = PlayerState.PREPARING;
		progressContainer.setVisibility(View.VISIBLE);
		if(showTitleEnabled){
			titleView.setVisibility(View.VISIBLE);
			if(isLandscape()){
				closeButton.setVisibility(View.VISIBLE);
			}
		}
		progressBarMini.setVisibility(View.GONE);
		videoView.setBackgroundColor(Color.BLACK);
		fadeOut(replayContainer);
		playButton.setVisibility(View.GONE);
		playButton.setImageResource(Resources2.Drawable2.apullsdk_ic_videopause);
		videoView.getHolder().removeCallback(surfaceCallback);
		videoView.getHolder().addCallback(surfaceCallback);
		handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, controlsHideDelay);
		if (scrollObserver != null && scrollListener != null) {
			scrollObserver.removeOnScrollChangedListener(scrollListener);
			scrollObserver.addOnScrollChangedListener(scrollListener);
		}
		showLoading();
		if(videoData.uri != null){
			playVideoData(videoData);
		}
		Activity activity = findActivity(getContext());
		if(activity != null && autoOrientationEnabled){
			// -999 means nothing is saved yet. Saving only once keeps the original orientation
			// across repeated opens, and destroy restores it.
			if(savedRequestedOrientation == -999){
				savedRequestedOrientation = activity.getRequestedOrientation();
			}
			if (savedRequestedOrientation != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
			    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			}
		}
		reportEvent("playvideo");
		if(activity != null){
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	/**
	 * The URI is set and playback requested right away. The seek goes to startPosition in ms when
	 * that is positive. Failures are printed and leave the state unchanged.
	 */
	public void playVideoData(VideoData videoData) {
		if(videoData.uri != null){
			try {
				videoView.setVideoURI(videoData.uri);
				videoView.start();
				if (videoData.startPosition > 0) {
					videoView.seekTo(videoData.startPosition);
				}
				state = PlayerState.PREPARING;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same network checks as playOrResume, but with no cancel or dismiss handling, so declining
	 * leaves the finished video as it is.
	 */
	public void replayWithNetCheck(){
		boolean netOK = NetworkUtils.isNetworkAvailable(getContext());
		if (!netOK) {
			String text = getResources().getString(Resources2.String.apullsdk_video_error_net);
			Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
			return;
		}

		if (!NetworkUtils.isWifi(getContext()) && !allowMobileData) {
			showNetTip(new OnClickListener() {
				@Override
				public void onClick(View v) {
					replay();
					allowMobileData = true;
				}
			}, null, null);
		} else {
			replay();
		}
	}

	/*
	 * replay control for both inline window and full screen windows.
	 */
	public void replay() {
		// Re-arms the finish report, restarts from 0 and sets lastPosition to -1 so resumePlay
		// will not seek back to the old spot. The tracker's replay and the listener's onStart mark
		// a new run.
		try {
			playFinishPending = true;
			progressContainer.setVisibility(View.VISIBLE);
			if(showTitleEnabled){
				titleView.setVisibility(View.VISIBLE);
				if(isLandscape()){
	            	closeButton.setVisibility(View.VISIBLE);
	            }
			}
            progressBarMini.setVisibility(View.GONE);
			fadeOut(playButton);
			fadeOut(replayContainer);
			videoView.getHolder().removeCallback(surfaceCallback);
			videoView.getHolder().addCallback(surfaceCallback);
			handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, controlsHideDelay);
			playButton.setImageResource(Resources2.Drawable2.apullsdk_ic_videopause);
			videoView.start();
			videoView.seekTo(0);
			lastPosition = -1;
			updateProgress();
			state = PlayerState.PLAYING;
			if (videoData != null) {
				reportEvent("replayvideo");
			}
			playTimeTracker.onReplay();
			if (playListener != null) {
				playListener.onStart();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Acts once per openVideo. It releases the VideoView's player and detaches the scroll listener
	 * so the container stops following the anchor. It drops every pending message, including the
	 * progress loop and timeout, and reports onStop(false).
	 */
	public void stopPlayback() {
		try {
			if(!stopped){
				videoView.stopPlayback();
				if (scrollObserver != null && scrollListener != null) {
					scrollObserver.removeOnScrollChangedListener(scrollListener);
				}
				handler.removeCallbacksAndMessages(null);
				stopped = true;
				if(playListener != null){
					playListener.onStop(false);
				}
			}
		} catch (Exception e) {
		}
	}

	public void showPlayButton() {
		playButton.setImageResource(Resources2.Drawable2.apullsdk_ic_videoplay);
		playButton.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * While playing or paused, a tap toggles the controls; showing them schedules a hide after 3
	 * s. Before playback, a tap starts it unless loading is shown. Completed playback ignores
	 * taps.
	 */
	public void toggleControls() {
		if (state != PlayerState.COMPLETED) {
			if (state == PlayerState.PLAYING || isPaused()) {
				if (progressContainer.getVisibility() == View.VISIBLE) {
					handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
				} else {
					handler.removeMessages(MSG_HIDE_CONTROLS);
					handler.sendEmptyMessage(MSG_SHOW_CONTROLS);
					handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, controlsHideDelay);
				}
			} else {
				if(!isLoading()){
					startPlayback();
				}
			}
		}
	}

	private boolean isLoading(){
		return loadingView.getVisibility() == View.VISIBLE;
	}

	/**
	 * One tick of the 500 ms progress loop; it keeps rescheduling while progress is at most 1000.
	 * For example, at 57500 ms of 60000 the remaining 2500 ms is within 3000, so the finish event
	 * fires. While not paused, a position unchanged since the last tick during PLAYING shows the
	 * loading view, and movement hides it again.
	 */
	public void updateProgress() {
		int progress = computeProgress();
		if (!isSeeking) {
			progressBar.setProgress(progress);
			progressBarMini.setProgress(progress);
		}
		int currentPosition = videoView.getCurrentPosition();
		progressText.setText(TimeFormatter.formatTime(currentPosition));
		// Buffer percentage 0 to 100 scaled to the bar's range. For example, 40 % becomes 400.
		int secondaryProgress = (int) (videoView.getBufferPercentage() * PROGRESS_SCALE / 100);
		progressBar.setSecondaryProgress(secondaryProgress);
		progressBarMini.setSecondaryProgress(secondaryProgress);
		if (progress <= PROGRESS_SCALE) {
			handler.removeMessages(MSG_PROGRESS_UPDATE);
			handler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 500);
		}

		if(playFinishPending && getVideoDuration() - currentPosition <= 3000){
			finishVideo();
		}

		if (state != PlayerState.PAUSING) {
			if (playListener != null) {
				playListener.onProgress(progress, getVideoDuration());
			}
			if (lastPosition == videoView.getCurrentPosition() && state == PlayerState.PLAYING) {
				showLoading();
			} else if (loadingView.getVisibility() == View.VISIBLE && lastPosition > 0) {
				hideLoading();
			}
			lastPosition = videoView.getCurrentPosition();
		}
	}

	/**
	 * Arms the timeout only when the view becomes visible: 12 s by default, 18 s when the network
	 * type code is 1. No timeout is armed after the user has acknowledged the timeout toast
	 * ("knowTip").
	 */
	private void showLoading(){
		if (loadingView.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
			handler.removeMessages(MSG_TIMEOUT);
			Object tag = loadingView.getTag();
			if (tag == null || !"knowTip".equals(tag)) {
				int timeout = 12000;
				switch (NetworkUtils.getNetworkTypeCode(getContext())) {
				case 1:
					timeout = 18000;
					break;
				default:
					break;
				}
				handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeout);
			}
		}
	}
	
	/**
	 * Always cancels the pending timeout, even if the view was already hidden.
	 */
	public void hideLoading(){
		if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        handler.removeMessages(MSG_TIMEOUT);
	}

	/**
	 * For example, 45000 ms of 90000 ms gives 500.
	 */
	private int computeProgress() {
		return (int) (videoView.getCurrentPosition() * PROGRESS_SCALE * 1.0 / getVideoDuration());
	}

	/**
	 * True until the finish event is reported for the current run. replay and setVideoPlayData
	 * re-arm it.
	 */
	private boolean playFinishPending = true;

	@Override
	public void handleMsg(Message m) {
		try {
			switch (m.what) {
			case MSG_PROGRESS_UPDATE:
				updateProgress();
				break;
			// Fades out the full controls and leaves the thin mini bar as the only progress
			// indicator.
			case MSG_HIDE_CONTROLS:
				fadeOut(progressContainer);
				fadeOut(playButton);
				if(titleView.getVisibility() == View.VISIBLE){
					fadeOut(titleView);
				}
				progressBarMini.setVisibility(View.VISIBLE);
				break;
			case MSG_SHOW_CONTROLS:
				progressContainer.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.VISIBLE);
				progressBarMini.setVisibility(View.GONE);
				if(showTitleEnabled){
					titleView.setVisibility(View.VISIBLE);
					if(isLandscape()){
						closeButton.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Records the surface size this prepare used and resets lastPosition so the first tick
			// is not read as a stall. It then polls for the first real frame every 200 ms,
			// starting after 400 ms.
			case MSG_PREPARED:
				log("handlemsg MSGCODE_PREPARDONE");
				preparedSurfaceSize = currentSurfaceSize;
				lastPosition = -1;
				updateProgress();
				state = PlayerState.PLAYING;
				handler.sendEmptyMessageDelayed(MSG_CHECK_START, 400);
				break;
			// Clears every pending message, which ends the progress loop and timeout. It shows the
			// replay overlay, hides all controls, fills both bars and leaves full screen. The
			// listener gets onStop(true) only if playback had started.
			case MSG_COMPLETED:
				state = PlayerState.COMPLETED;
				handler.removeCallbacksAndMessages(null);
				fadeIn(replayContainer);
				progressContainer.setVisibility(View.GONE);
				touchProgressView.setVisibility(View.GONE);
				volumeView.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				progressBarMini.setVisibility(View.GONE);
				playButton.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				progressBar.setProgress((int) PROGRESS_SCALE);
				progressBarMini.setProgress((int) PROGRESS_SCALE);
				if(isLandscape()){
					toggleScreen();
				}
				playTimeTracker.onPlayStop();
				if (playListener != null && hasStarted) {
					playListener.onStop(true);
				}
				break;
			// The "hasTip" tag lets resumePlay mark the tip as seen, so later loading waits do not
			// time out again.
			case MSG_TIMEOUT:
				pause();
				String text = getResources().getString(Resources2.String.apullsdk_video_error_timeout);
				Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
				loadingView.setTag("hasTip");
				break;
			// Keeps polling until the position moves past 0, which is taken as playback having
			// begun.
			case MSG_CHECK_START:
				if(videoView.getCurrentPosition() > 0){
					onVideoStart();
					handler.removeMessages(MSG_CHECK_START);
				}else{
					handler.removeMessages(MSG_CHECK_START);
					handler.sendEmptyMessageDelayed(MSG_CHECK_START, 200);
				}
				break;
			// Restores full volume after the muted start. Setting -1 stops later starts from
			// muting again.
			case MSG_RESTORE_VOLUME:
				if(mediaPlayer != null){
					try {
						mediaPlayer.setVolume(1.0f, 1.0f);
					} catch (Throwable t) {
					}
					this.volumeStartDelay = -1;
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Needs video data. The dialog is built once and reused, so its action string keeps the URI of
	 * the video current at creation. The listeners are replaced on every call. A failure to show
	 * the dialog is logged.
	 */
	private void showNetTip(OnClickListener listener, OnClickListener cancelListener, PopupWindow.OnDismissListener dismissListener) {
		if(videoData == null){
			return;
		}
		if (netTipDialog == null) {
			String netTip = getResources().getString(Resources2.String.apullsdk_video_wifinet_tip);
			final String dialogAction = "APULL_ACTION_DIALOG_NET:" + videoData.uri;
			netTipDialog = new CommonDialog(getContext(), null, netTip, dialogAction);
			String confirmText = getResources().getString(Resources2.String.apullsdk_video_btn_ok);
			String cancelText = getResources().getString(Resources2.String.apullsdk_video_btn_cancel);
			netTipDialog.setButtonTexts(confirmText, cancelText);
			netTipDialog.setTitleBarVisibility(View.GONE);
		}
		netTipDialog.setConfirmListener(listener);
		netTipDialog.setCancelListener(cancelListener);
		netTipDialog.setOnDismissListener(dismissListener);
		try {
			netTipDialog.showAtLocation(videoView, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			AdLogger.error("ScreenVideoPlayer", "" + e);
		}
	}

	/**
	 * Only acts on a visible view. The view is set GONE at once while the 300 ms alpha animation
	 * plays, and fillAfter false leaves no alpha behind.
	 */
	private void fadeOut(final View view) {
		if (view.getVisibility() == View.VISIBLE) {
			AlphaAnimation aa = new AlphaAnimation(1, 0);
			aa.setDuration(300);
			aa.setFillAfter(false);
			view.startAnimation(aa);
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Only acts on a hidden view. It shows the view and fades it in over 300 ms.
	 */
	private void fadeIn(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			AlphaAnimation aa = new AlphaAnimation(0, 1);
			aa.setDuration(300);
			aa.setFillAfter(true);
			view.startAnimation(aa);
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (!isPaused()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						String text = getResources().getString(Resources2.String.apullsdk_video_error_notsupport);
						Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
						showPlayButton();
						handler.removeCallbacksAndMessages(null);
						videoView.setBackgroundColor(Color.BLACK);
					} catch (Exception e) {
					}
				}
			});
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayer = mp;
		log("onPrepared currentStatus ==" + state);
		if (mp == null) {
			return;
		}
		mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
				log("onInfo what ==" + what);
				if (what == 3) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							onVideoStart();
						}
					}, 100);
					return true;
				}
				return false;
			}
		});
		if (state == PlayerState.PAUSING) {
			return;
		}
		if (state == PlayerState.COMPLETED) {
			return;
		}
		state = PlayerState.PREPARED;
		handler.removeMessages(MSG_PREPARED);
		if(currentSurfaceSize.equals(preparedSurfaceSize)){
			handler.sendEmptyMessage(MSG_PREPARED);
		}else{
			handler.sendEmptyMessageDelayed(MSG_PREPARED, 400);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeMessages(MSG_COMPLETED);
		handler.sendEmptyMessage(MSG_COMPLETED);
		log("onCompletion");
	}

	/**
	 * Runs once. It leaves full screen, restores the saved orientation and stores the last
	 * position into templateInfo. It then resets the MediaPlayer, stops playback, unregisters the
	 * receiver and disables the orientation sensor. The view is removed from its parent after 400
	 * ms, the thumbnail is recycled and keep-screen-on is cleared.
	 */
	public void destroy() {
		try {
			if (!destroyed) {
				log("destory");
				destroyed = true;
				if (isLandscape()) {
					onBackPressedImpl();
				}
				Activity activity = findActivity(getContext());
				if(savedRequestedOrientation != -999
						&& activity != null
						&& activity.getRequestedOrientation() != savedRequestedOrientation){
					activity.setRequestedOrientation(savedRequestedOrientation);
				}
				if(this.templateInfo != null){
					this.templateInfo.playPosition = lastPosition;
				}
				try {
					if(mediaPlayer != null){
						mediaPlayer.reset();
					}
				} catch (Throwable e) {
				}
				stopPlayback();
				if(networkReceiver != null){
					getContext().unregisterReceiver(networkReceiver);
					networkReceiver = null;
				}
				if(orientationListener != null){
					orientationListener.disable();	
				}
				videoContainer.setVisibility(View.GONE);
				this.postDelayed(new Runnable(){
					@Override
					public void run() {
						if(getParent() != null){
							((ViewGroup)getParent()).removeView(ScreenVideoPlayer.this);
						}
					}
				}, 400);
				if (lastThumbnail != null) {
					lastThumbnail.recycle();
					log("-----> mLastthumb = null 2");
					lastThumbnail = null;
				}
				if(activity != null){
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		} catch (Exception e) {
		}
	}

	/*
	 * return if the back event has been handled
	 */
	private boolean onBackPressedImpl() {
		Activity activity = findActivity(getContext());
		if (isLandscape()) {
			if(getOrientation() == Configuration.ORIENTATION_PORTRAIT){
				onScreenChange(true);
			}else{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			postDelayed(new Runnable(){
				@Override
				public void run() {
					lastOrientationAngle = -2;
					if(autoOrientationEnabled && !destroyed){
						orientationListener.enable();
					}
				}
			}, 1000);
			return true;
		} else {
			if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
				onScreenChange(false);
			}else{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			postDelayed(new Runnable(){
				@Override
				public void run() {
					lastOrientationAngle = -2;
					if(autoOrientationEnabled){
						orientationListener.enable();
					}
				}
			}, 1000);
			return false;
		}
	}

	private ViewGroup anchorParent;
	private ViewGroup videoContainer;
	private ViewGroup ccContainer;
	private FrameLayout.LayoutParams ccLayoutParams;
	private FrameLayout.LayoutParams videoLayoutParams;

	/**
	 * Uses the context if it is an Activity. Otherwise it walks up from the anchor parent, the
	 * anchor or this view, checking each ancestor's context. Returns null if none belongs to an
	 * Activity.
	 */
	private Activity findActivity(Context context) {
		if (context instanceof Activity) {
			return (Activity) context;
		}
		View view = this;
		if(anchorParent != null){
			view = anchorParent;
		}else if(anchorView != null){
			view = anchorView;
		}
		while (view != null) {
			ViewParent parent = view.getParent();
			if (parent != null && parent instanceof View) {
				view = (View) parent;
				Context c = view.getContext();
				if (c != null && c instanceof Activity) {
					return (Activity) c;
				}
			} else {
				view = null;
			}
		}
		return null;
	}

	/**
	 * Reflects the layout last applied by onScreenChange, not the system configuration.
	 */
	public boolean isLandscape() {
		return !isPortrait;
	}
	
	private int getOrientation(){
		Configuration configuration = getResources().getConfiguration();
		return configuration != null ? configuration.orientation : Configuration.ORIENTATION_UNDEFINED;
	}

	public void toggleScreen() {
		onBackPressedImpl();
	}
	
	/**
	 * Every rotation the view receives switches the layout to match the new orientation.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			if(newConfig != null){
				onScreenChange(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * For the host's back key: in full screen, it returns to inline and consumes the event.
	 */
	public boolean onBackPressed() {
		if (isLandscape()) {
			toggleScreen();
			return true;
		}
		return false;
	}

	/**
	 * Remembers the state before pausing so that resume can tell whether to restart.
	 */
	public void suspend(){
		try {
			stateBeforeSuspend = state;
			pause();
			suspendedForDetach = true;
		} catch (Exception e) {
		}
	}

	/**
	 * Restarts, with network checks, only if playback was playing or preparing before suspend.
	 * Otherwise an invalid surface gets a black background in place of a stale frame.
	 */
	public void resume(){
		try {
			if(suspendedForDetach){
				suspendedForDetach = false;
				if(stateBeforeSuspend == PlayerState.PLAYING 
						|| stateBeforeSuspend == PlayerState.PREPARING){
					playOrResume();
				}else{
					final SurfaceHolder holder = videoView.getHolder();
					if(holder != null && !holder.getSurface().isValid()){
						videoView.setBackgroundColor(Color.BLACK);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * -999 marks that no requested orientation has been saved yet.
	 */
	private int savedRequestedOrientation = -999;
	private boolean isPortrait = true;
	private WindowManager.LayoutParams savedWindowAttributes;
	/**
	 * Portrait restores the inline layout params saved by layoutVideo; in landscape mode this only
	 * happens if the saved cc width is smaller than its height. Landscape makes both containers
	 * MATCH_PARENT, hides the title and, when window changes are enabled, copies the window
	 * attributes before setting FLAG_FULLSCREEN, so portrait can restore them.
	 */
	public void onScreenChange(boolean isPortrait){
		log("-----> onScreenChange:isPortrait " + isPortrait);
		try {
			if(isPortrait){
				this.isPortrait = true;
				if(isLandscapeMode){
					if(ccLayoutParams != null && ccLayoutParams.width < ccLayoutParams.height){
						ccContainer.setLayoutParams(ccLayoutParams);
						videoContainer.setLayoutParams(videoLayoutParams);
					}
				}else{
					ccContainer.setLayoutParams(ccLayoutParams);
					videoContainer.setLayoutParams(videoLayoutParams);
				}
				switchScreenButton.setSelected(false);
				if(windowChangeEnabled){
					Activity activity = findActivity(getContext());
					if(savedWindowAttributes != null){
						activity.getWindow().setAttributes(savedWindowAttributes);
					}else{
						clearFullScreen(activity);
					}
				}
				touchProgressView.setVisibility(View.GONE);
				volumeView.setVisibility(View.GONE);
			}else{
				this.isPortrait = false;
				ccContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
				videoContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
				switchScreenButton.setSelected(true);
				titleView.setVisibility(View.GONE);
				if(windowChangeEnabled){
					Activity activity = findActivity(getContext());
					WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
					if(attributes != null){
						savedWindowAttributes = new WindowManager.LayoutParams();
						savedWindowAttributes.copyFrom(attributes);
					}
					setFullScreen(activity);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Registered on the view's context once. destroy unregisters it.
	 */
	private void initNetReceiver(){
		if(networkReceiver == null){
			try {
				networkReceiver = new NetworkChangeReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				getContext().registerReceiver(networkReceiver, filter);
			} catch (Exception e) {
			}
		}
	}

	//对网络状态的变化进行监测
	class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent == null
						|| !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
					return;
				}
				// Pauses and prompts only when a connection exists, the video is playing, it is
				// not on Wi-Fi and mobile data has not been accepted.
				if (NetworkUtils.isNetworkAvailable(context)
						&& videoView.isPlaying()
						&& !NetworkUtils.isWifi(context) 
						&& !allowMobileData) {
					pause();
					showNetTip(new OnClickListener() {
						@Override
						public void onClick(View v) {
							resumePlay();
							allowMobileData = true;
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							pause();
						}
					}, new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							if(!allowMobileData){
								pause();
							}
						}

					});
				}
			} catch (Exception e) {
			}
		}
	}

	private void log(String msg) {
		AdLogger.debug("ScreenVideoPlayer", msg);
	}
	
	/**
	 * Bridges surface loss. On destroy, the previous frame is recycled and, if a position was
	 * sampled, a new one is extracted off the UI thread at lastPosition times 1000. On create,
	 * that frame, or a default shape, covers the video until onVideoStart hides it.
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback(){
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			log("-----> surfaceDestroyed");
			try {
				if (lastThumbnail != null) {
					thumbnailView.setImageBitmap(null);
					lastThumbnail.recycle();
					log("-----> mLastthumb = null 1");
					lastThumbnail = null;
				}
				if (!destroyed && videoData != null && videoData.uri != null && lastPosition > 0) {
					new Thread(new Runnable() {
						public void run() {
							if (videoData != null && videoData.uri != null) {
								log("-----> createVideoThumbnail");
								lastThumbnail = ImageUtil.extractVideoFrame(videoData.uri.toString(), lastPosition * 1000);
							}
						}
					}).start();
				}
			} catch (Exception e) {
				AdLogger.error("ScreenVideoPlayer", "" + e);
			}
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			log("-----> surfaceCreated");
			if (lastThumbnail == null) {
				log("-----> mLastthumb == null");
			}
			if (lastThumbnail != null && lastThumbnail.isRecycled()) {
				log("-----> mLastthumb.isRecycled()");
			}
			if (lastThumbnail != null && !lastThumbnail.isRecycled()) {
				log("-----> setImageBitmap");
				thumbnailView.setImageBitmap(lastThumbnail);
				thumbnailView.setVisibility(View.VISIBLE);
			} else {
				thumbnailView.setImageResource(Resources2.Drawable2.apullsdk_videoplayer_default_rect_shape);
				thumbnailView.setVisibility(View.VISIBLE);
			}
		}
		// Records the size as "width,height". A player waiting in PREPARED gets MSG_PREPARED now
		// instead of after the 400 ms delay.
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			log("-----> surfaceChanged");
			currentSurfaceSize = width + "," + height;
			if(state == PlayerState.PREPARED){
				handler.removeMessages(MSG_PREPARED);
				handler.sendEmptyMessage(MSG_PREPARED);
			}else{
				log("-----> currentSurfaceW:" + currentSurfaceSize);
			}
		}
	};

	/**
	 * Called at the start of every startOrConfirmPlay; it has no body here.
	 */
	public void onPlayerReset() {
	}
	
	/**
	 * Input for one video. startPosition is a ms offset seeked to when playback starts, and
	 * duration is display text that getVideoDuration can also parse as seconds.
	 */
	public static class VideoData{
		public Uri uri;
		public String duration;
		public String title;
		public int startPosition=0;
	}

	/**
	 * onStart fires at the first frame and at every replay. onProgress receives 0 to 1000 progress
	 * and the duration in ms. onStop gets true at completion and false when stopped or replaced.
	 */
	public interface VideoPlayListener {
		public void onStart();
		public void onProgress(int progress, int duration);
		public void onStop(boolean isComplete);
		public void onPause();
		public void onResume();
	}
	
	/**
	 * Reports "finishvideo" at most once per run, until replay or new data re-arms it.
	 */
	private void finishVideo(){
		if(playFinishPending){
			playFinishPending = false;
			if (videoData != null) {
				reportEvent("finishvideo");
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(!isLandscape()){
			return false;
		}
		PlayerState tmp = state;
		try {
			if(tmp != null){
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_UP:
					if(touchProgressView.getVisibility() == View.VISIBLE){
						// Preview progress 0 to 1000 mapped to ms. For example, 250 of 80000 ms
						// seeks to 20000.
						int seekTime = (int) (touchProgressView.getProgress() / PROGRESS_SCALE * getVideoDuration());
						videoView.seekTo(seekTime);
						progressBar.setProgress(touchProgressView.getProgress());
						touchProgressView.setVisibility(View.GONE);
						if(!videoView.isPlaying()){
							resumePlay();
						}
					}
					volumeView.setVisibility(View.GONE);
					break;
				}
				return gestureDetector.onTouchEvent(event);
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * The first scroll beyond the touch slop locks the gesture's kind until the next down: mostly
	 * horizontal means seeking, mostly vertical means volume. A single tap toggles the controls.
	 */
	class GestureListener implements GestureDetector.OnGestureListener {
		private int SCROLL_TYPE_UNKOWN = -1;
		private int SCROLL_TYPE_PROGRESS = 0;
		private int SCROLL_TYPE_VOLUME = 1;
		private int scrollType = SCROLL_TYPE_UNKOWN;
		@Override
		public boolean onDown(MotionEvent e) {
			scrollType = SCROLL_TYPE_UNKOWN;
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			toggleControls();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			try {
				if(state == PlayerState.COMPLETED){
					return true;
				}
				if(scrollType == SCROLL_TYPE_UNKOWN){
					if(Math.abs(distanceX) < ViewConfiguration.getTouchSlop() && Math.abs(distanceY) < ViewConfiguration.getTouchSlop()){
						return true;
					}
					if(Math.abs(distanceX) >= Math.abs(distanceY)){
						scrollType = SCROLL_TYPE_PROGRESS;
					}else{
						scrollType = SCROLL_TYPE_VOLUME;
					}
				}
				// Seeking is not offered before the video has been prepared.
				if(scrollType == SCROLL_TYPE_PROGRESS
						&& state != PlayerState.INITED
						&& state != PlayerState.PREPARING){
					if(touchProgressView.getVisibility() != View.VISIBLE){
						touchProgressView.setVisibility(View.VISIBLE);
						handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
						String duration = videoData.duration;
						touchProgressView.setDuration(duration, (int) PROGRESS_SCALE);
						touchProgressView.setSeekProgress(distanceX > 0, progressBar.getProgress(), progressText.getText().toString());
					}else{
						// distanceX is the previous x minus the current x, so a rightward move
						// raises progress. For example, a 50 px move right on a 1000 px bar adds
						// 50. The result is clamped at 0.
						int currentProgress = (int) (touchProgressView.getProgress() - distanceX * PROGRESS_SCALE / progressBar.getWidth());
						currentProgress = Math.max(currentProgress, (int)(0));
						String text = TimeFormatter.formatTime((int) (videoView.getDuration() * 1.0F * currentProgress / PROGRESS_SCALE));
						touchProgressView.setSeekProgress(e2.getRawX() < e1.getRawX(), currentProgress, text);
					}
				}else if(scrollType == SCROLL_TYPE_VOLUME){
					if(volumeView.getVisibility() != View.VISIBLE){
						volumeView.setVisibility(View.VISIBLE);
						if(audioManager != null){
							int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
							volumeView.setProgressPer(currentVolume * 1.0F/ maxVolume);
						}
					}
					// An upward move makes distanceY positive and raises the volume by that
					// fraction of the video height. For example, 54 px on 540 adds 0.1; at 0.6
					// with a maximum of 15, the stream is set to 9.
					float newValume = volumeView.getProgressPer() + distanceY * 1.0F/ videoView.getHeight();
					volumeView.setProgressPer(newValume);
					if(audioManager != null){
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(newValume * maxVolume), 0);
					}
				}
			} catch (Exception ex) {
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
			return false;
		}
	}
	
	/**
	 * Same ancestor walk as findActivity, starting from the given view. Returns null when no
	 * Activity is reached.
	 */
	public static Window getWindowOf(View view) {
		Window window = null;
		Context context = view.getContext();
		if (context instanceof Activity) {
			return ((Activity) context).getWindow();
		}else{
			while (view != null) {
				ViewParent parent = view.getParent();
				if (parent != null && parent instanceof View) {
					view = (View) parent;
					Context c = view.getContext();
					if (c != null && c instanceof Activity) {
						return ((Activity) c).getWindow();
					}
				} else {
					view = null;
				}
			}
		}
		return window;
	}
	
	/**
	 * Receives the event names used by the playback steps; its body here does nothing with them.
	 */
	private void reportEvent(String action){
    }
	/**
	 * Gives "&referer=" plus the value, or an empty string when none was set.
	 */
	private String getReportRef(){
		return referer == null ? "" : "&referer=" + referer;
	}

	private void setFullScreen(Activity activity){
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	private void clearFullScreen(Activity activity){
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
