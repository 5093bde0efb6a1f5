/*
 * Lays out a space-separated tag string as rows of tag text views stacked in this vertical layout.
 * A new row starts when the next tag would not fit in the screen width minus four parent margins.
 * init records the display width once, at construction. setTags then drops repeated tags,
 * estimates each tag's width from its text, margins and padding, and fills rows in order, adding
 * each finished row to this view.
 */
package com.qihoo360.apullsdk.apull.page.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.danji.game.R;

public class AppInfoTagView extends LinearLayout {
	/**
	 * Display width in pixels, set in init; setTags uses it to compute each row's width budget.
	 */
	private int screenWidth = 0;

	public AppInfoTagView(Context context) {
		super(context);
		init(context);
	}

	public AppInfoTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

    @SuppressLint("NewApi")
	private void init(Context context) {
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setOrientation(LinearLayout.VERTICAL);
        android.view.WindowManager wm =(android.view.WindowManager) context.getApplicationContext().getSystemService(
                        Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display.getSize needs API 13; older devices fall back to the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2  && display != null) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        } else {
            screenWidth = wm.getDefaultDisplay().getWidth();
        }
	}

	public void setTags(String tags, int tagId) { // split tag. format:
													// "tag1 tag2 tag3"
		// make distinct
		String[] tmpTags = tags.trim().split(" ");
		// The TreeSet only detects repeats; result keeps first-seen order, so "a b a c" yields a,
		// b, c.
		Set<String> set = new TreeSet<String>();
		List<String> result = new ArrayList<String>();
		for (String i : Arrays.asList(tmpTags)) {
			if (set.add(i)) {
				result.add(i);
			}
		}

		float leftPadding = this.getContext().getResources()
				.getDimension(R.dimen.apullsdk_app_info_tag_padding_left);
		float rightPadding = this.getContext().getResources()
				.getDimension(R.dimen.apullsdk_app_info_tag_padding_right);
		int meblemRightMargin = (int) this.getContext().getResources()
				.getDimension(R.dimen.apullsdk_app_info_parent_marging);
		int itemRightMarging = (int) this.getContext().getResources()
				.getDimension(R.dimen.apullsdk_app_info_tag_marging_right);
		LinearLayout lineLayout = new LinearLayout(getContext());
		// Row budget is the screen width less four parent margins, e.g. 1080 - 4 * 12 = 1032 px.
		int restLineWidth = screenWidth - meblemRightMargin * 4;
		TextView text = null;
		for (String ch : result) {
			text = (TextView) LayoutInflater.from(this.getContext()).inflate(R.layout.apullsdk_appdetail_app_info_tag_child,lineLayout,false);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(itemRightMarging, itemRightMarging, itemRightMarging,
					itemRightMarging);
			text.setLayoutParams(lp);
			text.setText(ch);
			text.setTag(ch);
			// Estimated width of the tag: measured text plus the margin on both sides and both
			// paddings, e.g. 60 + 2 * 8 + 10 + 10 = 96.
			float currentWidth = (text.getPaint().measureText(ch)
					+ itemRightMarging * 2 + leftPadding + rightPadding);
			// The remainder must stay strictly positive, so a tag that would exactly use up the
			// rest of a row goes to the next row.
			if (restLineWidth - currentWidth > 0) {
				lineLayout.addView(text);
				restLineWidth -= currentWidth;
			} else {
				// The current row is added before a fresh one is started with a full budget; the
				// tag is placed first on the new row even if it is wider than that budget.
				this.addView(lineLayout);
				lineLayout = new LinearLayout(getContext());
				restLineWidth = screenWidth - meblemRightMargin * 4;
				lineLayout.addView(text);
				restLineWidth -= currentWidth;
			}
		}
		// The loop only adds rows when it starts a new one, so the last row in progress is added
		// here.
		if (lineLayout.getParent() == null) {
			this.addView(lineLayout);
		}

	}

}
