package com.app.main.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.StandIn;
import com.app.main.MainActivity;
import com.app.main.account.selectphoto.activity.SelectPhotoActivity;
import com.app.mine.ClipImageActivity;
import com.app.mine.ImageChooserActivity;
import com.danji.game.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import news.UserInfo;
import news.UserSession;
import online.prilevel.widget.tab.FinalTabHost;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

    private ApiServer server;
    private UserInfo user;

    @Before
    public void logIn() throws Exception {
        server = StandIn.start();
        user = StandIn.logIn(server, "13900000001", "secret1");
    }

    @After
    public void stop() {
        StandIn.stop(server);
    }

    private AccountInfoActivity open() {
        AccountInfoActivity activity = Robolectric.buildActivity(AccountInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountInfoActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AlertDialog typeNickname(AccountInfoActivity activity, String name) {
        activity.findViewById(R.id.rl_nickname).performClick();
        ShadowLooper.idleMainLooper(); // lets the debounced row take clicks again
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("用户0001", input.getText().toString());
        input.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void showsTheLoggedInUser() {
        AccountInfoActivity activity = open();
        assertEquals("用户0001", text(activity, R.id.tv_show_nickname));
        assertEquals(user.userId, text(activity, R.id.tv_account_id));
    }

    @Test
    public void newNicknameIsSavedAndShowsOnTheAccountTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        FinalTabHost tabs = main.get().findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(1).performClick();
        TextView tabName = tabs.getCurrentFragment().getView().findViewById(R.id.user_name);
        StandIn.waitUntil("the account tab", () -> "用户0001".equals(tabName.getText().toString()));

        tabName.performClick();
        Intent toInfo = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        AccountInfoActivity activity = Robolectric.buildActivity(AccountInfoActivity.class, toInfo).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = typeNickname(activity, " 小明 ");
        assertFalse(dialog.isShowing());
        StandIn.waitUntil("the new nickname", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", server.accounts.user("13900000001").nickName);
        StandIn.waitUntil("the page to show it", () -> "小明".equals(text(activity, R.id.tv_show_nickname)));

        activity.finish();
        main.resume();
        StandIn.waitUntil("the tab to show it", () -> "小明".equals(tabName.getText().toString()));
    }

    @Test
    public void emptyNicknameIsRefused() {
        AccountInfoActivity activity = open();
        AlertDialog dialog = typeNickname(activity, "   ");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("用户0001", server.accounts.user("13900000001").nickName);
    }

    @Test
    public void pictureFromTheDeviceIsClippedAndUploaded() throws Exception {
        TestMediaStore.install();
        File dcim = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        TestMediaStore.addImage(RuntimeEnvironment.getApplication(), dcim, "old.jpg", 400, 300, Color.RED, 1000);
        TestMediaStore.addImage(RuntimeEnvironment.getApplication(), dcim, "new.jpg", 300, 400, Color.BLUE, 2000);
        AccountInfoActivity info = open();

        info.findViewById(R.id.rl_avatar).performClick();
        ShadowLooper.idleMainLooper();
        Intent toChooser = shadowOf(info).getNextStartedActivity();
        ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class, toChooser).setup().get();
        chooser.findViewById(R.id.btn_gallery).performClick();
        Intent toPicker = shadowOf(chooser).getNextStartedActivity();
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, toPicker).setup().get();
        GridView grid = picker.findViewById(R.id.gridView);
        StandIn.waitUntil("the device's pictures", () -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick(); // newest first: new.jpg
        assertTrue(picker.isFinishing());
        shadowOf(chooser).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent toClip = shadowOf(chooser).getNextStartedActivity();
        assertTrue(toClip.getStringExtra("old_path").endsWith("DCIM/new.jpg"));
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, toClip).setup().get();
        ShadowLooper.idleMainLooper();
        clip.findViewById(R.id.commit).performClick();
        shadowOf(chooser).receiveResult(toClip, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        assertTrue(chooser.isFinishing());
        String clipped = shadowOf(chooser).getResultIntent().getStringExtra("key.image.path");
        Bitmap square = BitmapFactory.decodeFile(clipped);
        assertEquals(180, square.getWidth());
        assertEquals(180, square.getHeight());
        int centre = square.getPixel(90, 90); // the blue picture's, not the red one's
        assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 50);

        shadowOf(info).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        StandIn.waitUntil("the upload", () -> server.accounts.avatar(user.userId) != null);
        assertArrayEquals(Files.readAllBytes(new File(clipped).toPath()), server.accounts.avatar(user.userId));
        // the page fetches the user 2 s after the upload's answer, which may still be on its way
        StandIn.waitUntil("the refreshed user", () -> {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            return UserSession.getUser().avatar.startsWith("https://api.example/avatar/");
        });
    }
}
