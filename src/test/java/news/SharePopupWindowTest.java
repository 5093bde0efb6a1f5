package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    private static final String URL = "https://mini.app.example/act/welcome.html";

    @Test
    public void copiesTheLinkOrOpensItInTheBrowser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();

        SharePopupWindow popup = SharePopupWindow.create(activity, anchor, URL);
        popup.show2();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(Resources2.Id.newssdk_settingdialog_button_link1).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!popup.isShowing());

        popup = SharePopupWindow.create(activity, anchor, URL);
        popup.show2();
        popup.getContentView().findViewById(Resources2.Id.newssdk_settingdialog_button_browser1).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());
    }
}
