/*
 * Builds a title bar with a back button, a title area and a right-side container by inflating one
 * layout into this RelativeLayout. By default the back button finds the Activity behind the view's
 * context, calls ActivityHelper.beforeFinish on it and then finishes it; setOnBackListener
 * replaces that behaviour. The title area is refilled on each setTitle call, and the bold and
 * colour setters act on the text view present in it at the time of the call.
 */
package com.app.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danji.game.R;

import news.ActivityHelper;

public class TitleBarLayout extends RelativeLayout
{

    private ImageView backButton;
    private LinearLayout titleContainer;
    private LinearLayout rightButtonContainer;

    public TitleBarLayout(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        // The layout's children are attached to this view, so the findViewById calls below must
        // come after this line.
        inflate(context, R.layout.magicbox_title_bar_layout, this);

        backButton = (ImageView) findViewById(R.id.title_bar_back_button);//左侧  返回按键

        backButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                TitleBarLayout.this.onBackClicked(v);
            }
        });

        titleContainer = (LinearLayout) findViewById(R.id.title_bar_title);
        rightButtonContainer = (LinearLayout) findViewById(R.id.title_bar_right_button);
    }

    public void onBackClicked(View v)
    {
        Activity activity = findActivity(v);
        if (activity != null) {

            ActivityHelper.beforeFinish(activity);

            activity.finish();
        }
    }

    public static Activity findActivity(View v) {
        // Walks through ContextWrapper base contexts until an Activity is found; the loop stops at
        // the first context that is not a wrapper and returns null, and a back click then does
        // nothing.
        for (Context context = v.getContext();
             context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }

    public void setBackIcon(int iconResId)
    {
        backButton.setImageResource(iconResId);
    }
    public void setBackIcon(Drawable Drawable)
    {
        backButton.setImageDrawable(Drawable);
    }

    public void setOnBackListener(OnClickListener listener)
    {
        // Replaces the default listener, so beforeFinish and finish no longer run unless the new
        // listener does them itself.
        backButton.setOnClickListener(listener);
    }

    public void setTitle(int resId)
    {
        // Resolves the string and hands it to the CharSequence version.
        setTitle(getContext().getString(resId));
    }

    public void setTitle(CharSequence titleText)
    {
        titleContainer.removeAllViews();
        // A fresh title view is inflated on each call, so bold or colour set earlier is lost; call
        // those setters after setTitle.
        View.inflate(getContext(), R.layout.magicbox_title_bar_custom_title_view, titleContainer);
        ((TextView) titleContainer.findViewById(R.id.text_view)).setText(titleText);
        titleContainer.setVisibility(View.VISIBLE);
    }

    public void setTitle(View titleView)
    {
        titleContainer.removeAllViews();
        // The view must not already have a parent, or addView throws IllegalStateException.
        titleContainer.addView(titleView);
        titleContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 粗体显示
     * */
    public void setTitleTextBold(boolean isBold)
    {
        // The style goes to the first R.id.text_view found in the title container.
        TextView titleTextView = (TextView) titleContainer.findViewById(R.id.text_view);
        if (titleTextView != null)
        {
            titleTextView.getPaint().setFakeBoldText(isBold);
        }
    }
    public void setTitleColor(int color)
    {
        TextView titleTextView = (TextView) titleContainer.findViewById(R.id.text_view);
        if (titleTextView != null)
        {
            titleTextView.setTextColor(color);
        }
        titleContainer.setVisibility(View.VISIBLE);
    }



    private void setRightButtonListener(OnClickListener rightButtonListener)
    {
        // Passing null only makes the container non-clickable; a listener set earlier stays
        // attached.
        if (rightButtonListener != null)
        {
            rightButtonContainer.setClickable(true);
            rightButtonContainer.setOnClickListener(rightButtonListener);
        }
        else
        {
            rightButtonContainer.setClickable(false);
        }
    }

}
