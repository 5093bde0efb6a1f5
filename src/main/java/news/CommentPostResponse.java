/*
 * Parses a post-comment reply into its errno, its message and the created comment from "data".
 */
package news;

import org.json.JSONObject;

public class CommentPostResponse {
	
	public int errno = -1;
	public String message;
	public Comment comment;
	
	public static CommentPostResponse parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		CommentPostResponse response = new CommentPostResponse();
		response.errno = json.optInt("errno", -1);
		response.message = json.optString("message");
                JSONObject object = json.optJSONObject("data");
                // A missing data object gives a null comment, since Comment.parse returns null for
                // null.
                Comment comment = Comment.parse(object);
                response.comment = comment;

		return response;

	}
}
