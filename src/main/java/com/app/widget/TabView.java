/*
 * A tab made of a title, an icon, an indicator view and a count badge, inflated from tab_view into
 * this RelativeLayout. The constructor looks up the children once and hides the indicator. Callers
 * then set the title and icon, reach the children through the getters, and drive the badge with
 * setCountIndicator.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danji.game.R;

public class TabView extends RelativeLayout {

  private TextView titleView;
  private ImageView iconView;
  private View indicatorView;

  // count indicator
  private TextView countIndicatorView;
  
  public TabView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // The layout must provide all four ids, and each found view must match the type it is cast to.
    inflate(getContext(), R.layout.tab_view, this);
    titleView = (TextView) findViewById(R.id.tab_title);
    iconView = (ImageView) findViewById(R.id.tab_icon);
    indicatorView = findViewById(R.id.tab_indicator);
    countIndicatorView = (TextView) findViewById(R.id.tab_count_indicator);
    hideIndicator();
  }

  public TextView getTitleView() {
    return titleView;
  }

  public ImageView getIconView() {
    return iconView;
  }

  public View getIndicatorView() {
    return indicatorView;
  }

  public void setTitle(int resId) {
    titleView.setText(resId);
  }
  
  public void setTitle(String title) {
    titleView.setText(title);
  }
  
  public void setIcon(int resId) {
    iconView.setImageResource(resId);
  }
  
  public void setIcon(Drawable drawable) {
    iconView.setImageDrawable(drawable);
  }
  
  public void hideIndicator() {
    indicatorView.setVisibility(View.GONE);
  }
  
  /**
   * Counts above 99 show "99+", 1 to 99 show the number, and zero or negative counts clear the
   * text and hide the badge. For example, 150 shows "99+", and 0 sets it to GONE so it takes no
   * layout space.
   */
  public void setCountIndicator(long count) {
    if(count > 99) {
      countIndicatorView.setText("99+");
      countIndicatorView.setVisibility(View.VISIBLE);
    } else if(count > 0) {
      countIndicatorView.setText(String.valueOf(count));
      countIndicatorView.setVisibility(View.VISIBLE);
    } else {
      countIndicatorView.setText("");
      countIndicatorView.setVisibility(View.GONE);
    }
  }
}
