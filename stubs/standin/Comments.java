package standin;

import static standin.ApiServer.arr;
import static standin.ApiServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the comment server (comment-api.example/comment/post, lists, like) that the SDK's
 * comment bars call. Keeps the comments of each page (by page_key) with their replies, checks the
 * client id and the signature the app computes, pages the lists and counts each like once per
 * caller. Callers are told apart by their Q and T cookies (the host app's login: its UU and UT
 * session, looked up in {@link Accounts}) or, without a live one, by address; comments without a
 * login are posted as anonymous.
 */
public final class Comments {

    static final String CLIENT_ID = "YOUR_CLIENT_ID";
    static final String SIGN_SALT = "YOUR_SIGN_SALT";
    static final int BAD_CLIENT = 1001, BAD_SIGN = 1002, EMPTY = 1003, NO_SUCH_COMMENT = 1004, LIKED = 1200;

    private final List<JsonObject> all = new ArrayList<>();
    private final Set<String> likes = new HashSet<>();  // comment id + "/" + caller
    private final Accounts accounts;

    Comments(Accounts accounts) {
        this.accounts = accounts;
    }

    void routes(ApiServer api) {
        api.route("comment-api.example/comment/", "post", this::post);
        api.route("comment-api.example/comment/", "lists", this::lists);
        api.route("comment-api.example/comment/", "like", this::like);
    }

    /** The comments posted on the page with {@code pageKey}, replies included. */
    public synchronized List<JsonObject> onPage(String pageKey) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : all) {
            if (c.get("page_id").getAsString().equals(pageKey)) {
                list.add(c);
            }
        }
        return list;
    }

    private synchronized Object post(Req r) {
        if (!CLIENT_ID.equals(r.get("client_id"))) {
            return error(BAD_CLIENT, "client_id无效");
        }
        String url = r.get("url"), pageKey = r.get("page_key"), message = r.get("message");
        String sign = Accounts.md5(url + "_" + pageKey + "__" + CLIENT_ID + "_" + message + "_" + SIGN_SALT + "_");
        if (!sign.substring(8, sign.length() - 8).equals(r.get("sign"))) {
            return error(BAD_SIGN, "签名错误");
        }
        if (message.trim().isEmpty()) {
            return error(EMPTY, "评论内容不能为空");
        }
        String pid = r.get("pid").isEmpty() ? "0" : r.get("pid");
        if (!pid.equals("0") && find(pid) == null) {
            return error(NO_SUCH_COMMENT, "评论不存在");
        }
        JsonObject replied = find(r.get("reply_to"));
        Accounts.User user = commenter(r);
        String uid = user == null ? "0" : user.userId;
        String name = user == null ? "匿名用户" : "用户" + uid;
        JsonObject comment = obj("id", String.valueOf(all.size() + 1), "pid", pid, "page_id", pageKey, "uid", uid,
                "user_info", obj("user_name", name, "nick_name", name, "img_url", "").toString(),
                "reply_to", replied == null ? "" : replied.get("user_info").getAsString(), "message", message,
                "likes", 0, "ip", r.client, "status", 1,
                "pdate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "anonymous", user == null ? "1" : "0");
        all.add(comment);
        return obj("errno", 0, "message", "ok", "data", view(comment, 0));
    }

    /** Top-level comments of a page (or the replies to pid), newest first for type 1, else most liked first. */
    private synchronized Object lists(Req r) {
        if (!CLIENT_ID.equals(r.get("client_id"))) {
            return error(BAD_CLIENT, "client_id无效");
        }
        String pid = r.get("pid").isEmpty() ? "0" : r.get("pid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : all) {
            if (c.get("pid").getAsString().equals(pid) && (!pid.equals("0") || c.get("page_id").getAsString().equals(r.get("page_key")))) {
                list.add(0, c);
            }
        }
        if (r.number("type", 1) != 1) {
            list.sort(Comparator.comparingInt((JsonObject c) -> c.get("likes").getAsInt()).reversed());
        }
        int num = Math.max(1, r.number("num", 10));
        int page = Math.max(1, r.number("page", 1));
        int pages = (list.size() + num - 1) / num;
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject c : list.subList(Math.min((page - 1) * num, list.size()), Math.min(page * num, list.size()))) {
            shown.add(view(c, r.number("sub_limit", 0)));
        }
        return obj("errno", 0, "message", "ok", "data", obj("comments", arr(shown), "next", page < pages ? 1 : 0,
                "pages", pages, "total", list.size()));
    }

    private synchronized Object like(Req r) {
        if (!CLIENT_ID.equals(r.get("client_id"))) {
            return error(BAD_CLIENT, "client_id无效");
        }
        JsonObject comment = find(r.get("comment_id"));
        if (comment == null) {
            return error(NO_SUCH_COMMENT, "评论不存在");
        }
        Accounts.User user = commenter(r);
        String caller = user != null ? "user:" + user.userId : r.client;
        if (!likes.add(comment.get("id").getAsString() + "/" + caller)) {
            return error(LIKED, "已经赞过了");
        }
        comment.addProperty("likes", comment.get("likes").getAsInt() + 1);
        return obj("errno", 0, "message", "ok");
    }

    /** A comment as sent: with its reply count and up to {@code subLimit} newest replies. */
    private JsonObject view(JsonObject comment, int subLimit) {
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject c : all) {
            if (c.get("pid").getAsString().equals(comment.get("id").getAsString())) {
                replies.add(0, c);
            }
        }
        JsonObject out = comment.deepCopy();
        out.addProperty("ext", obj("sub_num", replies.size()).toString());
        JsonArray subs = new JsonArray();
        for (JsonObject reply : replies.subList(0, Math.min(subLimit, replies.size()))) {
            subs.add(view(reply, 0));
        }
        out.add("sub_comment", subs);
        out.addProperty("sub_next", replies.size() > subLimit ? 1 : 0);
        return out;
    }

    /** The signed-in user whose UU/UT session the Q/T cookies carry, or null. */
    private Accounts.User commenter(Req r) {
        return accounts.sessionUser(r.cookies.get("Q"), r.cookies.get("T"));
    }

    private JsonObject find(String id) {
        for (JsonObject c : all) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject error(int errno, String message) {
        return obj("errno", errno, "message", message);
    }
}
