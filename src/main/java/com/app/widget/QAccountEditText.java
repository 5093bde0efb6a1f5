package com.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.danji.game.R;

import java.util.ArrayList;

import news.DisplayUtil;

/**
 * Account input: an auto-complete field for the account with a clear button at its right end.
 * Subclasses fill accountList and the drop-down adapter; picking a row reports through the
 * SelectedCallback.
 */
public class QAccountEditText extends RelativeLayout {

    public interface SelectedCallback {
        void onSelected();
    }

    protected final Context context;
    protected AutoCompleteTextView accountView;
    protected ImageView clearButton;
    protected ArrayList<String> accountList = new ArrayList<>();
    protected ArrayAdapter<String> accountAdapter;
    /**
     * Set once a drop-down width has been applied, so the measured-width default is not applied
     * again.
     */
    protected boolean dropDownWidthSet = false;
    /**
     * Whether typing filters the saved accounts into the drop-down.
     */
    protected boolean filterEnabled = false;
    protected String lastInput = "";
    protected int viewWidth;
    private SelectedCallback selectedCallback;

    public QAccountEditText(Context context) {
        this(context, null);
    }

    public QAccountEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAccountEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        clearButton = new ImageView(context);
        clearButton.setId(generateViewId());
        clearButton.setImageResource(R.drawable.accounts_btn_delete);
        int padding = DisplayUtil.dpToPx(context, 5);
        clearButton.setPadding(padding, padding, padding, padding);
        LayoutParams clearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clearParams.addRule(ALIGN_PARENT_RIGHT);
        clearParams.addRule(CENTER_VERTICAL);
        addView(clearButton, clearParams);
        clearButton.setVisibility(INVISIBLE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                accountView.setText("");
            }
        });

        accountView = new AutoCompleteTextView(context);
        accountView.setSingleLine();
        accountView.setBackgroundColor(Color.TRANSPARENT);
        accountView.setGravity(Gravity.CENTER_VERTICAL);
        // Filtering is done on the saved accounts in the text listener, so the widget's own
        // filter must show the list from the first character.
        accountView.setThreshold(1);
        LayoutParams accountParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        accountParams.addRule(LEFT_OF, clearButton.getId());
        addView(accountView, accountParams);
        accountView.addTextChangedListener(getTextChangeListener());
        accountView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item != null) {
                    // Remembered first so the text change it causes does not refilter the list.
                    lastInput = item.toString();
                    accountView.setText(lastInput);
                    accountView.setSelection(lastInput.length());
                }
                accountView.dismissDropDown();
                accountList.clear();
                if (selectedCallback != null) {
                    selectedCallback.onSelected();
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
    }

    /**
     * Shows the clear button only while the field holds text.
     */
    protected TextWatcher getTextChangeListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    public void setDropDownWidth(int pixels) {
        accountView.setDropDownWidth(pixels);
        dropDownWidthSet = true;
    }

    public void setDropDownHeight(int pixels) {
        accountView.setDropDownHeight(pixels);
    }

    /**
     * On the login screen typing filters the saved accounts into the drop-down.
     */
    public void setLoginStatBoolean(boolean login) {
        filterEnabled = login;
    }

    public AutoCompleteTextView getTextView() {
        return accountView;
    }

    public void setHintText(int resId) {
        accountView.setHint(resId);
    }

    public void setTextColor(int color) {
        accountView.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        accountView.setTextSize(unit, size);
    }

    public void setSelectedCallback(SelectedCallback callback) {
        selectedCallback = callback;
    }

    /**
     * Fills the field without opening the drop-down for the new text.
     */
    public void setText(String text) {
        lastInput = text == null ? "" : text;
        accountView.setText(text);
        accountView.setSelection(accountView.getText().length());
        accountView.dismissDropDown();
    }

    public Editable getText() {
        return accountView.getText();
    }
}
