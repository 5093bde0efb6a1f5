/*
 * Full-screen dialog for typing a comment. show dims the backdrop and animates the input panel in,
 * and each text change updates the send button and the over-length counter. A send click passes
 * the text to an OnSubmitListener once CommentApi.checkLogin succeeds. A layout listener watches
 * the root view's bottom edge to tell when the soft keyboard closes, then animates the panel out
 * and dismisses. showLoading and hideLoading let the caller lock the send button while a post
 * runs, and clearAndDismiss empties the field and closes.
 */
package news;

import com.danji.game.R;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

public class CommentInputDialog extends Dialog implements TextWatcher, View.OnClickListener {

    private View inputGroup;
    private TextView countTip;
    private TextView sendButton;
    private EditText inputEditText;
    private View loadingView;
    private View rootView;
    /**
     * Set when the root view's bottom moves up, meaning the keyboard has resized the window;
     * cleared by show and by the close sequence.
     */
    private boolean keyboardShown;

    public CommentInputDialog(Context context) {
        super(context, R.style.apullsdk_dialog_fullscreen);
        setupWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must exist before bindViews looks them up, so the content view is set first.
        setContentView(R.layout.apullsdk_dialog_comment_input);
        bindViews();
        super.onCreate(savedInstanceState);
    }

    private void setupWindow() {
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which is what the layout
        // listener measures; ALWAYS_VISIBLE asks for the keyboard when the dialog appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private void bindViews() {
        inputGroup = findViewById(R.id.inputd_inputgroup);
        inputGroup.setVisibility(View.INVISIBLE);

        inputEditText = (EditText) findViewById(R.id.inputd_edittext);
        inputEditText.setHintTextColor(getContext().getResources().getColor(R.color.apull_comment_inputhint));
        inputEditText.addTextChangedListener(this);

        countTip = (TextView) findViewById(R.id.inputd_couttip);
        sendButton = (TextView) findViewById(R.id.inputd_sendbtn);
        sendButton.setOnClickListener(this);
        loadingView = findViewById(R.id.inputd_loading);

        rootView = findViewById(R.id.inputd_root);
        rootView.setOnClickListener(this);

        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero bottoms come from the first layout pass and are ignored. For example, a
                // bottom going from 1920 to 1100 marks the keyboard as shown; a later change from
                // 1100 back to 1920 starts the close sequence.
                if (oldBottom != 0 && bottom != 0) {
                    if (oldBottom > bottom) { // keyboard show
                        keyboardShown = true;
                    }
                }
                // keyboard dismiss
                if (isShowing() && keyboardShown && oldBottom != 0 && oldBottom < bottom) {
                    keyboardShown = false;
                    AnimationSet aniSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.apullsdk_activity_bottom_out);
                    inputGroup.startAnimation(aniSet);
                    rootView.setBackgroundResource(R.color.apullsdk_transparent);
                    // The 250 ms delay gives the out animation time to run before the dialog goes
                    // away.
                    inputGroup.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 250);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.inputd_sendbtn) {
                // When checkLogin finds no login it also calls the login handler, and the text is
                // not submitted; the dialog stays open.
                if (CommentApi.checkLogin(getContext(), true)) {
                    if (listener != null) {
                        listener.onSubmit(inputEditText.getText().toString());
                    }
                }
            } else if (v.getId() == R.id.inputd_root) {
                dismiss();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void show() {
        keyboardShown = false;
        super.show();
        // The panel stays hidden on a transparent backdrop for 200 ms, then the backdrop dims and
        // the panel animates in over 200 ms.
        inputGroup.setVisibility(View.INVISIBLE);
        rootView.setBackgroundResource(R.color.apullsdk_transparent);
        inputGroup.postDelayed(new Runnable() {

            @Override
            public void run() {
                rootView.setBackgroundColor(Color.parseColor("#66000000"));
                inputGroup.setVisibility(View.VISIBLE);
                AnimationSet aniSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.apullsdk_ani_bottom_in);
                aniSet.setDuration(200);
                inputGroup.startAnimation(aniSet);
            }
        }, 200);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        sendButton.setEnabled(true);
    }

    public void clearAndDismiss() {
        inputEditText.setText("");
        dismiss();
    }

    public static interface OnSubmitListener {

        public void onSubmit(String msg);
    }

    /**
     * Receives the text on send; when it is null, a send click does nothing beyond the login
     * check.
     */
    private OnSubmitListener listener;

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    public void setNightMode(boolean isNightMode) {
        if (isNightMode) {
            inputEditText.setBackgroundResource(R.drawable.apullsdk_input_bg_black);
            inputEditText.setTextColor(getContext().getResources().getColor(R.color.apull_comment_input_night));
        } else {
            inputEditText.setBackgroundResource(R.drawable.apullsdk_input_whitebg);
            inputEditText.setTextColor(getContext().getResources().getColor(R.color.comment_commontext));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null && s.length() > 0) {
            sendButton.setEnabled(true);
            // Above 200 characters the tip shows the excess as a negative number, so 205
            // characters show "-5"; sending stays enabled.
            if (s.length() > 200) {
                countTip.setText((200 - s.length()) + "");
                countTip.setVisibility(View.VISIBLE);
            } else {
                countTip.setVisibility(View.GONE);
            }
        } else {
            sendButton.setEnabled(false);
            countTip.setVisibility(View.GONE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
