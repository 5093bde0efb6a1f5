/*
 * Feeds a ListView with a flat list of AppCommentData rows for an app's comment section. Each
 * item's agree count is reused as its row kind: 0 top-level comment, 1 reply, 2 more-replies link,
 * 3 section title bar, 4 view-all link. The list is set through setComments and read again on
 * every getCount, getItemViewType and getView call, and nothing here notifies the ListView, so the
 * caller must call notifyDataSetChanged after replacing it. getView inflates one layout per kind
 * and caches child lookups in a holder stored as the view's tag. It decides divider visibility by
 * peeking at the kind of the neighbouring row.
 */
package news;

import com.danji.game.R;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo360.apullsdk.apull.page.app.comment.AppCommentData;
import com.qihoo360.apullsdk.ui.common.AvatarIconView;

import java.util.List;

/**
 * 应用详情下的评论列表数据源
 */
public class CommentAdapter2 extends BaseAdapter {

    private final Activity activity;
    /**
     * Application context, used for string resources, dp conversion and the avatar image options.
     */
    private final Context appContext;
    private final LayoutInflater inflater;

    private String sourceKey;
    private List<AppCommentData> comments;
    /**
     * Supplies the root scene and subscene passed with every avatar image request.
     */
    private SceneParams config;

    public CommentAdapter2(Activity activity, SceneParams config) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.inflater = LayoutInflater.from(activity);

