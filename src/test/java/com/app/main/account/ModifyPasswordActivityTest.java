package com.app.main.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.StandIn;
import com.app.widget.LabelPasswordView;
import com.danji.game.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import news.Callback;
import news.Md5Utils;
import news.NewsApi;
import news.UserInfo;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    private static final String MOBILE = "13900000004";

    private ApiServer server;

    @Before
    public void logIn() throws Exception {
        server = StandIn.start();
        StandIn.logIn(server, MOBILE, "old2024pw");
    }

    @After
    public void stop() {
        StandIn.stop(server);
    }

    private ModifyPasswordActivity submit(String oldPassword, String newPassword) {
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class)).setup().get();
        ((LabelPasswordView) activity.findViewById(R.id.old_password)).getEditText().setText(oldPassword);
        ((LabelPasswordView) activity.findViewById(R.id.new_password)).getEditText().setText(newPassword);
        activity.findViewById(R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Logs in with the app's password login call; the user, or the error message. */
    private static Object passwordLogin(String password) {
        return StandIn.answer("the login", (Callback<UserInfo> done) ->
                NewsApi.getInstance().loginByMobile(done, MOBILE, password, "", null, null));
    }

    @Test
    public void passwordChangesAndOnlyTheNewOneLogsIn() {
        ModifyPasswordActivity activity = submit("old2024pw", "new2025pw");
        StandIn.waitUntil("the change", activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MOBILE, ((UserInfo) passwordLogin("new2025pw")).mobile);
        assertEquals("账号或密码错误", passwordLogin("old2024pw"));
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        ModifyPasswordActivity activity = submit("notmypw1", "new2025pw");
        StandIn.waitUntil("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(Md5Utils.md5("old2024pw"), server.accounts.user(MOBILE).password);
    }

    @Test
    public void weakNewPasswordIsRefusedBeforeSending() {
        ModifyPasswordActivity activity = submit("old2024pw", "111111");
        assertEquals("密码不能使用同一字符，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("modifypwd")));
    }
}
