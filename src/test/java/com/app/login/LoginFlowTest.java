package com.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.StandIn;
import com.app.WithStandIn;
import com.app.widget.AccountEditText;
import com.app.widget.LabelEditText;
import com.danji.game.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import news.AccountHistoryStore;
import news.BaseResponse;
import news.Callback;
import news.LastLoginStore;
import news.LoginRouter;
import news.Md5Utils;
import news.NewsApi;
import news.PrefsUtil;
import news.UserSession;

/**
 * The login screens as a user goes through them, against the API stand-in: each screen is reached
 * the way the app reaches it (LoginRouter, the buttons that open the next screen, or the manifest
 * entry for a screen that no code opens), filled in and tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends WithStandIn {

    @Before
    public void setUp() {
        // Frames run only when the clock is moved (see idle()): AllLoginActivity's bubble restarts
        // its animation whenever it ends, so free-running frames would never let the looper go idle.
        ShadowChoreographer.setPaused(true);
        ShadowToast.reset();
        // a fresh phone: PrefsUtil keeps the preferences it opened in an earlier test's application
        PrefsUtil.clear();
    }

    // ---- the user's hands ----

    /** Runs what is due, frames included (with frames paused, a window waits for one to draw). */
    private static void idle() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T launch(Intent intent) throws Exception {
        assertNotNull("no screen was started", intent);
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** A login request as the app makes one (LoginCheckTask): LoginRouter picks the screen. */
    private static Intent requestLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginRouter.openLoginForResult(host, 360);
        return shadowOf(host).getNextStartedActivity();
    }

    /** The screen's manifest entry, as the system starts a screen that no code opens. */
    private static <T extends Activity> T launch(Class<T> screen) throws Exception {
        return launch(new Intent(app(), screen));
    }

    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view + " can be tapped", view.isShown() && view.isEnabled());
        view.performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        EditText edit = view instanceof LabelEditText ? ((LabelEditText) view).getEditText()
                : view instanceof AccountEditText ? ((AccountEditText) view).getTextView() : (EditText) view;
        edit.setText(text);
        idle();
    }

    /** Waits as idle() runs things, frames included: the clock moves 20 ms a round, for 10 s at most. */
    private static void await(String what, BooleanSupplier done) {
        StandIn.waitUntil(what, 10000, 20, done);
    }

    /** The toast shown after the last reset, waiting for the server's answer if need be. */
    private static String toast() {
        await("a toast", () -> ShadowToast.shownToastCount() > 0);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    private static long codeRequests() {
        return server.requests().stream().filter(line -> line.contains("/api/user/sendcode")).count();
    }

    private static void logOut() {
        // as the settings screen does it
        final String[] answer = new String[1];
        NewsApi.getInstance().logout(new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                answer[0] = "ok";
            }

            @Override
            public boolean onError(int code, String message, BaseResponse response) {
                answer[0] = message;
                return true;
            }
        });
        UserSession.logout();
        // fire and forget, as in settings: the request may leave after the session is cleared
        await("logged out", () -> answer[0] != null);
        assertFalse(UserSession.isLoggedIn());
    }

    /** Logs in with an SMS code from the entry LoginRouter picks when no login was recorded. */
    private static void logInBySms(String mobile) throws Exception {
        AllLoginActivity all = launch(requestLogin());
        ((CheckBox) all.findViewById(R.id.cbx_login_protocol)).setChecked(true);
        click(all, R.id.login_mobile);
        Intent toSms = shadowOf(all).getNextStartedActivity();
        LoginBySmsActivity sms = launch(toSms);

        type(sms, R.id.mobile_edit_text, mobile);
        click(sms, R.id.send_sms_code);
        assertEquals("验证码已发送", toast());
        type(sms, R.id.sms_code_edit_text, server.accounts.lastSmsCode(mobile));
        click(sms, R.id.login_button);
        await("SMS login done", sms::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());

        shadowOf(all).receiveResult(toSms, Activity.RESULT_OK, null);
        assertTrue(all.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
    }

    // ---- the jobs ----

    @Test
    public void registerWithTheSentCodeThenLogOut() throws Exception {
        String mobile = "13800000001";
        LoginByPasswordActivity login = launch(LoginByPasswordActivity.class);
        click(login, R.id.register);
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = launch(toRegister);

        type(register, R.id.phone_number, mobile);
        click(register, R.id.send_captcha);
        assertEquals("验证码已发送", toast());
        TextView send = register.findViewById(R.id.send_captcha);
        assertFalse(send.isEnabled());
        // after the countdown the button sends a new code
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        assertEquals("重新获取", send.getText().toString());
        long sent = codeRequests();
        click(register, R.id.send_captcha);
        assertEquals("验证码已发送", toast());
        assertEquals(sent + 1, codeRequests());

        type(register, R.id.captcha_view, server.accounts.lastSmsCode(mobile));
        type(register, R.id.password_view, "pass8520");
        click(register, R.id.register_button);
        await("registered", register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(mobile, UserSession.getUser().mobile);
        assertEquals(Md5Utils.md5("pass8520"), server.accounts.user(mobile).password);
        // the login screen below closes with the same result
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        logOut();
    }

    @Test
    public void logInWithThePassword() throws Exception {
        String mobile = "13800000002";
        server.accounts.addUser(mobile, "pass8520");
        LoginByPasswordActivity login = launch(LoginByPasswordActivity.class);
        type(login, R.id.login_account, mobile);
        type(login, R.id.login_password, "pass8520");
        click(login, R.id.login_by_password);
        await("logged in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(server.accounts.user(mobile).userId, UserSession.getUser().userId);
        assertEquals(mobile, AccountHistoryStore.getHistory(app()).get(0).getAccount());
    }

    @Test
    public void logInWithAnSmsCode() throws Exception {
        String mobile = "13800000003";
        logInBySms(mobile);
        assertTrue(UserSession.isLoggedIn());
        assertEquals(mobile, UserSession.getUser().mobile);
        assertEquals("sms", LastLoginStore.getLastLogin());
    }

    @Test
    public void wrongPasswordWrongCodeEmptyFieldAndMalformedMobileShowTheirMessages() throws Exception {
        String mobile = "13800000004";
        server.accounts.addUser(mobile, "pass8520");
        LoginByPasswordActivity login = launch(LoginByPasswordActivity.class);
        click(login, R.id.login_by_password);
        assertEquals("请输入账号", toast());
        type(login, R.id.login_account, mobile);
        click(login, R.id.login_by_password);
        assertEquals("密码不能为空，请重新输入", toast());
        type(login, R.id.login_password, "pass9999");
        click(login, R.id.login_by_password);
        assertEquals("账号或密码错误", toast());
        assertFalse(login.isFinishing());
        assertFalse(UserSession.isLoggedIn() && mobile.equals(UserSession.getUser().mobile));

        LoginBySmsActivity sms = launch(LoginBySmsActivity.class);
        type(sms, R.id.mobile_edit_text, "23800000004");
        click(sms, R.id.send_sms_code);
        assertEquals("无效的手机号", toast());
        type(sms, R.id.mobile_edit_text, mobile);
        type(sms, R.id.sms_code_edit_text, "000000");
        click(sms, R.id.login_button);
        assertEquals("验证码错误", toast());
        assertFalse(sms.isFinishing());
    }

    @Test
    public void uncheckedAgreementStopsTheLogin() throws Exception {
        AllLoginActivity all = launch(requestLogin());
        click(all, R.id.login_mobile);
        assertEquals("请先阅读并勾选同意用户服务协议", toast());
        assertNull(shadowOf(all).getNextStartedActivity());
    }

    @Test
    public void findPasswordSetsANewPasswordThatLogsIn() throws Exception {
        String mobile = "13800000006";
        server.accounts.addUser(mobile, "pass8520");
        LoginByPasswordActivity login = launch(LoginByPasswordActivity.class);
        click(login, R.id.forget_password);
        FindPasswordActivity find = launch(shadowOf(login).getNextStartedActivity());
        type(find, R.id.phone_number, mobile);
        click(find, R.id.send_captcha);
        assertEquals("验证码已发送", toast());
        type(find, R.id.captcha_view, server.accounts.lastSmsCode(mobile));
        type(find, R.id.password_view, "newpw9631");
        click(find, R.id.commit_button);
        assertEquals("密码已重置，请用新密码登录", toast());
        assertTrue(find.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());

        type(login, R.id.login_account, mobile);
        type(login, R.id.login_password, "pass8520");
        click(login, R.id.login_by_password);
        assertEquals("账号或密码错误", toast());
        type(login, R.id.login_password, "newpw9631");
        click(login, R.id.login_by_password);
        await("logged in with the new password", login::isFinishing);
        assertEquals(mobile, UserSession.getUser().mobile);
    }

    @Test
    public void aMobileOverItsFreeCodesIsAskedForThePictureCaptcha() throws Exception {
        String mobile = "13800000008";
        server.accounts.addUser(mobile, "pass8520");
        for (int i = 0; i < 2; i++) { // the codes it may get today without a captcha
            final boolean[] sent = new boolean[1];
            NewsApi.getInstance().sendSmsCode(response -> sent[0] = true, mobile, "modpwd", null, null);
            await("code sent", () -> sent[0]);
        }
        LoginByPasswordActivity login = launch(LoginByPasswordActivity.class);
        click(login, R.id.forget_password);
        FindPasswordActivity find = launch(shadowOf(login).getNextStartedActivity());
        type(find, R.id.phone_number, mobile);
        click(find, R.id.send_captcha);
        assertEquals("请输入图形验证码", toast());

        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView picture = dialog.findViewById(R.id.captcha_image);
        // the picture from the server replaces the resource drawable shown while it loads
        await("captcha shown", () -> shadowOf(picture.getDrawable()).getCreatedFromResId() == -1);
        ((EditText) dialog.findViewById(R.id.captcha_text)).setText(server.accounts.lastCaptchaText());
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("验证码已发送", toast());
        assertFalse(dialog.isShowing());
        assertFalse(find.findViewById(R.id.send_captcha).isEnabled());
    }

    @Test
    public void thePictureCaptchaStaysOpenOnBackAndOnATapOutside() throws Exception {
        String mobile = "13800000009";
        for (int i = 0; i < 2; i++) { // the codes it may get today without a captcha
            final boolean[] sent = new boolean[1];
            NewsApi.getInstance().sendSmsCode(response -> sent[0] = true, mobile, "reg", null, null);
            await("code sent", () -> sent[0]);
        }
        LoginByPasswordActivity login = launch(LoginByPasswordActivity.class);
        click(login, R.id.register);
        RegisterActivity register = launch(shadowOf(login).getNextStartedActivity());
        type(register, R.id.phone_number, mobile);
        click(register, R.id.send_captcha);
        assertEquals("请输入图形验证码", toast());

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(dialog.isShowing());
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -50, -50, 0));
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, -50, -50, 0));
        idle();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void afterAnSmsLoginTheNextLoginOpensLastSmsLogin() throws Exception {
        String mobile = "13800000007";
        logInBySms(mobile);
        logOut();

        Intent next = requestLogin();
        assertEquals(LastSmsLoginActivity.class.getName(), next.getComponent().getClassName());
        LastSmsLoginActivity last = launch(next);
        assertEquals(mobile, ((LabelEditText) last.findViewById(R.id.mobile_edit_text)).getText().toString());

        // the code arrives by SMS and fills itself in; six digits log in at once
        click(last, R.id.send_sms_code);
        assertEquals("验证码已发送", toast());
        String code = server.accounts.lastSmsCode(mobile);
        app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {smsPdu("10690000", "【游戏大厅】您的验证码是" + code + "，10分钟内有效")}));
        await("logged in", last::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(last).getResultCode());
        assertEquals(mobile, UserSession.getUser().mobile);
    }

    /** A GSM SMS-DELIVER PDU from {@code sender} with a UCS-2 {@code text}. */
    private static byte[] smsPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(sender.length());
        pdu.write(0x81);
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x08); // UCS-2
        byte[] stamp = {0x52, 0x10, 0x31, 0x21, 0x43, 0x00, 0x23};
        pdu.write(stamp, 0, stamp.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
