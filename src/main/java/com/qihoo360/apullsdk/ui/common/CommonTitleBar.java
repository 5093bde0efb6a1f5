/*
 * Lays out a title bar from the apullsdk_common_titlebar layout: back and close buttons, a left
 * label, a clickable center block with two icons and a title, a separately toggled "solid" title,
 * two right-side icons and three dividers. initView inflates the layout and caches every child
 * view. Each public setter then acts on one cached child, and most of them ignore null input
 * instead of clearing the view. applyTheme reads colours and drawables from a typed-array resource
 * and pushes them onto the same cached views, so it depends on initView having found all of them.
 */
package com.qihoo360.apullsdk.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import news.DisplayImageOptions;
import news.ImageLoader;
import news.RoundedCornerListener;
import news.SdkConfig;
import news.Resources2;

public class CommonTitleBar extends LinearLayout {
	private static final String TAG = CommonTitleBar.class.getSimpleName();
	private static final boolean DEBUG = SdkConfig.isDebug();

	/**
	 * Container found inside the inflated layout. getRootView returns it, and applyTheme paints
	 * the theme background on it.
	 */
	private ViewGroup root;

	private ImageView leftButton = null;
    private ImageView closeButton = null;
	private ImageView centerLeftImg = null;
	private ImageView centerRightImg = null;
	private ImageView rightButton = null;
	private ImageView rightButtonLeftImg;

	private ViewGroup titleBarCenter = null;
	
	private TextView leftTextView = null;
	private TextView centerTextView = null;
	private TextView solidTextView = null;
	/**
	 * Set to true when setSolidTextView shows non-empty text and to false when it hides the view.
	 */
	private boolean solidTextShown = false;
	
	private View divider0 = null;
	private View divider1 = null;
	private View divider2 = null;
	
	public CommonTitleBar(Context context) {
		super(context);
		initView();
	}

	public CommonTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CommonTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
    /**
     * Every constructor runs this, so the child fields are filled before any setter can be called.
     */
    private void initView() {
		// With this view as the parent, the layout's views are attached under this bar, which lets
		// the findViewById calls below find them.
		inflate(getContext(), Resources2.Layout2.apullsdk_common_titlebar, this);
		setOrientation(VERTICAL);

		root = (ViewGroup)findViewById(Resources2.Id.common_titlebar_root);
		
		leftButton = (ImageView)findViewById(Resources2.Id.common_titlebar_left_backimg);
        closeButton = (ImageView)findViewById(Resources2.Id.common_titlebar_close);
        leftTextView = (TextView)findViewById(Resources2.Id.common_titlebar_left_textview);
        titleBarCenter = (ViewGroup)findViewById(Resources2.Id.common_titlebar_center);
        centerLeftImg = (ImageView)findViewById(Resources2.Id.common_titlebar_center_left_img);
		centerTextView = (TextView)findViewById(Resources2.Id.common_titlebar_center_textview);
        centerRightImg = (ImageView) findViewById(Resources2.Id.common_titlebar_center_right_img);
		solidTextView = (TextView)findViewById(Resources2.Id.common_titlebar_title_solid);
		rightButton = (ImageView)findViewById(Resources2.Id.common_titlebar_right_img);
        rightButtonLeftImg = (ImageView) findViewById(Resources2.Id.common_titlebar_right_img_left);


        divider0 = findViewById(Resources2.Id.common_titlebar_divider0);
		divider1 = findViewById(Resources2.Id.common_titlebar_divider1);
		divider2 = findViewById(Resources2.Id.common_titlebar_divider2);
	}
	
	/**
	 * This listener setter and the others like it ignore a null listener, so none of them can
	 * remove a listener once it is set.
	 */
	public void setLeftButtonOnClickListener(OnClickListener listener) {
		if (listener == null || leftButton == null) {
			return;
		}
		leftButton.setOnClickListener(listener);
	}

    public void setCloseButtonOnClickListener(OnClickListener listener) {
        if (listener == null || closeButton == null) {
            return;
        }
        closeButton.setOnClickListener(listener);
    }
	
