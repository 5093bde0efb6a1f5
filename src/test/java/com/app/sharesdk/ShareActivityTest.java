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

import com.app.StandIn;
import com.app.WithStandIn;
import com.app.base.BrowserActivity;
import com.app.base.BrowserActivityTest;
import com.app.base.RunJavaScript;
import com.app.main.MainActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import online.prilevel.widget.tab.FinalTabHost;

import standin.WeChatStandIn;

/** Native graphics, as on the phone: a recycled bitmap can't be drawn or compressed again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest extends WithStandIn {

    private Application app;

    @Before
    public void installWeChat() {
        app = RuntimeEnvironment.getApplication();
        StandIn.installWeChat();
    }

    /** Opens the game page in the browser and taps its share button. */
    private RecyclerView shareThePage() throws Exception {
        BrowserActivity.start(app, BrowserActivityTest.PAGE, "");
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RunJavaScript bridge = (RunJavaScript) shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("mijiuquwan");
        bridge.runOnJavaScript(BrowserActivityTest.pageCommand(BrowserActivityTest.PAGE, "share"));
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
    public void sharingAPageHandsTheWebPageToWeChat() throws Exception {
        RecyclerView grid = shareThePage();
        assertEquals("[微信好友, 朋友圈, 短信]", names(grid).toString());

        grid.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        WeChatStandIn.Received received = WeChatStandIn.receive(shadowOf(app).getNextStartedActivity());
        assertNotNull(received);
        SendMessageToWX.Req req = (SendMessageToWX.Req) received.request;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(BrowserActivityTest.PAGE, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("欢乐斗地主", req.message.title);
        assertEquals("欢乐斗地主，快来一起玩", req.message.description);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.confirm()).setup().get();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void invitingFriendsTwiceHandsThePictureToWeChatEachTime() throws Exception {
        MainActivity.start(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        FinalTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        for (int invite = 1; invite <= 2; invite++) {
            Dialog before = ShadowDialog.getLatestDialog();
            tabs.getCurrentFragment().getView().findViewById(R.id.ly_invite_friends).performClick();
            StandIn.waitUntil("the share dialog", 10000, 10,
                    () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ShareDialog);
            RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
            grid.measure(0, 0);
            grid.layout(0, 0, 720, 600);
            grid.getChildAt(1).performClick();
            ShadowLooper.idleMainLooper();
            SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatStandIn.receive(shadowOf(app).getNextStartedActivity()).request;
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertTrue(req.message.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXImageObject);
            assertTrue(((com.tencent.mm.opensdk.modelmsg.WXImageObject) req.message.mediaObject).imageData.length > 0);

            Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.cancel()).setup();
            assertEquals("发送取消", ShadowToast.getTextOfLatestToast());
        }
    }
}
