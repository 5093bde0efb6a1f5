package com.app.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.wxapi.WXEntryActivity;
import com.danji.game.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.WeChatStandIn;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private Application app;

    @Before
    public void installWeChat() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(WeChatStandIn.packageInfo());
        Robolectric.setupContentProvider(WeChatStandIn.class, WeChatStandIn.PLUGIN_AUTHORITY);
        WeChatStandIn.reset();
    }

    private RecyclerView openShareSheet(String title, String desc, String url, String image) {
        ShareActivity.start(app, title, desc, url, image);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(ShareActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView grid = dialog.findViewById(R.id.grid_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 600);
        return grid;
    }

    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.share_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void sharingAPageHandsTheWebPageToWeChat() {
        RecyclerView grid = openShareSheet("Game", "Play now", "http://127.0.0.1:8080/h5/page.html", null);
        assertEquals("[微信好友, 朋友圈, 短信]", names(grid).toString());

        grid.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        WeChatStandIn.Received received = WeChatStandIn.receive(shadowOf(app).getNextStartedActivity());
        assertNotNull(received);
        SendMessageToWX.Req req = (SendMessageToWX.Req) received.request;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://127.0.0.1:8080/h5/page.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Game", req.message.title);
        assertEquals("Play now", req.message.description);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.confirm()).setup().get();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void invitingFriendsHandsThePictureToWeChat() throws Exception {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        news.ShareHelper.shareInviteFriends(host);
        long end = System.currentTimeMillis() + 10000;
        Dialog dialog = null;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof ShareDialog) break;
            Thread.sleep(50);
        }
        assertTrue(dialog instanceof ShareDialog);
        RecyclerView grid = dialog.findViewById(R.id.grid_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 600);
        grid.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatStandIn.receive(shadowOf(app).getNextStartedActivity()).request;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXImageObject);
        assertTrue(((com.tencent.mm.opensdk.modelmsg.WXImageObject) req.message.mediaObject).imageData.length > 0);
    }
}