	public void setTitleBarCenterOnClickListener(OnClickListener listener) {
		if (listener == null || titleBarCenter == null) {
			return;
		}
		titleBarCenter.setOnClickListener(listener);
	}
	
	public void setCenterLeftImgOnClickListener(OnClickListener listener) {
		if (listener == null || centerLeftImg == null) {
			return;
		}
		centerLeftImg.setOnClickListener(listener);
	}

    public void setCenterRightImgOnClickListener(OnClickListener listener) {
        if (listener == null || centerRightImg == null) {
            return;
        }
        centerRightImg.setOnClickListener(listener);
    }

	public void setRightButtonOnClickListener(OnClickListener listener) {
		if (listener == null || rightButton == null){
			return;
		}
		rightButton.setOnClickListener(listener);
	}

    public void setRightButtonLeftOnClickListener(OnClickListener listener) {
        if (listener == null || rightButtonLeftImg == null){
            return;
        }
        rightButtonLeftImg.setOnClickListener(listener);
    }

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
	 */
	public void setRightButtonVisible(boolean visible) {
		if (rightButton != null) {
			if (visible) {
				rightButton.setVisibility(View.VISIBLE);
			} else {
				rightButton.setVisibility(View.GONE);
			}
		}
	}
	
	public void setLeftTextViewVisible(boolean visible) {
		if (leftTextView != null) {
			if (visible) {
				leftTextView.setVisibility(View.VISIBLE);
			} else {
				leftTextView.setVisibility(View.GONE);
			}
		}
	}
	
	public void setLeftButton(Drawable icon) {
		if (icon == null || leftButton == null) {
			return;
		}
		leftButton.setImageDrawable(icon);
	}

    public void setCloseButton(Drawable icon) {
        if (icon == null || closeButton == null) {
            return;
        }
        closeButton.setImageDrawable(icon);
    }

    /**
     * Unlike the other image setters, this takes a URL and loads it through ImageLoader with a
     * RoundedCornerListener(360). The image arrives later, not during this call, and any exception
     * thrown while starting the load is swallowed.
     */
    public void setCenterLeftImg(String icon) {
        if (icon == null || centerLeftImg == null) {
            return;
        }
        try {
            DisplayImageOptions mOptions = new DisplayImageOptions.DisplayOptionsBuilder()
                    .loadListener(new RoundedCornerListener(360))
                    .build();
            ImageLoader.getInstance().displayImage(icon,centerLeftImg, mOptions);
        } catch (Exception e) {
        }
    }

    public void setCenterRightImg(Drawable icon) {
        if (icon == null || centerRightImg == null) {
            return;
        }
        centerRightImg.setImageDrawable(icon);
    }

    /**
     * Has no null check on the drawable, so passing null clears the icon. The other icon setters
     * ignore a null drawable instead.
     */
    public void setRightButtonImgLeft(Drawable icon) {
        if (rightButtonLeftImg != null) {
            rightButtonLeftImg.setImageDrawable(icon);
        }
    }
	
	public void setLeftTextView(String text) {
		if (text == null || leftTextView == null) {
			return;
		}
		leftTextView.setText(text);
	}
	
	/**
	 * Keeps at most the first 10 characters. For example, "abcdefghijkl" (12 chars) is shown as
	 * "abcdefghij", and a string of exactly 10 characters is shown unchanged.
	 */
	public void setCenterTextView(String text) {
		if (text == null || centerTextView == null){
			return;
		}
		if(text.length() >= 10) {
			centerTextView.setText(text.substring(0,10));
		}else {
			centerTextView.setText(text);
		}
	}
	
	/**
	 * Null or "" hides the view and resets its text. Any other text is shown and makes the view
	 * visible.
	 */
	public void setSolidTextView(String text) {
		if (!TextUtils.isEmpty(text)) {
			solidTextShown = true;
			solidTextView.setText(text);
			solidTextView.setVisibility(View.VISIBLE);
		}else {
			solidTextShown = false;
			solidTextView.setText("");
			solidTextView.setVisibility(View.GONE);
		}
	}
	
	public void setLeftTextViewColor(int color) {
		if (leftTextView != null) {
			leftTextView.setTextColor(color);
		}
	}
	
