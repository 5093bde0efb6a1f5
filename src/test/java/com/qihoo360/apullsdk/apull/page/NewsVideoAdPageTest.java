package com.qihoo360.apullsdk.apull.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.WithStandIn;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import news.Resources2;
import news.TestAds;

/** The video advert's page, opened from its card; its comments come from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoAdPageTest extends WithStandIn {

    @Test
    public void videoCardOpensThePageThatPlaysToItsEnd() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String video = "http://127.0.0.1:1/ad.mp4";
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

        NewsVideoAdPage page = Robolectric.buildActivity(NewsVideoAdPage.class, intent).setup().visible().get();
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
}
