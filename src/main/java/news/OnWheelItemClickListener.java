/*
 * Callback receiving the wheel and the index of the clicked item.
 */
package news;

import com.app.widget.dialog.widget.PickerView.wheel.MyWheelView;

/**
 * 描述：点击到哪个条目的监听
 * 
 */
public interface OnWheelItemClickListener {

    void onItemClicked(MyWheelView wheel, int itemIndex);
}
