package standin;

import static standin.ApiServer.arr;
import static standin.ApiServer.obj;
import static standin.ApiServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the content the app's servers hand out: start config and server time
 * (api.example), version check and the APK it names, the game hall and notices (app.example),
 * pictures (img.app.example), and the app market's app details, reviews and scores
 * (api.appmarket.example, reviews.appmarket.example). The content is seeded here and tests may
 * change it through the public fields and methods; paging, ordering and scores are worked out
 * from it at each request.
 */
public final class Content {

    /** The answer of int/getidxinfo: notice dialog, notice action, guide and tabs. */
    public final JsonObject indexInfo = obj(
            "notice_dialog", obj("is_open", 0, "version", 1, "img", "https://img.app.example/notice1.png", "code", 0,
                    "code_params", new JsonObject()),
            "notice_action", obj("is_open", 0, "version", 1, "action", 0, "code", 0, "code_params", new JsonObject()),
            "guide", obj("is_open", 0, "img", "https://img.app.example/guide.png"),
            "tabConfig", obj("tabs", arrOf(obj("id", "home", "title", "游戏"), obj("id", "my", "title", "我的")),
                    "default_id", "home"));

    /** The latest version (int/checkversion); the seeded one is the app's own. */
    public final JsonObject upgrade = obj("version", 41, "versionName", "1.0.0", "description", "修复已知问题",
            "force_description", "", "percent", 100, "apk", "https://api.example/download/app-1.0.0.apk",
            "bulletin", "", "min_version", 0, "tip_message", "");
    /** The APK served at the upgrade's address. */
    public byte[] apk = "PK stand-in apk".getBytes(StandardCharsets.UTF_8);

    public final JsonArray banners = arrOf(
            obj("img", "https://img.app.example/banner1.png", "code", 1,
                    "code_params", obj("url", "https://mini.app.example/act/welcome.html", "title", "新手福利")),
            obj("img", "https://img.app.example/banner2.png", "code", 105, "code_params", new JsonObject()));
    public final JsonArray games = arrOf(
            game("欢乐斗地主", "经典三人斗地主", "1200,3000", "ddz"),
            game("血战麻将", "四川麻将血战到底", "800,2000", "mahjong"),
            game("中国象棋", "楚河汉界一决高下", "300,900", "chess"),
            game("五子棋", "五子连珠，简单好玩", "200,600", "gomoku"));
    public final JsonArray notices = arrOf(
            obj("text", "每日签到领钻石，连续7天奖励翻倍", "jump", obj("code", 105, "code_params", new JsonObject())),
            obj("text", "有问题？欢迎给我们反馈", "jump", obj("code", 104, "code_params", new JsonObject())));

    private final Map<String, JsonObject> apps = new HashMap<>();          // package -> app detail
    private final Map<String, List<JsonObject>> reviews = new HashMap<>(); // app id -> reviews
    private int nextReview = 1;

    Content() {
        addApp("com.example.landlord", "5001", "欢乐斗地主");
        addReview("5001", "牌友小王", 5, "很好玩，匹配也快");
        addReview("5001", "老张", 4, "画面不错，就是广告有点多");
        addReview("5001", "路人甲", 3, "还行");
        addApp("com.example.mahjong", "5002", "血战麻将");
        addReview("5002", "川妹子", 5, "正宗四川玩法");
    }

    void routes(ApiServer api) {
        for (String host : new String[] {"api.example/api/", "mini.mainhost.example/api/"}) {
            api.route(host, "int/getcurtime", r -> ok(obj("time", System.currentTimeMillis() / 1000)));
            api.route(host, "int/getidxinfo", r -> ok(indexInfo));
            api.route(host, "int/checkversion", r -> ok(upgrade));
        }
        api.route("mini.mainhost.example/api/", "int/getCurTime", r -> ok(obj("time", System.currentTimeMillis() / 1000)));
        api.route("api.example/download/", "*", r -> upgrade.get("apk").getAsString().endsWith(r.path)
                ? new ApiServer.Raw("application/vnd.android.package-archive", apk) : null);
        api.route("app.example/api/", "int/getGamehall", r -> ok(obj("banner", banners, "game", games)));
        api.route("app.example/api/", "int/getIndexNotice", r -> ok(notices));
        api.route("img.app.example/", "*", r -> new ApiServer.Raw("image/png", Images.plain(r.path, 160, 120)));
        for (String host : new String[] {"m.baidu.com/", "m.so.com/"}) {  // reachability probes of DomainUtils
            api.route(host, "", r -> new ApiServer.Raw("text/html", "<html></html>".getBytes(StandardCharsets.UTF_8)));
        }
        for (String host : new String[] {"api.appmarket.example/", "test.appmarket.example/"}) {
            api.route(host, "iservice/getAppDetail", this::appDetail);
        }
        api.route("reviews.appmarket.example/", "comment/getWeightComments", this::weightComments);
        api.route("reviews.appmarket.example/", "comment/getComments", this::comments);
        api.route("reviews.appmarket.example/", "comment/getScore", this::score);
    }

