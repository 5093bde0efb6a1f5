/*
 * Parses a comment-list reply: errno and message come from the top level, and the comments plus
 * the next, pages and total paging values come from the "data" object.
 */
package news;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListResponse {
    
    /**
     * Stays -1 until parsed, and also when the reply carries no errno.
     */
    public int errno = -1;
    public String message;
    public int next;
    public int pages;
    public int total;
    public List<Comment> comments;
    
    public static CommentListResponse parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        CommentListResponse response = new CommentListResponse();
        response.errno = json.optInt("errno", -1);
        response.message = json.optString("message");
            JSONObject object = json.optJSONObject("data");
            // Without a data object, comments stays null and the paging values stay 0.
            if (object != null) {
                JSONArray array = object.optJSONArray("comments");
                if (array != null) {
                    response.comments = new ArrayList<Comment>();
                    for (int i = 0; i < array.length(); i++) {
                        // Results aren't filtered, so an entry that isn't an object leaves a null
                        // in the list.
                        Comment comment = Comment.parse(array.optJSONObject(i));
                        response.comments.add(comment);
                    }
                }
                response.next = object.optInt("next");
                response.pages = object.optInt("pages");
                response.total = object.optInt("total");     
            }

        return response;
    }
}
