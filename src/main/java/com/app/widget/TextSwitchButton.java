/*
 * A two-option toggle. The layout named by the first TextSwitchButton attribute is inflated into
 * this LinearLayout, and this view handles clicks on both child checked views. A click on the
 * unchecked side checks it, unchecks the other and tells the optional OnSwitchListener. A click on
 * the side already checked changes nothing.
 */
package com.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.danji.game.R;

import news.ResourceIds;

/**
 * 
 * The inflated layout must contain 2 {@link CheckedTextView}s whose 
 * ids are text_switch_button_left and text_switch_button_right; the left 
 * one starts checked.
 *
 */
public class TextSwitchButton extends LinearLayout implements View.OnClickListener {
  //region interface
  public interface OnSwitchListener {

    /**
     * Each is called only when a click moves the selection to that side.
     */
    void onLeftSelected();
    void onRightSelected();
  }
  //endregion interface

  private CheckedTextView leftView;
  private CheckedTextView rightView;

  //region listener
  private OnSwitchListener listener;
  //endregion listener

  public TextSwitchButton(Context context) {
    super(context, null);
  }
  
  public TextSwitchButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextSwitchButton);
    try {
      // Without the layout attribute the resource id read here is 0.
      inflate(context, ta.getResourceId(0, 0), this);
    } finally {
      ta.recycle();
    }
    
    leftView = (CheckedTextView) findViewById(R.id.text_switch_button_left);
    rightView = (CheckedTextView) findViewById(R.id.text_switch_button_right);
    leftView.setChecked(true);
    rightView.setChecked(false);
    
    leftView.setOnClickListener(this);
    rightView.setOnClickListener(this);
  }

  //region delegate to child
  public void setOnSwitchListener(OnSwitchListener listener) {
    // Replaces any earlier listener; null turns notifications off, since onClick checks for it.
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    if(v == leftView) {
      // This check makes the listener fire once per change of side, not once per tap.
      if(!leftView.isChecked()) {
        leftView.setChecked(true);
        rightView.setChecked(false);
        if(listener != null) {
          listener.onLeftSelected();
        }
      }
    } else if(v == rightView) {
      if(!rightView.isChecked()) {
        leftView.setChecked(false);
        rightView.setChecked(true);
        if(listener != null) {
          listener.onRightSelected();
        }
      }
    }
  }
  //endregion delegate to child
}
