/*
 * Builds a single form row as a horizontal layout. applyTypedArray creates a label, an input and a
 * clear button from a shared TypedArray. setData then fills them from a ViewConfig, and
 * applyAttributes writes the current input text into a map under the row's key. The calls must
 * come in that order, because setData and applyAttributes use the child views that applyTypedArray
 * creates. The clear button stays hidden until an editable input holds text, and clicking it
 * empties the input.
 */
package com.app.widget.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danji.game.R;

import java.util.ArrayList;
import java.util.Map;

import news.Configurable;
import news.DisplayUtil;
import news.OnEditTextReadyListener;
import news.ViewConfig;

public class DefaultLabelEditText extends LinearLayout implements Configurable {
	protected TextView label;
	protected TextView input;
	protected ImageView clearButton;
	/**
	 * Map key used by applyAttributes; it stays empty until setData copies the config's tag.
	 */
	private String key = "";
	/**
	 * Read from the typed array before initInput is called. It decides whether input is an
	 * EditText or a plain TextView, and whether the clear button can ever appear.
	 */
	protected boolean editable = true;
	protected ArrayList<OnEditTextReadyListener> textProcessors;
	private boolean showHintText = true;

	public DefaultLabelEditText(Context context) {
		super(context);
	}

	public DefaultLabelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefaultLabelEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void applyTypedArray(TypedArray a) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// attribute indices are positions in the FormLayout styleable array
		editable = a.getBoolean(1, true);
		// Child order in this horizontal layout follows the call order: label, input, then clear
		// button. The watcher is bound last because it touches both input and clearButton.
		initLabel(a);
		initInput(a, editable);
		initClearButton(a);
		bindClearButtonVisibility();

	}

	protected void initLabel(TypedArray a) {
		label = new TextView(getContext());
		// Sizes in the array are already in pixels, so the unit is COMPLEX_UNIT_PX, and the 14sp
		// fallback is converted to pixels to match.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				a.getDimensionPixelSize(4,
						DisplayUtil.spToPx(getContext(), 14)));
		label.setTextColor(a.getColor(3,
				getResources().getColor(R.color.form_label_color)));
		// Label width comes from index 5 and falls back to 60dp, so labels in rows sharing one
		// array line up.
		LayoutParams labelParams = new LayoutParams(a.getDimensionPixelSize(
				5,
				DisplayUtil.dpToPx(getContext(), 60)), LayoutParams.WRAP_CONTENT);
		labelParams.leftMargin = DisplayUtil.dpToPx(getContext(), 13);
		addView(label, labelParams);
	}

	protected void initClearButton(TypedArray a) {
		clearButton = new ImageView(getContext());
		applyBackground(
				clearButton,
				a.getResourceId(0,
						R.drawable.accounts_btn_delete));
		LayoutParams clearbtnParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		clearbtnParams.leftMargin = DisplayUtil.dpToPx(getContext(), 5);
		clearbtnParams.rightMargin = DisplayUtil.dpToPx(getContext(), 5);
		addView(clearButton, clearbtnParams);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides the button again.
				input.setText("");
			}
		});
		// The button starts hidden; only the watcher from bindClearButtonVisibility can show it.
		clearButton.setVisibility(View.GONE);
	}

	protected void initInput(TypedArray a, boolean editable) {
		// A non-editable row uses a plain TextView. setData relies on this, because it casts input
		// to EditText only when editable is true.
		if (!editable) {
			input = new TextView(getContext());
		} else {
			input = new EditText(getContext());
			input.setEnabled(editable);
		}
		input.setMaxLines(1);
		input.setBackgroundColor(Color.TRANSPARENT);
		input.setSingleLine();
		if (!editable) {
			// Only read-only rows ellipsize, so a long value ends with an ellipsis instead of
			// scrolling.
			input.setEllipsize(TextUtils.TruncateAt.END);
		}
		input.setPadding(0, 0, 0, 0);
		input.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				a.getDimensionPixelSize(9,
						DisplayUtil.spToPx(getContext(), 14)));
		input.setTextColor(a.getColor(8,
				getResources().getColor(R.color.form_edit_text_color)));
		input.setHintTextColor(a.getColor(2,
				getResources().getColor(R.color.form_edit_text_hit_color)));

		input.setGravity(Gravity.CENTER_VERTICAL);
		input.setCursorVisible(true);
		// Index 7 selects the style: 1 gives bold, 2 gives italic, and 0 or any other value gives
		// the default typeface.
		switch (a.getInt(7, 0)) {
		case 1:
			input.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		case 2:
			Typeface tf = Typeface.defaultFromStyle(Typeface.ITALIC);
			input.setTypeface(tf);
			break;
		case 0:
		default:
			input.setTypeface(Typeface.DEFAULT);
		}
		// Width 0 with weight 1 lets the input take all the width left after the label, with its
		// 60dp default width and 13dp margin, and after the clear button, which takes no space
		// while GONE.
		LayoutParams inputParams = new LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1);
		inputParams.leftMargin = DisplayUtil.dpToPx(getContext(), 5);
		inputParams.rightMargin = 0;
		addView(input, inputParams);

	}

	protected void bindClearButtonVisibility() {
		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Read-only rows never show the button, even when setText gives them content.
				if (editable) {
					if (input.getText().toString().length() > 0) {
						clearButton.setVisibility(View.VISIBLE);
					} else {
						clearButton.setVisibility(View.GONE);
					}
				}
			}
		});

	}

	@Override
	public void setData(ViewConfig config) {
		// Fields map as the code reads them: the style becomes the hint, the cssClass the label,
		// the id the initial text and the tag the key. An empty cssClass hides the label, so the
		// input gains its width.
		setHint(config.getStyle());
		if (TextUtils.isEmpty(config.getCssClass())) {
			setLabelVisibility(false);
		} else {
			setLabel(config.getCssClass());
			setLabelVisibility(true);
		}
		setText(config.getId());
		key = config.getTag();
		// 添加文本前后处理方式
		textProcessors = config.getChildren();
		// Each processor receives the EditText only when the row is editable and enabled; a null
		// or empty list applies nothing.
		if (editable && input.isEnabled() && textProcessors != null
				&& textProcessors.size() > 0) {
			for (OnEditTextReadyListener textProcessor : textProcessors) {
				textProcessor.apply((EditText) input);
			}
		}
	}

	@SuppressLint("NewApi")
	private void applyBackground(ImageView clipAllClearBtn, int sourceId) {
		Drawable resources = getContext().getResources().getDrawable(sourceId);
		// setBackground exists from API 16 on; older releases use setBackgroundDrawable with the
		// same drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			clipAllClearBtn.setBackground(resources);
		} else {
			clipAllClearBtn.setBackgroundDrawable(resources);
		}
	}

	public void setText(String text) {
		input.setText(text);
	}

	public void setHint(CharSequence text) {
		input.setHint(text);
	}

	public void setLabel(CharSequence text) {
		label.setText(text);
	}

	public void setLabel(int textId) {
		label.setText(textId);
	}

	public void setLabelVisibility(boolean isVisible) {
		label.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setShowHintText(boolean showHintText) {
		this.showHintText = false;
	}

	public String getKey() {
		return key;
	}

	@Override
	public void applyAttributes(Map<String, String> attributes) {
		// Writes one entry per row. Under the Map put contract, a key already in the map gets this
		// row's text instead.
		attributes.put(key, input.getText().toString());
	}
}
