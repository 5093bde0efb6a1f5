package com.app.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.danji.game.R;

import news.DisplayUtil;

/**
 * Labelled password input with an optional switch after it: checked shows the password as plain
 * text, unchecked masks it. The switch starts hidden and unchecked.
 */
public class LabelPasswordView extends LabelEditText {

    private final CheckBox switchButton;

    public LabelPasswordView(Context context) {
        this(context, null);
    }

    public LabelPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchButton = new CheckBox(context);
        switchButton.setButtonDrawable(null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtil.dpToPx(context, 5);
        params.rightMargin = DisplayUtil.dpToPx(context, 5);
        addView(switchButton, params);
        switchButton.setVisibility(GONE);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyVisibility(isChecked);
            }
        });
        applyVisibility(false);
    }

    private void applyVisibility(boolean visible) {
        if (visible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            switchButton.setBackgroundResource(R.drawable.password_visible);
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            switchButton.setBackgroundResource(R.drawable.password_invisible);
        }
        // A new transformation method moves the cursor to the start, so it is put back at the end.
        editText.setSelection(editText.getText().length());
    }

    public void showSwitchButton() {
        switchButton.setVisibility(VISIBLE);
    }

    public CompoundButton getSwitchButton() {
        return switchButton;
    }
}
