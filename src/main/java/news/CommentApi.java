/*
 * Sends comment-service requests as form posts and parses the replies. RequestParams seeds the
 * shared client, platform and page fields, and each call adds its own fields. Each call then
 * attaches the login cookie from getLoginCookie and posts through HttpUtil. Replies become a
 * CommentPostResponse, a CommentListResponse or, for likes, a status code. Login state comes from
 * the BundleHandler held by SdkConfig.
 */
package news;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentApi {

    public static final List<String> urlList = new ArrayList<String>();

    /**
     * Parameter map every request starts from. The page key falls back to the MD5 of the URL, so a
     * given URL always maps to the same page key when none is passed.
     */
    static class RequestParams extends HashMap<String, String> {
        private String pageKey;

        public RequestParams(String url, String pageKey) {
            this(url, pageKey, false);
        }

        public RequestParams(String url, String pageKey, boolean urls) {
            put("client_id", "YOUR_CLIENT_ID");
            put("src", "android");
            this.pageKey = pageKey;
            if (TextUtils.isEmpty(this.pageKey)) {
                this.pageKey = Md5Utils.md5(url);
            }
            try {
                if (!TextUtils.isEmpty(url)) {
                    // In "urls" mode the URL and page key go as two single-field objects inside
                    // one JSON array string, such as [{"url":u},{"page_key":k}]; otherwise they
                    // are separate fields. Neither is added when the URL is empty.
                    if (urls) {
                        JSONArray array = new JSONArray();
                        JSONObject item = new JSONObject();
                        item.put("url", url);
                        array.put(item);
                        item = new JSONObject();
                        item.put("page_key", this.pageKey);
                        array.put(item);
                        put("urls", array.toString());
                    } else {
                        put("page_key", this.pageKey);
                        put("url", url);
                    }
                }
            } catch (Exception e) {
            }
        }

        public String getPageKey() {
            return pageKey;
        }

    }

    public static CommentPostResponse postComment(final Context context, final String pid, final String url, final String pageKey,
            final String replyTo, final String comment) {
        RequestParams params = null;
        params = new RequestParams(url, pageKey, false);
        params.put("pid", pid);
        params.put("url", url);
        params.put("reply_to", replyTo);
        params.put("message", comment);

        String pk = params.getPageKey();
        String linkUrl = url == null ? "" : url;
        String link_id = pk == null ? "" : pk;
        // The signature covers URL, page key and message, with a null URL or key treated as empty,
        // so the digest changes if any of them changes.
        String s = linkUrl + "_" + link_id + "__YOUR_CLIENT_ID_" + comment + "_YOUR_SIGN_SALT_";
        String sign = Md5Utils.md5(s);
        // The digest string loses its first and last eight characters; a 32-character hex digest
        // leaves the middle 16.
        sign = sign.substring(8, sign.length() - 8);

        params.put("sign", sign);
        String cookie = getLoginCookie(context);
        String responseContent = HttpUtil.postForm("https://comment-api.example/comment/post?client_id=YOUR_CLIENT_ID", ParamUtils.toParams(params), false,
                cookie);
        // Any failure to parse the reply, including a null or non-JSON body, becomes a null
        // return.
        try {
            JSONObject jsonObject = new JSONObject(responseContent);
            return CommentPostResponse.parse(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    public static CommentListResponse getCommentList(final Context context, final int type, final String pid, final String url,
            final String pageKey, final int currentPage, int pageCount) {

        Map<String, String> params = new RequestParams(url, pageKey);
        params.put("type", type + "");
        params.put("pid", pid);
        params.put("num", pageCount + "");
        params.put("page", currentPage + "");
        params.put("sub_limit", "0");
        String cookie = getLoginCookie(context);
        String responseContent = HttpUtil.postForm("https://comment-api.example/comment/lists", ParamUtils.toParams(params), false, cookie);
        try {
            JSONObject jsonObject = new JSONObject(responseContent);
            return CommentListResponse.parse(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    public static int likeComment(final Context context, final String url, final String pageKey, final String commentId) {
        Map<String, String> params = new RequestParams(url, pageKey);
        params.put("comment_id", commentId);
        params.put("is_index", "0");
        String cookie = getLoginCookie(context);
        String responseContent = HttpUtil.postForm("https://comment-api.example/comment/like", ParamUtils.toParams(params), false, cookie);
        // Returns -1 only when errno is 1200; success, any other error code and an unreadable
        // reply all give 1.
        int result = 1;
        try {
            JSONObject jsonObject = new JSONObject(responseContent);
            int errno = jsonObject.optInt("errno");
            if (errno != 0) {
                if (errno == 1200) {
                    result = -1;
                }
            }
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Returns null when there is no handler or it gives no bundle; otherwise the Q and T values
     * are joined in cookie form "Q=...;T=...;".
     */
    public static String getLoginCookie(Context context) {
        String q = null;
        BundleHandler bundleHandler = SdkConfig.getBundleHandler();
        if(bundleHandler != null){
            Bundle bundle = bundleHandler.handleForResult(context,null);
            if(bundle!=null){
                q = "Q=" + bundle.getString("KEY_LOGININFO_Q") + ";" + "T=" + bundle.getString("KEY_LOGININFO_T") + ";";
            }
        }
        return q;
    }

    /**
     * Counts the user as logged in only when the handler's bundle carries a non-empty QID.
     * Otherwise, with forceLogin, it calls the handler's handle method and still returns false for
     * this call.
     */
    public static boolean checkLogin(Context context, boolean forceLogin) {
        BundleHandler bundleHandler = SdkConfig.getBundleHandler();
        if(bundleHandler != null){
            Bundle bundle = bundleHandler.handleForResult(context,null);
            if(bundle!=null && !TextUtils.isEmpty(bundle.getString("KEY_LOGININFO_QID"))){
                return true;
            }

            if(forceLogin) {
                bundleHandler.handle(context,null);
            }

        }
        return false;
    }
}
