/*
 * Downloads a URL with a plain GET and parses the body as a JSON object or array, returning null
 * on any failure. fetchString opens the connection, decodes gzip when the server says so, and
 * reads the body as UTF-8 text.
 */
package news;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpJsonLoader {
	private static boolean DEBUG = SdkConfig.isDebug();

	public static JSONObject fetchJsonObject(String url) {
		JSONObject jo = null;
		try {
			String json = fetchString(url);
			// A non-JSON or empty body makes the constructor throw, and the exception is caught,
			// so callers only need to check for null.
			if(json != null) {
				jo = new JSONObject(json);
			}
		} catch (Exception e) {
			if(DEBUG) {
				e.printStackTrace();
			}
		}
		return jo;
	}

	public static JSONArray fetchJsonArray(String url) {
		JSONArray ja = null;
		try {
			String json = fetchString(url);
			if(json != null) {
				ja = new JSONArray(json);
			}
		} catch (Exception e) {
			if(DEBUG) {
				e.printStackTrace();
			}
		}
		return ja;
	}
	
	public static String fetchString(String url) throws IOException {
		StringBuffer sb = new StringBuffer();
		HttpURLConnection httpConnection = (HttpURLConnection) new URL(url).openConnection();
		httpConnection.setConnectTimeout(5000);
		httpConnection.setRequestMethod("GET");

		BufferedReader in = null;
		InputStream socketIn = null;
		GZIPInputStream gzipIn = null;
		try {
			socketIn = httpConnection.getInputStream();

			// Only a 'gzip' Content-Encoding, matched without regard to case, triggers
			// decompression; other encodings are read as is.
			String encoding = httpConnection.getHeaderField("Content-Encoding");
			InputStream realIn = socketIn;
			if (encoding != null && "gzip".equalsIgnoreCase(encoding)) {
				gzipIn = new GZIPInputStream(realIn);
				realIn = gzipIn;
			}

			in = new BufferedReader(new InputStreamReader(realIn, "UTF-8"));
			String line = null;
			// readLine drops line breaks, so the lines are joined with nothing between them.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				in.close();
			}
			if (gzipIn != null) {
				gzipIn.close();
			}
			if (socketIn != null) {
				socketIn.close();
			}
			if(httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return sb.toString();
	}
}
