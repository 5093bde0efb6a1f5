package news;

import android.content.Context;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AdServer;
import standin.ApiServer;

/** For the advert tests: the stand-ins they run against, and a load of a scene's adverts. */
public final class TestAds {
    /**
     * Starts the API stand-in with the advert hosts served by ads, and points the app at it
     * (app.server); stop both with stop.
     */
    public static ApiServer serve(AdServer ads) throws IOException {
        ApiServer api = ApiServer.start();
        ads.start().serveThrough(api);
        System.setProperty(ServerOverride.PROPERTY, api.baseUrl());
        return api;
    }

    public static void stop(ApiServer api, AdServer ads) {
        System.clearProperty(ServerOverride.PROPERTY);
        api.stop();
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
}
