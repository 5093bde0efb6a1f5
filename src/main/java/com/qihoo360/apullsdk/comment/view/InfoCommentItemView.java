/*
 * Shows one comment row (avatar, name, like count, reply count, post time and message text) and
 * sends a like for it. inflateItem builds the view from a layout, and onFinishInflate looks up the
 * child views, so setIsReplayDisAbleMode, setContentMaxline and bindData work only after
 * inflation. bindData stores the comment, source id and source type, then merges the server's like
 * and reply counts with the counts kept in InteractStore, taking the larger of each. zan() raises
 * the like count on screen at once, records it in InteractStore and notifies the ZanListener. It
 * then starts one background request for the sourceId and sourceType from the last bind, and
 * records the like as done when that request returns 1.
 */
package com.qihoo360.apullsdk.comment.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.apullsdk.ui.common.AvatarIconView;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import news.SceneParams;
import news.Resources2;
import news.ChannelStore;
import news.Comment;
import news.CommentApi;
import news.DimenUtil;
import news.ImageDisplayer;
import news.ImageLoaderHelper;
import news.InteractStore;
import news.TimeFormatter;

public class InfoCommentItemView extends RelativeLayout implements View.OnClickListener {

    private AvatarIconView avatarView;
    private TextView timestampView;
    public Comment commentItem;
    /**
     * Line limit for the message text. initViews applies it to the content view, and below API 16
     * bindData also uses it in the overflow test.
     */
    private int maxLine = 8;

    private TextView nameView;
    private TextView zanNumView;
    private TextView commentNumView;
    private TextView contentView;
    private TextView lookAllView;
    private TextView aniView;

    private ZanListener zanListener;

    private boolean replyDisabled;
    private String sourceType;
    private String sourceId;

    /**
     * Like request in flight, if any. zan() starts a new one only when this is null or has
     * finished.
     */
    private AsyncTask<String, Integer, Integer> zanTask;

    public static InfoCommentItemView inflateItem(Context context) {
        // The cast requires the layout's root element to be this class.
        InfoCommentItemView view = (InfoCommentItemView) View.inflate(context, Resources2.Layout2.apullsdk_view_comment_item, null);
        return view;
    }

    public InfoCommentItemView(Context context) {
        super(context);
    }

