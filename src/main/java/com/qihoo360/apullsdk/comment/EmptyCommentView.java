/*
 * Builds, in code, a placeholder for a list with no comments: a vertical column centred
 * horizontally, holding an icon and a fixed grey hint text. Clicks are taken only by that column,
 * through the listener given to setOnEmptyClickListener.
 */
package com.qihoo360.apullsdk.comment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import news.Resources2;
import news.DimenUtil;

/**
 * 无评论时界面
 */
public class EmptyCommentView extends FrameLayout {

    private ImageView iconView;

    private TextView textView;

    private LinearLayout container;

    public EmptyCommentView(Context context) {
        super(context);
        initViews();
    }

    public EmptyCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The column is wrap_content and centred horizontally in the frame. The icon sits 10dp above
     * the text, and the text is fixed at 200dp wide, so longer hints wrap.
     */
    private void initViews() {
        container = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(container);

        iconView = new ImageView(getContext());
        iconView.setImageResource(Resources2.Drawable2.apullsdk_ic_shafa);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param1.bottomMargin = DimenUtil.dp2px(getContext(), 10.0F);
        iconView.setLayoutParams(param1);
        container.addView(iconView);

        textView = new TextView(getContext());
        textView.setText("暂无评论,点击抢沙发");
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(DimenUtil.dp2px(getContext(), 200.0F), LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(param2);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(14f);
        container.addView(textView);

    }

    /**
     * Returns this so calls can be chained. The listener is set on the column, so taps outside the
     * column do not reach it.
     */
    public EmptyCommentView setOnEmptyClickListener(OnClickListener listener) {
        container.setOnClickListener(listener);
        return this;
    }
}
