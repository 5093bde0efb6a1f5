/*
 * Sends form POSTs with Apache HttpClient and reads the reply as text. postForm chains
 * executePost, which builds a fresh client with 10-second timeouts and adds the form body, cookie
 * and gzip header, and readResponseBody, which unzips gzip replies and decodes them with charset.
 * executeWithRetry works on its own: it re-sends a request on the caller's client until a 200
 * arrives or the retries run out.
 */
package news;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtil {
    /**
     * Used by executePost to encode the form body and by readResponseBody to decode the reply, so
     * changing it affects every later call.
     */
    public static String charset = "UTF-8";

    /**
     * Returns the reply body, or null when building, sending or reading fails; the exception is
     * only printed. The status code is not checked, so an error page is returned as a body.
     */
    public static String postForm(String targetUrl, List<NameValuePair> postParameters, boolean zip, String realCookie) {
        String response = null;
        try {
            HttpResponse httpResponse = executePost(targetUrl, postParameters, zip, realCookie);
            response = readResponseBody(httpResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public static HttpResponse executePost(String url, List<NameValuePair> params, boolean zip, String realCookie) throws IOException {

        HttpParams httpParameters = new BasicHttpParams();
        setTimeouts(httpParameters);
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpPost method = new HttpPost(url);
        ServerOverride.apply(method);

        if (params != null) {
            method.setEntity(new UrlEncodedFormEntity(params, charset));
        }

        // TextUtils.isEmpty treats null and "" alike, so either one sends no Cookie header.
        if (!TextUtils.isEmpty(realCookie)) {
            method.addHeader("Cookie", realCookie);
        }
        if (zip) {
            method.addHeader("Accept-Encoding", "gzip,deflate");
        }
        return httpclient.execute(method);
    }

    private static void setTimeouts(HttpParams httpParameters) {
        // Both limits are in milliseconds: 10 s to connect, and 10 s of silence while waiting for
        // data.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
    }

    /**
     * The body is unzipped only when a Content-Encoding header equals "gzip", ignoring case.
     * readLine drops line terminators, so "a\nb" comes back as "ab".
     */
    private static String readResponseBody(HttpResponse httpResponse) throws IOException {
        String body = null;
        boolean isGzip = false;
        StringBuilder content = new StringBuilder();
        InputStream In = null;
        GZIPInputStream gzin = null;
        try {

            In = httpResponse.getEntity().getContent();
            Header[] headers = httpResponse.getHeaders("Content-Encoding");
            if (headers != null) {
                for (Header header : headers) {
                    if (header != null && "gzip".equalsIgnoreCase(header.getValue())) {
                        isGzip = true;
                        break;
                    }
                }
            }
            InputStream inStream;
            if (isGzip) {
                gzin = new GZIPInputStream(In);
                inStream = gzin;
            } else {
                inStream = In;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, charset), 8);
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            body = content.toString();
        } finally {
            if (null != gzin) {
                gzin.close();
            }
            if (null != In) {
                In.close();
            }
        }
        return body;
    }

    /**
     * Returns null for a null client or request. While maxRetry > 0, each attempt that throws or
     * returns a status other than 200 is followed by another, so maxRetry 2 allows three attempts.
     * The last response is returned whatever its status, and only an exception on the final
     * attempt propagates.
     */
    public static HttpResponse executeWithRetry(final HttpClient client, final HttpUriRequest request, final int maxRetry) throws IOException {
        HttpResponse resp = null;
        if (client == null || request == null) {
            return null;
        }

        try {
            resp = client.execute(request);
        } catch (Throwable e) {
            if (maxRetry <= 0) {
                throw e;
            }
        }

        if (maxRetry > 0 && (resp == null || resp.getStatusLine().getStatusCode() != 200)) {
            if (maxRetry > 0) {
                if (resp != null && resp.getEntity() != null) {
                    try {
                        // Consuming the failed response's entity frees the connection it holds
                        // before the same client is used again.
                        resp.getEntity().consumeContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AdLogger.log("HttpUtil", "executeByRetry url ==" + request.getURI());
                resp = executeWithRetry(client, request, maxRetry - 1);
            }
        }
        return resp;
    }
}
