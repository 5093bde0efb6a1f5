package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.main.SplashActivity;
import com.app.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import news.ServerOverride;
import standin.AdServer;
import standin.ApiServer;
import standin.DiagnoseHosts;
import standin.WeChatStandIn;

/**
 * The app's start in its host: Robolectric creates the Application from the manifest and launches
 * the launcher activity, following each activity the app starts. Run with
 * {@code mvn -q test -Dtest=StartApp}; optional {@code -Dstart.clicks=id1,id2} clicks views by id
 * name on the screen reached, as a user would. Leaves target/screen.png and target/screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static ApiServer server;
    private static AdServer adServer;
    private static DiagnoseHosts diagnoseHosts;

    /** The app's servers: the stand-ins of stubs/standin, unless -Dapp.server names one already. */
    @BeforeClass
    public static void startServers() throws Exception {
        if (System.getProperty(ServerOverride.PROPERTY) == null) {
            server = StandIn.start();
            adServer = new AdServer().start().serveThrough(server);
            diagnoseHosts = DiagnoseHosts.start(server);
        }
    }

    @AfterClass
    public static void stopServers() {
        if (server != null) {
            diagnoseHosts.close();
            StandIn.stop(server);
            adServer.stop();
        }
    }

    @Test
    public void start() throws Exception {
        // the phone: a mounted SD card with room (the diagnosis report), its network's DNS server
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
        ShadowSystemProperties.override("net.dns1", "127.0.0.1");
        // WeChat's app on the phone (stand-in): its package and the provider the open SDK asks
        StandIn.installWeChat();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity current = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        current = settle(current);
        String clicks = System.getProperty("start.clicks", "");
        for (String name : clicks.split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            int id = current.getResources().getIdentifier(name.trim(), "id", current.getPackageName());
            View view = current.getWindow().getDecorView().findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view " + name + " on " + current);
            }
            if (view instanceof android.widget.CompoundButton) {
                ((android.widget.CompoundButton) view).setChecked(true);
            } else {
                view.performClick();
            }
            current = settle(current);
        }
        write(current);
    }

    /** Runs the main looper and follows every activity that the current one starts. */
    private static Activity settle(Activity current) throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && WeChatStandIn.PACKAGE.equals(next.getComponent().getPackageName())) {
                // WeChat (stand-in) takes the request, the user agrees, WeChat answers the app
                WeChatStandIn.receive(next);
                Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.confirm()).setup();
                continue;
            }
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, next).setup().get();
            }
        }
        return current;
    }

    private static void write(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        File dir = new File(System.getProperty("user.dir"), "target");
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.println("screen: " + activity.getClass().getName());
            list(root, "", out);
        }
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen reached: " + activity.getClass().getName()
                + " (target/screen.png, target/screen.txt)");
    }

    private static void list(View view, String indent, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                list(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
