package news;

import com.qihoo360.mobilesafe.cloudsafe.protocol.RequestResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Posts a body to one URL and returns the reply. send posts a protobuf message
 * (application/x-protobuf), request a JSON text (application/json; charset=utf-8). A status other
 * than 2xx, or a failed connection, throws IOException.
 */
public class CloudRequester {
    private static final int TIMEOUT_MS = 15 * 1000;

    private final String url;
    private final Map<String, String> headers;
    private final boolean gzip;

    /**
     * @param headers extra request headers, may be null
     * @param gzip    gzip the body and say so in Content-Encoding
     */
    public CloudRequester(String url, Map<String, String> headers, boolean gzip) {
        this.url = url;
        this.headers = headers;
        this.gzip = gzip;
    }

    public RequestResult send(byte[] body) throws IOException {
        return post(body, "application/x-protobuf");
    }

    public RequestResult request(byte[] body) throws IOException {
        return post(body, "application/json; charset=utf-8");
    }

    private RequestResult post(byte[] body, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] data = body;
            if (gzip) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                GZIPOutputStream out = new GZIPOutputStream(zipped);
                out.write(body);
                out.close();
                data = zipped.toByteArray();
                conn.setRequestProperty("Content-Encoding", "gzip");
            }
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = conn.getInputStream();
            byte[] reply = StreamUtils.readBytes(in);
            in.close();
            return new RequestResult(status, reply.length > 0 ? reply : null);
        } finally {
            conn.disconnect();
        }
    }
}
