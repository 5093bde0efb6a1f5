package news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One cell of the tab strip: holds the tab's indicator view and its index in the strip.
 */
public class TabWidgetItem extends FrameLayout {

    /**
     * Told first about a click on a tab; returning true means the click is handled and the strip
     * does not select the tab itself.
     */
    public interface OnClickTabListener {
        boolean onClickTab(TabWidgetItem clicked);
    }

    /**
     * Told whenever a tab's selected state is applied; initialized is false the first time a tab
     * gets its state and true afterwards.
     */
    public interface OnSelectedListener {
        void onSelected(TabWidgetItem widget, boolean initialized, boolean selected);
    }

    private final View tabView;
    private final int tabIndex;

    public TabWidgetItem(Context context, View tabView, int tabIndex) {
        super(context);
        this.tabView = tabView;
        this.tabIndex = tabIndex;
        if (tabView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tabView.getParent()).removeView(tabView);
        }
        addView(tabView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getTabView() {
        return tabView;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
