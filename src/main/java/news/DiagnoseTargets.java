package news;

import android.text.TextUtils;

import java.net.URI;

/**
 * The app.server setting (http://127.0.0.1:PORT, the API stand-in) also points the network
 * diagnosis's own sockets at that machine: every host it pings or connects to stands at the
 * setting's address; the HTTP test (port 80) goes to PORT, the DNS test (port 53) to PORT over
 * UDP and the SSL test (port 443) to PORT + 1. Without the setting, hosts and ports stay as given.
 */
public final class DiagnoseTargets {

    private static URI server() {
        String server = System.getProperty(ServerOverride.PROPERTY);
        return TextUtils.isEmpty(server) ? null : URI.create(server);
    }

    public static String host(String host) {
        URI server = server();
        return server == null ? host : server.getHost();
    }

    public static int port(int port) {
        URI server = server();
        if (server == null) {
            return port;
        }
        return port == 443 ? server.getPort() + 1 : server.getPort();
    }
}
