/*
 * Probes which SSL/TLS versions a host accepts on port 443. For each entry of PROTOCOLS it builds
 * a context limited to that one protocol, connects and compares the negotiated protocol. When the
 * protocols match, it publishes details and Base64 text for every peer certificate. testProtocol
 * catches its own errors, so a failing protocol is reported and the loop moves on; as a result
 * runTask sets success even when no protocol completes a handshake.
 */
package news;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

@SuppressWarnings("unused")
public class SslTestTask extends NetDiagnosticTask {

    /**
     * Tried in this order, with each protocol getting its own connection and report.
     */
    private static final String[] PROTOCOLS = {
            "SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2"
    };
    private String host;
    private X509TrustManager trustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    };

    public SslTestTask(String host) {
        this.host = host;
    }

    @Override
    protected TaskResult runTask() {
        TaskResult taskResult = new TaskResult();

        if (TextUtils.isEmpty(host)) {
            taskResult.message = "未指定host";
        } else if (!isNetAvailable()) {
            taskResult.message = "没有可用的网络链接";
        } else {
            try {
                for (String p : PROTOCOLS) {
                    testProtocol(p, host, 443);
                }

                taskResult.success = true;
            } catch (Throwable t) {
                t.printStackTrace();
                Log.e("SSLTestTask", "exec error: ", t);
                publishMessage(FLAG_ALL, "ERROR_SSLTestTask", "exec error: ", t, "\n");
            }
        }

        return taskResult;
    }

    private void testProtocol(String protocol, String host, int port) {
        publishMessage(FLAG_ALL, "", "SSL测试协议: ", protocol, " HOST: ", host, " :\n");
        Certificate[] certs;
        SSLSocket socket = null;

        try {
            // getInstance throws for a protocol name the platform does not offer. The catch below
            // reports this as an error for this protocol only.
            SSLContext ctx = SSLContext.getInstance(protocol);
            ctx.init(null, new TrustManager[]{trustManager}, null);
            socket = (SSLSocket) ctx.getSocketFactory().createSocket();
            // With only one protocol enabled, the handshake either negotiates exactly that version
            // or fails.
            socket.setEnabledProtocols(new String[]{protocol});
            socket.connect(new InetSocketAddress(DiagnoseTargets.host(host), DiagnoseTargets.port(port)), 15 * 1000);

            // getSession runs the handshake. If the handshake fails, the session reports a
            // protocol that does not match, so the branch below reports the protocol as
            // unsupported and skips the certificates.
            SSLSession s = socket.getSession();
            publishMessage(FLAG_ALL, "", "会话使用协议: " + s.getProtocol(), "\n");
            if (!protocol.equalsIgnoreCase(s.getProtocol())) {
                publishMessage(FLAG_ALL, "", "不支持协议 ", protocol, "！\n");
                return;
            }

            certs = s.getPeerCertificates();
            int i = 1;
            for (Certificate c : certs) {
                // Certificates are numbered from 1 in the order the peer sent them.
                publishMessage(FLAG_ALL, "", "证书", i++, ":\n    类型: ", c.getType(), "\n");
                if (c instanceof X509Certificate) {
                    X509Certificate xcrt = (X509Certificate) c;
                    publishMessage(FLAG_ALL, "", TextIndenter.indentText("subject: " + xcrt.getSubjectDN() + "\n", 1));
                    publishMessage(FLAG_ALL, "", TextIndenter.indentText("Issuer: " + xcrt.getIssuerDN() + "\n", 1));
                    publishMessage(FLAG_ALL, "", TextIndenter.indentText("SigAlg: " + xcrt.getSigAlgName() + "\n", 1));
                    publishMessage(FLAG_ALL, "", TextIndenter.indentText("NotBefore: " + xcrt.getNotBefore() + "\n", 1));
                    publishMessage(FLAG_ALL, "", TextIndenter.indentText("NotAfter: " + xcrt.getNotAfter() + "\n", 1));
                    publishMessage(FLAG_ALL, "", TextIndenter.indentText("SigAlgOID: " + xcrt.getSigAlgOID() + "\n", 1));

                    byte[] data = xcrt.getEncoded();
                    if (null != data && data.length > 0) {
                        publishMessage(FLAG_STREAM, "", "证书内容: \n");
                        publishMessage(FLAG_STREAM, "", "-----BEGIN CERTIFICATE-----\n");
                        // Base64.DEFAULT wraps lines and ends with a newline, so the END marker
                        // starts on its own line. The certificate body is published with
                        // FLAG_STREAM only, unlike the summary lines sent with FLAG_ALL.
                        publishMessage(FLAG_STREAM, "", new String(Base64.encode(data, Base64.DEFAULT)));
                        publishMessage(FLAG_STREAM, "", "-----END CERTIFICATE-----\n");
                    }
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();

            Log.e("SSLTestTask", "ssl test error: ", t);
            publishMessage(FLAG_ALL, "ERROR_SSLTestTask", "ssl test error: ", t, "\n");
        } finally {
            if (null != socket) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
