package standin;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stands in for the HTTPS port (443) of the hosts that the network diagnosis tests
 * (news.SslTestTask): a TLS listener on 127.0.0.1 with a self-signed certificate for host.example
 * (EC P-256, made with keytool for this stand-in), which completes each handshake and then waits
 * for the client to close.
 */
public final class TlsServer implements Closeable {
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final String KEYSTORE =
            "MIIELAIBAzCCA9YGCSqGSIb3DQEHAaCCA8cEggPDMIIDvzCCASYGCSqGSIb3DQEHAaCCARcEggETMIIBDzCCAQsGCyqGSIb3"
            + "DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBQXee8qI5+xa2fHG98eY0sY8k/r6gICJxACASAw"
            + "DAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEIbiLFMLYnoNXKtkhkmQmXwEUPGH0Zlq8RJMkWYhsHT8aBlViOKajpegurt4"
            + "WnCOPk/LuoJRYLWyN1r5jHFEdeHWhpuuwidQy8wfQ6PwU3lOh927CjDTWSy54g++OYKKHaAlMTwwFwYJKoZIhvcNAQkUMQoe"
            + "CABoAG8AcwB0MCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTcxOTEyOTEyMzMwggKRBgkqhkiG9w0BBwagggKCMIICfgIBADCC"
            + "AncGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQU+5Zi+YXzcaWSyPNBVj384BSraSQCAicQAgEg"
            + "MAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBA2Ux0qnOanWc0dH3qsMz8QgIICAMroEXXYejV9/CAu63wcNgAwuVu7VbyA"
            + "GX0IjlYXuiz6eMMadc4y/W43ABy0dcwKrsYsBOgWhVnD9yX7rlrvkUeKap4AQmSuM3g8GwyRQO/hh5dEtk+0w5zkR1TC9hj9"
            + "Ygo3YC166bQBsNDdd7mRIlgZzV5SPxjXQ11hyLa4Gh95yfGKp9n9M9esH9wiqZ0f0rfpZtjGt0W8E/RYdb1RNXrF10sicRhc"
            + "YgyqiJjn1M8h3vJOaKKrxPe0cLOHOIjDkCOrGIVOzWl3WqEXpMoG758Yh4LmIIdAsJb1+vGcbzqpAPE9Q91aEekrHVKt8Tb2"
            + "ZqTwfpuluwUR3noJdbyCtOtvuiq089idNLi1CgnsLkS029c35M+HcVeACVXBLIxMTkLt6PANTPD4xDoXrh3MQIQmPUsvpNpq"
            + "NZILV9gr8kAJvW/qt9Abr3oIzwHFWGcna7b74/Mo1AYx4ovFwnDYd3wKnjg510ZATKqihtr2eXMBDQgKnEwmNasAeuNyld0S"
            + "hqmIffX8zC3VdUsQpBpP/cEefKl/EtaNWLPxDo8+HtZ+31Z17JZ5uLb9NiOAdFUnHVm5BDHwWV7JmAAGEOsatNxzKufWbxv6"
            + "saHE7nJbuuwxZSr608DMUzzp/AOluY+J61QEp9lTI1QeiOeLYcyiVb0xkwIud8b5HAo5pKu8SBfPME0wMTANBglghkgBZQME"
            + "AgEFAAQgxhJVa6ky1ZCw7gz+Q496d7L0Wj20u6S81qChoUPMkdIEFMUr2BTKLYUSnR6FoxpOcgys6tM1AgInEA==";

    private final ServerSocket server;

    private TlsServer(int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE)), PASSWORD);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        server = ctx.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "tls-standin");
        t.setDaemon(true);
        t.start();
    }

    /** Listens on TCP 127.0.0.1:port. */
    public static TlsServer start(int port) throws Exception {
        return new TlsServer(port);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(() -> handshake((SSLSocket) s), "tls-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void handshake(SSLSocket s) {
        try (SSLSocket socket = s) {
            socket.setSoTimeout(15000);
            socket.startHandshake();
            InputStream in = socket.getInputStream();
            while (in.read() >= 0) {
                // nothing is served; the client closes when it has read the session
            }
        } catch (IOException e) {
            // a client offering only a protocol this listener refuses ends here
        }
    }
}
