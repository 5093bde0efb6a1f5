package news;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Sends a list of report requests one after another as GETs to their URLs, each configured by its
 * request first. A failed report is logged in debug builds and dropped.
 */
public class BatchReportTask extends BaseTask {

    private final String tag;
    private final List<ReportRequest> requests;

    public BatchReportTask(String tag, List<ReportRequest> requests) {
        this.tag = tag;
        this.requests = requests;
    }

    public void start() {
        task = executor.submit(new Runnable() {
            @Override
            public void run() {
                sendAll();
            }
        });
    }

    private void sendAll() {
        HttpClient httpClient = new DefaultHttpClient();
        for (ReportRequest request : requests) {
            String url = request.getUrl();
            if (url == null) {
                continue;
            }
            try {
                HttpGet httpGet = new HttpGet(url);
                ServerOverride.apply(httpGet);
                HttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
                HttpConnectionParams.setSoTimeout(params, 15 * 1000);
                httpGet.setParams(params);
                request.configure(httpGet);
                HttpResponse response = httpClient.execute(httpGet);
                int statusCode = response.getStatusLine().getStatusCode();
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
                if (DEBUG) {
                    Log.d(tag, "report batch: " + url + " statusCode=" + statusCode);
                }
            } catch (Exception e) {
                if (DEBUG) {
                    Log.e(tag, "report batch: " + url + " " + e);
                }
            }
        }
    }
}
