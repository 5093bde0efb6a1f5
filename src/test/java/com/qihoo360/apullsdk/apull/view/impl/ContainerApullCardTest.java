package com.qihoo360.apullsdk.apull.view.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.StandIn;
import com.qihoo360.apullsdk.apull.page.ApullAdWebViewPage;
import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.IgnoreReasonGroup;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;
import com.qihoo360.news.download.DownloadService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import news.AdContainerLoader;
import news.AdRequest2;
import news.ConfirmDialog;
import news.ContainerFactory;
import news.SceneParams;
import news.Template;
import news.TemplateBuilder;
import news.TestAds;
import news.WithAdStandIns;
import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ContainerApullCardTest extends WithAdStandIns {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The cards of a scene, loaded from the advert stand-in as the app loads them. */
    private List<ApullContainerBase> cards() throws Exception {
        final List<ApullContainerBase> cards = new ArrayList<ApullContainerBase>();
        SceneParams scene = new SceneParams();
        scene.scene = 20000;
        scene.subscene = 1;
        new AdContainerLoader(activity, new AdContainerLoader.AdLoadListener() {
            @Override
            public void onAdsLoaded(int posId, List<ApullContainerBase> containers) {
                cards.addAll(containers);
            }

            @Override
            public void onAdsFailed(int posId) {
            }
        }).loadAdsWithOptions(1, scene, "hall", 1, 0f);
        long end = System.currentTimeMillis() + 20000;
        while (cards.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (ApullContainerBase card : cards) {
            list.addView(card);
        }
        activity.setContentView(list);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the cards' click debounce
        return cards;
    }

    private ContainerApullApp8 appCard() throws Exception {
        for (ApullContainerBase card : cards()) {
            if (card instanceof ContainerApullApp8) {
                return (ContainerApullApp8) card;
            }
        }
        throw new AssertionError("no app card");
    }

    /** The template the engine builds of a one-app advert (type 8), with the ad title given or none. */
    private Template appAdvert(String adTitle) throws Exception {
        JSONObject app = new JSONObject().put("app_name", "Star Game").put("pkgname", AdServer.APP_PACKAGE)
                .put("ad_type", 2).put("ad_title", adTitle).put("ad_desc", "Top 10");
        JSONObject answer = new JSONObject().put("style", new JSONArray().put(new JSONObject().put("seq_id", 1)
                .put("type", 8).put("app_list", new JSONArray().put(app))));
        AdRequest2 request = new AdRequest2();
        request.sceneParams = new SceneParams();
        request.sceneParams.scene = 20000;
        return TemplateBuilder.buildTemplates(activity, 1, 2, request, answer.toString()).get(0);
    }

    /** The text the button paints. */
    static String buttonText(TextProgressBar bar) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        return shadow.getTextHistoryCount() == 0 ? null
                : shadow.getDrawnTextEvent(shadow.getTextHistoryCount() - 1).text.toString();
    }

    @Test
    public void buttonDownloadsTheAppWithProgressOnIt() throws Exception {
        ContainerApullApp8 card = appCard();
        TextProgressBar button = card.findViewById(news.ResourceIds2.IdRes.app_progress_8);
        assertEquals("Star Game", ((TextView) card.findViewById(news.ResourceIds2.IdRes.app_name_8)).getText().toString());
        assertEquals("Download", buttonText(button)); // the advert's own button text

        button.performClick();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertNotNull(started);
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().get();
        service.onStartCommand(started, 0, 1);

        List<String> seen = new ArrayList<String>();
        long end = System.currentTimeMillis() + 60000;
        while (!"安装".equals(buttonText(button)) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            String text = buttonText(button);
            if (!seen.contains(text)) {
                seen.add(text);
            }
            Thread.sleep(20);
        }
        assertTrue(seen.toString(), seen.toString().matches(".*\\b[1-9]\\d?%.*"));
        assertEquals(seen.toString(), "安装", buttonText(button));
    }

    @Test
    public void ignoreButtonOffersReasonsAndRemovesTheCard() throws Exception {
        ContainerApullApp8 card = appCard();
        card.findViewById(news.ResourceIds2.IdRes.app_ignore_8).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        IgnoreReasonGroup reasons = popup.getContentView().findViewById(news.Resources2.Id.ignore_average_reason);
        TextView installed = (TextView) reasons.getChildAt(1);
        assertEquals("已经安装了Star Game", installed.getText().toString());
        installed.performClick();
        assertEquals(1, reasons.getClickedItems().size());

        popup.getContentView().findViewById(news.Resources2.Id.ignore_text_titlebutton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the slide-out animation
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void landingPageCardOpensItsPage() throws Exception {
        String landing = ads.getUrl() + "/landing/starlight";
        JSONObject nat = new JSONObject().put("title", new JSONObject().put("text", "星光花园开服啦"))
                .put("img", new JSONObject().put("url", "http://127.0.0.1:1/x.png"));
        JSONObject mv = new JSONObject().put("adm_type", 3).put("interaction_type", 2).put("open_type", 0)
                .put("adm", new JSONObject().put("native", nat))
                .put("interaction_object", new JSONObject().put("url", landing));
        JSONObject answer = new JSONObject().put("mv_style", new JSONArray().put(new JSONObject().put("type", 505)
                .put("mv_list", new JSONArray().put(mv))));
        View card = TestAds.showCard(activity, answer);

        card.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApullAdWebViewPage.class.getName(), page.getComponent().getClassName());
        ApullAdWebViewPage opened = Robolectric.buildActivity(ApullAdWebViewPage.class, page).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(landing, shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
    }

    @Test
    public void longPressOnARunningDownloadAsksToCancelAndPausesNothing() throws Exception {
        JSONObject nat = new JSONObject().put("title", new JSONObject().put("text", "Star Game"))
                .put("icon", ads.getUrl() + "/img/stargame.png").put("desc", "A game among the stars")
                .put("img", new JSONObject().put("url", ads.getUrl() + "/img/stargame.png"));
        JSONObject mv = new JSONObject().put("adm_type", 3).put("interaction_type", 3).put("app_name", "Star Game")
                .put("pkgname", AdServer.APP_PACKAGE).put("version_code", AdServer.APP_VERSION_CODE)
                .put("adm", new JSONObject().put("native", nat))
                .put("interaction_object", new JSONObject().put("url", ads.getUrl() + "/files/" + AdServer.APP_FILE));
        View card = TestAds.showCard(activity, new JSONObject().put("mv_style", new JSONArray().put(new JSONObject()
                .put("type", 505).put("mv_list", new JSONArray().put(mv)))));
        TextProgressBar button = card.findViewById(news.ResourceIds2.IdRes.mv_progress_5);
        button.performClick();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        StandIn.waitUntil("the download to run", 20000, 500, () -> String.valueOf(buttonText(button)).matches("[1-9]\\d?%"));

        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();

        ConfirmDialog dialog = (ConfirmDialog) shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        assertEquals("确定取消下载Star Game吗？", dialog.contentView.getText().toString());
        assertNull("nothing sent to the download service", shadowOf(activity.getApplication()).getNextStartedService());
        assertTrue(buttonText(button), buttonText(button).endsWith("%"));

        dialog.confirmView.performClick();
        service.onStartCommand(shadowOf(activity.getApplication()).getNextStartedService(), 0, 2);
    }

    @Test
    public void recycledCardShowsTheAdTitleAgain() throws Exception {
        ContainerApullApp8 card = (ContainerApullApp8) ContainerFactory.createContainer(activity, appAdvert("精品"));
        activity.setContentView(card);
        TextView adTitle = card.findViewById(news.ResourceIds2.IdRes.app_ad_title_8);
        assertTrue(adTitle.isShown());

        card.updateView(appAdvert(null));
        assertFalse(adTitle.isShown());
        card.updateView(appAdvert("必备"));
        assertTrue(adTitle.isShown());
        assertEquals("必备", adTitle.getText().toString());
    }
}
