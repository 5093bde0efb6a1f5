/*
 * Adapts a list of mixed items for a list view, where the string marker "no_comments" stands for a
 * placeholder row and every other item is treated as a Comment. The two row kinds use separate
 * view types, so a recycled view is only reused for the same kind. Placeholder rows get fixed
 * padding and a minimum height, plus the listener set through setEmptyClickListener. Comment rows
 * are rebound on every call with the news id, display type and scene parameters given to the
 * constructor.
 */
package news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;

import com.qihoo360.apullsdk.comment.EmptyCommentView;
import com.qihoo360.apullsdk.comment.view.InfoCommentItemView;

public class CommentAdapter extends ItemListAdapter<Object> {
    private Context context;
    private int type;
    private SceneParams dataSource;
    private String newsId;
    private View.OnClickListener clickListener;

    public CommentAdapter(Context context, String newsId, int type, SceneParams dataSource) {
        this.context = context;
        this.type = type;
        this.dataSource = dataSource;
        this.newsId = newsId;
    }

    @Override
    public int getViewTypeCount() {
        // View type 0 is a comment row and 1 is the placeholder, so getItemViewType must only
        // return values in the range 0 to 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        Object item = getItem(position);
        if (item != null) {
            // Calling equals on the literal tolerates a null item, which falls through to type 0
            // and is then passed to bindData as a null Comment.
            if ("no_comments".equals(item)) {
                type = 1;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                EmptyCommentView emptyView = new EmptyCommentView(context);
                view = emptyView;
                emptyView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // The padding is 60 dp at the top and 20 dp at the bottom, and the minimum height
                // is 200 dp, each converted to pixels for the current display.
                emptyView.setPadding(0, DimenUtil.dip2px(context, 60), 0, DimenUtil.dip2px(context, 20));
                emptyView.setMinimumHeight(DimenUtil.dip2px(context, 200));
                // The listener is read only when a placeholder is first built, so it must be set
                // before the first placeholder row is shown. A recycled placeholder keeps whatever
                // listener it was given then.
                emptyView.setOnEmptyClickListener(clickListener);
            } else {
                view = convertView;
            }
        } else {
            InfoCommentItemView v;
            if (convertView == null) {
                v = InfoCommentItemView.inflateItem(context);
            } else {
                // convertView comes from the view type 0 pool here, so it was built by inflateItem
                // on an earlier call.
                v = (InfoCommentItemView) convertView;
            }
            Comment comment = (Comment) getItem(position);
            v.bindData(newsId, null, comment, type, dataSource);
            view = v;
        }
        return view;
    }

    public void setEmptyClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
