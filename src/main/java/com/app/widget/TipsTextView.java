/*
 * A tip line: inflates tip_text and fills its TextView with an inline image followed by text, both
 * taken from TipsTextView attributes.
 */
package com.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danji.game.R;

import news.HtmlTextUtil;
import news.ResourceIds;

public class TipsTextView extends LinearLayout {

  public TipsTextView(Context context) {
    this(context, null);
  }
  
  public TipsTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TipsTextView);
    try {
      inflate(context, R.layout.tip_text, this);
      TextView textView = (TextView) findViewById(R.id.tip_text);
      int count = ta.getIndexCount();
      int imgId = R.drawable.gift_detail_warning;
      String text = "";
      // Only attributes set in XML are visited. Index 0 supplies the image resource and index 1
      // the text, so an unset image keeps gift_detail_warning and unset text stays empty.
      for(int i = 0; i < count; i++) {
        int index = ta.getIndex(i);
        switch(index) {
          case 0: {
            imgId = ta.getResourceId(index, R.drawable.gift_detail_warning);
            break;
          }
          case 1: {
            text = ta.getString(index);
            break;
          }
        }
      }
      // The image is referenced by its numeric resource id inside an HTML img tag, with one space
      // before the text.
      HtmlTextUtil.setHtmlText(textView, "<img src='" + imgId + "'/> " + text);
    } finally {
      ta.recycle();
    }
  }
}
