package standin;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for what the network diagnosis (com.app.net.diagnose) reaches besides the app's API:
 * the pages of login.example (the caller's address, news.IpAddressTask) and host.example (the host
 * it tests, news.HttpTestTask), served by the API stand-in; and, on the same machine, the DNS
 * responder (UDP, on the API stand-in's port) and the TLS listener (on that port + 1) at which
 * news.DiagnoseTargets points the DNS and SSL tests.
 */
public final class DiagnoseHosts implements Closeable {
    private static final byte[] PAGE =
            "<html><head><title>host.example</title></head><body>host.example</body></html>\n"
                    .getBytes(StandardCharsets.UTF_8);

    private final DnsServer dns;
    private final TlsServer tls;

    private DiagnoseHosts(DnsServer dns, TlsServer tls) {
        this.dns = dns;
        this.tls = tls;
    }

    public static DiagnoseHosts start(ApiServer api) throws Exception {
        api.route("login.example", "/index.php", r -> {
            if (!"User".equals(r.get("o")) || !"showClientIP".equals(r.get("m"))) {
                throw new ApiServer.ApiError(404, "no such page");
            }
            return new ApiServer.Raw("text/plain; charset=utf-8", r.client.getBytes(StandardCharsets.UTF_8));
        });
        api.route("host.example", "/", r -> new ApiServer.Raw("text/html; charset=utf-8", PAGE));
        DnsServer dns = DnsServer.start(api.port());
        try {
            return new DiagnoseHosts(dns, TlsServer.start(api.port() + 1));
        } catch (Exception e) {
            dns.close();
            throw e;
        }
    }

    /** Stops the TLS listener only, so the SSL test finds its target down. */
    public void stopTls() throws Exception {
        tls.close();
    }

    @Override
    public void close() {
        dns.close();
        try {
            tls.close();
        } catch (Exception ignored) {
        }
    }
}
