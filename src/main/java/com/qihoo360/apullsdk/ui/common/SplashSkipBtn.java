/*
 * A TextView whose setBackground also works below API 16.
 */
package com.qihoo360.apullsdk.ui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class SplashSkipBtn extends TextView {

    //缺省构造函数
    public SplashSkipBtn(Context context) {
        super(context);
    }

    //两个参数的构造函数
    public SplashSkipBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //三个参数的构造函数
    public SplashSkipBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBackground(Drawable background) {
        // View.setBackground exists from API 16, so older versions use setBackgroundDrawable
        // instead.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            super.setBackgroundDrawable(background);
        } else {
            super.setBackground(background);
        }
    }
}
