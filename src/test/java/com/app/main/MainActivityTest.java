package com.app.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import online.prilevel.widget.tab.FinalTabHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsBothTabs() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent());
        c.setup();
        ShadowLooper.idleMainLooper();
        FinalTabHost host = c.get().findViewById(android.R.id.tabhost);
        assertEquals(2, host.getTabWidget().getChildCount());
    }
}
