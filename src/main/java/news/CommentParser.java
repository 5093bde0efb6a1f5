/*
 * Turns comment JSON into AppCommentData objects for the adapter, and rating JSON into star
 * counts. parseCommentList reads the flat data.messages array. appendComments reads an array in
 * which each entry may carry a reply_list, and it parses that list by calling itself again through
 * parseCommentWithReplies, so replies nest to any depth. Missing string fields become empty
 * strings through optText, and some record fields are reused: the reply total goes into the
 * disagree count and the admin flag into the liked flag.
 */
package news;

import com.qihoo360.apullsdk.apull.page.app.comment.AppCommentData;
import com.qihoo360.apullsdk.apull.page.app.view.AppInfoScoreView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentParser {
    private static final boolean DEBUG = SdkConfig.isDebug();

    /**
     * 应用详情下的评论列表
     */
    public static List<AppCommentData> parseCommentList(String key, JSONObject jobj) {
        // Returns null when there is no data object or that object has no messages array; an empty
        // array gives an empty list.
        final JSONObject data = jobj.optJSONObject("data");
        return data == null ? null : CommentParser.parseMessages(data, key, false);
    }

    /**
     * 应用详情下的评论 - 全部评论
     *
     * @param commentListDatas 原来存在的
     */
    public static void appendComments(String key, JSONArray messages, List<AppCommentData> commentListDatas) {
        List<AppCommentData> commentDatas = commentListDatas;
        if (commentListDatas == null) {
            commentDatas = new ArrayList<AppCommentData>();
        }

        final int length = messages.length();
        for (int i = 0; i < length; ++i) {
            final AppCommentData comment = CommentParser.parseCommentWithReplies(messages.optJSONObject(i), key);
            commentDatas.add(comment);
        }

        // The rename pass walks the whole list, including entries present before this call, so
        // every admin-flagged comment shows key as its user name.
        for (AppCommentData data : commentDatas) {
            if (data.isLiked()) {
                data.setUserName(key);
            }
        }
    }

    private static List<AppCommentData> parseMessages(JSONObject data, String key, boolean forList) {
        List<AppCommentData> ret = null;

        if (data != null) {
            JSONArray messages = data.optJSONArray("messages");
            if (messages != null) {
                ret = new ArrayList<AppCommentData>();
                final int count = messages.length();
                for (int i = 0; i < count; ++i) {
                    AppCommentData comment = parseComment(
                            (JSONObject) messages.opt(i));
                    ret.add(comment);
                }
            }
        }

        return ret;
    }

    private static AppCommentData parseComment(JSONObject jobj) {
        // optText never returns null, so the string calls below need no null check.
        String content = optText(jobj, "content");
        // Strips CR, tab and backspace characters, then decodes HTML entities, &amp; first.
        content = content.replaceAll("\r", "");
        content = content.replaceAll("\t", "");
        content = content.replaceAll("\b", "");
        content = content.replace("&amp;", "&");
        content = content.replaceAll("&lt;", "<");
        content = content.replaceAll("&gt;", ">");
        content = content.replaceAll("&apos;", "\'");
        content = content.replaceAll("&quot;", "\"");
        String time = optText(jobj, "create_time");
        // Every parenthesis is removed, so "(x)" becomes "x".
        time = time.replace("(", "");
        time = time.replace(")", "");
        String author = optText(jobj, "username");

        String author_pic = optText(jobj, "image_url");
        String mid = optText(jobj, "msgid");
        String isAdmin = optText(jobj, "isadmin");
        String qid = optText(jobj, "qid");

        AppCommentData comment = new AppCommentData();
        comment.setContent(content);
        comment.setTime(time);
        comment.setUserName(author);

        comment.setAvatar(author_pic);
        comment.setCommentId(mid);
        // An isadmin value of "1" in any letter case sets the liked flag, which appendComments
        // later uses to rename the author.
        comment.setLiked(isAdmin.equalsIgnoreCase("1") ? true : false);
        comment.setLocation(qid);

        return comment;
    }

    /**
     * Parses one comment together with its reply list.
     */
    private static AppCommentData parseCommentWithReplies(JSONObject jobj, String from) {
        AppCommentData comment = CommentParser.parseComment(jobj);
        // These keys override the values parseComment read from image_url, msgid and isadmin, and
        // unlike optText they are not trimmed.
        comment.setAvatar(jobj.optString("avatar"));
        comment.setCommentId(jobj.optString("comment_id"));
        comment.setLiked(jobj.optString("isadmin").equalsIgnoreCase("1") ? true : false);

        boolean doNotComplete = true;
        try {
            // A missing or non-numeric replies value throws NumberFormatException and leaves
            // doNotComplete true. The reply count then falls back to the size of the parsed
            // reply_list below.
            int replyCount = Integer.valueOf(jobj.optString("replies")).intValue();
            comment.setDisagreeCount(replyCount);
            doNotComplete = false;
        } catch (NumberFormatException e) {
        }
        try {
            int likeCount = Integer.valueOf(jobj.optString("likes")).intValue();
            comment.setLikeCount(likeCount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (jobj.has("reply_list")) {
            ArrayList<AppCommentData> subComments = new ArrayList<AppCommentData>();
            try {
                // reply_list is read back as JSON text and parsed again; if parsing fails, the
                // list stays empty or partly filled. Example: no replies field and a three-entry
                // reply_list give a disagree count of 3.
                appendComments(from, new JSONArray(jobj.optString("reply_list")), subComments);
            } catch (JSONException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
            comment.setSubComments(subComments);
            if (doNotComplete) {
                comment.setDisagreeCount(subComments.size());
            }
        }

        return comment;
    }

    private static String optText(JSONObject jobj, String name) {
        String value = "";
        try {
            value = jobj.optString(name).trim();
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * 解析评论评分接口
     */
    public static void parseScores(JSONObject jobj, AppInfoScoreView.ScoreData scoreData) {
        if (jobj.has("data")) {
            JSONObject dataObj = jobj.optJSONObject("data");
            //初始化分数
            scoreData.star1 = dataObj.optInt("score1");
            scoreData.star2 = dataObj.optInt("score2");
            scoreData.star3 = dataObj.optInt("score3");
            scoreData.star4 = dataObj.optInt("score4");
            scoreData.star5 = dataObj.optInt("score5");
            //拆分
            int toStar2 = (int) (scoreData.star3 * 0.1);      //10%归二星
            int toStar4 = (int) (scoreData.star3 * 0.7);      //70%归四星
            scoreData.star3 = scoreData.star3 - toStar2 - toStar4;
            scoreData.star2 = scoreData.star2 + toStar2;
            scoreData.star4 = scoreData.star4 + toStar4;

            scoreData.totalScore = dataObj.optInt("score");
            // The sum is taken after the shift, so it still equals the raw vote total; totalScore
            // is taken as the server sends it.
            scoreData.totalCount = scoreData.star1 + scoreData.star2 + scoreData.star3 + scoreData.star4 + scoreData.star5;

        }
    }
}
