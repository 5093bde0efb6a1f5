/*
 * A ListView for comment lists, with a pull-down header and a footer that loads the next page.
 * Touch moves go through onTouchEvent into onHeaderMove, which steps pullState from TAP_TO_REFRESH
 * to PULL_TO_REFRESH and RELEASE_TO_REFRESH while it grows the header's top padding.
 * onHeaderRelease then either closes the header or enters REFRESHING and calls the
 * OnRefreshListener. Paging starts from onScroll when exactly two items remain past the visible
 * ones, or from onScrollStateChanged when scrolling stops with the footer last visible. Both set
 * loadingMore, which blocks further loads until finishLoadNextPage clears it.
 */
package com.qihoo360.apullsdk.comment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import news.AdLogger;
import news.Resources2;
import news.DimenUtil;
import news.ImageLoader;
import news.ImageScrollListener;

public class CommentListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public interface OnLoadNextPageListener {
        public void onLoadNextPage();
    }

    public interface OnInterceptScrollListener {
        public void onScroll3(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        public void onScrollStateChanged3(AbsListView view, int scrollState);
    }

    private RelativeLayout headerView;

    private ImageView loadingImage;

    private TextView refreshTipView;

    private TextView loadTipView;

    private View footerView;

    private OnRefreshListener refreshListener;

    private OnLoadNextPageListener loadNextPageListener;

    private OnInterceptScrollListener scrollInterceptListener;

    /**
     * Display density from DimenUtil. onHeaderMove divides the drag by half of it, so the header
     * moves twice the drag in dp; at density 3, a 60px drag gives 60 / 1.5 = 40px of padding.
     */
    private float density;

    /**
     * Header padding worked out from the current drag. It is recomputed on every move from downY,
     * so it is not an accumulated value.
     */
    private int pullOffset;

    private float lastY;

    private float nowY;

    /**
     * Raw screen Y where the gesture started. It is reset when a pull is first recognised, so the
     * header grows from zero at that point.
     */
    private float downY;

    private boolean refreshing;

    /**
     * Holds one of the five state constants below. Only the touch handlers change it.
     */
    private int pullState;

    private int headerOffset;

    private int headerHeight;

    private boolean pullRefreshEnabled = true;

    private boolean pullLoadEnabled = true;

    /**
     * The value of firstVisibleItem + visibleItemCount at the last auto-load. Repeated onScroll
     * calls at that same position therefore do not start another load.
     */
    private int lastLoadTriggerPosition;

    private boolean autoLoadBlocked = false;

    /**
     * Set when a next-page load starts and cleared only by finishLoadNextPage. While it is set,
     * neither scroll path starts another load.
     */
    private boolean loadingMore;

    private int scrollState;

    private static final int TAP_TO_REFRESH = 0;

    private static final int PULL_TO_REFRESH = 1;

    private static final int RELEASE_TO_REFRESH = 2;

    private static final int REFRESHING = 3;

    private static final int ALREADY_REFRESHED = 4;

    private int refreshThreshold;

    /**
     * Set once the open header has been dragged up past its height during REFRESHING or
     * ALREADY_REFRESHED and the gesture was handed to ListView. The release clears it, so the next
     * gesture can hand over again.
     */
    boolean touchForwarded = false;

    public CommentListView(Context context) {
        super(context);
        init();
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        density = DimenUtil.getDensity(getContext());
        refreshThreshold = DimenUtil.dp2px(getContext(), 36.0F);

        initHeader();
        // The header is measured before it is added. onAttachedToWindow uses this height as a
        // negative top margin to hide the header above the list.
        headerHeight = measureViewHeight(headerView);

        addHeaderView(headerView);

        initFooter();
        addFooterView(footerView);

        // Scroll events go to the image loader's listener, which receives this view as its last
        // argument.
        setOnScrollListener(new ImageScrollListener(ImageLoader.getInstance(), true, true, this));

        // setFriction exists from API 11. Raising friction by half makes flings stop sooner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFriction(ViewConfiguration.getScrollFriction() * (1.5f));
        }
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        headerView.setVisibility(View.VISIBLE);
        this.refreshListener = refreshListener;
    }

    public void setOnLoadNextPageListener(OnLoadNextPageListener loadNextPageListener) {
        this.loadNextPageListener = loadNextPageListener;
    }

    public void setOnInterceptScrollListener(OnInterceptScrollListener l) {
        this.scrollInterceptListener = l;
    }

    /**
     * Clears loadingMore so that another page can load. When feedCount is 2 and the footer is
     * attached, the list waits 200ms, scrolls up by the footer height plus 2px over 200ms, and
     * then hides the footer with INVISIBLE, which keeps its space.
     */
    public void finishLoadNextPage(int feedCount) {
        loadingMore = false;
        if (feedCount == 2 && footerView != null && (footerView.getParent() != null)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollBy(-getFooterViewHeight() - 2, 200);
                    if (footerView != null) {
                        footerView.setVisibility(View.INVISIBLE);
                    }
                }
            }, 200);
        }
    }

    /**
     * Disabling removes the header and sets headerHeight and the top margin to zero, so
     * onAttachedToWindow no longer shifts the list. Enabling only sets the flag and does not
     * re-add the header.
     */
    public void setPullRefreshEnable(boolean canRefresh) {
        this.pullRefreshEnabled = canRefresh;
        if (!canRefresh) {
            removeHeaderView(headerView);
            headerHeight = 0;
            setMarginTop(0);
        }
    }

    /**
     * Disabling hides the footer with GONE. Otherwise the footer is created if needed and attached
     * if it has no parent, and the adapter is notified so that the list re-lays out. Any exception
     * in these steps is swallowed after the flag has already been updated.
     */
    public void setPullLoadEnable(boolean canLoad) {
        try {
            pullLoadEnabled = canLoad;
            if (!canLoad && footerView != null) {
                footerView.setVisibility(View.GONE);
            } else {
                initFooter();
                if (footerView.getParent() == null)
                    addFooterView(footerView);
            }

            BaseAdapter adapter = (BaseAdapter) this.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 when there is no footer, and also before the footer has been laid out.
     */
    public int getFooterViewHeight() {
        return footerView == null ? 0 : footerView.getHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.isInEditMode()) {
            // Hides the header by pulling the list up by the header's measured height. The padding
            // is reset so that a pull starts from zero.
            setMarginTop(-headerHeight);
            setHeaderPaddingTop(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean rlt = false;
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Records the gesture origin that onHeaderMove measures from. Exceptions from the
                // base intercept are swallowed and reported as not intercepting.
                downY = ev.getRawY();
            }
            rlt = super.onInterceptTouchEvent(ev);
        } catch (Throwable e) {
        }
        return rlt;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // On API 14 and above, where setScrollY exists, any negative scroll offset is cleared
            // before each event.
            if (getScrollY() < 0) {
                setScrollY(0);
            }
        }

        AdLogger.log("RefreshListView", "onTouchEvent action:" + ev.getAction());
        boolean rlt = false;
        try {
            // Move and up events go to the header handlers first. When a handler returns true,
            // ListView never sees the event, so the list does not scroll while the header is being
            // dragged. Any exception returns false.
            switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (onHeaderMove(ev))  //处理头部刷新
                return true;
                break;
            case MotionEvent.ACTION_UP:
                if (onHeaderRelease(ev)) //处理头部刷新
                return true;
                break;
            default:
            }
            rlt = super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }

        return rlt;
    }

    /**
     * Returns true when the header consumed the move.
     */
    private boolean onHeaderMove(MotionEvent ev) {
        boolean blocked = false;
        if (pullRefreshEnabled) {
            lastY = nowY;
            nowY = ev.getRawY();
            float distance = nowY - downY;
            pullOffset = (int) (distance / (density * (0.5)));
            // Here marginTop holds the header's top padding, which is the value
            // setHeaderPaddingTop writes.
            int marginTop = headerView.getPaddingTop();

            AdLogger.log(
                    "RefreshListView",
                    "mNowY=" + nowY + ",mDownY=" + downY + ",distance=" + distance + ",mDensity = " + density + ",dy= " + pullOffset
                            + ",marginTop=" + marginTop);
            switch (pullState) {
            case TAP_TO_REFRESH:
                // A pull starts only when the padding is 0, the drag is downward, and the first
                // child is flush with the top. downY is reset so that pullOffset counts from this
                // point.
                if (marginTop == 0 && distance > 0 && getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0) {
                    downY = ev.getRawY();

                    pullState = PULL_TO_REFRESH;
                    updateHeaderText();
                }
                break;
            case PULL_TO_REFRESH:
                AdLogger.log("RefreshListView", "PULL");
                // The threshold check reads the padding before this move's offset is applied, so
                // the state change lags one move event behind the padding.
                if (marginTop >= headerHeight) {
                    pullState = RELEASE_TO_REFRESH;
                    updateHeaderText();
                }
                setHeaderPaddingTop(pullOffset);

                blocked = true;
                break;
            case RELEASE_TO_REFRESH:
                AdLogger.log("RefreshListView", "RELEASE");
                // Drops back to PULL when the padding falls below headerHeight again.
                if (marginTop < headerHeight) {
                    pullState = PULL_TO_REFRESH;
                    updateHeaderText();
                }
                setHeaderPaddingTop(pullOffset);
                blocked = true;
                break;
            case REFRESHING:
            case ALREADY_REFRESHED:
                // The header was left open at headerHeight, so the offset is added to that height.
                // With headerHeight 60, a 20px upward pull gives padding 40. Once the upward pull
                // exceeds headerHeight, the event is rewritten as ACTION_DOWN once and passed to
                // ListView, so the list starts scrolling from that point.
                if (pullOffset >= -headerHeight) {
                    setHeaderPaddingTop(headerHeight + pullOffset);
                    blocked = true;
                } else if (!touchForwarded) {
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    super.onTouchEvent(ev);
                    touchForwarded = true;
                }
                break;
            default:
                break;
            }
        }

        return blocked;
    }

    @SuppressLint("NewApi")
    private boolean onHeaderRelease(MotionEvent ev) {
        boolean blocked = false;
        final int marginTop = getMarginTop();

        switch (pullState) {
        case PULL_TO_REFRESH:
            // Released before the threshold: the header snaps shut and no refresh happens.
            pullState = TAP_TO_REFRESH;
            updateHeaderText();
            setHeaderPaddingTop(0);
            break;
        case RELEASE_TO_REFRESH:
            // Released past the threshold: the header is held fully open while refreshing.
            // refreshing is set only when a listener exists. Nothing else in this class leaves
            // REFRESHING; only a later release closes the header.
            pullState = REFRESHING;
            setHeaderPaddingTop(headerHeight);

            updateHeaderText();

            //执行外部请求操作
            if (refreshListener != null) {
                refreshing = true;
                refreshListener.onRefresh();
            }
            break;
        case REFRESHING:
        case ALREADY_REFRESHED:

            touchForwarded = false;

            AdLogger.log("RefreshListView", "action up:" + marginTop + ":" + (-headerHeight));

            // Only an open header is closed. API 10 and below lack ValueAnimator, so the header
            // snaps shut there. Newer versions animate from headerHeight to 0 over 300ms, whatever
            // the current padding is.
            if (headerView.getPaddingTop() != 0) { //在非0的位置才处理
                if (Build.VERSION.SDK_INT <= 10) {
                    setHeaderPaddingTop(0);
                } else {
                    // Animates the value and applies each step through setHeaderPaddingTop.
                    ValueAnimator svAni = ValueAnimator.ofInt(headerHeight, 0);
                    svAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setHeaderPaddingTop((Integer) animation.getAnimatedValue());
                        }
                    });
                    svAni.setDuration(300);
                    svAni.start();
                }
            }

            // Every release in these states returns to the idle state and consumes the up event.
            pullState = TAP_TO_REFRESH;
            return true;
        default:
            break;
        }

        return blocked;
    }

    /**
     * All five states set the same tip string, so the header text does not change during a pull.
     */
    private void updateHeaderText() {
        switch (pullState) {
        case TAP_TO_REFRESH:
        case PULL_TO_REFRESH:
        case RELEASE_TO_REFRESH:
        case REFRESHING:
        case ALREADY_REFRESHED:

            refreshTipView.setText(Resources2.String.apullsdk_comment_pullclose);
            break;
        }
    }

    /**
     * Re-measures the header and stores the result in headerHeight, which is the open padding and
     * the pull threshold. The argument h, together with an extra 36dp, only affects headerOffset.
     */
    public void setHeaderHeight(int h) {
        headerHeight = measureViewHeight(headerView);
        headerOffset = -headerHeight + h + DimenUtil.dp2px(getContext(), 36.0F);
    }

    /**
     * Top padding positions the header, and 0 is the closed position. The header is made visible
     * again whenever it is closed.
     */
    private void setHeaderPaddingTop(int offset) {
        headerView.setPadding(0, offset, 0, 0);

        if (offset == 0) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    public void setMarginTop(int margin) {
        // The existing params must be MarginLayoutParams for this cast. Without any params, new
        // MATCH_PARENT margin params are set; otherwise they are changed in place. In both cases
        // requestLayout applies the change.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.topMargin = margin;
            setLayoutParams(lp);
        } else {
            lp.topMargin = margin;
        }
        requestLayout();
    }

    /**
     * Returns 0 when the view has no layout params yet.
     */
    private int getMarginTop() {
        int resultMargin = 0;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (lp != null) {
            resultMargin = lp.topMargin;
        }
        return resultMargin;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.scrollInterceptListener != null) {
            scrollInterceptListener.onScroll3(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        checkAutoLoad(firstVisibleItem, visibleItemCount, totalItemCount);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.scrollInterceptListener != null) {
            scrollInterceptListener.onScrollStateChanged3(view, scrollState);
        }
        AdLogger.log("RefreshListView", "scrollState:" + scrollState);
        this.scrollState = scrollState;
        // Second load trigger: scrolling goes idle while the footer is the last visible position.
        // Any exception from the position lookup is ignored.
        if (pullLoadEnabled && !loadingMore && !autoLoadBlocked) {
            try {
                if (footerView != null) {
                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE //停止滚动
                    && view.getLastVisiblePosition() == view.getPositionForView(footerView)) {
                        loadingMore = true;
                        startLoadNextPage();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public int getScrollState() {
        return this.scrollState;
    }

    /**
     * Loads when exactly two items remain below the visible ones. For example, with
     * firstVisibleItem 10, visibleItemCount 10 and totalItemCount 22, 10 + 10 + 2 == 22 triggers a
     * load and stores 20. Because the test is an exact equality, a scroll that jumps past that
     * position does not trigger here.
     */
    private void checkAutoLoad(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (pullLoadEnabled && !loadingMore && !autoLoadBlocked
                && firstVisibleItem + visibleItemCount + 2 == totalItemCount && totalItemCount != 0
                && firstVisibleItem + visibleItemCount != lastLoadTriggerPosition) {
            lastLoadTriggerPosition = firstVisibleItem + visibleItemCount;
            loadingMore = true;
            startLoadNextPage();
        }
    }

    /**
     * Creates and attaches the footer if it is missing. It then shows the loading text and a
     * spinning icon before calling the listener.
     */
    private void startLoadNextPage() {
        if (footerView == null) {
            initFooter();
            addFooterView(footerView);
        }

        footerView.setVisibility(View.VISIBLE);
        loadTipView.setText(Resources2.String.loading_more);
        loadingImage.startAnimation(createLoadingAnimation());
        if (loadNextPageListener != null) {
            loadNextPageListener.onLoadNextPage();
        }
    }

    /**
     * Measures a view that has not been laid out. The width spec uses zero size with the params
     * width. The height is exact when the params give a positive height; otherwise it is
     * UNSPECIFIED, so wrap_content content reports its natural height.
     */
    private int measureViewHeight(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childw = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childh;
        if (p.height > 0) {
            childh = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
        } else {
            childh = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childw, childh);
        return view.getMeasuredHeight();
    }

    //endless rotation for the footer loading indicator
    private Animation createLoadingAnimation() {

        // Rotates about the icon's own centre, one turn every 1.5 seconds, with a linear
        // interpolator so the speed is even.
        Animation rotate = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }

    public OnRefreshListener getOnRefreshListener() {
        return this.refreshListener;
    }

    public OnLoadNextPageListener getOnLoadNextPageListener() {
        return this.loadNextPageListener;
    }

    private void initHeader() {
        // Inflating with a temporary ListView as the root gives the header layout params built for
        // a list, and passing false keeps it unattached.
        headerView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                Resources2.Layout2.apullsdk_layout_commentlistview_header, new ListView(getContext()), false);

        refreshTipView = (TextView) headerView.findViewById(Resources2.Id.tv_commentlistview_refresh_tip);
    }

    /**
     * The footer is inflated only once. Later calls keep the same footer and its child views.
     */
    private void initFooter() {
        if (footerView == null) {
            footerView = LayoutInflater.from(getContext()).inflate(Resources2.Layout2.apullsdk_layout_listview_footer, null);
            loadTipView = (TextView) footerView.findViewById(Resources2.Id.tv_listview_load_tip);
            loadingImage = (ImageView) footerView.findViewById(Resources2.Id.iv_loading_progress);
        }
    }

}
