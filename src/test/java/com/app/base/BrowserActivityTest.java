package com.app.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    @Test
    public void opens() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserActivity.start(app, "http://127.0.0.1:1234/page.html", "T");
        Intent intent = shadowOf(app).getNextStartedActivity();
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1:1234/page.html", shadowOf(a.webView).getLastLoadedUrl());
    }
}