        this.config = config;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    /**
     * Kept by reference with no copy, and null makes the list empty.
     */
    public void setComments(List<AppCommentData> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and getView never sees a
        // null list.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments == null ? null : comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 0: 通常的一级list item
     * 1: 二级list item
     * 2: 更多二级list item
     * 3: 最新评论...的顶部bar
     * 4: 查看全部评论...
     */
    @Override
    public int getItemViewType(int i) {
        // The agree count doubles as the row kind, so it must stay within 0–4, because ListView
        // requires each type to be below getViewTypeCount.
        return comments == null ? 0 : comments.get(i).getAgreeCount();
    }

    @Override
    public int getViewTypeCount() {
        // Five kinds match cases 0–4 in getView. ListView only hands back recycled views of the
        // same type, which keeps the tag casts in getView valid.
        return 5;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A kind outside 0–4 matches no case, and the incoming view is returned unchanged.
        final AppCommentData item = comments.get(i);
        switch (item.getAgreeCount()) {
            // 0: 通常的一级list item
            case 0: {
                final CommentHolder commentHolder;
                if (view == null) {
                    commentHolder = new CommentHolder();
                    view = inflater.inflate(R.layout.apullsdk_appdetail_comment_normal_list_item, viewGroup, false);
                    commentHolder.avatar = (AvatarIconView) view.findViewById(R.id.like_head_portrait);
                    commentHolder.username = (TextView) view.findViewById(R.id.like_comm_username_text_view);
                    commentHolder.time = (TextView) view.findViewById(R.id.like_comm_create_time_text_view);
                    commentHolder.content = (TextView) view.findViewById(R.id.like_comm_content_text_view);
                    commentHolder.divider = view.findViewById(R.id.comment_list_block);
                    // The holder is stored as the tag so a recycled row skips the findViewById
                    // calls.
                    view.setTag(commentHolder);
                } else {
                    commentHolder = (CommentHolder) view.getTag();
                }

                bindCommentItem(commentHolder, item, i);
                break;
            }
            // 1: 二级list item
            case 1: {
                final ReplyHolder replyHolder;
                if (view == null) {
                    replyHolder = new ReplyHolder();
                    view = inflater.inflate(R.layout.apullsdk_appdetail_comment_reply_list_item, viewGroup, false);
                    replyHolder.replyText = (TextView) view.findViewById(R.id.comm_reply_username_and_content);
                    replyHolder.replyBlock = view.findViewById(R.id.comm_reply_block);
                    replyHolder.replyInnerBlock = view.findViewById(R.id.comm_reply_inner_block);
                    // Set once at inflate time so links inside the HTML reply text can be tapped;
                    // it stays on the view across recycling.
                    replyHolder.replyText.setMovementMethod(LinkMovementMethod.getInstance());
                    view.setTag(replyHolder);
                } else {
                    replyHolder = (ReplyHolder) view.getTag();
                }

                // User name and content are HTML-escaped before they go into the HTML format
                // resource, so markup typed by users is shown as text instead of being rendered by
                // Html.fromHtml.
                Spanned spanned = Html.fromHtml(String.format(viewGroup.getContext().getResources().getString(R.string.apullsdk_app_info_comment_reply), htmlText(item.getUserName()) + " : ", htmlText(item.getContent())), null, null);
                replyHolder.replyText.setText(spanned);
                // 显示 / 设置 分割线
                if (getCount() > i + 1) {
                    int nextItemViewType = getItemViewType(i + 1);

                    if (0 == nextItemViewType || 4 == nextItemViewType) {
                        // 恢复显示
                        replyHolder.replyBlock.setVisibility(View.VISIBLE);
                    } else {
                        // 隐藏
                        replyHolder.replyBlock.setVisibility(View.GONE);
                    }

                    if (1 != nextItemViewType) {
                        replyHolder.replyInnerBlock.setVisibility(View.VISIBLE);
                    } else {
                        replyHolder.replyInnerBlock.setVisibility(View.GONE);
                    }
                } else {
                    // On the last row only the outer block is set; the inner block is left as it
                    // is.
                    replyHolder.replyBlock.setVisibility(View.VISIBLE);
                }
                break;
            }
            // 2: 更多二级list item
            case 2: {
                final MoreHolder moreHolder;
                if (view == null) {
                    moreHolder = new MoreHolder();
                    view = inflater.inflate(R.layout.apullsdk_appdetail_comment_reply_list_more_item, viewGroup, false);
                    moreHolder.moreText = (TextView) view.findViewById(R.id.comment_reply_more_all);
                    view.setTag(moreHolder);
                } else {
                    moreHolder = (MoreHolder) view.getTag();
                }
                // A more-replies row must have a parent set. The parent's disagree count holds the
                // reply total, because CommentParser stores reply counts there.
                AppCommentData parentItem = item.getParentComment();
                moreHolder.moreText.setText(String.format(appContext.getString(R.string.apullsdk_comment_reply_more_tv), String.valueOf(parentItem.getDisagreeCount())));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                break;
            }
            // 3: 最新评论...的顶部bar
            case 3: {
                final TextView titleHolder;
                if (view == null) {
                    view = inflater.inflate(R.layout.apullsdk_appdetail_comment_list_title_item, viewGroup, false);
                    titleHolder = (TextView) view.findViewById(R.id.comment_list_title);
                    // For the title kind the tag is the TextView itself rather than a holder
                    // object.
                    view.setTag(titleHolder);
                } else {
                    titleHolder = (TextView) view.getTag();
                }
                String content = item.getContent();
                // The bar's text chooses its background: text equal to the first weight label
                // resource gets the hot style, and any other text gets the all style.
                if (viewGroup.getContext().getResources().getString(R.string.apullsdk_comment_list_weight_text_1).equals(content)) {
                    titleHolder.setBackgroundResource(R.drawable.apullsdk_appdetail_comment_title_hot);
                } else {
                    titleHolder.setBackgroundResource(R.drawable.apullsdk_appdetail_comment_title_all);
                }
                titleHolder.setText(content);
                break;
            }
            // 4: 查看全部评论...
            case 4: {
                final TextView weightMoreView;
                if (view == null) {
                    view = inflater.inflate(R.layout.apullsdk_appdetail_comment_list_weight_more_item, viewGroup, false);
                    weightMoreView = (TextView) view.findViewById(R.id.comment_list_weight_more_tv);
                    view.setTag(weightMoreView);
                } else {
                    weightMoreView = (TextView) view.getTag();
                }
                weightMoreView.setText(item.getContent());

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                break;
            }
        }

        return view;
    }

    /**
     * Null stays null; otherwise &, <, >, and both quote characters become HTML entities.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Fills a top-level comment row. The top divider is hidden on the first row and directly after
     * a title bar (kind 3), so each section starts without a line; otherwise it separates the
     * comment from the row above.
     */
    private void bindCommentItem(final CommentHolder vh, final AppCommentData item, int position) {
        // 显示 / 设置 分割线
        if (position == 0 || comments.get(position - 1).getAgreeCount() == 3) {
            vh.divider.setVisibility(View.GONE);
        } else {
            vh.divider.setVisibility(View.VISIBLE);
        }

        // A new listener is made on each bind so a recycled row reports the item and position it
        // now shows.
        vh.content.setOnClickListener(new CommentClickListener(item, position));
        // Runs before the new image request because the view may still hold the avatar of the row
        // it was recycled from. The avatar then gets a 0.5dp border and a 36dp default size.
        vh.avatar.releaseBitmap();
        vh.avatar.setBorderSize(DimenUtil.dpToPx(appContext, 0.5f));
        vh.avatar.setDefaultMeasurement(DimenUtil.dpToPx(appContext, 36f));
        ImageDisplayer.getInstance().displayImage(item.getAvatar(), vh.avatar,
                ImageLoaderHelper.getAvatarOptions(appContext), config.rootScene, config.rootSubscene);
        vh.avatar.setTag(item);
        // 用户名
        vh.username.setText(item.getUserName());
        vh.username.setTag(item);
        //时间
        vh.time.setText(item.getTime().split(" ")[0]);
        vh.content.setText(item.getContent());
    }

    /**
     * Captures the comment and its row position at bind time.
     */
    class CommentClickListener implements View.OnClickListener {

        private final AppCommentData comment;
        private final int position;

        public CommentClickListener(AppCommentData comment, int position) {
            this.comment = comment;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Cached child views of a top-level comment row, stored in the row's tag.
     */
    public static class CommentHolder {
        AvatarIconView avatar;
        TextView username;
        TextView time;
        TextView content;
        View divider;
    }

    /**
     * Reply row views: the reply text plus the outer and inner divider blocks that getView
     * toggles.
     */
    public static class ReplyHolder {
        TextView replyText;
        View replyBlock;
        View replyInnerBlock;
    }

    public static class MoreHolder {
        TextView moreText;
    }
}
