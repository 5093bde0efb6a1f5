/*
 * Base for report requests: each gives a URL and may adjust the GET sent.
 */
package news;

import org.apache.http.client.methods.HttpGet;

public abstract class ReportRequest {

	public abstract String getUrl();
	
	public void configure(HttpGet reportHttpGet) {
		// empty
	}

}
