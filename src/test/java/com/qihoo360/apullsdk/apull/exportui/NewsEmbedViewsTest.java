package com.qihoo360.apullsdk.apull.exportui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.StandIn;
import com.danji.game.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import news.KeyFormatter;
import news.PolicyConfig;
import news.ResourceIds2;
import news.Resources2;
import news.WithAdStandIns;
import standin.AdServer;

/** The SDK's export views as a host app's layout holds them, against the advert stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsEmbedViewsTest extends WithAdStandIns {

    /** The host layout's attributes: app:apullsdk_scene, app:apullsdk_subscene, app:apullsdk_channel. */
    private static AttributeSet scene(int subscene) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.apullsdk_scene, "20000")
                .addAttribute(R.attr.apullsdk_subscene, String.valueOf(subscene))
                .addAttribute(R.attr.apullsdk_channel, "hall").build();
    }

    /** The adverts of the subscene that reached the stand-in as seen. */
    private static List<String> seen(int subscene) {
        List<String> ids = new ArrayList<>();
        for (AdServer.Report r : ads.getReports()) {
            JSONObject template = r.body.optJSONObject("template");
            if (r.kind.equals("ssp") && r.event.equals("pv") && template.optInt("subscene") == subscene) {
                ids.add(template.optString("type"));
            }
        }
        Collections.sort(ids);
        return ids;
    }

    /** The video card shows its title, description and picture. */
    private static void assertVideoCard(View root) {
        StandIn.waitUntil("the video card's picture", 10000, 100, () -> {
            ImageView picture = root.findViewById(ResourceIds2.IdRes.mv_large_image_5);
            return picture != null && picture.getDrawable() instanceof BitmapDrawable
                    && shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromResId() == -1;
        });
        assertEquals("Moon Racer", ((TextView) root.findViewById(ResourceIds2.IdRes.mv_title_5)).getText().toString());
        assertEquals("Race on the moon", ((TextView) root.findViewById(ResourceIds2.IdRes.mv_desc_5)).getText().toString());
    }

    @Test
    public void hostLayoutsShowTheAdvertsAndReportThemSeenOnce() throws Exception {
        Activity listHost = Robolectric.buildActivity(Activity.class).setup().get();
        listHost.setContentView(new NewsEmbedListView(listHost, scene(8)));
        assertVideoCard(listHost.getWindow().getDecorView());
        StandIn.waitUntil("the seen-reports", 10000, 100, () -> seen(8).size() == 2);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("[505, 8]", seen(8).toString()); // the app and the video, once each

        // the refresh view below a ScrollView, with a policy for its scene: two slots from the ssp
        JSONObject slot = new JSONObject().put("policy_type", 1).put("sources", new JSONArray()
                .put(new JSONObject().put("source_type", 2).put("req_info", new JSONObject()).put("template_map", new JSONObject())));
        ads.setPolicies(new JSONArray().put(new JSONObject().put("scene", 20000).put("subscene", 9).put("action", 0)
                .put("channel", "hall").put("mix_ad_policy", new JSONArray().put(slot).put(slot))));
        PolicyConfig.refresh(false);
        StandIn.waitUntil("the policy", () -> PolicyConfig.findPolicy(KeyFormatter.formatTripleKeyWithSuffix(20000, 9, 0, "hall")) != null);
        Activity refreshHost = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollView scroll = new ScrollView(refreshHost);
        NewsEmbedRefreshView refresh = new NewsEmbedRefreshView(refreshHost, scene(9));
        scroll.addView(refresh);
        refreshHost.setContentView(scroll);
        assertVideoCard(refresh);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View footer = refresh.getChildAt(refresh.getChildCount() - 1);
        assertNotNull(footer.findViewById(Resources2.Id.tv_listview_load_tip));
        assertEquals(View.GONE, footer.getVisibility()); // the content fits: no paging, no "正在加载…"
    }

    @Test
    public void aRefreshViewWithNoSceneInATallScrollViewStaysEmpty() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollView scroll = new ScrollView(host);
        NewsEmbedRefreshView refresh = new NewsEmbedRefreshView(host,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.minHeight, "2000dp").build());
        scroll.addView(refresh);
        host.setContentView(scroll);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the scroll poll finds the ScrollView
        assertTrue(scroll.getChildAt(0).getMeasuredHeight() > scroll.getHeight());
        assertEquals(0, refresh.getChildCount());
    }

    @Test
    public void aSingleViewWhoseAdvertComesLateStillReportsItSeen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewsEmbedSingleView single = new NewsEmbedSingleView(host, scene(11));
        single.setPadding(0, 100, 0, 0); // below the top edge, where the seen poll counts it on screen
        host.setContentView(single);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the first seen poll, before the answer
        assertEquals(0, single.getChildCount());
        StandIn.waitUntil("the advert", () -> single.getChildCount() == 1);
        StandIn.waitUntil("the seen-report", 10000, 100, () -> !seen(11).isEmpty());
    }
}
