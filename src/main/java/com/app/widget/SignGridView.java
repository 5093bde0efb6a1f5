package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A convenience for substitution of GridView that lays out the adapter's
 * item views in rows.
 */
public class SignGridView extends NoScrollListView {


    /**
     * Items per row; values below 1 are raised to 1 by setColumnsNumber.
     */
    protected int columnsNumber = 3;

    /**
     * Whether auto-fill's enabled.
     */
    private boolean autoFill = true;


    /**
     * Whether a row can only auto-fill item views
     */
    private boolean onlyAutoFillRow1 = true;

    public SignGridView(Context context) {
        this(context, null);
    }

    public SignGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 获取 列数.
     */
    public int getColumnsNumber() {
        return columnsNumber;
    }

    /**
     * 设置 列数.
     */
    public void setColumnsNumber(int numColumns) {
        if (numColumns < 1) {
            numColumns = 1;
        }
        this.columnsNumber = numColumns;
        refreshViews();
    }

    /**
     * 开启/关闭 自动填充
     */
    public void setAutoFill(boolean autoFill) {
        this.autoFill = autoFill;
    }

    /**
     * 只有第一行自动填充子item
     */
    public void setOnlyAutoFillRow1(boolean onlyAutoFillRow1) {
        this.onlyAutoFillRow1 = onlyAutoFillRow1;
    }

    @Override
    protected void populateViews() {
        if (adapter == null) {
            return;
        }

        int count = adapter.getCount();
        // Never true for columnsNumber set through the setter, which keeps it at least 1.
        if (count < 1 || columnsNumber < 0) {
            return;
        }
        // One column needs no row wrappers, so the plain list layout from the superclass is used.
        if (columnsNumber == 1) {
            super.populateViews();
            return;
        }

        // Ceiling division: 7 items in 3 columns give 2 + 1 = 3 rows.
        int rowCount = count / columnsNumber
                + (count % columnsNumber == 0 ? 0 : 1);
        for (int rowItem = 0; rowItem < rowCount; rowItem++) {
            LinearLayout newRowView = new LinearLayout(getContext());
            newRowView.setOrientation(LinearLayout.HORIZONTAL);
            // make the new row element's width match_parent and height wrap_content
            LinearLayout.LayoutParams rowViewLayoutParams = new LinearLayout.LayoutParams(0, 0);
            rowViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            rowViewLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            addView(newRowView, rowViewLayoutParams);

            for (int columnItem = 0; columnItem < columnsNumber; columnItem++) {
                int position = rowItem * this.columnsNumber + columnItem;
                if (position >= count) {
                    // past the last item: end the row without placeholders in this case
                    if (autoFill
                            && (!onlyAutoFillRow1 || rowItem == 0)) {
                        break;
                    }
                }
                // use LinearLayout nested to restrain child item view's width.
                LinearLayout wrapper = new LinearLayout(getContext());
                if (position >= count) {
                    // a placeholder
                } else {
                    /**
                     * The View generated with this adapter should has exact
                     * measure(such as fill_parent) or weight defined in layout file.
                     */
                    View childView = adapter.getView(position, null, wrapper);
                    ViewGroup.LayoutParams childViewLayoutParams = childView
                            .getLayoutParams();
                    if (childViewLayoutParams instanceof LinearLayout.LayoutParams) {
                        // Set the child width to MATCH_PARENT, the width will be
                        // restrained by the LayoutParams of the Wrapper
                        childViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    } else {
                        // Non-LinearLayout params are replaced, discarding their height in favour
                        // of WRAP_CONTENT.
                        childViewLayoutParams = new LinearLayout.LayoutParams(0, 0);
                        childViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        childViewLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }

                    wrapper.addView(childView, childViewLayoutParams);
                }
                LinearLayout.LayoutParams wrapperLayoutParams = new LinearLayout.LayoutParams(0, 0);
                // the wrapper fills the row's height
                wrapperLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                /**
                 * give each wrapper a equivalent weight to fill out the new row
                 * element, which means all item view as well as place holders will be resized.
                 */
                wrapperLayoutParams.weight = 1;
                newRowView.addView(wrapper, wrapperLayoutParams);
            }
        }
    }

}
