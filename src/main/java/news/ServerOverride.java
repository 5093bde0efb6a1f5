package news;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Points the app's servers at a local stand-in. When the system property {@code app.server} is set
 * (e.g. {@code http://127.0.0.1:8080}), every request for an outside host goes to that address
 * instead, and the host it was meant for travels along: in the {@code Host} header for OkHttp and
 * Apache clients, in {@code X-Forwarded-Host} for {@code HttpURLConnection} (which may not set Host).
 * Loopback hosts are left alone. When the property is not set nothing changes.
 */
public final class ServerOverride {

    public static final String PROPERTY = "app.server";
    private static final String FORWARDED_HOST = "X-Forwarded-Host";

    // made before the stream handler factory is installed, so they keep the JDK's own handlers
    private static final URL HTTP = newUrl("http://127.0.0.1/");
    private static final URL HTTPS = newUrl("https://127.0.0.1/");
    private static boolean installed;

    private ServerOverride() {
    }

    /** The stand-in's address, or null when requests go where the code sends them. */
    private static HttpUrl server() {
        String value = System.getProperty(PROPERTY);
        return value == null || value.isEmpty() ? null : HttpUrl.parse(value);
    }

    private static boolean redirects(HttpUrl server, String host) {
        return server != null && host != null && !host.equals(server.host()) && !host.equals("localhost")
                && !host.startsWith("127.") && !host.equals("::1") && !host.equals("[::1]");
    }

    /** The URL on the stand-in for {@code url}, or {@code url} itself when it is not redirected. */
    public static String rewrite(String url) {
        HttpUrl server = server();
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null || !redirects(server, parsed.host())) {
            return url;
        }
        return parsed.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }

    /** Adds the redirecting interceptor to an OkHttp client; add it last, after any host rewriting. */
    public static void apply(OkHttpClient.Builder builder) {
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl server = server();
                HttpUrl url = request.url();
                if (!redirects(server, url.host())) {
                    return chain.proceed(request);
                }
                HttpUrl target = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                return chain.proceed(request.newBuilder().url(target).header("Host", url.host()).build());
            }
        });
    }

    /** Redirects an Apache client request; call it right after the request is made. */
    public static void apply(HttpRequestBase request) {
        URI uri = request.getURI();
        String target = rewrite(uri.toString());
        if (!target.equals(uri.toString())) {
            request.setURI(URI.create(target));
            request.setHeader("Host", uri.getHost());
        }
    }

    /**
     * Sends {@code HttpURLConnection}s through the override (once per process, only when the
     * property is set; the handler reads the property at each request).
     */
    public static synchronized void install() {
        if (installed || server() == null) {
            return;
        }
        installed = true;
        try {
            URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new Handler(80)
                    : "https".equals(protocol) ? new Handler(443) : null);
        } catch (Error alreadySet) {
            // set by an earlier load of this class (another class loader); that one reads the same property
        }
    }

    private static URL newUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Handler extends URLStreamHandler {
        private final int defaultPort;

        Handler(int defaultPort) {
            this.defaultPort = defaultPort;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return openConnection(u, null);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
            String target = rewrite(u.toExternalForm());
            URL url = new URL(target.startsWith("https:") ? HTTPS : HTTP, target);
            URLConnection connection = proxy == null ? url.openConnection() : url.openConnection(proxy);
            if (!target.equals(u.toExternalForm())) {
                connection.setRequestProperty(FORWARDED_HOST, u.getHost());
            }
            return connection;
        }

        @Override
        protected int getDefaultPort() {
            return defaultPort;
        }
    }
}
