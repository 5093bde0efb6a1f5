package online.prilevel.widget.tab.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import news.TabWidgetItem;

/**
 * Horizontal strip of tab cells of equal width. A click goes to the click listener first and,
 * when that does not handle it, selects the tab in the owning TabHost.
 */
public class TabWidget extends LinearLayout {

    private final List<TabWidgetItem> items = new ArrayList<>();
    private final List<Boolean> initialized = new ArrayList<>();
    private TabWidgetItem.OnClickTabListener clickTabListener;
    private TabWidgetItem.OnSelectedListener selectedListener;
    private TabHost host;
    private int selectedIndex = -1;

    public TabWidget(Context context) {
        this(context, null);
    }

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnClickTabListener(TabWidgetItem.OnClickTabListener listener) {
        this.clickTabListener = listener;
    }

    public void setOnSelectedListener(TabWidgetItem.OnSelectedListener listener) {
        this.selectedListener = listener;
    }

    void setHost(TabHost host) {
        this.host = host;
    }

    void addTab(View indicator) {
        final TabWidgetItem item = new TabWidgetItem(getContext(), indicator, items.size());
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickTabListener != null && clickTabListener.onClickTab(item)) {
                    return;
                }
                if (host != null) {
                    host.setCurrentTab(item.getTabIndex());
                }
            }
        });
        items.add(item);
        initialized.add(false);
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        // A tab added after the selection gets its (unselected) state at once.
        if (selectedIndex >= 0) {
            setSelectedTab(selectedIndex);
        }
    }

    void removeAllTabs() {
        selectedIndex = -1;
        items.clear();
        initialized.clear();
        removeAllViews();
    }

    /**
     * Applies the selected state to every cell; a cell is reported when its state changes or has
     * never been reported.
     */
    void setSelectedTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < items.size(); i++) {
            TabWidgetItem item = items.get(i);
            boolean selected = i == index;
            boolean wasInitialized = initialized.get(i);
            if (!wasInitialized || item.isSelected() != selected) {
                item.setSelected(selected);
                initialized.set(i, true);
                if (selectedListener != null) {
                    selectedListener.onSelected(item, wasInitialized, selected);
                }
            }
        }
    }
}
