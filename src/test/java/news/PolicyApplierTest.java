package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolicyApplierTest extends WithAdStandIns {
    /** An ad answer in the SSP endpoint's form holding one app. */
    private static JSONObject app(String name) throws Exception {
        JSONObject item = new JSONObject().put("app_name", name).put("pkgname", "com.example." + name.toLowerCase());
        return new JSONObject().put("style", new JSONArray().put(new JSONObject().put("seq_id", 1)
                .put("app_list", new JSONArray().put(item))));
    }

    private static JSONObject rule(String expression, int priority, String name) throws Exception {
        return new JSONObject().put("expression", expression).put("priority", priority).put("ad", app(name));
    }

    @Test
    public void localRulesOfThePolicyFilterItsAds() throws Exception {
        JSONObject localRuleSlot = new JSONObject().put("policy_type", 1)
                .put("sources", new JSONArray().put(new JSONObject().put("source_type", 10)
                        .put("req_info", new JSONObject()).put("template_map", new JSONObject())));
        ads.setPolicies(new JSONArray().put(new JSONObject()
                .put("scene", 20000).put("subscene", 7).put("action", 0).put("channel", "hall")
                .put("mix_ad_policy", new JSONArray().put(localRuleSlot).put(localRuleSlot).put(localRuleSlot))
                .put("rules", new JSONArray()
                        .put(rule("weekday() >= 1 && weekday() <= 7", 2, "Sun"))
                        .put(rule("len('hall') > 10 || 2 * 3 != 6", 1, "Never"))
                        .put(rule("function within(x, lo, hi) { return x >= lo && x <= hi }; within(hour(), 0, 23)", 1, "Moon")))));

        PolicyConfig.refresh(false);
        String key = KeyFormatter.formatTripleKeyWithSuffix(20000, 7, 0, "hall");
        for (int i = 0; i < 100 && PolicyConfig.findPolicy(key) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(PolicyConfig.findPolicy(key));

        SceneParams scene = new SceneParams();
        scene.scene = 20000;
        scene.subscene = 7;
        final List<Template> shown = new ArrayList<Template>();
        final CountDownLatch done = new CountDownLatch(1);
        long start = System.currentTimeMillis();
        PolicyApplier.apply(RuntimeEnvironment.getApplication(), scene, 0, "hall", new PolicyApplier.ResponseListener() {
            @Override
            public void onResponse(List<Template> templates) {
                shown.addAll(templates);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue("answered before the 5 s timeout", System.currentTimeMillis() - start < 4000);

        assertEquals(2, shown.size());
        assertEquals("Moon", ((AppTemplate) shown.get(0)).getFirstApp().appName);
        assertEquals("Sun", ((AppTemplate) shown.get(1)).getFirstApp().appName);
        assertEquals(20000, shown.get(0).scene);
    }

    @Test
    public void eachChannelGetsItsOwnPolicy() throws Exception {
        ads.setPolicies(new JSONArray()
                .put(new JSONObject().put("scene", 20000).put("subscene", 8).put("action", 0).put("channel", "hall"))
                .put(new JSONObject().put("scene", 20000).put("subscene", 8).put("action", 0).put("channel", "video")));

        PolicyConfig.refresh(false);
        String hall = KeyFormatter.formatTripleKeyWithSuffix(20000, 8, 0, "hall");
        String video = KeyFormatter.formatTripleKeyWithSuffix(20000, 8, 0, "video");
        for (int i = 0; i < 100 && PolicyConfig.findPolicy(video) == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("video", PolicyConfig.findPolicy(video).channel);
        assertEquals("hall", PolicyConfig.findPolicy(hall).channel);
    }

    @Test
    public void aPolicyAskingNoSourceAnswersWithNoAds() throws Exception {
        ads.setPolicies(new JSONArray().put(new JSONObject()
                .put("scene", 20000).put("subscene", 9).put("action", 0).put("channel", "hall")
                .put("mix_ad_policy", new JSONArray().put(new JSONObject().put("policy_type", 1).put("sources", new JSONArray())))));

        PolicyConfig.refresh(false);
        String key = KeyFormatter.formatTripleKeyWithSuffix(20000, 9, 0, "hall");
        for (int i = 0; i < 100 && PolicyConfig.findPolicy(key) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(PolicyConfig.findPolicy(key));

        SceneParams scene = new SceneParams();
        scene.scene = 20000;
        scene.subscene = 9;
        final List<List<Template>> answers = new ArrayList<List<Template>>();
        final CountDownLatch done = new CountDownLatch(1);
        PolicyApplier.apply(RuntimeEnvironment.getApplication(), scene, 0, "hall", new PolicyApplier.ResponseListener() {
            @Override
            public void onResponse(List<Template> templates) {
                answers.add(templates);
                done.countDown();
            }
        });
        assertTrue("the listener is answered", done.await(10, TimeUnit.SECONDS));
        assertEquals(0, answers.get(0).size());
    }
}