	public void setCenterTextViewColor(int color) {
		if (centerTextView != null) {
			centerTextView.setTextColor(color);
		}
	}
	
	public void setTitleSolidTextViewColor(int color) {
		if (solidTextView != null) {
			solidTextView.setTextColor(color);
		}
	}
	
	public  void setRightButton(Drawable icon) {
		if (icon == null || rightButton == null) {
			return;
		}
		rightButton.setImageDrawable(icon);
	}
	
	/**
	 * Changes the dividers only when all three were found. If any one is missing, none of them is
	 * hidden.
	 */
	public void hideDividers() {
		if (divider0 != null && divider1 != null && divider2 != null) {
			divider0.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Overrides View.getRootView, so callers get the inner layout container rather than the top of
	 * the window's view hierarchy.
	 */
	@Override
	public ViewGroup getRootView() {
		return root;
	}

    public ImageView getLeftButtonView() {
		return leftButton;
	}

    public ImageView getCloseButtonView() {
        return closeButton;
    }

    public ImageView getCenterLeftImageView() {
        return centerLeftImg;
    }

    public ImageView getCenterRightImageView() {
        return centerRightImg;
    }

    public ImageView getRightButtonView() {
		return rightButton;
	}

    public ImageView getRightButtonLeftView() {
        return rightButtonLeftImg;
    }

	public TextView getLeftTextView() {
		return leftTextView;
	}
	
	public TextView getCenterTextView() {
		return centerTextView;
	}
	
	public TextView getSolidTextView() {
		return solidTextView;
	}
	
	public ViewGroup getTitleBarCenter() {
		return titleBarCenter;
	}

	/**
	 * resId must name an array resource whose indexes match the ApullSDKTheme styleable constants.
	 * Unlike the setters, this method calls the child views without null checks.
	 */
	public void applyTheme(int resId) {
		TypedArray ta = getResources().obtainTypedArray(resId);
		if (ta == null) {
			// If no typed array comes back, only this bar's own background gets the fallback
			// colour, and no child view is changed.
			setBackgroundColor(Color.parseColor("#fffafafa"));
			return;
		}
		// Each getColor falls back to its default when the theme leaves that slot empty. For
		// example, a missing background slot gives 0xfffafafa.
		int bgColor = ta.getColor(
				Resources2.Styleable.ApullSDKTheme_apullsdk_news_webview_title_bg, 0xfffafafa);
		root.setBackgroundColor(bgColor);
		
		int dividerColor0 = ta.getColor(Resources2.Styleable.ApullSDKTheme_apullsdk_news_webview_title_divider0, 0xffffffff);
		int dividerColor1 = ta.getColor(Resources2.Styleable.ApullSDKTheme_apullsdk_news_webview_title_divider1, 0xffdddddd);
		int dividerColor2 = ta.getColor(Resources2.Styleable.ApullSDKTheme_apullsdk_news_webview_title_divider2, 0xffc7c7c7);
		
		divider0.setBackgroundColor(dividerColor0);
		divider1.setBackgroundColor(dividerColor1);
		divider2.setBackgroundColor(dividerColor2);
		
		int textColor = ta.getColor(
				Resources2.Styleable.ApullSDKTheme_apullsdk_news_webview_title_text, 0x222222);
		
		centerTextView.setTextColor(textColor);
		leftTextView.setTextColor(textColor);
		solidTextView.setTextColor(textColor);
		
		// getDrawable gives null for an empty slot, and setImageDrawable(null) then clears that
		// button's image.
		leftButton.setImageDrawable(
				ta.getDrawable(Resources2.Styleable.ApullSDKTheme_apullsdk_news_webview_title_left_button));
		closeButton.setImageDrawable(
	            ta.getDrawable(Resources2.Styleable.ApullSDKTheme_apullsdk_news_webview_title_close_button));
		
		rightButton.setImageDrawable(
				ta.getDrawable(Resources2.Styleable.ApullSDKTheme_apullsdk_news_webview_title_right_button));
		
		// Recycled only on the success path. Every ta read above must come before this line.
		ta.recycle();
	}
}
