/*
 * Lets the user drag this layout's single child down or right, then snaps it back or slides it off
 * screen. onInterceptTouchEvent watches each gesture from its down event. It claims the gesture
 * only when the finger moves fast enough and mostly along one positive axis, and records that axis
 * in dragDirection. onTouchEvent re-lays the child out on each move and, on release, hands its
 * position to a ScrollSettler that reposts itself every frame. After a snap back the settler
 * restores the child's saved params; after a slide-off it reports true to the ChangeListener.
 */
package com.qihoo360.apullsdk.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import news.DimenUtil;

public class DragRightDownLayout extends FrameLayout {


    /**
     * In this class onChanged is only called, with true, after a slide-off animation ends.
     */
    public interface ChangeListener {
        public void onChanged(boolean changing);
    }


    /**
     * 0 means no drag, otherwise VERTICAL_DRAG or HORIZONTAL_DRAG; it is set back to 0 only on a
     * down event with no settle running.
     */
    private int dragDirection;
    private View dragView;
    /**
     * Field-by-field snapshot of the child's params, taken when getDragView first resolves the
     * child and used to undo drag edits after a snap back.
     */
    private LayoutParams originalParams;
    /**
     * The child's live FrameLayout params, edited during horizontal drags.
     */
    private LayoutParams dragParams;
    private int minFlingVelocity;
    /**
     * Raw screen coordinates of the down event, the fixed reference for the touch slop tests.
     */
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;
    private ScrollSettler scroller;
    private int touchSlop;


    /**
     * Passed to computeCurrentVelocity so velocities come out in pixels per second.
     */
    private final int velocityUnit = 1000;

