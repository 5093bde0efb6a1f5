/*
 * Shows a normal image and draws a second, smaller bitmap over its bottom-left or bottom-right
 * corner. The corner bitmap comes from a URL set with setCornerIcon. The download only starts on
 * the next setImageDrawable, and the listener stores the result and requests a redraw. onDraw
 * computes the corner rectangle once from the clip bounds and reuses it until a new icon or image
 * resets it.
 */
package com.qihoo360.apullsdk.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import news.DimenUtil;
import news.FailReason;
import news.ImageLoader;
import news.ImageLoadingListener;

/**
 * @description: corner icon image view
 */

public class CornerImageView extends ImageView {
	private String cornerIconUrl;
	private Bitmap cornerBitmap;
	/**
	 * Width of the corner icon before conversion through DimenUtil.dip2px. Its height follows the
	 * bitmap's aspect ratio.
	 */
	private int cornerSize = 22;
	private Rect cornerRect;
	private int cornerGravity = Gravity.RIGHT;

	/**
	 * Only records the URL and drops the old bitmap. Nothing is loaded until setImageDrawable is
	 * called.
	 */
	public void setCornerIcon(String url) {
		cornerIconUrl = url;
		cornerBitmap = null;
		cornerRect = null;
	}

	public void setCornerSize(int size) {
		cornerSize = size;
	}

	public void setCornerGravity(int gravity) {
		cornerGravity = gravity;
	}

	public CornerImageView(Context context) {
		super(context);
	}

	public CornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		loadCornerIcon();
	}

	/**
	 * Called on every setImageDrawable, so the corner icon is downloaded again each time the main
	 * image changes.
	 */
	private void loadCornerIcon() {
		cornerBitmap = null;
		cornerRect = null;
		if (!TextUtils.isEmpty(cornerIconUrl)) {
			ImageLoader.getInstance().loadImage(cornerIconUrl, imageLoadListener);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cornerBitmap != null && !cornerBitmap.isRecycled()) {
			// Computed lazily, so the rectangle uses the clip bounds of the first draw after a
			// reset. For example, a 60x30 bitmap scaled to a width of 44 px gets a height of
			// 30*44/60 = 22.
			if (cornerRect == null) {
				Rect rcClip = canvas.getClipBounds();
				int width = DimenUtil.dip2px(getContext(), cornerSize);
				int oldWidth = cornerBitmap.getWidth();
				int height = (int) (cornerBitmap.getHeight() * width * 1.0f / oldWidth);

				// cornerSize/10 uses integer division, so 22 gives an inset of 2 before
				// conversion. The icon is moved inward from the chosen corner by that amount.
				int offset = DimenUtil.dip2px(getContext(), cornerSize / 10);
				if (cornerGravity == Gravity.LEFT) {
					cornerRect = new Rect(rcClip.left, rcClip.bottom - height,
							rcClip.left + width, rcClip.bottom);
					cornerRect.offset(offset, offset);
				} else {
					cornerRect = new Rect(rcClip.right - width, rcClip.bottom
							- height, rcClip.right, rcClip.bottom);
					cornerRect.offset(-offset, -offset);
				}
			}
			canvas.drawBitmap(cornerBitmap, null, cornerRect, null);
		}
	}

	private ImageLoadingListener imageLoadListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// Results for any URL other than the current cornerIconUrl are dropped, so a slow load
			// of an earlier URL cannot replace a newer icon. postInvalidate lets the callback run
			// off the UI thread.
			if (!TextUtils.isEmpty(imageUri)
					&& imageUri.equals(cornerIconUrl)) {
				cornerBitmap = null;
				postInvalidate();
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (!TextUtils.isEmpty(imageUri)
					&& imageUri.equals(cornerIconUrl)) {
				cornerBitmap = loadedImage;
				postInvalidate();
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
}
