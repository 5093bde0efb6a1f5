package com.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import news.DisplayUtil;

/**
 * Read-only form row: a label (android:text) followed by a value text.
 */
public class LabelTextView extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.text};

    private final TextView labelView;
    private final TextView textView;

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.rightMargin = DisplayUtil.dpToPx(context, 10);
        addView(labelView, labelParams);

        textView = new TextView(context);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            CharSequence label = a.getText(0);
            labelView.setText(label);
            labelView.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
        } finally {
            a.recycle();
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
