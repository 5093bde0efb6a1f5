package com.app.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.base.BrowserActivity;
import com.app.huodong.SignActivity;
import com.app.login.AllLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import news.UserInfo;
import news.UserSession;

@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {

    /** PrefsUtil keeps the first run's preferences for the whole JVM: leave no login behind. */
    @After
    public void forgetLogin() {
        UserSession.logout();
    }

    private static JumpActivity jump(String json) {
        Intent intent = JumpActivity.createIntentFromJson(RuntimeEnvironment.getApplication(), json);
        return Robolectric.buildActivity(JumpActivity.class, intent).setup().get();
    }

    @Test
    public void jumpOpensThePageItNames() {
        JumpActivity activity = jump("{\"code\":1,\"code_params\":{\"url\":\"http://127.0.0.1:8080/h5/page.html\",\"title\":\"Event\"}}");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/h5/page.html", page.getStringExtra("url"));
        assertEquals("Event", page.getStringExtra("title"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jumpToSignInAsksForLoginWhenLoggedOut() {
        UserSession.logout();
        JumpActivity activity = jump("{\"code\":105}");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AllLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(360, login.requestCode);

        UserInfo user = new UserInfo();
        user.userId = "1001";
        UserSession.saveUser(user);
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        Intent sign = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownOrUnreadableJumpJustCloses() {
        JumpActivity unknown = jump("{\"code\":999}");
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertTrue(unknown.isFinishing());

        JumpActivity unreadable = jump("{code:");
        assertNull(shadowOf(unreadable).getNextStartedActivity());
        assertTrue(unreadable.isFinishing());
    }
}
