package standin;

import static standin.ApiServer.arr;
import static standin.ApiServer.obj;
import static standin.ApiServer.ok;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ApiServer.ApiError;

/**
 * Stand-in for the app's user centre (mini.api-host.example/api/user/*, oauth/login), the token
 * and avatar calls (api.example/api/user/*), captcha, sign-in, account log and feedback
 * (app.example/api/...). Keeps users with their passwords (the MD5 the app sends), sends SMS codes
 * (printed to the log and readable through {@link #lastSmsCode}), issues the UU/UT session cookies
 * and one-time tokens that later calls must carry, and records sign-ins, account records, feedback
 * and avatars.
 */
public final class Accounts {

    static final int NOT_LOGGED_IN = 1001, BAD_PARAM = 1002, BAD_TOKEN = 1003;
    static final int MOBILE_TAKEN = 2001, LOGIN_FAILED = 2002, NO_SUCH_USER = 2003, WRONG_PASSWORD = 2004,
            NAME_TAKEN = 2005, CAPTCHA_NEEDED = 2012, CAPTCHA_WRONG = 2013;
    static final int SMS_CODE_WRONG = 3006, SIGNED_TODAY = 4001;
    /** Codes a mobile may get per day before a picture captcha is asked for. */
    static final int FREE_SMS_PER_DAY = 2;
    static final long[] SIGN_AWARDS = {10, 10, 20, 20, 30, 30, 50};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A user of the app. */
    public static final class User {
        public final String userId;
        public String username = "";
        public String nickName = "";
        public String avatar = "";
        public String mobile = "";
        public String oauthId = "";
        /** MD5 of the password as the app sends it; empty when none is set. */
        public String password = "";
        public String passwordTime = "";
        public long balance;
        final List<JsonObject> records = new ArrayList<>();
        final List<LocalDate> signIns = new ArrayList<>();

        User(String userId) {
            this.userId = userId;
        }

        JsonObject toJson() {
            return obj("userId", userId, "username", username, "nickName", nickName, "avatar", avatar, "sex", 0,
                    "birthday", "", "mobile", mobile, "needmobile", mobile.isEmpty() ? 1 : 0,
                    "no_pass", password.isEmpty() ? 1 : 0, "modifypwdtime", passwordTime, "balance", balance);
        }
    }

    /** One piece of feedback as received. */
    public static final class Feedback {
        public final String userId, msg, contact, time;

        Feedback(String userId, String msg, String contact) {
            this.userId = userId;
            this.msg = msg;
            this.contact = contact;
            this.time = LocalDateTime.now().format(TIME);
        }
    }

    private static final class Expiring {
        final String owner, value, kind;
        final long expires;

        Expiring(String owner, String value, String kind, long lifeMillis) {
            this.owner = owner;
            this.value = value;
            this.kind = kind;
            this.expires = System.currentTimeMillis() + lifeMillis;
        }

