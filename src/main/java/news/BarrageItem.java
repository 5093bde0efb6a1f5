package news;

import android.view.View;

/**
 * One barrage entry on screen: its view, the data it shows, its measured size, the lane it runs in,
 * its top margin within the view and its speed in pixels per second.
 */
public class BarrageItem {
    public View view;
    public Object data;
    public int width;
    public int height;
    public int lane;
    public int topMargin;
    public int speed;
}
