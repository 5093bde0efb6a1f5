package com.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import news.DisplayUtil;

/**
 * Form row of a fixed label (android:text) followed by a single-line input (android:hint).
 */
public class LabelEditText extends LinearLayout {

    /**
     * Must stay sorted by attribute id for obtainStyledAttributes: text comes before hint.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};

    protected TextView labelView;
    protected EditText editText;
    private TextWatcher textChangedListener;

    public LabelEditText(Context context) {
        this(context, null);
    }

    public LabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.rightMargin = DisplayUtil.dpToPx(context, 10);
        addView(labelView, labelParams);

        editText = new EditText(context);
        editText.setSingleLine();
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 gives the input all the room the label leaves.
        addView(editText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            CharSequence label = a.getText(0);
            labelView.setText(label);
            labelView.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
            editText.setHint(a.getText(1));
        } finally {
            a.recycle();
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
        // Keeps the cursor after the filled-in text.
        editText.setSelection(editText.getText().length());
    }

    /**
     * Replaces the listener set before, so only one of them sees the input's changes.
     */
    public void setTextChangedListener(TextWatcher listener) {
        if (textChangedListener != null) {
            editText.removeTextChangedListener(textChangedListener);
        }
        textChangedListener = listener;
        if (listener != null) {
            editText.addTextChangedListener(listener);
        }
    }
}
