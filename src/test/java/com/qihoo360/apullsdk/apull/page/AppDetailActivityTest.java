package com.qihoo360.apullsdk.apull.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.WithStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import news.Resources2;
import news.TestAds;

@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest extends WithStandIn {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cardOpensTheAppWithScoreAndComments() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An app card whose body opens the detail page (banner_click 2), for an app of the market.
        JSONObject app = new JSONObject().put("app_name", "欢乐斗地主").put("pkgname", "com.example.landlord")
                .put("version_code", "100").put("short_desc", "经典三人斗地主").put("banner_click", 2);
        JSONObject answer = new JSONObject().put("style", new JSONArray().put(new JSONObject().put("type", 14)
                .put("app_list", new JSONArray().put(app))));
        View card = TestAds.showCard(host, answer);
        card.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), intent.getComponent().getClassName());

        AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        ListView comments = page.findViewById(Resources2.Id.comment_list);
        long end = System.currentTimeMillis() + 15000;
        while ((comments.getAdapter() == null || comments.getAdapter().getCount() < 3
                || text(page, Resources2.Id.app_info_comment_score_total_score).isEmpty())
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("欢乐斗地主", text(page, Resources2.Id.app_title));
        assertEquals("4.0", text(page, Resources2.Id.app_info_comment_score_total_score)); // (5+4+3)/3 stars
        assertEquals(View.VISIBLE, page.findViewById(Resources2.Id.app_info_comment_container).getVisibility());
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < comments.getAdapter().getCount(); i++) {
            View row = comments.getAdapter().getView(i, null, comments);
            TextView content = row.findViewById(Resources2.Id.like_comm_content_text_view);
            if (content != null) {
                shown.add(content.getText().toString());
            }
        }
        assertTrue(shown.toString(), shown.contains("很好玩，匹配也快") && shown.contains("画面不错，就是广告有点多"));
    }
}
