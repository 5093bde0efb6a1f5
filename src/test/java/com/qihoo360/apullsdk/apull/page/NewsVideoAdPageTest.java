package com.qihoo360.apullsdk.apull.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.StandIn;
import com.app.WithStandIn;
import com.app.login.AllLoginActivity;
import com.danji.game.R;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import news.Md5Utils;
import news.Resources2;
import news.TestAds;

/** The video advert's page, opened from its card; its comments come from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoAdPageTest extends WithStandIn {

    /** Opens the video advert's page from its card, as a tap on the card does. */
    private static NewsVideoAdPage openPage(String video) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JSONObject nat = new JSONObject().put("title", new JSONObject().put("text", "星光花园宣传片"))
                .put("img", new JSONObject().put("url", "http://127.0.0.1:1/cover.png"))
                .put("video", new JSONObject().put("url", video).put("duration", 3));
        JSONObject mv = new JSONObject().put("adm_type", 3).put("interaction_type", 2)
                .put("adm", new JSONObject().put("native", nat)).put("interaction_object", new JSONObject());
        JSONObject answer = new JSONObject().put("mv_style", new JSONArray().put(new JSONObject().put("type", 517)
                .put("mv_list", new JSONArray().put(mv))));
        View card = TestAds.showCard(host, answer);
        card.findViewById(news.ResourceIds2.IdRes.root_layout_517).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsVideoAdPage.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewsVideoAdPage.class, intent).setup().visible().get();
    }

    @Test
    public void videoCardOpensThePageThatPlaysToItsEnd() throws Exception {
        String video = "http://127.0.0.1:1/ad.mp4";
        NewsVideoAdPage page = openPage(video);
        ShadowLooper.idleMainLooper();
        assertEquals("星光花园宣传片", ((TextView) page.findViewById(Resources2.Id.news_videoad_description)).getText().toString());
        VideoView videoView = page.findViewById(Resources2.Id.vp_videov);
        assertNotNull(videoView);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        assertEquals(video, shadowVideo.getVideoURIString());

        // The page's player runs on Robolectric's media player: three seconds of the ad's video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(shadowVideo.getOnCompletionListener());
        player.setDataSource(video);
        player.prepare();
        shadowVideo.getOnPreparedListener().onPrepared(player);
        player.start();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        View replay = page.findViewById(Resources2.Id.vp_replaycontainer);
        assertEquals(View.VISIBLE, replay.getVisibility());
        assertEquals(View.VISIBLE, replay.findViewById(Resources2.Id.news_videoad_replay).getVisibility());
    }

    /** Writes {@code text} in the comment box the bar opens and taps send. */
    private static void comment(NewsVideoAdPage page, String text) {
        page.findViewById(Resources2.Id.cbar_inputhinttext).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        ((EditText) box.findViewById(R.id.inputd_edittext)).setText(text);
        box.findViewById(R.id.inputd_sendbtn).performClick();
    }

    @Test
    public void aSignedInUserPostsAndLikesComments() throws Exception {
        StandIn.freshState();
        String video = "http://127.0.0.1:1/comments.mp4";
        NewsVideoAdPage page = openPage(video);
        comment(page, "好看"); // signed out: the app's login opens, nothing is posted
        assertEquals(AllLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        StandIn.settle(server);
        assertTrue(server.comments.onPage(Md5Utils.md5(video)).isEmpty());

        String userId = StandIn.logIn(server, "13900002020").userId;
        for (String text : new String[] {"好看", "再看一遍"}) {
            comment(page, text);
            StandIn.waitUntil("the box to close", 10000, 100, () -> !ShadowDialog.getLatestDialog().isShowing());
        }
        List<JsonObject> posted = server.comments.onPage(Md5Utils.md5(video));
        assertEquals(2, posted.size());
        assertEquals(userId, posted.get(0).get("uid").getAsString());
        assertEquals(userId, posted.get(1).get("uid").getAsString());
        ListView list = page.findViewById(Resources2.Id.news_videoad_commentList);
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("再看一遍", ((TextView) item.findViewById(Resources2.Id.citem_commentcontent)).getText().toString());
        assertEquals("好看", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(Resources2.Id.citem_commentcontent)).getText().toString());
        item.findViewById(Resources2.Id.citem_zannum).performClick();
        StandIn.waitUntil("the like", () -> posted.get(1).get("likes").getAsInt() == 1);
        StandIn.logOut(server);
    }
}
