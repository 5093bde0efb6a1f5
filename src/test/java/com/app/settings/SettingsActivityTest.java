package com.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.StandIn;
import com.app.WithStandIn;
import com.app.main.MainActivity;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.danji.game.R;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import news.AccountFragment;
import news.ImageLoader2;
import news.PushSwitch;
import news.UserSession;
import online.prilevel.widget.tab.FinalTabHost;

/** The settings screen and the about page, opened as the account tab opens them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends WithStandIn {

    /** PrefsUtil and UserSession keep their state from one test's application to the next. */
    @Before
    public void freshState() {
        StandIn.freshState();
    }

    @After
    public void logOut() {
        StandIn.logOut(server);
    }

    /** Opens the screen as the account tab's settings row does: SettingsActivity.start(activity). */
    private static SettingsActivity openSettings() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static Button button(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks {@code button} of the confirm dialog that a tap on {@code row} brings up. */
    private static void confirm(Activity activity, int row, String button) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        button(dialog.getWindow().getDecorView(), button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int cachedImages(File dir) {
        int count = 0;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            count += f.getName().startsWith("journal") ? 0 : 1;
        }
        return count;
    }

    @Test
    public void clearingTheImageCacheEmptiesIt() throws Exception {
        AtomicReference<File> cached = new AtomicReference<>();
        ImageLoader2.with(RuntimeEnvironment.getApplication()).load("https://img.app.example/banner1.png")
                .download(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File file, GlideAnimation<? super File> animation) {
                        cached.set(file);
                    }
                });
        StandIn.waitUntil("image cached", () -> cached.get() != null);
        File cacheDir = cached.get().getParentFile();
        assertTrue(cachedImages(cacheDir) > 0);

        SettingsActivity activity = openSettings();
        confirm(activity, R.id.clear_image_cache, "确定");
        StandIn.waitUntil("cleared", () -> "清理成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, cachedImages(cacheDir));
    }

    @Test
    public void clearingAppDataResetsTheSettingsAndLogsOut() throws Exception {
        StandIn.logIn(server, "13600000001");
        PushSwitch.setEnabled(false);
        SettingsActivity activity = openSettings();

        confirm(activity, R.id.clear_app_cache, "确定");
        assertTrue(PushSwitch.isEnabled());
        assertFalse(UserSession.isLoggedIn());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void pushSwitchIsStored() {
        CompoundButton push = openSettings().findViewById(R.id.push_switch);
        assertTrue(push.isChecked());

        push.performClick();
        assertFalse(PushSwitch.isEnabled());
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
        assertFalse(((CompoundButton) openSettings().findViewById(R.id.push_switch)).isChecked());

        push.performClick();
        assertTrue(PushSwitch.isEnabled());
        assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void logoutLogsOutAndTheAccountTabShowsIt() throws Exception {
        StandIn.logIn(server, "13600000002");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity.start(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        FinalTabHost tabs = main.get().findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(1).performClick();
        View account = ((AccountFragment) tabs.getCurrentFragment()).getView();
        TextView name = account.findViewById(R.id.user_name);
        StandIn.waitUntil("user's name", () -> "用户0002".equals(name.getText().toString()));

        account.findViewById(R.id.ly_settings).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        confirm(activity, R.id.logout_button, "取消");
        assertTrue(UserSession.isLoggedIn());

        confirm(activity, R.id.logout_button, "确定");
        assertFalse(UserSession.isLoggedIn());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        main.newIntent(back).restart().resume();
        StandIn.waitUntil("signed out", () -> "未登录".equals(name.getText().toString()));
        main.pause().stop().destroy();
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingsActivity activity = openSettings();
        assertEquals("V1.0.0", ((TextView) activity.findViewById(R.id.version_name)).getText().toString());

        activity.findViewById(R.id.about).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("版本 1.0.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals("游戏大厅", ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
        assertTrue(about.findViewById(R.id.about_protocol).isShown());
    }

    @Test
    public void upgradeCheckFindsTheInstalledVersionCurrent() throws Exception {
        SettingsActivity activity = openSettings();
        activity.findViewById(R.id.check_upgrade).performClick();
        String current = activity.getString(R.string.upgrade_no_update_found);
        StandIn.waitUntil("checked", () -> current.equals(ShadowToast.getTextOfLatestToast()));
    }
}
