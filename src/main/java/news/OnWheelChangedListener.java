package news;

import com.app.widget.dialog.widget.PickerView.wheel.MyWheelView;

/**
 * 描述：滚轮滚动改变时的监听
 * 
 */
public interface OnWheelChangedListener {

    //参数1：滚轮对象；参数2：老的数据；参数3：新的数据
    public void onChanged(MyWheelView wheel, int oldValue, int newValue);
}