    public InfoCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // avoid crash in layout viewer
        if (!isInEditMode()) {
            // initViews looks up children by id, so it must run once inflation has added them.
            initViews();
        }
        super.onFinishInflate();
    }

    /**
     * init views, the zan icon and the content max lines
     */
    private void initViews() {
        avatarView = (AvatarIconView) findViewById(Resources2.Id.citem_avatarv);
        nameView = (TextView) findViewById(Resources2.Id.citem_name);
        zanNumView = (TextView) findViewById(Resources2.Id.citem_zannum);
        commentNumView = (TextView) findViewById(Resources2.Id.citem_commentnum);
        contentView = (TextView) findViewById(Resources2.Id.citem_commentcontent);
        timestampView = (TextView) findViewById(Resources2.Id.citem_timestamp);
        aniView = (TextView) findViewById(Resources2.Id.citem_aniview);

        zanNumView.setOnClickListener(this);

        lookAllView = (TextView) findViewById(Resources2.Id.citem_lookall);

        Drawable intimateDrawable = getResources().getDrawable(Resources2.Drawable2.apullsdk_ic_zan_selector);
        // setCompoundDrawables draws with the bounds exactly as set, so the icon shows at half its
        // intrinsic size; for example, 48x48 px appears as 24x24.
        intimateDrawable.setBounds(0, 0, intimateDrawable.getIntrinsicWidth() / 2, intimateDrawable.getIntrinsicHeight() / 2);
        zanNumView.setCompoundDrawables(intimateDrawable, null, null, null);

        // Must follow the lookups above, because setContentMaxline writes to contentView.
        setContentMaxline(maxLine);
    }

    public void setZanListener(ZanListener l) {
        zanListener = l;
    }

    /**
     * Only true changes visibility here. bindData checks the flag again on every bind and hides
     * the same two views.
     */
    public void setIsReplayDisAbleMode(boolean disable) {
        replyDisabled = disable;
        if (replyDisabled) {
            commentNumView.setVisibility(View.GONE);
            findViewById(Resources2.Id.citem_dian).setVisibility(View.GONE);
        }
    }

    public void bindData(String sourceId, String sourceType, Comment item, int displayType, SceneParams request) {
        try {
            // A null item returns at once, leaving the previous comment's data on screen.
            if (item == null) {
                return;
            }
            commentItem = item;
            this.sourceId = sourceId;
            this.sourceType = sourceType;

            if (item != null) {
                if (item.userInfo != null) {
                    nameView.setText(item.userInfo.getDisplayName());
                    avatarView.releaseBitmap();
                    avatarView.setBorderSize(DimenUtil.dipToPx(getContext(), 0.5f));
                    avatarView.setDefaultMeasurement(DimenUtil.dipToPx(getContext(), 36));
                    ImageDisplayer.getInstance().displayImage(item.userInfo.avatarUrl, avatarView,
                            ImageLoaderHelper.getAvatarOptions(getContext()), request.rootScene, request.rootSubscene);
                }

                // The reply count is the larger of the server value and the locally stored one;
                // for example, server 2 and local 3 shows "3条回复".
                int subCont = InteractStore.getReplyCount(commentItem.commentId);
                item.subNum = Math.max(item.subNum, subCont);

                if (replyDisabled) {
                    commentNumView.setVisibility(View.GONE);
                    findViewById(Resources2.Id.citem_dian).setVisibility(View.GONE);
                } else {
                    if (item.subNum > 0) {
                        commentNumView.setText(item.subNum + "条回复");
                        Drawable d = getResources().getDrawable(Resources2.Drawable2.apullsdk_comment_right_arrow);
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        commentNumView.setCompoundDrawables(null, null, d, null);
                    } else {
                        commentNumView.setText("回复");
                        commentNumView.setCompoundDrawables(null, null, null, null);
                    }
                }

                commentNumView.setTag(item);
                // If a like is already recorded locally, the icon is shown selected and likes is
                // raised to at least 1, so a selected icon never sits beside 0.
                if (InteractStore.getZanCount(commentItem.commentId) > 0) {
                    zanNumView.setSelected(true);

                    if (item.likes == 0) {
                        item.likes = 1;
                    }
                } else {
                    zanNumView.setSelected(false);
                }

                // zan() stores the incremented count with setZanNum. Taking the max keeps that
                // count after a rebind even when the server value lags; for example, server 5 and
                // stored 6 shows 6.
                int zanNum = InteractStore.getZanNum(commentItem.commentId);
                item.likes = Math.max(item.likes, zanNum);
                zanNumView.setText("" + item.likes);

                try {
                    // postDate must match this pattern. A parse failure is caught here, and the
                    // timestamp view keeps whatever text it had before.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(item.postDate);
                    String timePost = TimeFormatter.formatTime(getContext(), date.getTime(), 1, 1, 1);
                    timestampView.setText(timePost);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Messages may arrive URL-encoded. Decoding turns percent escapes and '+' into
                // characters, and a failure falls back to the raw text.
                String content = item.message;
                try {
                    content = URLDecoder.decode(item.message, "UTF-8");
                } catch (Exception e) {
                    // keep the raw message
                }

                SpannableString spannableString;

                // A reply gets the prefix "回复" + name + ":", and only the name is colored.
                if (commentItem.replyTo != null && commentItem.replyTo.getDisplayName() != null) {

                    StringBuilder _content = new StringBuilder();
                    _content.append("回复").append(commentItem.replyTo.getDisplayName()).append(":").append(content);

                    spannableString = new SpannableString(_content);

                    int replyLength = "回复".length();
                    // For the name "Ann", replyLength is 2 and end is 5. The span covers indices 2
                    // to 5, exactly "Ann", so "回复" and ":" keep the default color.
                    int end = commentItem.replyTo.getDisplayName().length() + replyLength;

                    int userNameColor = getResources().getColor(Resources2.Color2.comment_name);

                    spannableString.setSpan(new ForegroundColorSpan(userNameColor), replyLength, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString = new SpannableString(content);
                }

                contentView.setText(spannableString);
                // Hidden by default, and shown below only when the text may overflow the line
                // limit.
                lookAllView.setVisibility(View.GONE);

                if (!replyDisabled) {
                    // Usable text width is taken as the screen width minus a fixed 65dp.
                    int realWidth = DimenUtil.getScreenWidth(this.getContext()) - DimenUtil.dipToPx(this.getContext(), 65);

                    Paint paint = contentView.getPaint();
                    if (paint != null) {
                        float measuredTextWidth = paint.measureText(spannableString.toString());
                        int maxLines = maxLine;
                        // TextView.getMaxLines exists only from API 16; older versions fall back
                        // to the maxLine field.
                        if (Build.VERSION.SDK_INT >= 16) {
                            maxLines = contentView.getMaxLines();
                        }
                        // Rough estimate: the text's width on one unbroken line is compared with
                        // maxLines full lines. For example, with 8 lines of 1000 px, text
                        // measuring 8000 px or more shows "look all".
                        if (measuredTextWidth >= (maxLines * 1.0f * realWidth)) {
                            lookAllView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // The highlight display type uses a fixed gray; every other type uses the resource
            // color.
            if (displayType == ChannelStore.TYPE_HIGHLIGHT) {
                contentView.setTextColor(Color.parseColor("#707070"));
            } else {
                contentView.setTextColor(getResources().getColor(Resources2.Color2.comment_commontext));
            }
        } catch (Exception e) {
            // binding errors are ignored
        }
    }

    public void setContentMaxline(int maxLine) {
        this.maxLine = maxLine;
        // contentView must already be looked up, otherwise this throws a NullPointerException.
        contentView.setMaxLines(maxLine);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resources2.Id.citem_zannum) {
            zan();
        }
    }

    public void zan() {
        // A like already recorded by a successful request only shows a toast.
        if (InteractStore.getZanCount(commentItem.commentId) > 0) {
            Toast.makeText(getContext(), getResources().getString(Resources2.String.comment_zanguo), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Optimistic update: the count, selected state, animation and stored number all change
            // before the server answers.
            commentItem.likes += 1;
            zanNumView.setText("" + commentItem.likes);
            zanNumView.setSelected(true);
            playZanAnimation();

            InteractStore.setZanNum(commentItem.commentId, commentItem.likes);

            if (zanListener != null) {
                zanListener.onZan();
            }

            // Only one request runs at a time. A tap during a running request updates the screen
            // but sends nothing.
            if (zanTask == null || zanTask.getStatus() == AsyncTask.Status.FINISHED) {
                // Final copies capture the comment and source at tap time, so rebinding this view
                // while the request runs does not change what is liked.
                final Comment zanItem = commentItem;
                final String zanSourceId = sourceId;
                final String zanSourceType = sourceType;
                zanTask = new AsyncTask<String, Integer, Integer>() {

                    @Override
                    protected Integer doInBackground(String... params) {
                        return requestZan(params);
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        onZanResult(result);
                    }

                    protected Integer requestZan(String... params) {
                        // Runs on a background thread. Only a result of 1 is recorded, as a zan
                        // count of 1, which makes later taps show the toast.
                        int result = CommentApi.likeComment(getContext(), zanSourceId, zanSourceType, zanItem.commentId);
                        if (result == 1) {
                            InteractStore.setZanCount(zanItem.commentId, result);
                        }

                        return result;
                    }

                    // Only calls the base onPostExecute; the screen is not changed after the
                    // response.
                    protected void onZanResult(Integer result) {
                        super.onPostExecute(result);
                    }
                };
                zanTask.execute("");
            }
        }
    }

    private void playZanAnimation() {
        AnimationSet aSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(), Resources2.Anim.apullsdk_add_score_anim);
        // Both flags keep the animation's transformation applied before it starts and after it
        // ends, so aniView stays in its end state.
        aSet.setFillAfter(true);
        aSet.setFillBefore(true);
        aniView.startAnimation(aSet);
    }

    /**
     * onZan is called on the UI thread right after the local update, before any server response.
     */
    public interface ZanListener {
        void onZan();
    }
}
