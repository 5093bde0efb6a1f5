package news;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.app.StandIn;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import standin.AdServer;
import standin.ApiServer;

/** For the advert tests: the stand-ins they run against, a load of a scene's adverts, a card shown. */
public final class TestAds {
    /**
     * Starts the API stand-in with the advert hosts served by ads, and points the app at it
     * (app.server); stop both with stop.
     */
    public static ApiServer serve(AdServer ads) throws IOException {
        ApiServer api = StandIn.start();
        ads.start().serveThrough(api);
        return api;
    }

    public static void stop(ApiServer api, AdServer ads) {
        StandIn.stop(api);
        ads.stop();
    }

    /** Loads the adverts of a scene through AdLoader and waits for them. */
    public static List<Template> load(Context context, int scene, int subscene, String channel) throws InterruptedException {
        SceneParams params = new SceneParams();
        params.scene = scene;
        params.subscene = subscene;
        final Object[] result = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        AdLoader.loadAds(context, params, 0, channel, 0, 0, null, new AdLoader.AdLoadCallback() {
            @Override
            public void onAdsLoaded(AdResponse request, List<Template> templates, int status) {
                result[0] = templates;
                done.countDown();
            }
        });
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("no adverts loaded");
        }
        @SuppressWarnings("unchecked")
        List<Template> templates = (List<Template>) result[0];
        return templates;
    }

    /**
     * Builds the card of a one-template ad answer (scene 20000) as the engine does, and shows it on
     * host past the card's click debounce.
     */
    public static View showCard(Activity host, JSONObject answer) {
        AdRequest2 request = new AdRequest2();
        request.sceneParams = new SceneParams();
        request.sceneParams.scene = 20000;
        Template template = TemplateBuilder.buildTemplates(host, 1, 2, request, answer.toString()).get(0);
        View card = ContainerFactory.createContainer(host, template);
        host.setContentView(card);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return card;
    }
}
