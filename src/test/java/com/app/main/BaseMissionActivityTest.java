package com.app.main;

import static org.junit.Assert.assertEquals;

import com.app.StandIn;
import com.app.WithStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import news.UserSession;

/** The missions every BaseMissionActivity starts: refresh the session user, retrying on failure. */
@RunWith(RobolectricTestRunner.class)
public class BaseMissionActivityTest extends WithStandIn {

    private static List<String> userInfoRequests() {
        List<String> found = new ArrayList<>();
        for (String line : server.requests()) {
            if (line.contains("/api/user/userInfo")) {
                found.add(line);
            }
        }
        return found;
    }

    @Test
    public void missionsRefreshTheUserAndGiveUpAfterFiveFailures() throws Exception {
        // signed out: five refused attempts
        StandIn.logOut(server); // UserSession keeps its user from one test's application to the next
        int start = userInfoRequests().size();
        BaseMissionActivity.startMissions();
        StandIn.settle(server);
        assertEquals(start + 5, userInfoRequests().size());

        // a logged-in user whose balance grew on the server: the missions bring it into the session
        String mobile = "13700000001";
        StandIn.logIn(server, mobile);
        server.accounts.user(mobile).balance = 30;
        int before = userInfoRequests().size();
        BaseMissionActivity.startMissions();
        StandIn.waitUntil("the new balance", () -> UserSession.getUser().balance == 30);
        StandIn.settle(server);
        assertEquals(before + 1, userInfoRequests().size());
        UserSession.clearSession(false);
    }
}
