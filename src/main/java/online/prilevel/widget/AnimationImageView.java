/*
 * ImageView that starts its AnimationDrawable from onDraw the first time the drawable is drawn. A
 * flag keeps the start from running again on every frame.
 */
package online.prilevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 绘制时自动启动 AnimationDrawable 的 ImageView。
 */
public class AnimationImageView extends ImageView {

	/** 标志当前的 AnimationDrawable 是否已经启动。 */
	private boolean animationStarted = false;

	public AnimationImageView(Context context) {
		super(context);
	}

	public AnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// AnimationDrawable 只启动一次。
		if (drawable instanceof AnimationDrawable) {
			if (!animationStarted) {
				((AnimationDrawable) drawable).start() ;
				animationStarted = true;
			}
		} else {
			// Any other drawable, or none, clears the flag, so a later AnimationDrawable is
			// started on its next draw.
			animationStarted = false;
		}
		super.onDraw(canvas);
	}
}
