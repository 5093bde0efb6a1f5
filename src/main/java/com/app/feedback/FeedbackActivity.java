/*
 * Feedback form where the user enters a contact phone and a message, and the submit button sends
 * both through FeedbackService. Input is checked before any request, and a toast reports the first
 * problem found. A progress dialog from DialogHolder covers the request until a callback dismisses
 * it. The screen closes only after a successful submit.
 */
package com.app.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.BaseImmersionActivity;
import com.app.widget.titlebar.TitleBarLayout;
import com.danji.game.R;

import news.BaseResponse;
import news.Callback;
import news.DialogHolder;
import news.FeedbackService;
import news.KeyboardUtil;
import news.PhoneNumberRule;
import news.StatusBarBuilder;
import news.ToastUtil;

public class FeedbackActivity extends BaseImmersionActivity {

    public static void startFeedback(Context pContext) {
        Intent intent = new Intent(pContext, FeedbackActivity.class);
        pContext.startActivity(intent);
    }

    private TitleBarLayout titleBar;
    private TextView submitButton;
    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBarLayout) findView(R.id.title_bar);
        titleBar.setTitle(R.string.mine_feedback);
        contentEdit = (EditText) findView(R.id.feedback_content_edit);
        contactEdit = (EditText) findView(R.id.feedback_contact_edit);
        submitButton = (TextView) findView(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
        // Opens the keyboard on the content field after a 100 ms delay.
        KeyboardUtil.showKeyboardDelayed(this, contentEdit, 100L);
    }

    //提交反馈内容
    private void submitFeedback() {
        // Trimmed, so a contact made only of spaces counts as empty.
        String phone = contactEdit.getText().toString().trim();
        // The checks run in order (contact present, then phone format, then content present) and
        // stop at the first failure, so an empty form only reports the missing contact.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, R.string.feedback_contact_hint);
            return;
        } else if (PhoneNumberRule.isInvalidPhone(phone)) {
            ToastUtil.show(this, R.string.feedback_contact_invalid);
            return;
        }
        String input = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtil.show(this, R.string.feedback_input_null);
            return;
        }
        // Shown before the call, and both callbacks dismiss it.
        DialogHolder.getDialog(this);
        FeedbackService.getInstance().submitFeedback(new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                DialogHolder.dismissDialog();
                ToastUtil.show(FeedbackActivity.this, R.string.feedback_submitted);
                finish();
            }

            @Override
            public boolean onFailure(int code, String message, BaseResponse baseResponse) {
                // On failure the dialog closes but the form stays open with its input, and false
                // is returned to the Callback caller.
                DialogHolder.dismissDialog();
                return false;
            }
        }, input, phone);
    }

    @Override
    public void applyImmersion() {
        StatusBarBuilder.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(true)
                .init();
    }
}
