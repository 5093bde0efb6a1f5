/*
 * A report request for a plain URL, sent with the SDK's user agent.
 */
package news;

import org.apache.http.client.methods.HttpGet;

public class UrlRequest extends ReportRequest {

	private String url;

	public UrlRequest(String url) {
		this.url = url;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void configure(HttpGet reportHttpGet) {
		// A null request is ignored and header failures are swallowed.
		if (reportHttpGet != null) {
			try {
				reportHttpGet.setHeader("User-Agent", SdkConfig.getUserAgent());
			} catch (Exception e) {
			}
		}
	}

}
