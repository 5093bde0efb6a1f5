/*
 * Lays out text buttons in horizontal rows of rowCount, starting a new row when one is full. Inner
 * edges get margins, and an invisible filler pads the last row. updateButtons copies the list and
 * rebuilds every row. Each button's tag holds its index, which onClick uses to find the ButtonInfo
 * it passes to the listener. setRowCount takes effect only at the next rebuild.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danji.game.R;

import java.util.ArrayList;
import java.util.List;

import news.ResourceUtils;

/**
 * 自定义按钮分组（自动换行）
 */
public class ButtonGroup extends LinearLayout implements View.OnClickListener {
    private int spacing;
    private int paddingVertical;
    /**
     * Buttons per row. It must be positive, because rendering computes index % rowCount.
     */
    private int rowCount = 4;
    private int textSize = 14;

    private LayoutParams rowLayoutParams;

    private List<ButtonInfo> buttons;

    private OnBtnClickListener listener;

    public ButtonGroup(Context context) {
        super(context);
        init();
    }

    public ButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The vertical padding is the spacing_middle dimension, already in pixels, multiplied by
     * 1.5.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        spacing = (int) getContext().getResources().getDimension(R.dimen.spacing);
        paddingVertical = (int) (getContext().getResources().getDimension(R.dimen.spacing_middle) * 1.5);
        rowLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins(0, spacing, 0, spacing);
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public void setButtonInfo(List<ButtonInfo> buttons) {
        updateButtons(buttons, -1);
    }

    /**
     * A null list throws on addAll. An index in range performs a click on that button once it is
     * in its row, so the listener fires during rendering; -1 clicks none.
     */
    public void updateButtons(List<ButtonInfo> buttons, int index) {
        if (this.buttons == null) {
            this.buttons = new ArrayList<>();
        }
        this.buttons.clear();
        this.buttons.addAll(buttons);
        renderRows(index);
    }

    private void renderRows(int index) {
        if (buttons != null) {
            removeAllViews();
            LinearLayout row = null;
            int count = 0;
            for (int i = 0; i < buttons.size(); i++) {
                ButtonInfo info = buttons.get(i);
                TextView button = createButton(i, info);
                count = i + 1;
                // A new row starts at every multiple of rowCount; with rowCount 4, indices 0, 4, 8
                // and so on open rows.
                if (i % rowCount == 0) {
                    row = createRow();
                    addView(row);
                }
                row.addView(button);
                if (i == index) {
                    button.performClick();
                }
            }
            // count equals the number of buttons, or 0 for an empty list, in which case no spacer
            // is added.
            addSpacer(count, row);
        }
    }

    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(rowLayoutParams);
        return row;
    }

    private TextView createButton(int index, ButtonInfo info) {
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        layoutParams.gravity = Gravity.CENTER;

        // Margins go only on inner sides. With rowCount 4, offset 0 gets a right margin, offset 3
        // a left margin, and offsets 1 and 2 both.
        int offset = index % rowCount;
        if (offset == 0) {
            layoutParams.setMargins(0, 0, spacing, 0);
        } else if (offset == rowCount - 1) {
            layoutParams.setMargins(spacing, 0, 0, 0);
        } else {
            layoutParams.setMargins(spacing, 0, spacing, 0);
        }

        TextView button = new TextView(getContext());
        button.setTag(index);
        button.setText(info.text);
        button.setTextColor(ResourceUtils.getColor2(R.color.textcolor_black_red));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        button.setLayoutParams(layoutParams);
        button.setEnabled(info.enabled);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.grid_item_gray);
        button.setPadding(0, paddingVertical, 0, paddingVertical);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Fills the rest of the last row with an invisible spacer view.
     */
    private void addSpacer(int index, LinearLayout row) {
        // With 6 buttons and rowCount 4, offset is 2 and spaces is 2. The spacer takes weight 2,
        // the same as two missing weight-1 buttons, with margins of twice the spacing on each
        // side.
        int offset = index % rowCount;
        if (offset != 0) {
            int spaces = rowCount - offset;
            // create space
            View spaceView = new View(getContext());
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(spacing * spaces, 0, spacing * spaces, 0);
            layoutParams.weight = spaces;

            spaceView.setLayoutParams(layoutParams);
            spaceView.setVisibility(INVISIBLE);
            row.addView(spaceView);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag set in createButton maps the clicked view back to its ButtonInfo.
        Integer index = (Integer) view.getTag();
        if (listener != null) {
            listener.onButtonClick(view, buttons.get(index));
        }
    }

    public static class ButtonInfo {
        String text;
        boolean enabled;
    }

    public interface OnBtnClickListener {
        public void onButtonClick(View view, ButtonInfo info);
    }

}
