/*
 * Builds Comment trees from the comment service's JSON. parse reads one object, decodes the nested
 * user fields through UserInfo.parse, and recurses into "sub_comment" so each reply becomes a
 * child Comment. The source object is kept whole so toJson can hand it back for caching. Equality
 * rests on the comment id alone.
 */
package news;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment {

    public String commentId = "";
    public String parentId;
    public String pageId;
    public String userId;
    public UserInfo userInfo, replyTo;
    public String message;
    public int likes;
    public String ip;
    public int status;
    public String postDate;
    public String anonymous;
    public String ext;
    public int subNum;
    public int subNext;
    public List<Comment> subComments;
    /**
     * The object parse was given, returned unchanged by toJson; a Comment created without parse
     * has a null json.
     */
    public JSONObject json;

    public static class UserInfo {
        public String userName, nickName, avatarUrl;

        /**
         * The user fields arrive as JSON text inside a string value, so they are parsed a second
         * time here; empty or malformed text yields null.
         */
        public static UserInfo parse(String str) {
            if (!TextUtils.isEmpty(str)) {
                try {
                    JSONObject json = new JSONObject(str);
                    UserInfo ui = new UserInfo();
                    ui.userName = json.optString("user_name");
                    ui.nickName = json.optString("nick_name");
                    ui.avatarUrl = json.optString("img_url");
                    return ui;
                } catch (JSONException e) {
                }
            }
            return null;
        }

        public String getDisplayName() {
            return !TextUtils.isEmpty(nickName) ? nickName : userName;
        }
    }

    public JSONObject toJson() {
        return json;
    }

    public static Comment parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Comment comment = new Comment();
        comment.json = json;
        comment.commentId = json.optString("id");
        comment.parentId = json.optString("pid");
        comment.pageId = json.optString("page_id");
        comment.userId = json.optString("uid");
        comment.userInfo = UserInfo.parse(json.optString("user_info"));
        comment.replyTo = UserInfo.parse(json.optString("reply_to"));
        comment.message = json.optString("message");
        comment.likes = json.optInt("likes");
        comment.ip = json.optString("ip");
        comment.status = json.optInt("status");
        comment.postDate = json.optString("pdate");
        comment.anonymous = json.optString("anonymous");
        comment.ext = json.optString("ext");
        // "ext" is another JSON string; its sub_num is read when it parses, and otherwise subNum
        // stays 0.
        if (comment.ext != null) {
            try {
                JSONObject tem = new JSONObject(comment.ext);
                comment.subNum = tem.optInt("sub_num");
            } catch (Exception e) {
            }
        }
        comment.subNext = json.optInt("sub_next");
        // Replies recurse through parse. Entries that aren't objects come back null and are
        // skipped, and subComments stays null when there are no replies.
        JSONArray subs = json.optJSONArray("sub_comment");
        if (subs != null && subs.length() > 0) {
            comment.subComments = new ArrayList<Comment>();
            for (int i = 0; i < subs.length(); i++) {
                Comment sub = parse(subs.optJSONObject(i));
                if (sub != null) {
                    comment.subComments.add(sub);
                }
            }
        }
        return comment;
    }

    @Override
    public boolean equals(Object o) {
        try {
            if (o instanceof Comment) {
                Comment another = (Comment) o;
                return commentId.equals(another.commentId);
            }
        } catch (Exception e) {
        }
        return super.equals(o);
    }
}
