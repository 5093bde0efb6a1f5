package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdReporter2Test extends WithAdStandIns {
    private static List<AdServer.Report> awaitReports(String kind, int count) throws InterruptedException {
        List<AdServer.Report> found = new ArrayList<AdServer.Report>();
        for (int i = 0; i < 100; i++) {
            found.clear();
            for (AdServer.Report r : ads.getReports()) {
                if (r.kind.equals(kind)) {
                    found.add(r);
                }
            }
            if (found.size() >= count) {
                break;
            }
            Thread.sleep(100);
        }
        return found;
    }

    @Test
    public void exposureAndClickSendTheirReports() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Template> adverts = TestAds.load(context, 20000, 1, "hall");
        AppTemplate app = (AppTemplate) adverts.get(0);
        VideoAd video = (VideoAd) adverts.get(1);

        assertTrue(AdReporter2.reportExposure(context, app));
        assertFalse("an exposure is reported once", AdReporter2.reportExposure(context, app));
        AdReporter2.reportClick(context, app);

        List<AdServer.Report> ssp = awaitReports("ssp", 2);
        assertEquals(2, ssp.size());
        assertEquals(new HashSet<String>(Arrays.asList("pv", "click")), new HashSet<String>(Arrays.asList(ssp.get(0).event, ssp.get(1).event)));
        for (AdServer.Report r : ssp) {
            assertEquals(app.uniqueId, r.body.getJSONObject("template").getString("uniqueid"));
            assertEquals(AdServer.APP_PACKAGE, r.body.getJSONObject("template").getJSONArray("app_list").getJSONObject(0).getString("pkgname"));
            assertEquals(SdkConfig.getMid(), r.body.getString("mid"));
        }
        // the app's list report (its r_id is 2) goes to the dj host
        List<AdServer.Report> list = awaitReports("pv", 1);
        assertEquals("dj.adserver.example", list.get(0).event);
        JSONObject listed = new JSONArray(URLDecoder.decode(list.get(0).body.getString("asin"), "UTF-8")).getJSONObject(0);
        assertEquals(app.getFirstApp().asin, listed.getString("asin"));
        assertEquals(app.index, new JSONObject(listed.getString("ex")).getJSONObject("pt").getInt("y"));

        // a video's exposure also calls its tracking URLs for event type 1
        assertTrue(AdReporter2.reportExposure(context, video));
        assertEquals("show", awaitReports("track", 1).get(0).event);
        assertEquals(video.uniqueId, awaitReports("ssp", 3).get(2).body.getJSONObject("template").getString("uniqueid"));
    }
}
