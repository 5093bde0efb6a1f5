/*
 * Turns a ListView into a pull-down-to-refresh list with a footer that loads the next page. Each
 * drag changes the top padding of a header view and moves one state machine, held in refreshState,
 * from default through pulling, release, refreshing and finished. Releasing past the full header
 * height calls the refresh listener. The caller must then call finishRefresh on the UI thread to
 * collapse the header. Scroll callbacks are passed on to an optional InterceptScrollListener,
 * pause or resume the shared ImageLoader during fast flings, and start a page load when the list
 * nears its end or the footer shows at idle; onLoadFinished ends that load.
 */
package com.qihoo360.apullsdk.apull.page.common;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import news.DimenUtil;
import news.ImageLoader;
import news.Resources2;
import news.SdkConfig;

/**
 * The list is its own OnScrollListener, so a listener set later with setOnScrollListener would
 * replace these callbacks; outside code should use setOnInterceptScrollListener instead.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final boolean DEBUG = SdkConfig.isDebug();

    //refreshState
    private static final int IN_DEFAULT = 0;
    public static final int IN_DOWN_TO_REFRESH = 1;
    public static final int IN_RELEASE_REFRESH = 2;
    private static final int IN_REFRESHING = 3;
    private static final int IN_REFRESH_FINISH = 4;
    private static final int SHRINK_AND_REFRESH = 5;
    /**
     * In this state and in IN_REFRESHING, onInterceptTouchEvent claims every gesture, so moves
     * reach handleMove instead of the children.
     */
    private static final int IN_DRAG_REFRESH = 6;

    private View footerView;
    private TextView loadTipView;
    private ImageView loadingProgress;

    private TextView refreshTipView;
    private ViewGroup headerView;
    private ImageView loadingIcon;
    private ViewGroup headerContent;
    private CricleDrawable refreshDrawable;
    private int headerOffset;
    /**
     * Sum of the measured heights of extraHeaderViews plus headerContent. Padding at or above it
     * switches a pull to the release state, and a release animates the padding up to it.
     */
    private int headerTotalHeight;
    private RefreshListener refreshListener;
    private LoadNextPageListener loadNextPageListener;
    private InterceptScrollListener interceptScrollListener;

    /**
     * Resting padding at which the header can be held open. While it is 0, the SHRINK_AND_REFRESH
     * entry and the partial-open snap in handleUp are skipped.
     */
    private int refreshPadding;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    /**
     * Set to true just before startLoadingMore and cleared only by onLoadFinished, so neither load
     * trigger fires twice for one page.
     */
    private boolean loading = false;
    /**
     * Holds firstVisibleItem + visibleItemCount at the last automatic load, so checkAutoLoad does
     * not fire again for the same visible window.
     */
    private int lastLoadPosition;
    private boolean busy = false;

    boolean headerLocked = false;
    /**
     * When true, finishRefresh always collapses the header. When false, it collapses only if the
     * top margin equals marginTopTarget.
     */
    boolean autoScroll = true;

    private List<ViewGroup> headerViewList = new ArrayList<ViewGroup>();
    private List<ViewGroup> extraHeaderViews = new ArrayList<ViewGroup>();

    /**
     * Computed by setHeaderHeight and compared against the current top margin in finishRefresh.
     */
    private int marginTopTarget;

    private boolean refreshing;

    /**
     * Records whether the header was resting at refreshPadding when the pull began, so later moves
     * add refreshPadding to the finger offset.
     */
    private boolean headerPadded = false;

    /**
     * Raw Y where the current gesture, or the current state, started. It is reset on entering a
     * state so that pullOffset measures from that point.
     */
    private float touchStartY;
    private float touchY;
    private float lastTouchY;
    private ViewGroup hideHeader;
    private ViewGroup showHeader;

    private int hideHeaderHeight;
    private float density;
    /**
     * Finger distance divided by half the density, which is twice the distance in dp. For example,
     * 300 px at density 3 gives 300 / 1.5 = 200.
     */
    private int pullOffset;
    private int refreshState;

    /**
     * lastFirstVisibleItem and lastScrollTime are the previous speed sample in onScroll.
     */
    private int lastFirstVisibleItem = 0;

    private long lastScrollTime = 0;

    private double offsetRatio = 0;

    private int scrollState;

    public RefreshListView(Context context) {
        super(context);
        init();
    }


    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        // Header views must be inflated before hideHeader can be measured, and the header is added
        // before the footer.
        density = DimenUtil.getDensity(getContext());
        headerOffset = DimenUtil.dip2px(getContext(), 36.0F);
        //header 初始化
        initHeaderViews();


        hideHeaderHeight = measureView(hideHeader);
        addHeaderView(headerView);
        //footerView初始化
        initFooterView();
        addFooterView(footerView);
        setOnScrollListener(this);


        // setFriction exists from API 11; a 1.2x friction makes flings stop sooner.
        if (Build.VERSION.SDK_INT >= 11) {
            setFriction(ViewConfiguration.getScrollFriction() * 1.2F);
        }
    }

    //对外设置
    /**
     * 设置下拉刷新回调。
     *
     * @param listener 回调接口。
     */
    public void setOnRefreshListener(RefreshListener listener) {
        hideHeader.setVisibility(View.VISIBLE);
        this.refreshListener = listener;
    }

    /**
     * 设置下一页回调。
     *
     * @param listener 回调接口。
     */
    public void setOnLoadNextPageListener(LoadNextPageListener listener) {
        this.loadNextPageListener = listener;
    }

    /**
     * 设置滚动拦截回调。
     *
     * @param listener 回调接口。
     */
    public void setOnInterceptScrollListener(InterceptScrollListener listener) {
        this.interceptScrollListener = listener;
    }


    /**
     * 完成刷新操作，显示刷新结果。<br>
     * 注意：该方法务必在调用方处于UI线程才能调用
     */
    public void finishRefresh() {
        refreshing = false;
        refreshState = IN_REFRESH_FINISH;
        updateHeaderText();
        // The posted runnable runs after the current message, so the finish text set just above is
        // shown before the collapse starts. If the check fails, the state stays IN_REFRESH_FINISH,
        // in which handleMove consumes every move.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                @SuppressLint("NewApi")
                public void run() {
                    if (autoScroll || getMarginTop() == marginTopTarget) {
                        animateHeaderPadding(headerView.getPaddingTop(), 0, 300);
                        refreshState = IN_DEFAULT;
                    }
                }
            }, 0);
        } else {
            // ValueAnimator needs API 11, so older versions snap the padding straight to 0.
            setHeaderPaddingTop(0);
            hideHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 完成载入操作，还原列表底部状态。<br>
     * 注意：该方法务必在调用方处于UI线程才能调用
     */
    public void onLoadFinished(int hit) {
        loading = false;
        // Only hit value 2, and only with a footer attached, switches the footer to the no-more
        // text and stops the spinner.
        if ((hit == 2) && footerView != null && footerView.getParent() != null) {
            loadTipView.setText(Resources2.String.foot_text_no_more);
            loadingProgress.clearAnimation();
            loadingProgress.setVisibility(View.GONE);
            // One second later the list scrolls up by the footer's height so the footer slides out
            // of view. The scroll bar comes back at the next idle state in onScrollStateChanged.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    RefreshListView.this.setVerticalScrollBarEnabled(false);
                    RefreshListView.this.smoothScrollBy(-getFooterViewHeight(), 200);
                }
            }, 1000);
        }
    }

    /**
     * 设置是否启用下拉刷新功能，默认启用。
     *
     * @param enable 是否启用。
     */
    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnabled = enable;
        if (!enable) {
            // headerContent is removed from headerView here, and passing true later only sets the
            // flag; it does not re-add the content.
            headerView.removeView(headerContent);
            setMarginTop(refreshPadding);
        }
    }

    /**
     * 设置是否启用载入下一页功能，默认启用。
     *
     * @param enable 是否启用。
     */
    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnabled = enable;
        // Disabling detaches the footer but keeps the instance. Enabling reuses it, because
        // initFooterView inflates only while footerView is null.
        if (!enable && footerView != null) {
            removeFooterView(footerView);
        } else if (enable) {
            initFooterView();
            if (footerView.getParent() == null) {
                addFooterView(footerView);
            }
        }
    }

    /**
     * 获得底部视图的高度。
     *
     * @return 底部视图的高度。
     */
    public int getFooterViewHeight() {
        return footerView == null ? 0 : footerView.getHeight();
    }

    //对外设置end

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Measuring is skipped in the layout editor.
        if (!isInEditMode()) {
            // A negative top margin equal to hideHeader's height pulls that part of the header
            // above the list's top edge.
            measureHeaderHeight();

            hideHeaderHeight = measureHideHeader();
            setMarginTop(-measureHideHeader());
            setHeaderPaddingTop(0);
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (DEBUG) Log.d("RefreshListView1", "onInterceptTouchEvent");
        try {

            boolean result = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Every gesture's distance is measured from the raw Y of its ACTION_DOWN.
                touchStartY = event.getRawY();
            }
            switch (refreshState) {
                case IN_REFRESHING:
                case IN_DRAG_REFRESH:
                    result = true;
                    break;
                default:
                    result = super.onInterceptTouchEvent(event);
                    break;
            }
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (DEBUG) Log.d("RefreshListView1", "onTouchEvent");
        // setScrollY exists from API 14; a negative vertical scroll is reset to 0 before the event
        // is handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && getScrollY() < 0) {
            setScrollY(0);
        }
        boolean result = false;
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    result = handleMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    result = handleUp(event);
                    break;
                default:
                    break;
            }
            // The list's own scrolling runs only when the pull handlers did not consume the event,
            // so consumed pulls move the header instead of the content.
            if (!result) {
                result = super.onTouchEvent(event);
            }
        } catch (Exception e) {

        }
        return result;
    }

    private boolean handleMove(MotionEvent event) {
        boolean result = false;
        if (DEBUG) Log.d("RefreshListView", "top=" + getChildAt(0).getTop());
        if (!this.pullRefreshEnabled) {
            return result;
        }
        touchY = event.getRawY();
        lastTouchY = touchY;
        float pullDis = (touchY - touchStartY);
        // The offset is always measured from touchStartY, which is reset on each state entry.
        pullOffset = (int) (pullDis / (density * 0.5));
        int targetPadding = headerView.getPaddingTop();
        switch (refreshState) {
            case IN_DEFAULT: {
                // A pull starts only on a downward drag while the first item sits flush at the
                // very top.
                if ((pullDis > 0) && (getFirstVisiblePosition() == 0) && (getChildAt(0).getTop() == 0)) {
                    touchStartY = event.getRawY();
                    refreshState = IN_DOWN_TO_REFRESH;
                    hideHeader.setVisibility(View.VISIBLE);
                    updateHeaderText();
                    if (targetPadding == 0) {
                        headerPadded = false;
                    } else if (targetPadding == refreshPadding) {
                        headerPadded = true;
                    }
                } else if (pullDis < 0 && getFirstVisiblePosition() == 0 && headerView.getPaddingTop() == refreshPadding) {
                    if (refreshPadding != 0) {
                        touchStartY = event.getRawY();
                        refreshState = SHRINK_AND_REFRESH;
                        hideHeader.setVisibility(View.VISIBLE);
                        result = true;
                    }
                }
                break;
            }
            case IN_DOWN_TO_REFRESH: {
                result = true;
                // targetPadding is the padding from the previous move, read before it is updated,
                // so the state switch lags the padding by one event.
                if (targetPadding >= headerTotalHeight) {
                    refreshState = IN_RELEASE_REFRESH;
                    updateHeaderText();
                }
                if (headerPadded) {
                    setHeaderPaddingTop(pullOffset + refreshPadding);
                } else {
                    setHeaderPaddingTop(pullOffset);
                }
                break;
            }
            case IN_RELEASE_REFRESH: {
                result = true;
                if (DEBUG) Log.d("RefreshListView", "RELEASE");
                if (targetPadding < headerTotalHeight) {
                    refreshState = IN_DOWN_TO_REFRESH;
                    updateHeaderText();
                }
                if (headerPadded) {
                    setHeaderPaddingTop(pullOffset + refreshPadding);
                } else {
                    setHeaderPaddingTop(pullOffset);
                }
                break;
            }
            case IN_REFRESHING: {
                // While refreshing, the header follows the finger from its open height. Once it is
                // dragged fully shut, the padding goes to 0 and a synthetic DOWN resets the list's
                // own gesture tracking at this point. The action is then restored to MOVE, so
                // super.onTouchEvent scrolls the list from here.
                if ((pullOffset + refreshPadding + headerContent.getHeight()) <= 0) {
                    if (targetPadding != 0) {
                        setHeaderPaddingTop(0);
                        event.setAction(MotionEvent.ACTION_DOWN);
                        super.onInterceptTouchEvent(event);
                        event.setAction(MotionEvent.ACTION_MOVE);
                    }
                } else {
                    setHeaderPaddingTop(pullOffset + refreshPadding + headerContent.getHeight());
                    result = true;
                }
                break;
            }
            case SHRINK_AND_REFRESH: {
                // Same hand-off as in IN_REFRESHING: once shrunk past zero, the state returns to
                // default and the list takes over scrolling.
                if (pullOffset + refreshPadding <= 0) {
                    setHeaderPaddingTop(0);
                    refreshState = IN_DEFAULT;
                    event.setAction(MotionEvent.ACTION_DOWN);
                    super.onInterceptTouchEvent(event);
                    event.setAction(MotionEvent.ACTION_MOVE);
                } else {
                    setHeaderPaddingTop(pullOffset + refreshPadding);
                    result = true;
                }
                break;
            }
            // Moves are consumed so the list does not scroll while the header is finishing.
            case IN_REFRESH_FINISH:
            case IN_DRAG_REFRESH: {
                result = true;
                break;
            }
            default: {
                break;
            }
        }
        return result;
    }


    @SuppressLint("NewApi")
    private boolean handleUp(MotionEvent event) {
        boolean result = false;
        switch (refreshState) {
            case IN_DEFAULT: {
                break;
            }
            case IN_REFRESHING: {
                // An over-pulled header snaps back to exactly its refreshing height; a smaller
                // padding is left as it is.
                if (headerView.getPaddingTop() >= (refreshPadding + headerContent.getHeight())) {
                    setHeaderPaddingTop(refreshPadding + headerContent.getHeight());
                }
                break;
            }
            case IN_REFRESH_FINISH: {
                break;
            }
            case IN_DOWN_TO_REFRESH: {
                refreshState = IN_DEFAULT;
                updateHeaderText();
                // With refreshPadding 90, a padding of 40 (more than 30) snaps to 90 and a padding
                // of 20 collapses to 0. With refreshPadding 0, it always collapses.
                if (refreshPadding > 0 && headerView.getPaddingTop() > (refreshPadding / 3)) {
                    animateHeaderPadding(headerView.getPaddingTop(), refreshPadding, 200);
                } else {
                    animateHeaderPadding(headerView.getPaddingTop(), 0, 200);
                }
                break;
            }
            case IN_RELEASE_REFRESH: {
                refreshState = IN_REFRESHING;
                animateHeaderPadding(headerView.getPaddingTop(), headerTotalHeight, 200);
                updateHeaderText();
                // The state becomes IN_REFRESHING even with no listener set; only finishRefresh
                // moves it on from there.
                if (refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefresh();
                    loadingIcon.startAnimation(createRotateAnimation());
                }
                break;
            }
            case SHRINK_AND_REFRESH: {
                // Returning true keeps super.onTouchEvent from also handling this ACTION_UP.
                refreshState = IN_DEFAULT;
                result = true;
                // Moved beyond the touch slop: collapse the header, otherwise restore the padding
                if (Math.abs((int) event.getRawY() - touchStartY) > ViewConfiguration.getTouchSlop()) {
                    animateHeaderPadding(headerView.getPaddingTop(), 0, 200);
                } else {
                    animateHeaderPadding(headerView.getPaddingTop(), refreshPadding, 200);
                }
                break;
            }
            default:
                break;
        }
        return result;
    }


    /**
     * This animates the header padding by passing each animated value to setHeaderPaddingTop.
     */
    private void animateHeaderPadding(int start, int end, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderPaddingTop((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }


    private Animation createRotateAnimation() {

        // Turns once per second around the view's centre at constant speed, with no end, until
        // clearAnimation is called.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

    /**
     * SHRINK_AND_REFRESH and IN_DRAG_REFRESH leave the text unchanged. Only the finish state also
     * stops the header spinner.
     */
    private void updateHeaderText() {
        switch (refreshState) {
            case IN_DEFAULT: {
                refreshTipView.setText(Resources2.String.pull_to_refresh);
                break;
            }
            case IN_DOWN_TO_REFRESH: {
                refreshTipView.setText(Resources2.String.pull_to_refresh);
                break;
            }
            case IN_RELEASE_REFRESH: {
                refreshTipView.setText(Resources2.String.release_to_refresh);
                break;
            }
            case IN_REFRESHING: {
                refreshTipView.setText(Resources2.String.refreshing);
                break;
            }
            case IN_REFRESH_FINISH: {
                refreshTipView.setText(Resources2.String.refresh_finish);
                loadingIcon.clearAnimation();
                break;
            }
            default:
                break;
        }
    }


    public void setHeaderHeight(int refreshHeaderHeight) {
        hideHeaderHeight = measureView(hideHeader);
        // For example, hideHeaderHeight 120, refreshHeaderHeight 50 and 108 px from
        // DimenUtil.dip2px give -120 + 50 + 108 = 38.
        marginTopTarget = -hideHeaderHeight + refreshHeaderHeight + DimenUtil.dip2px(getContext(), 36.0F);
    }

    // Also invoked by the header padding animator
    @SuppressWarnings("unused")
    private void setHeaderPaddingTop(int top) {
        headerView.setPadding(0, top, 0, 0);
        // The pull height is the padding minus the hidden part, plus the drawable's height. For
        // example, top 100, hideHeaderHeight 120 and drawable height 60 give 40.
        refreshDrawable.setPullHeight(-hideHeaderHeight + top + refreshDrawable.getHeight());
        // hideHeader is made visible again whenever the header returns fully to rest.
        if (top == 0) {
            hideHeader.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unused")
    public void setMarginTop(int top) {
        // Existing layout params must be MarginLayoutParams, or the cast throws. When there are
        // none yet, new match-parent params are created.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = top;
            setLayoutParams(params);
        } else {
            params.topMargin = top;
        }
        // Changing an existing params object in place needs a layout request to take effect.
        requestLayout();
    }

    @SuppressWarnings("unused")
    private int getMarginTop() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (params != null) {
            return params.topMargin;
        }
        return 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if ((interceptScrollListener != null)) {
            interceptScrollListener.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // Speed is sampled only after more than 100 ms and a change in the first visible item. For
        // example, 3 items in 200 ms gives 1000 * 3 / 200 = 15 items per second, which is above
        // 10, so while flinging the loader is paused.
        long currentTime = System.currentTimeMillis();
        long timeToScrollOneElement = currentTime - lastScrollTime;

        if (timeToScrollOneElement > 100 && (firstVisibleItem != lastFirstVisibleItem)) {
            int speed = (int) (1000L * Math.abs((firstVisibleItem - lastFirstVisibleItem)) / timeToScrollOneElement);
            lastScrollTime = currentTime;
            lastFirstVisibleItem = firstVisibleItem;
            if (DEBUG) Log.d("RefreshListView", "Speed: " + speed + " elements/second");
            if ((speed > 10) && (this.scrollState == SCROLL_STATE_FLING)) {
                ImageLoader.getInstance().pause();
                if (DEBUG) Log.d("loaderstate", "scrollpause");
            } else {
                ImageLoader.getInstance().resume();
                if (DEBUG) Log.d("loaderstate", "scrollresume");
            }
        }

        // The auto-load check runs on every scroll callback, whether or not a speed sample was
        // taken.
        checkAutoLoad(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if ((interceptScrollListener != null)) {
            interceptScrollListener.onScrollStateChanged2(view, scrollState);
        }
        // Every state except fling resumes the loader, so a pause from onScroll ends with the
        // fling.
        if (scrollState != SCROLL_STATE_FLING) {
            ImageLoader.getInstance().resume();
            if (DEBUG) Log.d("loaderstate", "resume");
        }
        if (DEBUG) Log.d("RefreshListView", "scrollState:" + scrollState);
        this.scrollState = scrollState;

        if (pullLoadEnabled && !loading && !busy) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                setVerticalScrollBarEnabled(true);
            }
            try {
                // At idle, a visible footer in the last position starts a load. Exceptions from
                // the position lookup are ignored.
                if (footerView != null && scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getPositionForView(footerView)) {
                    loading = true;
                    startLoadingMore();
                }
            }catch (Exception e){
            }
        }
    }

    public int getScrollState() {
        return scrollState;
    }

    private void checkAutoLoad(int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        // For example, first 10, visible 8 and total 20 give 10 + 8 + 2 = 20, which triggers a
        // load. lastLoadPosition then holds 18, so the same window does not trigger again.
        if (pullLoadEnabled && !loading && !busy && (firstVisibleItem + visibleItemCount + 2 == totalItemCount) && (totalItemCount != 0) && (firstVisibleItem + visibleItemCount != lastLoadPosition)) {
            lastLoadPosition = firstVisibleItem + visibleItemCount;
            loading = true;
            startLoadingMore();
        }
    }

    private void startLoadingMore() {
        // The footer is created and attached here if it does not exist yet.
        if (footerView == null) {
            initFooterView();
            addFooterView(footerView);
        }
        footerView.setVisibility(View.VISIBLE);
        loadTipView.setText(Resources2.String.loading_more);
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.startAnimation(createRotateAnimation());
        if (loadNextPageListener != null) {
            loadNextPageListener.onLoadNextPage();
        }

    }


    private int measureHideHeader() {
        return this.measureView(hideHeader);
    }

    private void measureHeaderHeight() {
        headerTotalHeight = 0;
        if (extraHeaderViews != null) {
            for (ViewGroup view : extraHeaderViews) {
                headerTotalHeight += measureView(view);
            }
        }
        // extraHeaderViews count toward the release threshold even though they sit outside
        // headerView.
        headerTotalHeight += measureView(headerContent);
    }

    private int measureView(View view) {
        if (view == null) {
            return 0;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The view is measured with no parent limits. Its height is exact when its params give a
        // positive height, and unbounded otherwise, so the content decides. A null view measures
        // 0.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(
                0, 0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
        return view.getMeasuredHeight();
    }


    private void initHeaderViews() {
        // Inflating against a throwaway ListView with attachToRoot false gives the root list-style
        // layout params without attaching it anywhere.
        headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(Resources2.Layout2.apullsdk_layout_listview_header, new ListView(getContext()), false);
        hideHeader = (ViewGroup) headerView.findViewById(Resources2.Id.ll_header_hide);
        showHeader = (ViewGroup) headerView.findViewById(Resources2.Id.ll_header_show);
        headerContent = (ViewGroup) headerView.findViewById(Resources2.Id.rl_listview_header);
        loadingIcon = (ImageView) headerView.findViewById(Resources2.Id.common_loading_icon);
        refreshDrawable = (CricleDrawable) headerView.findViewById(Resources2.Id.cricle_listview_refresh);
        refreshTipView = (TextView) headerView.findViewById(Resources2.Id.tv_listview_refresh_tip);
    }

    private void initFooterView() {
        // Inflation happens only once; later calls keep the same footer and its child views.
        if (footerView == null) {
            footerView = LayoutInflater.from(getContext()).inflate(Resources2.Layout2.apullsdk_layout_listview_footer, null);
            loadTipView = (TextView) footerView.findViewById(Resources2.Id.tv_listview_load_tip);
            loadingProgress = (ImageView) footerView.findViewById(Resources2.Id.iv_loading_progress);
        }
    }

    /**
     * Called from handleUp when a pull is released past the threshold. The header stays in the
     * refreshing state until finishRefresh is called.
     */
    public interface RefreshListener {
        /**
         * 刷新回调方法。
         */
        void onRefresh();
    }

    /**
     * Called from startLoadingMore. Further loads stay blocked until onLoadFinished clears the
     * loading flag.
     */
    public interface LoadNextPageListener {
        /**
         * 触发载入下一页回调方法。
         */
        void onLoadNextPage();
    }


    /**
     * 滚动变化接口
     */
    public interface InterceptScrollListener {

        /**
         * 监听到滚动变化后回调。
         *
         * @param view             ListView视图。
         * @param firstVisibleItem 第一个可见项的位置。
         * @param visibleItemCount 可见项的数量。
         * @param totalItemCount   总的项数。
         */
        void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        /**
         * 滚动状态发生变化后回调。
         *
         * @param view        ListView视图。
         * @param scrollState 滚动状态。
         */

        void onScrollStateChanged2(AbsListView view, int scrollState);
    }


}
