package com.app.main.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.StandIn;
import com.app.widget.LabelEditText;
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

import news.UserSession;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {

    private static final String NEW_MOBILE = "13900000013";

    private ApiServer server;

    @Before
    public void logIn() throws Exception {
        server = StandIn.start();
        StandIn.logIn(server, "13900000003", "secret3");
    }

    @After
    public void stop() {
        StandIn.stop(server);
    }

    /** Opens the screen as the account pages do, enters the new mobile and has a code sent. */
    private BindMobileActivity openAndSendCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class).putExtra("from", false);
        BindMobileActivity activity = Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();
        ((LabelEditText) activity.findViewById(R.id.mobile_edit_text)).getEditText().setText(NEW_MOBILE);
        activity.findViewById(R.id.send_sms_code).performClick();
        StandIn.waitUntil("the SMS code", () -> server.accounts.lastSmsCode(NEW_MOBILE) != null);
        StandIn.waitUntil("the send to finish", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    private static void enterCodeAndBind(BindMobileActivity activity, String code) {
        ((LabelEditText) activity.findViewById(R.id.sms_code_edit_text)).getEditText().setText(code);
        assertTrue(activity.findViewById(R.id.login_button).isEnabled());
        activity.findViewById(R.id.login_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bindsTheMobileWithTheSmsCode() {
        BindMobileActivity activity = openAndSendCode();
        enterCodeAndBind(activity, server.accounts.lastSmsCode(NEW_MOBILE));
        StandIn.waitUntil("the binding", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(NEW_MOBILE, server.accounts.user(NEW_MOBILE).mobile);
        assertEquals("u" + UserSession.getUser().userId, server.accounts.user(NEW_MOBILE).username);
        assertEquals(NEW_MOBILE, UserSession.getUser().mobile);
    }

    @Test
    public void wrongSmsCodeIsRefusedAndCleared() {
        BindMobileActivity activity = openAndSendCode();
        String wrong = server.accounts.lastSmsCode(NEW_MOBILE).equals("000000") ? "111111" : "000000";
        enterCodeAndBind(activity, wrong);
        StandIn.waitUntil("the refusal", () -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((LabelEditText) activity.findViewById(R.id.sms_code_edit_text)).getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals(null, server.accounts.user(NEW_MOBILE));
    }
}
