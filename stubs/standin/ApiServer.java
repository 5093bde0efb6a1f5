package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own API servers (app.example, api.example, mini.api-host.example, the
 * main host mini.mainhost.example and its root domains, comment-api.example and the app market's
 * api/reviews hosts), which cannot be had. One HTTP server on 127.0.0.1; the app reaches it when
 * the system property {@code app.server} holds {@link #baseUrl()} (see news.ServerOverride), and
 * each request is routed by the host it was meant for (header X-Forwarded-Host or Host) and its
 * path. State lives in memory: {@link Accounts} (users, codes, sessions, sign-ins, feedback,
 * avatars), {@link Content} (config, games, notices, upgrade, images, app market) and
 * {@link Comments}.
 */
public final class ApiServer {

    /** A route's work: returns the JSON or {@link Raw} to send (null: not found), or throws {@link ApiError}. */
    interface Route {
        Object serve(Req req) throws IOException;
    }

    /** An answer other than JSON (images, files); {@code cookies} become Set-Cookie headers. */
    static final class Raw {
        final String type;
        final byte[] body;
        final List<String> cookies = new ArrayList<>();

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** An error envelope {"code":code,"msg":msg}. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final Gson GSON = new Gson();
    static final int OK = 9999;

    public final Accounts accounts = new Accounts();
    public final Content content = new Content();
    public final Comments comments = new Comments(accounts);

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, HttpHandler> foreignHosts = new ConcurrentHashMap<>();
    private final Set<String> refused = ConcurrentHashMap.newKeySet();
    private final List<String> mainRoots = new CopyOnWriteArrayList<>(Collections.singletonList("mainhost.example"));
    private final List<String> log = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    private ApiServer() {
        accounts.routes(this);
        content.routes(this);
        comments.routes(this);
    }

    /** Starts a stand-in on 127.0.0.1 on a free port. */
    public static ApiServer start() throws IOException {
        // DiagnoseHosts also takes UDP on this port and TCP on the next one: pick a port where both are free
        for (int attempt = 0; ; attempt++) {
            ApiServer api = start(0);
            if (attempt == 9 || neighboursFree(api.port())) {
                return api;
            }
            api.stop();
        }
    }

    private static boolean neighboursFree(int port) {
        try (java.net.ServerSocket tcp = new java.net.ServerSocket(port + 1, 1, InetAddress.getLoopbackAddress());
             java.net.DatagramSocket udp = new java.net.DatagramSocket(port, InetAddress.getLoopbackAddress())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer();
        api.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        api.server.setExecutor(api.executor);
        api.server.createContext("/", api::dispatch);
        api.server.start();
        return api;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the system property {@code app.server}. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Every request served so far, as "HOST METHOD PATH?QUERY" (the host it was meant for). */
    public List<String> requests() {
        return new ArrayList<>(log);
    }

    /** Requests for {@code host} get their connection dropped with no answer (a failing host). */
    public void refuse(String host) {
        refused.add(host);
    }

    /** Undoes {@link #refuse}: requests for {@code host} are answered again. */
    public void allow(String host) {
        refused.remove(host);
    }

    /** Root domains whose "mini." host is the main API host (default mainhost.example). */
    public void setMainRoots(String... roots) {
        mainRoots.clear();
        mainRoots.addAll(Arrays.asList(roots));
    }

    /** Lets another stand-in serve every request for {@code host}. */
    public void handle(String host, HttpHandler handler) {
        foreignHosts.put(host, handler);
    }

    void route(String host, String path, Route route) {
        routes.put(host + path, route);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("X-Forwarded-Host");
            if (host == null) {
                host = exchange.getRequestHeaders().getFirst("Host");
            }
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            String line = host + " " + exchange.getRequestMethod() + " " + exchange.getRequestURI();
            log.add(line);
            System.out.println("[standin] " + line);
            if (refused.contains(host)) {
                return; // closed below without an answer
            }
            HttpHandler foreign = foreignHosts.get(host);
            if (foreign != null) {
                foreign.handle(exchange);
                return;
            }
            if (host.startsWith("mini.") && mainRoots.contains(host.substring(5))) {
                host = "mini.mainhost.example";
            }
            Route route = routes.get(host + path);
            if (route == null) {
                route = routes.get(host + path.substring(0, path.lastIndexOf('/') + 1) + "*");
            }
            Object answer = null;
            try {
                answer = route == null ? null : route.serve(new Req(exchange, host, path));
            } catch (ApiError e) {
                answer = obj("code", e.code, "msg", e.getMessage());
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", ("no such page: " + host + path).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Raw) {
                Raw raw = (Raw) answer;
                for (String cookie : raw.cookies) {
                    exchange.getResponseHeaders().add("Set-Cookie", cookie);
                }
                send(exchange, 200, raw.type, raw.body);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The success envelope {"code":9999,"msg":"ok","result":result}. */
    static JsonObject ok(JsonElement result) {
        JsonObject envelope = obj("code", OK, "msg", "ok");
        if (result != null) {
            envelope.add("result", result);
        }
        return envelope;
    }

    /** A JSON object from name/value pairs; values are strings, numbers, booleans or JSON. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement item : items) {
            a.add(item);
        }
        return a;
    }

    public static void main(String[] args) throws Exception {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[standin] serving at " + api.baseUrl() + " (run the app with -Dapp.server=" + api.baseUrl() + ")");
        Thread.currentThread().join();
    }
}
