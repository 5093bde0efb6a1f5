package com.qihoo360.apullsdk.apull.view.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo360.apullsdk.apull.page.ApullAdWebViewPage;
import com.qihoo360.apullsdk.ui.common.IgnoreReasonGroup;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;
import com.qihoo360.news.download.DownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import news.AdRequest2;
import news.ContainerFactory;
import news.SceneParams;
import news.Template;
import news.TemplateBuilder;

@RunWith(RobolectricTestRunner.class)
public class ContainerApullCardTest {

    private HttpServer server;
    private final byte[] apk = new byte[300 * 1024];
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/garden_3.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            OutputStream out = exchange.getResponseBody();
            for (int off = 0; off < apk.length; off += apk.length / 10) { // slowly, so progress shows
                out.write(apk, off, Math.min(apk.length / 10, apk.length - off));
                out.flush();
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    break;
                }
            }
            out.close();
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String apkUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/garden_3.apk";
    }

    private ContainerApullApp14 appCard() throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
            md5.append(String.format("%02x", b));
        }
        JSONObject app = new JSONObject().put("app_name", "星光花园").put("pkgname", "com.example.garden")
                .put("version_code", "3").put("short_desc", "种花养草的休闲游戏").put("file_url", apkUrl())
                .put("size", apk.length).put("file_md5", md5.toString());
        JSONObject answer = new JSONObject().put("style", new JSONArray().put(new JSONObject().put("type", 14)
                .put("app_list", new JSONArray().put(app))));
        AdRequest2 request = new AdRequest2();
        request.sceneParams = new SceneParams();
        request.sceneParams.scene = 20000;
        request.sceneParams.subscene = 1;
        request.sceneParams.rootScene = 20000;
        request.sceneParams.rootSubscene = 1;
        List<Template> list = TemplateBuilder.buildTemplates(activity, 1, 2, request, answer.toString());
        ContainerApullApp14 card = (ContainerApullApp14) ContainerFactory.createContainer(activity, list.get(0));
        activity.setContentView(card);
        ShadowLooper.idleMainLooper();
        return card;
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
        ContainerApullApp14 card = appCard();
        TextProgressBar button = card.findViewById(news.ResourceIds2.IdRes.app_progress_14);
        assertEquals("下载", buttonText(button));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the card's click debounce
        button.performClick();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertNotNull(started);
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().get();
        service.onStartCommand(started, 0, 1);

        List<String> seen = new ArrayList<String>();
        long end = System.currentTimeMillis() + 20000;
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
        ContainerApullApp14 card = appCard();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        card.findViewById(news.ResourceIds2.IdRes.app_ignore_14).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        IgnoreReasonGroup reasons = popup.getContentView().findViewById(news.Resources2.Id.ignore_average_reason);
        TextView installed = (TextView) reasons.getChildAt(1);
        assertEquals("已经安装了星光花园", installed.getText().toString());
        installed.performClick();
        assertEquals(1, reasons.getClickedItems().size());

        popup.getContentView().findViewById(news.Resources2.Id.ignore_text_titlebutton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the slide-out animation
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void landingPageCardOpensItsPage() throws Exception {
        String landing = "http://127.0.0.1:" + server.getAddress().getPort() + "/landing";
        JSONObject nat = new JSONObject().put("title", new JSONObject().put("text", "星光花园开服啦"))
                .put("img", new JSONObject().put("url", "http://127.0.0.1:1/x.png"));
        JSONObject mv = new JSONObject().put("adm_type", 3).put("interaction_type", 2).put("open_type", 0)
                .put("adm", new JSONObject().put("native", nat))
                .put("interaction_object", new JSONObject().put("url", landing));
        JSONObject answer = new JSONObject().put("mv_style", new JSONArray().put(new JSONObject().put("type", 505)
                .put("mv_list", new JSONArray().put(mv))));
        AdRequest2 request = new AdRequest2();
        request.sceneParams = new SceneParams();
        request.sceneParams.scene = 20000;
        Template template = TemplateBuilder.buildTemplates(activity, 1, 2, request, answer.toString()).get(0);
        View card = ContainerFactory.createContainer(activity, template);
        activity.setContentView(card);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        card.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApullAdWebViewPage.class.getName(), page.getComponent().getClassName());
        ApullAdWebViewPage opened = Robolectric.buildActivity(ApullAdWebViewPage.class, page).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(landing, shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
    }
}