        boolean live() {
            return System.currentTimeMillis() < expires;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Expiring> smsCodes = new HashMap<>();      // mobile + type -> code
    private final Map<String, String> lastSms = new HashMap<>();         // mobile -> last code sent
    private final Map<String, Integer> smsToday = new HashMap<>();       // mobile + date -> codes sent
    private final Map<String, String> captchas = new HashMap<>();        // cryptCode -> text
    private String lastCaptcha;
    private final Map<String, Expiring> sessions = new HashMap<>();      // UU -> (userId, UT)
    private final Map<String, Expiring> tokens = new HashMap<>();        // token -> userId
    private final Map<String, ApiServer.Raw> avatarFiles = new HashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private int nextUserId = 10001;

    void routes(ApiServer api) {
        String user = "mini.api-host.example/api/";
        api.route(user, "user/sendcode", this::sendCode);
        api.route(user, "user/register", this::register);
        api.route(user, "user/loginbysms", this::loginBySms);
        api.route(user, "user/login", this::loginByPassword);
        api.route(user, "oauth/login", this::loginByOauth);
        api.route(user, "user/userInfo", r -> ok(session(r).toJson()));
        api.route(user, "user/logout", this::logout);
        api.route(user, "user/modifyname", this::modifyName);
        api.route(user, "user/modifyNickname", this::modifyNickname);
        api.route(user, "user/setpwd", this::setPassword);
        api.route(user, "user/findpwd", this::findPassword);
        api.route(user, "user/modifypwd", this::modifyPassword);
        api.route(user, "user/bindmobile", this::bindMobile);
        for (String host : new String[] {"api.example/api/", "mini.mainhost.example/api/"}) {
            api.route(host, "user/token", this::token);
            api.route(host, "user/uploadAvatar", this::uploadAvatar);
        }
        api.route("api.example/avatar/", "*", r -> {
            ApiServer.Raw file = avatarFiles.get(r.path.substring(r.path.lastIndexOf('/') + 1));
            return file; // null: not found
        });
        String app = "app.example/api/";
        api.route(app, "captcha", this::captcha);
        api.route(app, "signAct/doSign", r -> ok(signState(session(r))));
        api.route(app, "signAct/receiveAward", this::receiveAward);
        api.route(app, "account/getAccountLog", this::accountLog);
        api.route(app, "feedback/submit", this::submitFeedback);
    }

    // ---- for tests and the log ----

    /** The last SMS code sent to {@code mobile}, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    /** The text of the picture captcha issued with cookie cryptCode={@code cryptCode}, or null. */
    public synchronized String captchaText(String cryptCode) {
        return captchas.get(cryptCode);
    }

    /** The text of the last picture captcha issued, or null. */
    public synchronized String lastCaptchaText() {
        return lastCaptcha;
    }

    /** Registers a user with a password (as typed; stored as the app's MD5). */
    public synchronized User addUser(String mobile, String password) {
        User u = newUser(mobile);
        u.password = md5(password);
        u.passwordTime = LocalDateTime.now().format(TIME);
        return u;
    }

    /**
     * Books a change of {@code amount} on the user's account, as the server's other parts do
     * (purchases, gifts): type 1 adds to the balance, any other type takes from it.
     */
    public synchronized void addRecord(String userId, int type, long amount, String memo) {
        User u = users.get(userId);
        u.balance += type == 1 ? amount : -amount;
        u.records.add(obj("type", type, "amount", amount, "time", LocalDateTime.now().format(TIME), "memo", memo));
    }

    public synchronized User user(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<LocalDate> signIns(String userId) {
        return new ArrayList<>(users.get(userId).signIns);
    }

    /** The uploaded avatar of {@code userId}, or null. */
    public synchronized byte[] avatar(String userId) {
        User u = users.get(userId);
        ApiServer.Raw file = u == null || u.avatar.isEmpty() ? null : avatarFiles.get(u.avatar.substring(u.avatar.lastIndexOf('/') + 1));
        return file == null ? null : file.body;
    }

    // ---- codes and captcha ----

    private synchronized Object sendCode(Req r) {
        String mobile = mobile(r.need("mobile"));
        String type = r.need("type");
        boolean registered = user(mobile) != null;
        switch (type) {
            case "reg":
            case "bind":
                if (registered) {
                    throw new ApiError(MOBILE_TAKEN, type.equals("reg") ? "该手机号已注册" : "该手机号已被绑定");
                }
                break;
            case "modpwd":
                if (!registered) {
                    throw new ApiError(NO_SUCH_USER, "该手机号未注册");
                }
                break;
            case "login":
                break;
            default:
                throw new ApiError(BAD_PARAM, "参数错误");
        }
        String dayKey = mobile + "@" + LocalDate.now();
        int sent = smsToday.getOrDefault(dayKey, 0);
        if (sent >= FREE_SMS_PER_DAY) {
            String captcha = r.get("captcha");
            if (captcha.isEmpty()) {
                throw new ApiError(CAPTCHA_NEEDED, "请输入图形验证码");
            }
            String expected = captchas.remove(r.cookies.getOrDefault("cryptCode", ""));
            if (expected == null || !expected.equalsIgnoreCase(captcha)) {
                throw new ApiError(CAPTCHA_WRONG, "图形验证码错误");
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "/" + type, new Expiring(mobile, code, type, 10 * 60 * 1000));
        lastSms.put(mobile, code);
        smsToday.put(dayKey, sent + 1);
        System.out.println("[standin] SMS to " + mobile + " (" + type + "): " + code);
        return obj("code", ApiServer.OK, "msg", "验证码已发送");
    }

    /** Checks and uses up the code sent to {@code mobile} for {@code type}. */
    private boolean useCode(String mobile, String type, String code) {
        Expiring sent = smsCodes.get(mobile + "/" + type);
        if (sent == null || !sent.live() || code.isEmpty() || !sent.value.equals(code)) {
            return false;
        }
        smsCodes.remove(mobile + "/" + type);
        return true;
    }

    private synchronized Object captcha(Req r) {
        String text = String.format("%04d", random.nextInt(10000));
        String cryptCode = randomHex(16);
        captchas.put(cryptCode, text);
        lastCaptcha = text;
        ApiServer.Raw image = new ApiServer.Raw("image/png", Images.digits(text));
        image.cookies.add("cryptCode=" + cryptCode + "; Path=/");
        image.cookies.add("capStyle=" + (r.get("scene").isEmpty() ? "login" : r.get("scene")) + "; Path=/");
        return image;
    }

    // ---- login and session ----

    private synchronized Object register(Req r) {
        String mobile = mobile(r.need("mobile"));
        if (user(mobile) != null) {
            throw new ApiError(MOBILE_TAKEN, "该手机号已注册");
        }
        String password = r.need("password");
        if (!useCode(mobile, "reg", r.get("mcode"))) {
            throw new ApiError(SMS_CODE_WRONG, "短信验证码错误");
        }
        User u = newUser(mobile);
        u.password = password;
        u.passwordTime = LocalDateTime.now().format(TIME);
        return ok(login(u));
    }

    private synchronized Object loginBySms(Req r) {
        String mobile = mobile(r.need("mobile"));
        if (!useCode(mobile, "login", r.get("mcode"))) {
            throw new ApiError(LOGIN_FAILED, "验证码错误");
        }
        User u = user(mobile);
        return ok(login(u != null ? u : newUser(mobile))); // the first SMS login registers the mobile
    }

    /** Password login: the app sends the MD5 of the password, as stored. */
    private synchronized Object loginByPassword(Req r) {
        User u = user(mobile(r.need("mobile")));
        if (u == null || u.password.isEmpty() || !u.password.equals(r.get("password"))) {
            throw new ApiError(LOGIN_FAILED, "账号或密码错误");
        }
        return ok(login(u));
    }

    /** WeChat's servers can't be had: the code the app got from WeChat stands for the WeChat user. */
    private synchronized Object loginByOauth(Req r) {
        if (!"wx".equals(r.get("srctype"))) {
            throw new ApiError(BAD_PARAM, "不支持的登录方式");
        }
        String oauthId = "wx:" + r.need("srccode");
        User u = null;
        for (User each : users.values()) {
            if (each.oauthId.equals(oauthId)) {
                u = each;
            }
        }
        if (u == null) {
            u = newUser("");
            u.oauthId = oauthId;
            u.nickName = "微信用户" + u.userId.substring(u.userId.length() - 4);
        }
        return ok(login(u));
    }

    private JsonObject login(User u) {
        String uu = randomHex(16);
        String ut = randomHex(32);
        sessions.put(uu, new Expiring(u.userId, ut, "session", 30L * 24 * 3600 * 1000));
        JsonObject json = u.toJson();
        json.addProperty("UU", uu);
        json.addProperty("UT", ut);
        return json;
    }

    /** The user whose UU/UT cookies the request carries. */
    synchronized User session(Req r) {
        User u = sessionOrNull(r);
        if (u == null) {
            throw new ApiError(NOT_LOGGED_IN, "请先登录");
        }
        return u;
    }

    /** The user of the live session with these UU and UT values, or null. */
    synchronized User sessionUser(String uu, String ut) {
        Expiring s = sessions.get(uu == null ? "" : uu);
        return s == null || !s.live() || !s.value.equals(ut) ? null : users.get(s.owner);
    }

    /** The user of the session or null, for calls that don't need one. */
    private User sessionOrNull(Req r) {
        return sessionUser(r.cookies.get("UU"), r.cookies.get("UT"));
    }

    private synchronized Object logout(Req r) {
        session(r);
        sessions.remove(r.cookies.get("UU"));
        return ok(null);
    }

    private synchronized Object token(Req r) {
        User u = session(r);
        if (!u.userId.equals(r.get("userId"))) {
            throw new ApiError(BAD_TOKEN, "用户不匹配");
        }
        String token = randomHex(16);
        tokens.put(token, new Expiring(u.userId, token, "token", 10 * 60 * 1000));
        return ok(obj("token", token));
    }

    /** The session's user, if the request also carries a live one-time token issued to them. */
    private User sessionWithToken(Req r) {
        User u = session(r);
        Expiring t = tokens.remove(r.get("token"));
        if (t == null || !t.live() || !t.owner.equals(u.userId)) {
            throw new ApiError(BAD_TOKEN, "token无效");
        }
        return u;
    }

    // ---- account changes ----

    private synchronized Object modifyName(Req r) {
        User u = sessionWithToken(r);
        String name = r.need("username");
        for (User other : users.values()) {
            if (other != u && other.username.equals(name)) {
                throw new ApiError(NAME_TAKEN, "用户名已存在");
            }
        }
        u.username = name;
        return ok(null);
    }

    private synchronized Object modifyNickname(Req r) {
        User u = sessionWithToken(r);
        if (!u.userId.equals(r.get("userId"))) {
            throw new ApiError(BAD_TOKEN, "用户不匹配");
        }
        u.nickName = r.need("nickName");
        return ok(null);
    }

    /** A user without a password may set one; changing an existing one needs an SMS code. */
    private synchronized Object setPassword(Req r) {
        User u = session(r);
        String password = r.need("passwd");
        if (!u.password.isEmpty() && !useCode(u.mobile, "modpwd", r.get("mcode"))) {
            throw new ApiError(SMS_CODE_WRONG, r.get("mcode").isEmpty() ? "请输入短信验证码" : "短信验证码错误");
        }
        setPassword(u, password);
        return ok(null);
    }

    private synchronized Object findPassword(Req r) {
        String mobile = mobile(r.need("mobile"));
        User u = user(mobile);
        if (u == null) {
            throw new ApiError(NO_SUCH_USER, "该手机号未注册");
        }
        String password = r.need("newpwd");
        if (!useCode(mobile, "modpwd", r.get("mcode"))) {
            throw new ApiError(SMS_CODE_WRONG, "短信验证码错误");
        }
        setPassword(u, password);
        return obj("code", ApiServer.OK, "msg", "密码已重置，请用新密码登录");
    }

    private synchronized Object modifyPassword(Req r) {
        User u = session(r);
        if (u.password.isEmpty() || !u.password.equals(r.get("oldpwd"))) {
            throw new ApiError(WRONG_PASSWORD, "原密码错误");
        }
        setPassword(u, r.need("newpwd"));
        return ok(null);
    }

    private void setPassword(User u, String md5) {
        u.password = md5;
        u.passwordTime = LocalDateTime.now().format(TIME);
    }

    private synchronized Object bindMobile(Req r) {
        User u = sessionWithToken(r);
        String mobile = mobile(r.need("mobile"));
        User owner = user(mobile);
        if (owner != null && owner != u) {
            throw new ApiError(MOBILE_TAKEN, "该手机号已被绑定");
        }
        if (!useCode(mobile, "bind", r.get("mcode"))) {
            throw new ApiError(SMS_CODE_WRONG, "短信验证码错误");
        }
        u.mobile = mobile;
        return ok(null);
    }

    private synchronized Object uploadAvatar(Req r) {
        User u = sessionWithToken(r);
        Req.Upload img = r.files.get("img");
        if (!u.userId.equals(r.get("userId")) || img == null || img.data.length == 0) {
            throw new ApiError(BAD_PARAM, "上传失败");
        }
        String name = u.userId + "-" + randomHex(4) + ".jpg";
        avatarFiles.put(name, new ApiServer.Raw(img.type.startsWith("image/") ? img.type : "image/jpeg", img.data));
        u.avatar = "https://api.example/avatar/" + name;
        return ok(null);
    }

    // ---- sign-in, account log, feedback ----

    /** Sign-ins run in 7-day rounds that start with the first sign-in after the last round ended. */
    private JsonObject signState(User u) {
        LocalDate today = LocalDate.now();
        LocalDate start = today;
        int count = 0;
        if (!u.signIns.isEmpty()) {
            LocalDate roundStart = u.signIns.get(0);
            for (LocalDate day : u.signIns) {
                if (day.isAfter(roundStart.plusDays(6))) {
                    roundStart = day;
                }
            }
            if (!today.isAfter(roundStart.plusDays(6))) {
                start = roundStart;
                for (LocalDate day : u.signIns) {
                    count += day.isBefore(roundStart) ? 0 : 1;
                }
            }
        }
        boolean signedToday = !u.signIns.isEmpty() && u.signIns.get(u.signIns.size() - 1).equals(today);
        List<JsonObject> awards = new ArrayList<>();
        for (int day = 1; day <= SIGN_AWARDS.length; day++) {
            awards.add(obj("day", day, "award", SIGN_AWARDS[day - 1]));
        }
        JsonObject state = obj("startDate", start.toString(), "endDate", start.plusDays(6).toString(),
                "signCount", count, "isReceiveAward", signedToday ? 1 : 0);
        state.add("award", arr(awards));
        return state;
    }

    private synchronized Object receiveAward(Req r) {
        User u = session(r);
        JsonObject state = signState(u);
        if (state.get("isReceiveAward").getAsInt() == 1) {
            throw new ApiError(SIGNED_TODAY, "今天已经签到过了");
        }
        int day = state.get("signCount").getAsInt() + 1;
        long award = SIGN_AWARDS[day - 1];
        u.signIns.add(LocalDate.now());
        u.balance += award;
        u.records.add(obj("type", 1, "amount", award, "time", LocalDateTime.now().format(TIME), "memo", "签到第" + day + "天奖励"));
        return ok(obj("day", day, "award", award));
    }

    /** Newest first, 10 a page. */
    private synchronized Object accountLog(Req r) {
        User u = session(r);
        int size = 10;
        int pages = Math.max(1, (u.records.size() + size - 1) / size);
        int page = Math.max(1, r.number("pageNo", 1));
        List<JsonObject> newestFirst = new ArrayList<>(u.records);
        Collections.reverse(newestFirst);
        List<JsonObject> slice = newestFirst.subList(Math.min((page - 1) * size, newestFirst.size()),
                Math.min(page * size, newestFirst.size()));
        JsonObject result = obj("pages", pages, "pageno", page);
        result.add("records", arr(slice));
        return ok(result);
    }

    private synchronized Object submitFeedback(Req r) {
        String msg = r.get("msg").trim();
        if (msg.isEmpty()) {
            throw new ApiError(BAD_PARAM, "请填写反馈内容");
        }
        User u = sessionOrNull(r);
        feedback.add(new Feedback(u == null ? "" : u.userId, msg, r.get("contact")));
        return ok(null);
    }

    // ---- helpers ----

    private User newUser(String mobile) {
        User u = new User(String.valueOf(nextUserId++));
        u.mobile = mobile;
        u.username = "u" + u.userId;
        u.nickName = mobile.isEmpty() ? u.username : "用户" + mobile.substring(mobile.length() - 4);
        users.put(u.userId, u);
        return u;
    }

    private static String mobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(BAD_PARAM, "手机号格式不正确");
        }
        return mobile;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
