/*
 * Pair of callbacks marking when a given wheel's scrolling starts and finishes.
 */
package news;

import com.app.widget.dialog.widget.PickerView.wheel.MyWheelView;

/**
 * 描述：滚动的监听
 * 
 */
public interface OnWheelScrollListener {

    public void onScrollingStarted(MyWheelView wheel);

    public void onScrollingFinished(MyWheelView wheel);
}