    private ChangeListener changeListener;
    /**
     * Raw coordinates of the previous event; each move adds only the travel since then to the
     * child's position.
     */
    private float lastY = Integer.MIN_VALUE;
    private float lastX = Integer.MIN_VALUE;
    /**
     * Child's resting top and left, captured on a down event while the value is still negative;
     * -1000 only marks "not captured yet".
     */
    private int dragOriginTop = -1000;
    private int dragOriginLeft = -1000;

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params,
                                      boolean preventRequestLayout) {
        // The drag code always works on child 0, so adding a second child throws.
        if (getChildCount() > 0) {
            throw new RuntimeException("support add one view only");
        }
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    private void initConfig() {
        ViewConfiguration config = ViewConfiguration.get(getContext());
        // The fling threshold is 1.5 times the platform minimum, floored at 100; a scaled minimum
        // of 50 gives 75, which the floor raises to 100.
        minFlingVelocity = (int) (config.getScaledMinimumFlingVelocity() * 1.5f);
        minFlingVelocity = Math.max(minFlingVelocity, 100);
        touchSlop = config.getScaledTouchSlop();

    }

    public DragRightDownLayout(Context context) {
        super(context);
        initConfig();
    }

    public DragRightDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    private boolean verticalAllowed = true;
    private boolean horizontalAllowed = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        // With both directions off, interception falls back to FrameLayout's default.
        if (!verticalAllowed && !horizontalAllowed) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                recordDownPosition(event);
                // An idle or absent settler starts a fresh gesture. A running one is stopped where
                // the child is and the gesture is claimed at once, with dragDirection still
                // holding the direction that was settling.
                if (scroller == null || scroller.isFinished()) {
                    dragDirection = 0;
                } else {
                    scroller.abort();
                    result = true;
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {

                // The tracker is created in recordDownPosition; without it no move is claimed.
                if (velocityTracker == null) {
                } else {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(velocityUnit);
                    // Claims a vertical drag when downward travel exceeds touch slop and is more
                    // than twice the sideways travel, and downward speed exceeds minFlingVelocity.
                    // With slop 16, 30 px down and 10 px across passes the shape test. Upward
                    // moves never pass, since the difference is signed.
                    boolean checkY = (event.getRawY() - downY > touchSlop) && (Math.abs(event.getRawY() - downY) > Math.abs(event.getRawX() - downX) * 2);
                    if ((velocityTracker.getYVelocity() > minFlingVelocity) && checkY) {
                        result = verticalAllowed;
                        dragDirection = VERTICAL_DRAG;
                    }
                    // Same test for rightward drags; the two shape tests cannot both pass, because
                    // each needs its axis to exceed twice the other.
                    boolean checkX = (event.getRawX() - downX > touchSlop) && (Math.abs(event.getRawX() - downX) > Math.abs(event.getRawY() - downY) * 2);
                    if ((velocityTracker.getXVelocity() > minFlingVelocity) && checkX) {
                        result = horizontalAllowed;
                        dragDirection = HORIZONTAL_DRAG;
                    }
                }
            }
            break;
        }
        // Resets the previous point to the claiming event so the first move in onTouchEvent adds
        // only later travel.
        if (result) {
            lastY = rawY(event);
            lastX = rawX(event);
        }
        return result;
    }


    private void recordDownPosition(MotionEvent event) {

        // getDragView also resolves the child and its params before any code reads the dragView
        // field.
        if (dragOriginTop < 0) {
            dragOriginTop = getDragView().getTop();
        }
        if (dragOriginLeft < 0) {
            dragOriginLeft = getDragView().getLeft();
        }
        downX = rawX(event);
        downY = rawY(event);
        lastY = rawY(event);
        lastX = rawX(event);
        // A new tracker is obtained on each down event and recycled on up or cancel.
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    private float rawX(MotionEvent event) {
        return event.getRawX();
    }

    private float rawY(MotionEvent event) {
        return event.getRawY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {

                // The new top is the current top plus the vertical travel since the last event,
                // clamped so the child never rises above its resting top. With resting 0 and
                // current 40, a finger moving up 60 gives -20, clamped to 0.
                if (dragDirection == VERTICAL_DRAG && verticalAllowed) {
                    int top = (int) (rawY(event) - lastY) + getDragView().getTop();
                    if (top - dragOriginTop < 0) {
                        setDragFrameBytop(dragOriginTop);
                    } else {

                        setDragFrameBytop(top);
                    }
                } else if (dragDirection == HORIZONTAL_DRAG && horizontalAllowed) {
                    int left = (int) (rawX(event) - lastX) + getDragView().getLeft();
                    if (left - dragOriginLeft < 0) {
                        setDragFrameByLeft(dragOriginLeft);
                    } else {

                        setDragFrameByLeft(left);
                    }

                }
                // Updated after every move, even one that drags nothing, so travel is never
                // counted twice.
                lastY = rawY(event);
                lastX = rawX(event);
            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A new settler per release starts with dismissing false. If the gesture never
                // became a drag, no scroll starts, and its first run goes straight to the finish
                // branch.
                scroller = new ScrollSettler(getContext());
                if (dragDirection == HORIZONTAL_DRAG) {
                    scroller.settleHorizontal(dragOriginLeft, getDragView().getLeft());
                } else if (dragDirection == VERTICAL_DRAG) {
                    scroller.settleVertical(dragOriginTop, getDragView().getTop());
                }
                post(scroller);
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
            }
            break;
        }

        // Consumes every event it is given, so a gesture that no child took stays with this view.
        return true;
    }

    /**
     * Moves the child vertically and keeps its height. Params are left alone here, so only
     * horizontal moves are mirrored into them.
     */
    private void setDragFrameBytop(int top){
        int bottom = top - dragView.getTop() + dragView.getBottom();
        dragView.layout(dragView.getLeft(), top,
                dragView.getRight(), bottom);
    }
    /**
     * Keeps the width and stores the new left in dragParams as leftMargin, so a later layout pass
     * keeps the horizontal offset.
     */
    private void setDragFrameByLeft(int left){
        int right = dragView.getWidth() + left;
        dragView.layout(left, dragView.getTop(),
                right, dragView.getBottom());
        dragParams.width = dragView.getWidth();
        dragParams.leftMargin = left;
    }


    /**
     * Direction codes for dragDirection.
     */
    static final int VERTICAL_DRAG = 4;
    static final int HORIZONTAL_DRAG = 3;

    /**
     * Animates the child from where it was released, either back to rest or fully off screen,
     * using an OverScroller. Each run reads the current offset, moves the child and reposts itself
     * until the scroller finishes.
     */
    class ScrollSettler implements Runnable {


        private final OverScroller scroller;
        /**
         * Slide-off time in milliseconds; snap-backs compute their own.
         */
        private int duration = 300;
        private int screenHeight;
        private int screenWidth;
        private boolean dismissing;
        private boolean horizontal;

        public ScrollSettler(Context context) {
            scroller = new OverScroller(context);
            screenHeight = DimenUtil.getScreenHeight(context);
            screenWidth = DimenUtil.getScreenWidth(context);
        }

        public void abort() {
            scroller.forceFinished(true);
        }

        public void settleVertical(int orginTop, int currentTop) {

            try {
                horizontal = false;
                if (orginTop == currentTop) {

                } else {
                    // A release more than a fifth of the screen height from rest, beyond 400 px on
                    // a 2000 px screen, counts as a dismiss. The child then slides down past the
                    // bottom edge, or up until its bottom is above the top.
                    dismissing = Math.abs(currentTop - orginTop) > (screenHeight / 5);
                    if (dismissing) {
                        if (currentTop > orginTop) {
                            scroller.startScroll(0, currentTop, 0, screenHeight - currentTop, duration);
                        } else {
                            scroller.startScroll(0, currentTop, 0, -dragView.getHeight() - currentTop, duration);
                        }
                    } else {

                        // Snap-back time is 3000 ms per screen height plus 100, capped at 600; 200
                        // px on a 2000 px screen gives 200*3000/2000+100 = 400 ms.
                        int dura = Math.min(Math.abs(orginTop - currentTop) * 3000 / screenHeight + 100, 600);
                        scroller.startScroll(0, currentTop, 0, orginTop - currentTop, dura);
                    }
                }
            } catch (Exception e) {
            }


        }

        public void settleHorizontal(int orginLeft, int currentLeft) {
            horizontal = true;
            if (orginLeft == currentLeft) {

            } else {
                // A horizontal dismiss needs more than a third of the screen width.
                dismissing = Math.abs(currentLeft - orginLeft) > (screenWidth / 3);

                if (dismissing) {
                    if (currentLeft > orginLeft) {
                        scroller.startScroll(currentLeft, 0, screenWidth - currentLeft, 0, duration);
                    } else {
                        scroller.startScroll(currentLeft, 0, -dragView.getWidth() - currentLeft, 0, duration);
                    }
                } else {
                    // 1800 ms per screen width plus 100, capped at 600; 300 px on a 1080 px screen
                    // gives 500+100 = 600 ms.
                    int dura = Math.min(Math.abs(orginLeft - currentLeft) * 1800 / screenWidth + 100, 600);
                    scroller.startScroll(currentLeft, 0, orginLeft - currentLeft, 0, dura);

                }
            }
        }

        public boolean isFinished() {
            return scroller.isFinished();
        }

        @Override
        public void run() {
            try {
                // computeScrollOffset advances the scroller and returns false once it is done,
                // which ends the repost loop. Only the axis being settled is read; the other stays
                // 0.
                if (getDragView() != null && scroller.computeScrollOffset()) {
                    if (horizontal) {
                        int leftMargin = scroller.getCurrX();
                        setDragFrameByLeft(leftMargin);
                    } else {
                        int topMargin = scroller.getCurrY();
                        setDragFrameBytop(topMargin);
                    }
                    postCompat(this);
                } else {
                    try {
                        // Copying every snapshot field undoes the width and leftMargin written
                        // during the drag.
                        if (!dismissing) {
                            dragParams.width = originalParams.width;
                            dragParams.height = originalParams.height;
                            dragParams.leftMargin = originalParams.leftMargin;
                            dragParams.rightMargin = originalParams.rightMargin;
                            dragParams.gravity = originalParams.gravity;
                            dragParams.topMargin = originalParams.topMargin;
                            dragParams.bottomMargin = originalParams.bottomMargin;
                        }
                    } catch (Exception e) {
                    }

                    if (dismissing && changeListener != null) {
                        changeListener.onChanged(dismissing);
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    @SuppressLint("NewApi")
    private void postCompat(Runnable closure) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postOnAnimation(closure);
        } else {
            postDelayed(closure, 16);
        }

    }

    public View getDragView() {
        // Resolves child 0 once and needs a child to be present. Params of any other type are
        // replaced by match-parent FrameLayout params before the snapshot is taken.
        if (dragView == null) {
            dragView = getChildAt(0);
            ViewGroup.LayoutParams params = dragView.getLayoutParams();
            if (params == null || !(params instanceof LayoutParams)) {
                dragParams = new LayoutParams(-1, -1);
                dragView.setLayoutParams(dragParams);
            } else {
                dragParams = (LayoutParams) params;
            }

            originalParams = new LayoutParams(dragParams.width, dragParams.height);
            originalParams.width = dragParams.width;
            originalParams.height = dragParams.height;
            originalParams.leftMargin = dragParams.leftMargin;
            originalParams.rightMargin = dragParams.rightMargin;
            originalParams.gravity = dragParams.gravity;
            originalParams.topMargin = dragParams.topMargin;
            originalParams.bottomMargin = dragParams.bottomMargin;

        }
        return dragView;
    }

    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Passing false for both turns off this layout's interception.
     */
    public void setAllowedDirections(boolean horizontal, boolean vertical) {
        horizontalAllowed = horizontal;
        verticalAllowed = vertical;
    }

}
