package news;

import static org.junit.Assert.assertEquals;

import com.app.StandIn;
import com.app.WithStandIn;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadManagerTest extends WithStandIn {

    @Test
    public void aFileThatNoAttemptFetchesIsReportedAsFailed() {
        ServerOverride.install(); // the fetch goes through HttpURLConnection
        server.refuse("img.app.example");
        final List<String> events = new CopyOnWriteArrayList<>();
        FileDownloadManager.getInstance().fetchFile(RuntimeEnvironment.getApplication(), "https://img.app.example/moving.gif",
                new FileDownloadManager.DownloadListener2() {
                    @Override public void onStart(String fileUrl) { events.add("start"); }
                    @Override public void onSuccess(String fileUrl, String filePath) { events.add("success"); }
                    @Override public void onFail(String fileUrl) { events.add("fail"); }
                });
        StandIn.waitUntil("the fetch to end", () -> events.size() == 2);
        assertEquals(Arrays.asList("start", "fail"), events);
        server.allow("img.app.example");
    }
}
