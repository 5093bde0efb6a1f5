package com.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.danji.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import news.AccountFragment;
import news.HomeFragment;
import news.TabWidgetItem;
import online.prilevel.widget.tab.FinalTabHost;
import online.prilevel.widget.tab.custom.TabWidget;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String tabTitle(TabWidget tabs, int index) {
        TabWidgetItem item = (TabWidgetItem) tabs.getChildAt(index);
        return ((TextView) item.getTabView().findViewById(R.id.tab_title)).getText().toString();
    }

    @Test
    public void showsHomeAndAccountTabs() {
        MainActivity activity = launch();
        FinalTabHost host = activity.findViewById(android.R.id.tabhost);
        TabWidget tabs = host.getTabWidget();
        assertEquals(2, tabs.getChildCount());
        assertEquals("游戏", tabTitle(tabs, 0));
        assertEquals("我的", tabTitle(tabs, 1));
        assertTrue(host.getCurrentFragment() instanceof HomeFragment);

        tabs.getChildAt(1).performClick();
        assertEquals(1, host.getCurrentTab());
        assertTrue(host.getCurrentFragment() instanceof AccountFragment);
        assertTrue(host.getCurrentFragment().getView().isShown());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
