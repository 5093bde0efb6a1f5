/*
 * A comment bar inflated from layout that opens an input dialog and posts the entered text in the
 * background. onFinishInflate binds the hint view, whose click opens CommentInputDialog through
 * showCommentDialog. The dialog's submit callback runs submitComment, which checks network,
 * emptiness and a 200-character limit, then starts an AsyncTask that posts with itemId and
 * itemType from setItemIds. The result reaches the CommentDoneListener and a toast, and the dialog
 * is cleared and dismissed on errno 0. When the bar leaves the window, the task is handed to
 * TaskUtils for cancelling.
 */
package com.qihoo360.apullsdk.comment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import news.MessageDispatcher;
import news.NetworkUtils2;
import news.Resources2;
import news.CommentApi;
import news.CommentInputDialog;
import news.CommentPostResponse;
import news.DimenUtil;
import news.TaskUtils;

public class InfoPageCommentBar extends FrameLayout implements View.OnClickListener, MessageDispatcher.MessageCallback {

    private View hintContainer;

    private TextView inputHintView;

    private int screenWidth;

    private CommentInputDialog commentDialog;

    private boolean nightMode;

    private CommentDoneListener commentDoneListener;

    private String itemId;

    private String itemType;

    private final int requestCode = 0xF1;

    private AsyncTask<String, String, Object> commentTask;

    public interface CommentDoneListener {
        public void onCommentDone(CommentPostResponse response);
    }

    public InfoPageCommentBar(Context context) {
        super(context);
    }

    public InfoPageCommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child views exist only after inflation, so they are bound here. In edit mode nothing is
     * bound.
     */
    @Override
    protected void onFinishInflate() {
        if (!isInEditMode()) {
            initViews();
        }
        super.onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        TaskUtils.cancelTask(true, commentTask);
        super.onDetachedFromWindow();
    }

    private MessageDispatcher msgHandler;

    @SuppressWarnings("deprecation")
    private void initViews() {
        hintContainer = findViewById(Resources2.Id.cbar_hintcontainer);
        screenWidth = DimenUtil.getScreenWidth(getContext());

        inputHintView = (TextView) findViewById(Resources2.Id.cbar_inputhinttext);
        inputHintView.setHintTextColor(getResources().getColor(Resources2.Color2.apull_comment_inputhint));
        inputHintView.setOnClickListener(this);
        msgHandler = new MessageDispatcher(this);
    }

    /**
     * Needs initViews to have run first. Night mode uses dark backgrounds and hides the divider;
     * day mode does the reverse. The flag is also applied to the dialog each time it is shown.
     */
    public void setStyle(boolean isNightMode) {
        nightMode = isNightMode;
        if (isNightMode) {
            hintContainer.setBackgroundColor(getResources().getColor(Resources2.Color2.commentbar_bg_black));
            inputHintView.setBackgroundResource(Resources2.Drawable2.apullsdk_hint_bg_black);
            findViewById(Resources2.Id.cbar_divider).setVisibility(View.GONE);
        } else {
            hintContainer.setBackgroundColor(getResources().getColor(Resources2.Color2.commentbar_bg_gray));
            inputHintView.setBackgroundResource(Resources2.Drawable2.apullsdk_hint_whitebg);
            findViewById(Resources2.Id.cbar_divider).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setEnabled(boolean e) {
        if (inputHintView != null) {
            inputHintView.setEnabled(e);
        }
        super.setEnabled(e);
    }

    public void setCommentDoneListener(CommentDoneListener listener) {
        commentDoneListener = listener;
    }

    /**
     * The dialog is created once and reused. setNightMode runs after show, so each showing picks
     * up the current style.
     */
    public void showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = new CommentInputDialog(findActivity(getContext()));
            commentDialog.setListener(new CommentInputDialog.OnSubmitListener() {
                @Override
                public void onSubmit(String message) {
                    InfoPageCommentBar.this.submitComment(getContext(), message);
                }
            });
        }
        commentDialog.show();
        commentDialog.setNightMode(nightMode);
    }

    /**
     * Walks up the view parents until one has an Activity as its context. Returns null if no
     * parent does, for example when the bar is not attached.
     */
    private Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }

        View parentView = this;
        ViewParent pa;
        while (parentView != null && (pa = parentView.getParent()) != null && pa instanceof View) {
            Context ctx;
            if ((ctx = ((View) pa).getContext()) != null && ctx instanceof Activity) {
                return (Activity) ctx;
            }

            parentView = (View) pa;
        }
        return null;
    }

    public void setItemIds(String itemid, String itemtype) {
        itemId = itemid;
        itemType = itemtype;
    }

    /**
     * Replaces the bar's own click handler, so the hint no longer opens the dialog by itself.
     */
    public void setInputOnclick(OnClickListener listener) {
        inputHintView.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        try {
            // Only a click on the hint view opens the dialog. Exceptions while opening it are
            // swallowed.
            if (v.getId() == Resources2.Id.cbar_inputhinttext) {
                showCommentDialog();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The checks run in order: network, then empty text, then length. Each failure shows a toast
     * and returns without posting. For example, 201 characters is rejected and 200 passes.
     */
    private void submitComment(final Context context, final String content) {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            Toast.makeText(getContext(), getResources().getString(Resources2.String.tip_comment_nonet), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), getResources().getString(Resources2.String.tip_inputnone), Toast.LENGTH_SHORT).show();
            return;
        }

        if (content.length() > 200) {
            Toast.makeText(getContext(), getResources().getString(Resources2.String.tip_comment_overlength), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // At most one post runs at a time. A submit made while a post is still running is dropped
        // without a toast.
        if (commentTask == null || commentTask.getStatus() == AsyncTask.Status.FINISHED) {
            commentTask = new AsyncTask<String, String, Object>() {

                @Override
                protected Object doInBackground(String... params) {
                    return postCommentInBackground(params);
                }

                protected Object postCommentInBackground(String... params) {
                    // itemId and itemType are read when the background work runs, so setItemIds
                    // must be called before submitting. The other arguments are passed as null.
                    return CommentApi.postComment(context, null, itemId, itemType, null, content);
                }

                @Override
                protected void onPreExecute() {
                    if (commentDialog != null) {
                        commentDialog.showLoading();
                    }
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Object result) {
                    try {
                        if (commentDialog != null) {
                            commentDialog.hideLoading();
                        }
                        // A null result counts as a failure. A non-null result reaches the
                        // listener before errno is checked. On errno 0 the bar shows a success
                        // toast and clears the dialog; otherwise it shows the server message or
                        // the default failure text.
                        if (result != null) {
                            CommentPostResponse r = (CommentPostResponse) result;
                            if (commentDoneListener != null) {
                                commentDoneListener.onCommentDone(r);
                            }
                            if (r.errno == 0) {
                                Toast.makeText(getContext(),
                                        getResources().getString(Resources2.String.tip_comment_success), Toast.LENGTH_SHORT)
                                        .show();
                                if (commentDialog != null) {
                                    commentDialog.clearAndDismiss();
                                }
                            } else {
                                String errmsg = r.message;
                                if (TextUtils.isEmpty(r.message)) {
                                    errmsg = getResources().getString(Resources2.String.tip_comment_fail);
                                }
                                Toast.makeText(getContext(),
                                        errmsg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            Toast.makeText(getContext(), getResources().getString(Resources2.String.tip_comment_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                    super.onPostExecute(result);
                }
            };
            // The string argument is never read by the background work.
            commentTask.execute("");
        }
    }

    @Override
    public void handleMsg(Message msg) {

    }
}
