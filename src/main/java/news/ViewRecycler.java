/*
 * Recycles a wheel's item views into two first-in-first-out pools. recycleItems walks the
 * container's children in adapter order and removes each one whose index the checker rejects. A
 * rejected view whose index falls outside the adapter range on a non-cyclic wheel goes to the
 * trash pool; every other rejected view goes to the cached pool. getCachedView and getTrashView
 * return the oldest view in their pool, or null when it is empty.
 */
package news;

import android.view.View;
import android.widget.LinearLayout;

import com.app.widget.dialog.widget.PickerView.wheel.MyWheelView;

import java.util.LinkedList;
import java.util.List;

/**
 * 描述：条目View回收
 * 
 */
public class ViewRecycler {

    private MyWheelView wheel;
    private List<View> cachedViews;//缓存的根条目View
    private List<View> trashViews;

    //构造方法
    public ViewRecycler(MyWheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * 回收条目
     * 
     * @param container
     *            删除的视图的容器
     * @param firstItemIndex
     * @param checker
     * @return 新的第一个可见条目的索引值
     */
    public int recycleItems(LinearLayout container, int firstItemIndex, ItemsRange checker,
            int firstItemTop) {
        // index follows the adapter position of child i. It advances for every child visited,
        // while i only advances when the child stays.
        int index = firstItemIndex;//开始下标
        //遍历所有条目视图，将不需要的视图放入缓存中
        for (int i = 0; i < container.getChildCount();) {
            if (!checker.contains(index)) {//如果该条目不需要，缓存
                recycleView(container.getChildAt(i), index, firstItemTop);
                container.removeViewAt(i);
                // Only removals from the front move the first visible index. Example:
                // firstItemIndex 5, children 5 to 8, checker accepts 6 to 8: child 5 is removed at
                // i=0 and 6 is returned. If the checker accepted only 5 and 6, children 7 and 8
                // are removed and 5 is returned.
                if (i == 0) { // first item 第一个条目
                    firstItemIndex++;
                }
            } else {
                i++;
            }
            index++;
        }
        return firstItemIndex;
    }

    /**
     * 得到缓存的视图
     * 
     * @return
     */
    public View getCachedView() {
        return popFirst(cachedViews);
    }

    /**
     * 得到Trash的视图中
     * 
     * @return
     */
    public View getTrashView() {
        return popFirst(trashViews);
    }

    /**
     * 释放所有缓存和废料视图
     */
    public void clearAll() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
        if (trashViews != null) {
            trashViews.clear();
        }
    }

    /**
     * 添加视图到指定的集合中
     * 
     * @param view
     * @param cache
     * @return
     */
    private List<View> appendToList(View view, List<View> cache) {
        // Pools are created lazily, so the caller must keep the returned list.
        if (cache == null) {
            cache = new LinkedList<View>();
        }
        cache.add(view);
        return cache;
    }

    /**
     * 通过对应索引回收视图
     * 
     * @param view
     * @param index
     *            视图的对应索引
     */
    private void recycleView(View view, int index, int firstItemTop) {
        int count = wheel.getViewAdapter().getItemsCount();//获得条目数量
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {//边界值
            trashViews = appendToList(view, trashViews);//添加view到废料缓存中
        } else {
            while (index < 0) {
                index += count;
            }
            index %= count;
            cachedViews = appendToList(view, cachedViews);//添加view到缓存集合中
        }
    }

    /**
     * 从给定的集合中得到一个视图，不能获得的话返回null
     * 
     * @param list
     *            缓存集合
     * @return 视图集合中第一个或者为null
     */
    private View popFirst(List<View> list) {
        View view = null;
        if (list != null && list.size() > 0) {
            view = list.get(0);
            list.remove(0);
        }
        return view;
    }
}
