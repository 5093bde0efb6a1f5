package com.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import news.ChatUrlBuilder;
import news.Navigator;

@RunWith(RobolectricTestRunner.class)
public class KefuOnlineActivityTest {

    @Test
    public void onlineServiceOpensTheChatAndHandsAPickedFileToIt() {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.jumpByCode(app, 102);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(KefuOnlineActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<KefuOnlineActivity> controller = Robolectric.buildActivity(KefuOnlineActivity.class, intent).create();
        KefuOnlineActivity activity = controller.get();
        assertEquals(ChatUrlBuilder.getChatUrl(), shadowOf(activity.webView).getLastLoadedUrl());
        controller.start().postCreate(null).resume().visible();
        assertFalse(activity.refreshView.isEnabled());

        final List<Uri> picked = new ArrayList<>();
        boolean shown = shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView,
                new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        for (Uri uri : value) {
                            picked.add(uri);
                        }
                    }
                }, null);
        assertTrue(shown);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(1, chooser.requestCode);

        Uri file = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, picked.size());
        assertEquals(file, picked.get(0));
    }
}
