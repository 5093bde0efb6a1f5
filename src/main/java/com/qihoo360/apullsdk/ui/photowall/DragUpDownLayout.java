package com.qihoo360.apullsdk.ui.photowall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Layout whose content can be dragged up or down to close it. A release past a quarter of the
 * height, or a fling, slides the content out and reports onDragFinished(true); otherwise it slides
 * back and reports false. A child that can still scroll that way keeps the gesture.
 */
public class DragUpDownLayout extends FrameLayout {

    public interface OnDragChangeListener {
        void onDragOffsetChanged(int dx, int dy);

        void onDragFinished(boolean isClosed);
    }

    private OnDragChangeListener changeListener;
    private boolean dragEnable = true;
    private final int touchSlop;
    private final int minFlingVelocity;
    private float downX;
    private float downY;
    private boolean dragging;
    private int offset;
    private VelocityTracker velocityTracker;

    public DragUpDownLayout(Context context) {
        this(context, null);
    }

    public DragUpDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 8;
    }

    public void setChangeListener(OnDragChangeListener listener) {
        changeListener = listener;
    }

    public void setDragEnable(boolean enable) {
        dragEnable = enable;
    }

    /** Whether the content may move in the direction of dy (positive is down). */
    protected boolean canDrag(float dy) {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() > 1) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) * 2 && canDrag(dy)
                        && !childCanScroll(dy > 0 ? -1 : 1)) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    private boolean childCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            if (canScrollDeep(getChildAt(i), direction)) {
                return true;
            }
        }
        return false;
    }

    private static boolean canScrollDeep(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollDeep(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnable) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                setOffset(canDrag(dy) ? (int) dy : 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float vy = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                boolean fling = Math.abs(vy) > minFlingVelocity && vy * offset > 0;
                if (offset != 0 && (Math.abs(offset) > getHeight() / 4 || fling)) {
                    animateTo(offset > 0 ? getHeight() : -getHeight(), true);
                } else {
                    animateTo(0, false);
                }
                return true;
        }
        return true;
    }

    private void setOffset(int dy) {
        offset = dy;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(dy);
        }
        if (changeListener != null) {
            changeListener.onDragOffsetChanged(0, dy);
        }
    }

    private void animateTo(int target, final boolean closed) {
        ValueAnimator animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (changeListener != null) {
                    changeListener.onDragFinished(closed);
                }
            }
        });
        animator.start();
    }
}
