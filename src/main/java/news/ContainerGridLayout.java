/*
 * Lays out template cards as a grid: a vertical LinearLayout of horizontal rows, each holding up
 * to the column count of cards from ContainerFactory, with fixed-width spacer views between cards.
 * The grid is built once, from the constructor, and sized from the screen width rather than from
 * this view's own width.
 */
package news;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;

import java.util.List;

public class ContainerGridLayout extends LinearLayout {
    private List<Template> items;
    private int columns;
    private int itemWidth;
    private int spacing;

    /**
     * column must be at least 1, because populate takes i % columns. populate filters the given
     * list in place.
     */
    public ContainerGridLayout(Context context, List<Template> arrayList, int column, int spacing) {
        super(context);
        items = arrayList;
        columns = column;
        setOrientation(VERTICAL);
        itemWidth = DimenUtil.getScreenWidth(getContext());
        this.spacing = spacing;
        populate();
    }

    /**
     * Only stores the list; no views are rebuilt, since populate runs only from the constructor.
     */
    public void setData(List<Template> items) {
        this.items = items;
    }

    public List<Template> getData() {
        return items;
    }

    public void setColumNum(int num) {
        columns = num;
    }

    private void populate() {
        if (items != null) {
            removeAllViews();
            ContainerFactory.removeInvalid(items);
            LinearLayout itemLayout = null;
            for (int count = 0, i = 0; i < items.size(); i++) {
                // A row opens at each multiple of columns, and index 0 always opens one, so
                // itemLayout is never null below. The loop stops before a sixth row, so at most 5
                // × columns cards show.
                if (i % columns == 0) {
                    // each line
                    if (count >= 5) {
                        // 5 lines only
                        break;
                    }
                    itemLayout = new LinearLayout(getContext());
                    itemLayout.setOrientation(HORIZONTAL);
                    count++;
                    addView(itemLayout);
                }
                // add one item
                ApullContainerBase container = ContainerFactory.createContainer(getContext(), items.get(i));
                // A template whose card cannot be built leaves no card and no spacer, so later
                // cards in that row shift left.
                if (container != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
                    if (params == null) {
                        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    }
                    // With a 1080 px screen, 3 columns and 12 px spacing, each card is (1080 - 24)
                    // / 3 = 352 px wide.
                    params.width = (itemWidth - spacing * (columns - 1)) / columns;
                    itemLayout.addView(container, params);

                    // The last column gets no spacer, so n cards have n - 1 gaps, which matches
                    // the width formula.
                    if (i % columns != columns - 1) {
                        View view = new View(getContext());
                        itemLayout.addView(view, new LinearLayout.LayoutParams(spacing, 10));
                    }
                }
            }
        }

    }

}