    /** Adds an app to the market; returns its detail for further changes. */
    public synchronized JsonObject addApp(String pkg, String appId, String name) {
        String logo = "https://img.app.example/app" + appId + ".png";
        String shots = "https://img.app.example/shot" + appId + "a.png|https://img.app.example/shot" + appId + "b.png";
        JsonObject app = obj("apkid", pkg, "name", name, "logo_url", logo, "logo_url_160", logo, "size", 25 * 1024 * 1024,
                "download_times", 120000, "type", "game", "version_code", "100", "version_name", "1.0.0",
                "brief", name + "，好玩不停", "id", appId, "apullsdk_update_time", "2024-01-01", "thrumb_small", shots,
                "trumb", shots, "thrumb_3g", shots, "thrumb_2g", shots, "thrumb_wifi", shots, "list_tag", "棋牌",
                "corp", "示例游戏公司");
        apps.put(pkg, app);
        return app;
    }

    /** Adds a review of {@code stars} (1..5) to the app with id {@code appId}. */
    public synchronized void addReview(String appId, String user, int stars, String text) {
        String id = String.valueOf(nextReview++);
        reviews.computeIfAbsent(appId, k -> new ArrayList<>()).add(obj("content", text,
                "create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "username", user, "image_url", "https://img.app.example/user" + id + ".png", "msgid", id,
                "isadmin", "0", "qid", "", "avatar", "https://img.app.example/user" + id + ".png", "comment_id", id,
                "replies", "0", "likes", String.valueOf(stars * 3 + id.length()), "reply_list", "[]", "star", stars));
    }

    private synchronized Object appDetail(Req r) {
        JsonObject app = apps.get(r.get("pname"));
        return app == null ? obj("errno", "1002", "data", new JsonArray()) : obj("errno", "0", "data", arrOf(app));
    }

    /** The most liked reviews, as a bare array. */
    private synchronized Object weightComments(Req r) {
        List<JsonObject> list = new ArrayList<>(reviews.getOrDefault(r.get("objid"), new ArrayList<>()));
        list.sort(Comparator.comparingInt((JsonObject o) -> o.get("likes").getAsInt()).reversed());
        return arr(list.subList(0, Math.min(Math.max(0, r.number("count", 3)), list.size())));
    }

    /** Newest first from {@code start}; level 1..5 keeps only reviews of that many stars. */
    private synchronized Object comments(Req r) {
        List<JsonObject> list = new ArrayList<>();
        int level = r.number("level", 0);
        for (JsonObject review : reviews.getOrDefault(r.get("baike"), new ArrayList<>())) {
            if (level == 0 || review.get("star").getAsInt() == level) {
                list.add(0, review);
            }
        }
        int start = Math.min(Math.max(0, r.number("start", 0)), list.size());
        int end = Math.min(start + Math.max(0, r.number("count", 10)), list.size());
        return obj("errno", 0, "data", obj("messages", arr(list.subList(start, end)), "total", list.size()));
    }

    /** Votes per star and the mean on a 0..100 scale. */
    private synchronized Object score(Req r) {
        int[] votes = new int[6];
        int sum = 0;
        List<JsonObject> list = reviews.getOrDefault(r.get("objid"), new ArrayList<>());
        for (JsonObject review : list) {
            int stars = review.get("star").getAsInt();
            votes[stars]++;
            sum += stars;
        }
        return obj("errno", 0, "data", obj("score1", votes[1], "score2", votes[2], "score3", votes[3], "score4", votes[4],
                "score5", votes[5], "score", list.isEmpty() ? 0 : sum * 20 / list.size()));
    }

    private static JsonObject game(String title, String desc, String people, String key) {
        return obj("title", title, "img", "https://img.app.example/" + key + ".png", "desc", desc, "people_range", people,
                "code", 1, "code_params", obj("url", "https://mini.app.example/game/" + key + ".html", "title", title));
    }

    private static JsonArray arrOf(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement item : items) {
            a.add(item);
        }
        return a;
    }
}
