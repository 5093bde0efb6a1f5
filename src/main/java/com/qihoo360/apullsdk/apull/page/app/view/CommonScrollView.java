/*
 * ScrollView that reports its vertical offset on every scroll change. It also derives a two-state
 * scroll status by debouncing: each movement reports touch-scroll and re-arms a 200 ms timer, and
 * that timer reports idle when it fires. Focus requests from list, grid or horizontal-scroll
 * descendants are dropped, so the base class does not scroll to bring them into view.
 */
package com.qihoo360.apullsdk.apull.page.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

public class CommonScrollView extends ScrollView {

	private OnScrollListener listener;
	private Runnable scrollEndRunnable;

	public CommonScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonScrollView(Context context) {
		super(context);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		// The focused view is checked, not the direct child, so a focusable list nested deeper is
		// also ignored.
		if (isAllowedChild(focused)) {
			super.requestChildFocus(child, focused);
		}
	}

	private boolean isAllowedChild(View view) {
		return !(view instanceof ListView) && !(view instanceof HorizontalScrollView) && !(view instanceof GridView);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (null != listener) {
            listener.onScrolled(t);
        }

		// Only a change in vertical position counts; horizontal changes send onScrolled but no
		// state change.
		if (Math.abs(t - oldt) > 0) {
			// Cancelling the pending idle callback makes idle fire 200 ms after the last movement:
			// moves at 0, 100 and 150 ms give idle at about 350 ms.
			if (null != scrollEndRunnable) {
                removeCallbacks(scrollEndRunnable);
            }
			
			if (null != listener) {
                listener.onScrollStateChanged(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }
			scrollEndRunnable = new Runnable() {
				@Override
				public void run() {
					if (null != listener) {
                        listener.onScrollStateChanged(OnScrollListener.SCROLL_STATE_IDLE);
                    }
					// Clearing the field means a later scroll finds nothing to cancel.
					scrollEndRunnable = null;
				}
			};

			//设置一个延时执行的Runnable，以确定滚动是否停止
			postDelayed(scrollEndRunnable, 200);
		} 
	}

	public interface OnScrollListener {
		public static final int SCROLL_STATE_IDLE = 0;
		public static final int SCROLL_STATE_TOUCH_SCROLL = 1;

		public void onScrolled(int vOffset);
		public void onScrollStateChanged(int scrollState);
	}

}
