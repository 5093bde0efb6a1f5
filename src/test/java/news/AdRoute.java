package news;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/** Temporary, until the shared server setting lands: sends *.adserver.example to the stand-in. */
final class AdRoute {
    static synchronized void to(String baseUrl) throws Exception {
        boolean installed = System.getProperty("adroute.target") != null;
        System.setProperty("adroute.target", baseUrl);
        if (installed) {
            return;
        }
        final URL defaultHttps = new URL("https://default.invalid/");
        final URL defaultHttp = new URL("http://default.invalid/");
        URL.setURLStreamHandlerFactory(protocol -> {
            if (!protocol.equals("https") && !protocol.equals("http")) {
                return null;
            }
            final URL base = protocol.equals("https") ? defaultHttps : defaultHttp;
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String target = System.getProperty("adroute.target");
                    if (u.getHost().endsWith(".adserver.example")) {
                        return new URL(defaultHttp, target + u.getFile()).openConnection();
                    }
                    return new URL(base, u.toExternalForm()).openConnection();
                }

                @Override
                protected URLConnection openConnection(URL u, java.net.Proxy p) throws IOException {
                    String target = System.getProperty("adroute.target");
                    if (u.getHost().endsWith(".adserver.example")) {
                        return new URL(defaultHttp, target + u.getFile()).openConnection(p);
                    }
                    return new URL(base, u.toExternalForm()).openConnection(p);
                }
            };
        });
    }
}
