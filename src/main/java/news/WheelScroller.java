/*
 * Turns touches into vertical scroll distances for a ScrollingListener. Drags are reported
 * directly from move events. A fling or startScroll animates a Scroller, which a Handler polls by
 * re-posting its own message, passing each step's change to onScroll. When that animation ends,
 * the listener gets onFinish, then a MSG_JUSTIFY pass runs and onJustify closes the session.
 * isScrolling makes onStart and onJustify fire once per session.
 */
package news;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 描述：时间选择器的滚动器
 * 
 */
public class WheelScroller {

    private final int MSG_SCROLL = 0;
    private final int MSG_JUSTIFY = 1;
    private GestureDetector gestureDetector;
    
    private Scroller scroller;//系统滚动器，只是做计算
    /**
     * Scroller position at the last poll; it is reset to 0 whenever an animation starts from 0.
     */
    private int lastScrollY;//最后滚动位置的y
    private float lastTouchY;
    private boolean isScrolling;
    private Context context;
    private ScrollingListener listener;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this object.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            //根据开始滚动和结束滑动的位置偏移计算出此刻应该滚动到的偏移值
            scroller.computeScrollOffset();
            //此刻应该滚动到的偏移值
            int currY = scroller.getCurrY();
            // delta is previous minus current, which matches the sign of a touch drag: a fling
            // with downward finger speed moves currY from 0 to -30 and reports +30.
            int delta = (lastScrollY - currY);
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll(delta);
            }
            //当前位置与最终位置很接近时，强行结束滚动
            if (Math.abs(currY - scroller.getFinalY()) < 1) {
                scroller.getFinalY();
                // Positions are integers, so this stops the scroller as soon as it reaches the
                // final position.
                scroller.forceFinished(true);
            }
            //未结束
            if (!scroller.isFinished()) {
                // Re-posts the same kind of message, so a loop running under MSG_JUSTIFY ends in
                // justify, not in finishScroll.
                handler.sendEmptyMessage(msg.what);//继续发送
            }else if (msg.what == MSG_SCROLL) {
                //滚动结束，开始校正位置
                finishScroll();
            }else{
                //校正结束
                justify();
            }
        }
    };

    /**
     * Constructor
     * 
     * @param context
     *            the current context
     * @param listener
     *            the scrolling listener
     */
    public WheelScroller(Context context, ScrollingListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.listener = listener;
        this.context = context;
    }

    /**
     * Set the the specified scrolling interpolator
     * 
     * @param interpolator
     *            the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * 滚动条目
     * 
     * @param distance
     *            the scrolling distance
     * @param time
     *            the scrolling duration
     */
    public void startScroll(int distance, int time) {
        // Cuts off any running animation. Example: startScroll(50, 0) delivers onScroll deltas
        // that add up to -50.
        scroller.forceFinished(true);
        lastScrollY = 0;
        //时间为0时使用默认的400毫秒
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : 400);
        //发送一个消息
        sendMessage(MSG_SCROLL);
        startScrolling();
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        //强行结束
        scroller.forceFinished(true);
    }

    // gesture listener
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Perform fling
            lastScrollY = 0;
            scroller.fling(0, lastScrollY, 0, (int) - velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            sendMessage(MSG_SCROLL);
            return true;
        }
    };

    /**
     * 处理触摸监听
     * 
     * @param event
     *            the event to handle
     * @return true if current event was handled
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A new touch halts any running animation and removes any pending poll or justify
            // message.
            lastTouchY = event.getY();
            //强行完成
            scroller.forceFinished(true);
            clearMessages();
            break;
        case MotionEvent.ACTION_MOVE:
            // perform scrolling
            int distance = (int) (event.getY() - lastTouchY);
            if (distance != 0) {
                startScrolling();
                listener.onScroll(distance);
                lastTouchY = event.getY();
            }
            break;
        }
        //返回true说明，已经处理，这里就是确定事件
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            // Reached on release only when the detector did not take the gesture as a fling; a
            // fling ends later through the handler.
            finishScroll();
        }
        return true;
    }

    // 滚动时某些效果需要此操作
    private void sendMessage(int message) {
        clearMessages();
        handler.sendEmptyMessage(message);
    }

    private void clearMessages() {
        handler.removeMessages(MSG_SCROLL);
        handler.removeMessages(MSG_JUSTIFY);
    }

    private void finishScroll() {
        // onFinish runs before the justify message is posted. A scroll the listener starts here
        // has its MSG_SCROLL removed, so the handler drives it under MSG_JUSTIFY, ending in
        // justify.
        listener.onFinish();
        sendMessage(MSG_JUSTIFY);
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            listener.onStart();
        }
    }

    void justify() {
        if (isScrolling) {
            listener.onJustify();
            isScrolling = false;
        }
    }

    // 滚轮的监听
    public interface ScrollingListener {

        
        // 滚动开始时回调
        public void onStart();

        // 滚动时进行回调
        public void onScroll(int distance);
        
        // 滚动结束时回调
        public void onFinish();
        
        // 位置校正结束时回调
        public void onJustify();
    }
}
