package com.qihoo360.apullsdk.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.apullsdk.apull.page.app.view.AppDetailTextProgressBar;

/**
 * The text progress bar of the ad cards: the app detail page's AppDetailTextProgressBar, with the
 * other names some cards use for setTextAndProgress.
 */
public class TextProgressBar extends AppDetailTextProgressBar {

    public TextProgressBar(Context context) {
        super(context);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProgressText(String text, int progress) {
        setTextAndProgress(text, progress);
    }
}
