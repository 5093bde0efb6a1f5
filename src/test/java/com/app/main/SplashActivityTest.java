package com.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.danji.game.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import news.AppConfig2;
import news.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, intent);
        c.setup();
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    @Test
    public void firstRunGuideNeedsTheAgreementTicked() {
        SplashActivity activity = launch();
        View guide = activity.findViewById(R.id.splash_guide_view);
        assertEquals(View.VISIBLE, guide.getVisibility());
        View next = guide.findViewById(R.id.button);

        next.performClick();
        assertEquals("请先阅读相关协议并勾选确认", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((CheckBox) guide.findViewById(R.id.check_box)).setChecked(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the button's debounce
        next.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(PrefsUtil.getBoolean("key.first.run", true));
    }

    @Test
    public void laterStartCountsDownIntoMain() {
        PrefsUtil.putBoolean("key.first.run", false);
        PrefsUtil.putInt("key.app.version", AppConfig2.getVersionCode());
        SplashActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.splash_guide_view).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
