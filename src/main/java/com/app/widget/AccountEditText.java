/*
 * Adds a drop-down of previously used accounts, read from AccountHistoryStore, to an account input
 * box. The accountList, accountView and adapter fields come from the parent class. accountList is
 * refilled from the last five history records in reverse order, either all of them when the
 * drop-down is shown or only those matching the typed prefix. Each refill puts a new ArrayAdapter
 * over accountList, and the drop-down width is set once from the measured field width. Toggling
 * and typing report to PopListener whether the list has entries.
 */
package com.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import com.danji.game.R;

import java.util.ArrayList;
import java.util.List;

import news.AccountHistoryStore;
import news.AccountRecord;

/**
 * 自定义账号弹窗编辑输入框
 */
public class AccountEditText extends QAccountEditText {
    public AccountEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountEditText(Context context) {
        super(context);
    }


    public void showHistoryDropDown() {
        loadLoginHistory();
        if (accountList != null && accountList.size() > 0) {
            setAutoCompleteAdapter(accountList);
            accountView.showDropDown();
        }
    }

    /**
     * Walks backwards over at most the last five records. With 8 records, startIndex is 3, so
     * indices 7 down to 3 are read. Empty account strings are skipped, so fewer than five entries
     * may result.
     */
    private void loadLoginHistory() {
        List<AccountRecord> arrayList = getLoginHistoryList();
        if (arrayList != null && arrayList.size() > 0) {
            // The list is cleared only when history exists; with no history, the previous contents
            // stay.
            accountList.clear();
            int size = arrayList.size();
            int startIndex = size > 5 ? size - 5 : 0;
            for (int i = size - 1; i >= startIndex; i--) {
                String un = arrayList.get(i).getAccount();
                if (!TextUtils.isEmpty(un)) {
                    accountList.add(un);
                }
            }
        }
    }

    /**
     * Uses the same five-record window as loadLoginHistory but keeps only accounts starting with
     * inputStr, case-sensitively. An empty inputStr keeps every non-empty account.
     */
    private void filterLoginHistory(String inputStr) {
        List<AccountRecord> arrayList = getLoginHistoryList();
        if (arrayList != null && arrayList.size() > 0) {
            accountList.clear();
            int size = arrayList.size();
            int startIndex = size > 5 ? size - 5 : 0;
            for (int i = size - 1; i >= startIndex; i--) {
                String un = arrayList.get(i).getAccount();
                if (!TextUtils.isEmpty(un) && un.startsWith(inputStr)) {
                    accountList.add(un);
                }
            }
        }
    }

    /**
     * A non-empty accountList counts as the drop-down being open. In that case the list is
     * cleared, the drop-down is closed and false is reported. Otherwise the history is loaded and
     * shown, and true is reported only if it produced entries.
     */
    public void toggleHistoryDropDown() {
        boolean showFlag = false;
        if (accountList.size() > 0) {
            accountList.clear();
            accountView.dismissDropDown();
            if (popListener != null) {
                popListener.onPop(showFlag);
            }
        } else {
            showHistoryDropDown();
            if (popListener != null) {
                showFlag = accountList.size() > 0;
                popListener.onPop(showFlag);
            }
        }
    }


    /**
     * The drop-down width is set to the measured field width plus 4 pixels, and only once.
     * dropDownWidthSet stops later adapter changes from resizing it.
     */
    private void setAutoCompleteAdapter(ArrayList<String> userNames) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.accounts_qaet_item, userNames);
        this.accountAdapter = adapter;
        accountView.setAdapter(adapter);
        if (!dropDownWidthSet) {
            int dropDownWidth = accountView.getMeasuredWidth();
            accountView.setDropDownWidth(dropDownWidth + 4);
            dropDownWidthSet = true;
        }
    }

    @Override
    protected TextWatcher getTextChangeListener() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当AutoCompleteTextView内容变化时，动态地显示与隐藏删除按钮
                String accountStr = accountView.getText().toString();
                clearButton.setVisibility(accountStr.length() > 0 ? VISIBLE : INVISIBLE);
                // Skips work when filtering is off or the text is the same as at the last filter.
                // Setting identical text therefore neither rebuilds the adapter nor notifies the
                // listener.
                if (filterEnabled && !accountStr.equals(lastInput)) {
                    lastInput = accountStr;
                    filterLoginHistory(lastInput);
                    ArrayAdapter<String> ad = new ArrayAdapter<>(context, R.layout.accounts_qaet_item, accountList);
                    accountAdapter = ad;
                    accountView.setAdapter(ad);
                    if (!dropDownWidthSet) {
                        int dropDownWidth = accountView.getMeasuredWidth();
                        accountView.setDropDownWidth(dropDownWidth + 4);
                        dropDownWidthSet = true;
                    }
                    if (popListener != null) {
                        boolean flag = accountList.size() > 0;
                        popListener.onPop(flag);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };
    }

    /**
     * Applies the given width, forces a horizontal offset of 0 and marks the width as set. The
     * automatic measured-width sizing then no longer overrides it.
     */
    @Override
    public void setDropDownWidth(int pixels) {
        accountView.setDropDownWidth(pixels);
        if ((int) (viewWidth / 1.5) < 1) {
        }
        int gap = 0;
        accountView.setDropDownHorizontalOffset(gap);
        dropDownWidthSet = true;
    }

    private List<AccountRecord> getLoginHistoryList() {
        Context context = getContext();
        return AccountHistoryStore.getHistory(context);

    }

    private PopListener popListener;

    public void setOnPopListener(PopListener listener) {
        popListener = listener;
    }

    public interface PopListener {
        /**
         * 下拉标志改变时触发的动作
         *
         * @param showPop 下拉标志改变后的状态
         */
        public void onPop(boolean showPop);
    }

}
