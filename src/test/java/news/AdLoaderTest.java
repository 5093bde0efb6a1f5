package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest extends WithAdStandIns {
    @Test
    public void loadForASceneBuildsTemplatesFromTheAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SceneParams scene = new SceneParams();
        scene.scene = 20000;
        scene.subscene = 1;
        final Object[] result = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        AdLoader.loadAds(context, scene, 0, "hall", 0, 0, null, new AdLoader.AdLoadCallback() {
            @Override
            public void onAdsLoaded(AdResponse request, List<Template> templates, int status) {
                result[0] = templates;
                result[1] = status;
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));

        JSONObject sent = ads.getAdRequests().get(0);
        assertEquals(20000, sent.getInt("scene"));
        assertEquals("hall", sent.getString("channel"));
        assertEquals(StatsLog.StatRecord.KIND_A, result[1]);
        @SuppressWarnings("unchecked")
        List<Template> templates = (List<Template>) result[0];
        assertEquals(3, templates.size());
        AppTemplate app = (AppTemplate) templates.get(0);
        assertEquals(AdServer.APP_PACKAGE, app.getFirstApp().pkgName);
        assertEquals(AdServer.APP_VERSION_CODE, app.getFirstApp().versionCode);
        assertEquals(20000, app.scene);
        assertEquals("hall", app.channel);
        assertEquals("Moon Racer", ((VideoAd) templates.get(1)).firstMaterial().adm.nativeContent.title.text);
        assertEquals("act-2024", ((ActivityTemplate) templates.get(2)).activityList.get(0).activityId);
    }
}
