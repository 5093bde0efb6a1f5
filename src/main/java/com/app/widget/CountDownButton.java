/*
 * A button that disables itself and shows the remaining seconds for a given time, then restores
 * its starting text and becomes clickable again.
 */
package com.app.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Locale;

/**
 * 按钮倒计时控件
 */
public class CountDownButton extends Button {
    private CountDownTimer countDownTimer;
    /**
     * Text captured at construction and restored when the countdown finishes.
     */
    private CharSequence originalText;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        originalText = getText();
    }

    public void startCountDown(final int time) {
        setClickable(false);
        setEnabled(false);//开始计时
        // Cancelling a running timer first leaves only one countdown updating the text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every second; the label shows millisUntilFinished divided by 1000, rounded down.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String text = String.format(Locale.CANADA, "%d秒", millisUntilFinished / 1000);
                setText(text);
            }

            @Override
            public void onFinish() {
                setClickable(true);
                setEnabled(true);//重新获得点击
                setText(originalText);//还原文字
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
