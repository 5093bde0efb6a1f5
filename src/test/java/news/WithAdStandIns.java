package news;

import com.app.StandIn;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import standin.AdServer;
import standin.ApiServer;

/**
 * For an advert test class: a fresh advert stand-in, served through the API stand-in with the app
 * pointed at it (TestAds.serve), for the class's tests.
 */
public abstract class WithAdStandIns {

    protected static AdServer ads;
    private static ApiServer api;

    @BeforeClass
    public static void startServers() throws IOException {
        ads = new AdServer();
        api = TestAds.serve(ads);
    }

    @Before
    public void forgetFileRoots() {
        StandIn.forgetFileRoots();
    }

    @AfterClass
    public static void stopServers() {
        TestAds.stop(api, ads);
    }
}
