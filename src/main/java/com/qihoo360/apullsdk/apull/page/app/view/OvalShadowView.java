/*
 * View that only shows a ShadowDrawable background: white inside, partly transparent black
 * outside, with the inner offset set to the shadow-height dimension. Setup is skipped in the
 * layout editor preview, so there the view shows no background.
 */
package com.qihoo360.apullsdk.apull.page.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import news.ShadowDrawable;
import com.danji.game.R;

public class OvalShadowView extends View {

	public OvalShadowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!this.isInEditMode()) {
			init();
		}
	}

	public OvalShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!this.isInEditMode()) {
			init();
		}
	}

	public OvalShadowView(Context context) {
		super(context);
		if (!this.isInEditMode()) {
			init();
		}
	}

    @SuppressLint("NewApi")
	private void init() {
		// Color is read through the context's resources and the dimension through the view's
		// resources; the value is in whole pixels.
		int partialColor = this.getContext().getResources().getColor(R.color.apullsdk_partial_transparent_black);
		int shadowHeight = this.getResources().getDimensionPixelSize(R.dimen.apullsdk_oval_drawable_shadow_height);
		ShadowDrawable stroke = new ShadowDrawable();
        stroke.setInnerColor(Color.WHITE);
        stroke.setOuterColor(partialColor);
        stroke.setInnerOffset(shadowHeight);

		// setBackground exists from API 16; earlier versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
            this.setBackgroundDrawable(stroke);
        } else {
            this.setBackground(stroke);
        }
	}

}
