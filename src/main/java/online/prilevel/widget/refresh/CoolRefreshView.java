package online.prilevel.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import news.PullHeader;
import news.PullHeaderFactory;
import news.RefreshListener;

/**
 * Pull-to-refresh container for one content child. Pulling the content down while it is at its
 * top reveals the pull header; releasing past the header's height starts a refresh and tells the
 * listeners, and setRefreshing(false) closes the header again.
 */
public class CoolRefreshView extends ViewGroup {

    private static PullHeaderFactory pullHeaderFactory;

    private final List<RefreshListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private PullHeader pullHeader;
    private View headerView;
    private View contentView;

    private boolean refreshing = false;
    private int offset = 0;
    private float downY;
    private float lastY;
    private boolean dragging = false;
    private ValueAnimator animator;

    public CoolRefreshView(Context context) {
        this(context, null);
    }

    public CoolRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        PullHeader header = null;
        if (pullHeaderFactory != null && pullHeaderFactory.isEnabled()) {
            header = pullHeaderFactory.createHeader(context);
        }
        setPullHeader(header != null ? header : new DefaultHeader());
    }

    /**
     * Sets the factory asked for the header of every CoolRefreshView made afterwards.
     */
    public static void setPullHeaderFactory(PullHeaderFactory factory) {
        pullHeaderFactory = factory;
    }

    private void setPullHeader(PullHeader header) {
        if (headerView != null) {
            removeView(headerView);
        }
        pullHeader = header;
        headerView = header.createView(this);
        if (headerView.getLayoutParams() == null) {
            headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(headerView, 0);
    }

    public void addOnRefreshListener(RefreshListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Opens or closes the refreshing header; listeners are not called from here.
     */
    public void setRefreshing(boolean refresh) {
        if (refresh == refreshing) {
            return;
        }
        refreshing = refresh;
        if (refresh) {
            pullHeader.onRefreshStart(this);
            animateOffsetTo(headerHeight());
        } else {
            pullHeader.onRefreshComplete(this);
            animateOffsetTo(0);
        }
    }

    private int headerHeight() {
        return headerView.getMeasuredHeight();
    }

    private View content() {
        if (contentView == null || contentView.getParent() != this) {
            contentView = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView) {
                    contentView = child;
                    break;
                }
            }
        }
        return contentView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        LayoutParams hp = headerView.getLayoutParams();
        int headerSpec = hp.height > 0 ? MeasureSpec.makeMeasureSpec(hp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), headerSpec);
        View content = content();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int headerHeight = headerView.getMeasuredHeight();
        if (refreshing && offset == 0 && headerHeight > 0 && (animator == null || !animator.isRunning())) {
            offset = headerHeight;
        }
        headerView.layout(0, offset - headerHeight, headerView.getMeasuredWidth(), offset);
        View content = content();
        if (content != null) {
            int top = getPaddingTop() + offset;
            content.layout(getPaddingLeft(), top, getPaddingLeft() + content.getMeasuredWidth(),
                    top + content.getMeasuredHeight());
        }
    }

    private boolean contentCanScrollUp() {
        View content = content();
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || content() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && dy > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                dragging = true;
                // Resistance: the header follows half the finger's travel.
                setOffset(Math.max(0, offset + (int) (dy / 2)));
                pullHeader.onPull(this, headerHeight() == 0 ? 0f : offset / (float) headerHeight());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= headerHeight() && headerHeight() > 0) {
                    refreshing = true;
                    pullHeader.onRefreshStart(this);
                    animateOffsetTo(headerHeight());
                    for (RefreshListener listener : new ArrayList<>(listeners)) {
                        listener.onRefresh(this);
                    }
                } else {
                    animateOffsetTo(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setOffset(int value) {
        offset = value;
        requestLayout();
    }

    private void animateOffsetTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == target) {
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Built-in header: a centred spinner, shown while pulling and refreshing.
     */
    private static class DefaultHeader implements PullHeader {
        private ProgressBar progressBar;

        @Override
        public View createView(CoolRefreshView parent) {
            Context context = parent.getContext();
            int height = (int) (56 * context.getResources().getDisplayMetrics().density + 0.5f);
            FrameLayout layout = new FrameLayout(context);
            layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
            progressBar = new ProgressBar(context);
            int size = height / 2;
            layout.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            return layout;
        }

        @Override
        public void onPull(CoolRefreshView parent, float fraction) {
            progressBar.setAlpha(Math.min(1f, fraction));
        }

        @Override
        public void onRefreshStart(CoolRefreshView parent) {
            progressBar.setAlpha(1f);
        }

        @Override
        public void onRefreshComplete(CoolRefreshView parent) {
            progressBar.setAlpha(0f);
        }
    }
}
