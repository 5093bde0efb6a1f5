package news;

import android.text.TextUtils;

import okhttp3.HttpUrl;

/**
 * The app.server setting (http://127.0.0.1:PORT, the API stand-in; see ServerOverride) also points
 * the network diagnosis's own sockets at that machine: every host it pings or connects to stands at
 * the setting's address; the HTTP test (port 80) goes to PORT, the DNS test (port 53) to PORT over
 * UDP and the SSL test (port 443) to PORT + 1. Without the setting, hosts and ports stay as given.
 */
public final class DiagnoseTargets {

    private static HttpUrl server() {
        String server = System.getProperty(ServerOverride.PROPERTY);
        return TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
    }

    public static String host(String host) {
        HttpUrl server = server();
        return server == null ? host : server.host();
    }

    public static int port(int port) {
        HttpUrl server = server();
        if (server == null) {
            return port;
        }
        return port == 443 ? server.port() + 1 : server.port();
    }
}
