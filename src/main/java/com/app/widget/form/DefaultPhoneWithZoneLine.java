/*
 * Extends the label-and-input row with a tappable country-code view placed between the label and
 * the input, so applyTypedArray repeats the parent setup with initZoneView inserted. The code view
 * shows "+86" until setData or a picker selection replaces it. applyAttributes reports the code
 * under the "zone" key next to the row's own entry. Tapping the code opens a CountryPickerDialog
 * seeded with the current code, and its listener writes the chosen country's code back.
 */
package com.app.widget.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danji.game.R;

import java.util.Map;

import news.CountryPickerDialog;
import news.CountryPickerDialog.Country;
import news.CountryPickerDialog.OnCountrySelectedListener;
import news.DisplayUtil;
import news.ViewConfig;

public class DefaultPhoneWithZoneLine extends DefaultLabelEditText implements
		View.OnClickListener {
	private TextView zoneView;
	/**
	 * Reads zoneView only when a country is chosen, which is after applyTypedArray has created it.
	 */
	private OnCountrySelectedListener zoneSelectListener = new OnCountrySelectedListener() {

		@Override
		public void onCountrySelected(Country country) {
			zoneView.setText(country.getCode());
		}
	};

	public DefaultPhoneWithZoneLine(Context context) {
		super(context);
	}

	public DefaultPhoneWithZoneLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefaultPhoneWithZoneLine(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void applyTypedArray(TypedArray a) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		editable = a.getBoolean(1, true);
		initLabel(a);
		// Called between initLabel and initInput, so the code view sits left of the input in the
		// horizontal layout.
		initZoneView(a);
		initInput(a, editable);
		initClearButton(a);
		bindClearButtonVisibility();
	}

	protected void initZoneView(TypedArray a) {
		zoneView = new TextView(getContext());
		// Uses index 9, the input's text-size index, so the code matches the input text.
		zoneView.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				a.getDimensionPixelSize(9,
						DisplayUtil.spToPx(getContext(), 14)));
		zoneView.setClickable(true);
		zoneView.setText("+86");
		LayoutParams zoneViewParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int p = DisplayUtil.dpToPx(getContext(), 5);
		zoneView.setPadding(p, p, p, p);
		Drawable rightDrawable = getResources().getDrawable(
				R.drawable.arrow_down_triangle);
		// setCompoundDrawables needs explicit bounds; the intrinsic size keeps the arrow at its
		// natural dimensions.
		rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(),
				rightDrawable.getIntrinsicHeight());
		zoneView.setCompoundDrawables(null, null, rightDrawable, null);
		zoneView.setGravity(Gravity.CENTER_VERTICAL);
		addView(zoneView, zoneViewParams);
		zoneView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only zoneView registers this listener, but the check keeps any other caller from opening
		// the picker.
		if (v == zoneView) {
			showZonePicker();
		}
	}

	public String getZone() {
		String zoneStr = zoneView.getText().toString();
		// An empty code falls back to "+86", so neither the dialog nor the map ever gets an empty
		// zone.
		if (TextUtils.isEmpty(zoneStr)) {
			return "+86";
		}
		return zoneStr;
	}

	protected void showZonePicker() {
		CountryPickerDialog zoneDialog = new CountryPickerDialog(getContext(),
				getZone());
		zoneDialog.setOnCountrySelectedListener(zoneSelectListener);
		zoneDialog.show();
	}

	@Override
	public void setData(ViewConfig config) {
		super.setData(config);
		// A missing or empty "zone" attribute resets the view to "+86" rather than keeping an
		// earlier value.
		String zone = config.getAttribute("zone");
		if (TextUtils.isEmpty(zone)) {
			zone = "+86";
		}
		zoneView.setText(zone);
	}

	@Override
	public void applyAttributes(Map<String, String> attributes) {
		super.applyAttributes(attributes);
		// Put after the parent's entry, so in a row whose key is "zone", the code replaces the
		// typed text.
		attributes.put("zone", getZone());
	}
}
