package news;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 描述：滚轮适配器接口
 * 
 */
public interface WheelViewAdapter {

    // 滚轮的条目数量
    public int getItemsCount();

    // 获得对应位置的条目
    public View getItemView(int index, View convertView, ViewGroup parent);

    // 获得空白条目
    public View getEmptyItemView(View convertView, ViewGroup parent);

    // 注册数据发生改变的观察者
    public void registerObserver(DataSetObserver observer);

    // 注销数据发生改变的观察者
    public void unregisterObserver(DataSetObserver observer);
    
    //条目的尺寸信息
    public ItemRect getItemRect();
}
