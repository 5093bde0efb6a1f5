/*
 * Shows reason labels as toggle buttons and tracks which values are selected. setItems builds one
 * TextView per non-empty label and tags it with its array index. The click listener maps that
 * index to itemValues, adds the value to clickedItems or removes it, swaps the colours and reports
 * the new count. Clicks less than 200 ms after the last accepted one are ignored.
 */
package com.qihoo360.apullsdk.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import news.DimenUtil;
import news.ImageUtil;
import news.Resources2;

public class IgnoreReasonGroup extends AverageDivideViewGroup {

    public IgnoreReasonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Drawable normalBackground;
    private Drawable selectedBackground;
    private int normalTextColor;
    private int selectedTextColor;
    private String[] items;
    private String[] itemValues;

    private long clickIntervalMs = 200L;
    private long lastClickTime;

    @Override
    protected void setup() {
        itemHeight = 33;
        horizontalCount = 2;
        horizontalSpacing = 6;
        verticalSpacing = 6;
        normalBackground = ImageUtil.createRoundedDrawable(context, DimenUtil.dip2px(context, 6), Color.parseColor("#c0cccccc"), 0, false);
        selectedBackground = ImageUtil.createRoundedDrawable(context, DimenUtil.dip2px(context, 6), context.getResources().getColor(Resources2.Color2.apullsdk_common_font_color_5), 0, false);
        normalTextColor = context.getResources().getColor(Resources2.Color2.apullsdk_common_4d4d4d);
        selectedTextColor = context.getResources().getColor(Resources2.Color2.apullsdk_common_font_color_5);
    }

    private ItemClickNumListener numChangeListener;
    public void setItems(String[] items,String[] itemValues) {
        this.items = items;
        this.itemValues = itemValues;
        // clickedItems is created here, so getClickedItems returns null before the first call;
        // itemValues must be at least as long as items.
        clickedItems = new ArrayList<String>();
        for (int i = 0; i < this.items.length; i++) {
            // Empty labels get no view, but the tag keeps the original index, so itemValues still
            // lines up.
            if (!TextUtils.isEmpty(this.items[i])) {
                addView(createItemView(this.items[i],i));
            }
        }
    }

    public void setItemClickNumChange(ItemClickNumListener numListener) {
        this.numChangeListener = numListener;
    }

    private ArrayList<String> clickedItems;

    public List<String> getClickedItems() {
        return clickedItems;
    }

    private TextView createItemView(String string,int i) {
        TextView tv = (TextView) LayoutInflater.from(context).inflate(Resources2.Layout2.apullsdk_layout_ignore_reason_item, null);
        tv.setText(string);
        tv.setBackgroundDrawable(normalBackground);
        tv.setTextColor(normalTextColor);
        tv.setOnClickListener(itemClickListener);
        tv.setTag(Integer.valueOf(i));
        return tv;
    }

    private android.view.View.OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views that are not children of this group are ignored.
            int index = indexOfChild(v);
            if (isClickTooFrequent() || !(v instanceof TextView) || index == -1) {
                return;
            }
            TextView textView = (TextView) v;
            int itemIndex = (Integer)textView.getTag();
            // A value already in the list is removed and the item drawn as normal; otherwise it is
            // added and drawn as selected.
            if (clickedItems.indexOf(itemValues[itemIndex]) != -1) {
                // clicked
                clickedItems.remove(itemValues[itemIndex]);
                textView.setTextColor(normalTextColor);
                textView.setBackgroundDrawable(normalBackground);
            } else {
                // not click
                clickedItems.add(itemValues[itemIndex]);
                textView.setTextColor(selectedTextColor);
                textView.setBackgroundDrawable(selectedBackground);
            }
            if (numChangeListener != null) {
                numChangeListener.onNumChanged(clickedItems.size());
            }
        }
    };

    /**
     * A click is accepted when clickIntervalMs has passed since the last accepted one. Rejected
     * clicks do not move that reference, so clicks at 0, 150 and 250 ms accept the first and
     * third.
     */
    private boolean isClickTooFrequent() {
        long now = SystemClock.uptimeMillis();
        boolean frequent = Math.abs(now - lastClickTime) < clickIntervalMs;
        if (!frequent) {
            lastClickTime = now;
        }
        return frequent;
    }

    /**
     * Reads the selected colour from a style resource, with a colour literal as default. Only
     * items selected afterwards get the new drawable; items already selected keep the old one.
     */
    public void applyPopColor(int style) {
        TypedArray localTypedArray = getResources().obtainTypedArray(style);

        if (null != localTypedArray) {
            int popColor = localTypedArray.getColor(Resources2.Styleable.ApullSDKTheme_apullsdk_news_ignore_pop, 0xFF29A600);
            selectedBackground = ImageUtil.createRoundedDrawable(context, DimenUtil.dip2px(context, 6), popColor, 0, false);
            selectedTextColor = popColor;
        }
    }

    public interface ItemClickNumListener {
        void onNumChanged(int num);
    }
}
