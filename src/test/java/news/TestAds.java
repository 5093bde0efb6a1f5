package news;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** For the advert tests: where the advert hosts go, and a load of a scene's adverts. */
public final class TestAds {
    /** Temporary, until the shared server setting lands: sends *.adserver.example to the stand-in. */
    public static synchronized void route(String baseUrl) throws Exception {
        boolean installed = System.getProperty("adroute.target") != null;
        System.setProperty("adroute.target", baseUrl);
        if (installed) {
            return;
        }
        final URL defaultHttps = new URL("https://default.invalid/");
        final URL defaultHttp = new URL("http://default.invalid/");
        URL.setURLStreamHandlerFactory(protocol -> {
            if (!protocol.equals("https") && !protocol.equals("http")) {
                return null;
            }
            final URL base = protocol.equals("https") ? defaultHttps : defaultHttp;
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String target = System.getProperty("adroute.target");
                    if (u.getHost().endsWith(".adserver.example")) {
                        return new URL(defaultHttp, target + u.getFile()).openConnection();
                    }
                    return new URL(base, u.toExternalForm()).openConnection();
                }

                @Override
                protected URLConnection openConnection(URL u, java.net.Proxy p) throws IOException {
                    String target = System.getProperty("adroute.target");
                    if (u.getHost().endsWith(".adserver.example")) {
                        return new URL(defaultHttp, target + u.getFile()).openConnection(p);
                    }
                    return new URL(base, u.toExternalForm()).openConnection(p);
                }
            };
        });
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
