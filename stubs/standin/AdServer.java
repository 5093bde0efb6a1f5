/*
 * Stand-in for the advert servers (ssp, policy, dj and wifi dj hosts in news.ApiUrls), which are
 * not rebuilt: a plain server on 127.0.0.1 that lets the advert code run. It decodes the protobuf
 * request the code sends to /api/ssp (tag 1 command, tag 117 Base64 JSON) and answers an ad load
 * with the same few adverts every time, one of each kind the templates read (an app in "style", a
 * video in "mv_style", an activity in "activity_style"); it answers /api/strategy with the
 * policies it was given; it records every report it receives (ssp events, dj/wifi dj pv and click,
 * tracking URLs) and serves the advertised app's package under /files/ with byte ranges, at the
 * pace of a slow link so that a download can be watched. It listens on its own port (the adverts'
 * file and tracking URLs) and takes the advert hosts from the API stand-in (serveThrough).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServer implements HttpHandler {
    /** The advert hosts news.ApiUrls names. */
    public static final String[] HOSTS = {"ssp.adserver.example", "policy.adserver.example",
            "test.policy.adserver.example", "dj.adserver.example", "wifidj.adserver.example"};
    /** Package name, version and file of the advertised app. */
    public static final String APP_PACKAGE = "com.example.stargame";
    public static final String APP_VERSION_CODE = "105";
    public static final String APP_FILE = "stargame_" + APP_VERSION_CODE + ".apk";
    private static final int APP_SIZE = 3 * 1024 * 1024 + 12345;
    /** Bytes per second each connection gets the files at. */
    private static final int FILE_RATE = 1024 * 1024;

    /** A report as received: where it went (ssp, pv, click, track), its event and its fields. */
    public static class Report {
        public final String kind;
        public final String event;
        public final JSONObject body;

        Report(String kind, String event, JSONObject body) {
            this.kind = kind;
            this.event = event;
            this.body = body;
        }

        @Override
        public String toString() {
            return kind + ":" + event + " " + body;
        }
    }

    private final byte[] appBytes = new byte[APP_SIZE];
    private final List<Report> reports = new ArrayList<Report>();
    private final List<JSONObject> adRequests = new ArrayList<JSONObject>();
    private volatile JSONArray policies = new JSONArray();
    private volatile long fileBytesSent;
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    public AdServer() {
        new Random(42).nextBytes(appBytes);
    }

    /** Starts on 127.0.0.1 at a free port. */
    public AdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "adserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
    }

    /** Where this server is reached itself; the adverts' file and tracking URLs point here. */
    public String getUrl() {
        return baseUrl;
    }

    private void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** Has the API stand-in (which app.server points at) hand this server the advert hosts. */
    public AdServer serveThrough(ApiServer api) {
        for (String host : HOSTS) {
            api.handle(host, this);
        }
        return this;
    }

    /** The policy list ("policys") the policy query is answered with. */
    public void setPolicies(JSONArray policies) {
        this.policies = policies;
    }

    public synchronized List<Report> getReports() {
        return new ArrayList<Report>(reports);
    }

    /** The JSON payloads of the ad loads received. */
    public synchronized List<JSONObject> getAdRequests() {
        return new ArrayList<JSONObject>(adRequests);
    }

    public byte[] getAppBytes() {
        return appBytes.clone();
    }

    public long getFileBytesSent() {
        return fileBytesSent;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.endsWith("/api/ssp")) {
                ssp(ex, body);
            } else if (path.endsWith("/api/strategy")) {
                JSONObject data = new JSONObject().put("policys", policies).put("filters", new JSONArray());
                String result = Base64.getEncoder().encodeToString(new JSONObject().put("data", data.toString())
                        .toString().getBytes(StandardCharsets.UTF_8));
                send(ex, 200, "application/json", new JSONObject().put("error_code", 0)
                        .put("client_strategy_result", result).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/pv") || path.endsWith("/click")) {
                String form = path.endsWith("/pv") ? new String(body, StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery();
                record(new Report(path.endsWith("/pv") ? "pv" : "click", host(ex), formToJson(form)));
                send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/track/")) {
                record(new Report("track", path.substring("/track/".length()), formToJson(ex.getRequestURI().getRawQuery())));
                send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/files/" + APP_FILE)) {
                file(ex, appBytes);
            } else if (path.startsWith("/img/")) { // the adverts' pictures
                send(ex, 200, "image/png", Images.plain(path, 160, 120));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Ad load (command 1): the adverts; report (command 2): recorded. Both answer error_code 0. */
    private void ssp(HttpExchange ex, byte[] body) throws Exception {
        Map<Integer, Object> fields = decode(body);
        JSONObject payload = new JSONObject(new String(Base64.getDecoder().decode((byte[]) fields.get(117)),
                StandardCharsets.UTF_8));
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        writeTag(reply, 1, 0);
        writeVarint(reply, 0);
        if (Long.valueOf(1).equals(fields.get(1))) {
            synchronized (this) {
                adRequests.add(payload);
            }
            byte[] answer = Base64.getEncoder().encode(adverts().toString().getBytes(StandardCharsets.UTF_8));
            writeTag(reply, 117, 2);
            writeVarint(reply, answer.length);
            reply.write(answer);
        } else {
            record(new Report("ssp", payload.optString("event"), payload));
        }
        send(ex, 200, "application/x-protobuf", reply.toByteArray());
    }

    /** One advert of each kind; the app is served from /files/. */
    private JSONObject adverts() throws Exception {
        JSONObject app = new JSONObject()
                .put("unique_id", "app-1").put("r_id", 2).put("app_id", "9001").put("asin", "asin-9001")
                .put("app_name", "Star Game").put("pkgname", APP_PACKAGE).put("version", "1.0.5")
                .put("version_code", APP_VERSION_CODE).put("size", APP_SIZE).put("file_md5", md5(appBytes))
                .put("file_url", baseUrl + "/files/" + APP_FILE).put("image_url", baseUrl + "/img/stargame.png")
                .put("short_desc", "A game among the stars").put("download", 12000).put("rating", "4.5")
                .put("button_text", "Download");
        JSONObject video = new JSONObject()
                .put("unique_id", "mv-1").put("r_id", 1).put("app_name", "Moon Racer").put("pkgname", "com.example.moonracer")
                .put("adm_type", 3)
                .put("adm", new JSONObject().put("source", "stand-in").put("native", new JSONObject()
                        .put("title", new JSONObject().put("text", "Moon Racer"))
                        .put("img", new JSONObject().put("url", baseUrl + "/img/moonracer.jpg").put("width", 640).put("height", 360))
                        .put("icon", baseUrl + "/img/moonracer-icon.png").put("desc", "Race on the moon")
                        .put("video", new JSONObject().put("url", baseUrl + "/video/moonracer.mp4").put("duration", 15))))
                .put("interaction_object", new JSONObject().put("url", baseUrl + "/landing/moonracer"))
                .put("event_track", new JSONArray()
                        .put(new JSONObject().put("event_type", 1).put("notify_url", new JSONArray().put(baseUrl + "/track/show")))
                        .put(new JSONObject().put("event_type", 2).put("notify_url", new JSONArray().put(baseUrl + "/track/click"))));
        JSONObject activity = new JSONObject()
                .put("unique_id", "act-1").put("activity_id", "act-2024").put("short_desc", "Weekend bonus")
                .put("material_type", 1).put("material_object", new JSONArray().put(new JSONObject()
                        .put("url", baseUrl + "/img/bonus.png").put("width", 600).put("height", 200)));
        return new JSONObject()
                .put("style", new JSONArray().put(new JSONObject().put("seq_id", 1).put("type", 8).put("app_list", new JSONArray().put(app))))
                .put("mv_style", new JSONArray().put(new JSONObject().put("seq_id", 2).put("type", 505).put("mv_list", new JSONArray().put(video))))
                .put("activity_style", new JSONArray().put(new JSONObject().put("seq_id", 3).put("type", 1).put("activity_list", new JSONArray().put(activity))));
    }

    /** Whole file, or the one range asked for ("bytes=a-b" or "bytes=a-"). */
    private void file(HttpExchange ex, byte[] content) throws IOException, InterruptedException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = content.length - 1;
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Integer.parseInt(ends[0].trim());
            if (ends.length > 1 && !ends[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(ends[1].trim()));
            }
            if (from >= content.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, to - from + 1);
        OutputStream out = ex.getResponseBody();
        int chunk = 16 * 1024;
        for (int pos = from; pos <= to; pos += chunk) {
            int n = Math.min(chunk, to - pos + 1);
            Thread.sleep(1000L * n / FILE_RATE);
            out.write(content, pos, n);
            out.flush();
            synchronized (this) {
                fileBytesSent += n;
            }
        }
    }

    private synchronized void record(Report report) {
        reports.add(report);
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? "" : host.replaceFirst(":\\d+$", "");
    }

    private static JSONObject formToJson(String form) throws Exception {
        JSONObject json = new JSONObject();
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    json.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return json;
    }

    /** Protobuf fields by number: varints as Long, length-delimited as byte[]. */
    private static Map<Integer, Object> decode(byte[] data) throws IOException {
        Map<Integer, Object> fields = new LinkedHashMap<Integer, Object>();
        int[] pos = {0};
        while (pos[0] < data.length) {
            long tag = readVarint(data, pos);
            int type = (int) (tag & 7);
            if (type == 0) {
                fields.put((int) (tag >>> 3), readVarint(data, pos));
            } else if (type == 2) {
                int length = (int) readVarint(data, pos);
                byte[] value = new byte[length];
                System.arraycopy(data, pos[0], value, 0, length);
                pos[0] += length;
                fields.put((int) (tag >>> 3), value);
            } else {
                throw new IOException("wire type " + type + " not expected");
            }
        }
        return fields;
    }

    private static long readVarint(byte[] data, int[] pos) throws IOException {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= data.length) {
                throw new IOException("truncated varint");
            }
            byte b = data[pos[0]++];
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IOException("bad varint");
    }

    private static void writeTag(ByteArrayOutputStream out, int field, int type) {
        writeVarint(out, (field << 3) | type);
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7fL) != 0) {
            out.write((int) ((value & 0x7f) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
