/*
 * Builds a vertical form from a list of ViewConfig rows and collects their values back into one
 * map. The constructors read the styled attributes once. setFormData then creates a view per
 * config, hands each the same TypedArray, sizes it to the row height, fills it from its config and
 * records it by tag, with split lines between rows. getFormDatas asks every recorded row to write
 * its own entries into a fresh map.
 */
package com.app.widget.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.danji.game.R;

import java.util.ArrayList;
import java.util.Map;

import news.Configurable;
import news.DisplayUtil;
import news.KeyValueMap;
import news.ViewConfig;

public class FormLayout extends LinearLayout {

	/**
	 * Kept after construction because every row's applyTypedArray reads from it.
	 */
	private TypedArray styledAttrs;
	private ArrayList<ViewConfig> formItems;

	private KeyValueMap<String, Configurable> fieldViews = new KeyValueMap<String, Configurable>();
	private int rowHeight;
	/**
	 * Assigned in the constructors before readAttributes is called. The one-argument constructor
	 * leaves it null, so every attribute falls back to its default.
	 */
	private AttributeSet attrs = null;

	public FormLayout(Context context) {
		super(context);
		readAttributes(context);
	}

	public FormLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		readAttributes(context);
	}

	public FormLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attrs = attrs;
		readAttributes(context);
	}

	private void readAttributes(Context context) {
		// Row height comes from index 6 of the styleable array and defaults to 50dp.
		int defaultRowHeight = rowHeight = DisplayUtil.dpToPx(context, 50);
		styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.FormLayout);
		rowHeight = styledAttrs.getDimensionPixelSize(6,
				defaultRowHeight);
	}

	public void setFormData(ArrayList<ViewConfig> formItems) {
		// Clearing both the views and the map makes each call replace the previous form.
		removeAllViews();
		fieldViews = new KeyValueMap<String, Configurable>();
		this.formItems = formItems;
		// For three configs the children become: full line, row, indented line, row, indented
		// line, row, full line. An empty list yields just the two full lines.
		addSplitLine();
		for (int i = 0; i < formItems.size(); i++) {
			ViewConfig config = formItems.get(i);
			View child = createFieldView(config);
			// A null view from createFieldView, or a view that is not Configurable, is skipped and
			// gets neither a row nor a map entry.
			if (child instanceof Configurable) {
				((Configurable) child).applyTypedArray(styledAttrs);
				addView(child, new LayoutParams(LayoutParams.MATCH_PARENT,
						rowHeight));
				((Configurable) child).setData(config);
				// fieldViews is reset at the start of each setFormData call, so getFormDatas reads
				// only the current rows.
				fieldViews.put(config.getTag(), (Configurable) child);
				if (i != formItems.size() - 1) {
					addIndentedSplitLine();
				}
			}
		}
		addSplitLine();
	}

	protected View createFieldView(ViewConfig config) {
		Class<?> viewClass = config.getViewClass();
		View view = null;
		// A config without a class gets the default label-and-input row.
		if (viewClass == null) {
			view = new DefaultLabelEditText(getContext());
		} else {
			try {
				// The class needs a constructor taking only a Context. Any failure is printed and
				// null is returned.
				view = (View) viewClass.getDeclaredConstructor(Context.class).newInstance(getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	protected void addSplitLine() {
		View splitLine = new View(getContext());
		splitLine.setBackgroundResource(R.color.form_split_line_bg);
		addView(splitLine, new LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(getContext(), 1)));
	}

	protected void addIndentedSplitLine() {
		View splitLine = new View(getContext());
		splitLine.setBackgroundResource(R.color.form_split_line_bg);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(getContext(), 1));
		// The 13dp indent matches the label's left margin, so the inner lines start under the
		// labels.
		params.leftMargin = DisplayUtil.dpToPx(getContext(), 13);
		addView(splitLine, params);
	}

	public KeyValueMap<String, String> getFormDatas() {
		KeyValueMap<String, String> formDatas = new KeyValueMap<String, String>();
		// Each row writes its own entries, so one row may add several, as the phone row adds
		// "zone".
		for (Map.Entry<String, Configurable> entry : fieldViews.entrySet()) {
			Configurable child = entry.getValue();
			child.applyAttributes(formDatas);
		}
		return formDatas;
	}

}
