package com.app.push.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.base.BrowserActivity;
import com.app.jump.JumpActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import news.PushSwitch;

import standin.PushStandIn;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    private static final String WELCOME = "{\"type\":1,\"msgId\":\"m1\",\"title\":\"新手福利\",\"content\":\"登录就送钻石\","
            + "\"code\":1,\"code_params\":{\"url\":\"https://mini.app.example/act/welcome.html\",\"title\":\"新手福利\"}}";

    private static List<Notification> notifications(Application app) {
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** PrefsUtil keeps the first run's preferences for the whole JVM: leave push on. */
    @After
    public void pushOn() {
        PushSwitch.setEnabled(true);
    }

    @Test
    public void pushedMessageShowsANotificationThatOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushStandIn.deliver(app, WELCOME);
        List<Notification> shown = notifications(app);
        assertEquals(1, shown.size());
        Bundle extras = shown.get(0).extras;
        assertEquals("新手福利", extras.getString(Notification.EXTRA_TITLE));
        assertEquals("登录就送钻石", extras.getString(Notification.EXTRA_TEXT));

        shown.get(0).contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(JumpActivity.class.getName(), tapped.getComponent().getClassName());
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, tapped).setup().get();
        Intent page = shadowOf(jump).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://mini.app.example/act/welcome.html", page.getStringExtra("url"));
    }

    @Test
    public void messagesForOtherVersionsOrChannelsOrWithPushOffAreNotShown() {
        Application app = RuntimeEnvironment.getApplication();
        PushStandIn.deliver(app, WELCOME.replace("\"type\":1,", "\"type\":1,\"versions\":\"..41\","));
        PushStandIn.deliver(app, WELCOME.replace("\"type\":1,", "\"type\":1,\"versions\":\"41..\","));
        PushStandIn.deliver(app, WELCOME.replace("\"type\":1,", "\"type\":1,\"channels\":\"store_a,store_b\","));
        PushStandIn.deliver(app, WELCOME.replace("\"type\":1,", "\"type\":2,"));
        assertEquals(0, notifications(app).size());

        PushSwitch.setEnabled(false);
        assertFalse(PushStandIn.deliver(app, WELCOME));
        assertEquals(0, notifications(app).size());
    }
}
