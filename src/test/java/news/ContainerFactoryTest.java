package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.apullsdk.apull.view.ApullContainerBase;
import com.qihoo360.apullsdk.ui.common.TextProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ContainerFactoryTest {

    static final int[] APP_TYPES = {8, 14, 17, 48, 49, 50, 51, 61, 62, 63, 64, 65};
    static final int[] MV_TYPES = {505, 506, 509, 510, 517, 523, 526, 533};

    /** A 30x20 PNG of one colour (d04030), told apart from the placeholders by that colour. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAB4AAAAUCAIAAAAVyRqTAAAAH0lEQVR4nGO44GBAI8QwavSo0aNGjxo9avSo0UPRaAAecO4f1JPzFgAAAABJRU5ErkJggg==";

    static String imageUrl() throws Exception {
        File f = File.createTempFile("adimage", ".png");
        FileOutputStream out = new FileOutputStream(f);
        out.write(Base64.decode(PNG, Base64.DEFAULT));
        out.close();
        return f.toURI().toString();
    }

    static String extension(String image) throws Exception {
        return new JSONObject().put("game_extension", new JSONObject().put("rec_pic1", image).put("rec_pic2", image)
                .put("rec_pic3", image).put("descr", "种花养草的休闲游戏")).toString();
    }

    /** One template of the given type, parsed from an ad answer as the engine parses it. */
    static Template template(Activity activity, int type, String image) throws Exception {
        JSONObject answer = new JSONObject();
        if (type < 500) {
            JSONObject app = new JSONObject().put("app_name", "星光花园").put("pkgname", "com.example.garden")
                    .put("version_code", "3").put("short_desc", "种花养草的休闲游戏").put("image_url", image)
                    .put("large_image_url", image).put("file_url", "http://127.0.0.1:1/garden.apk")
                    .put("download", 12345).put("extension", extension(image));
            answer.put("style", new JSONArray().put(new JSONObject().put("type", type)
                    .put("app_list", new JSONArray().put(app).put(app).put(app))));
        } else {
            JSONObject img = new JSONObject().put("url", image).put("width", 30).put("height", 20);
            JSONObject nat = new JSONObject().put("title", new JSONObject().put("text", "星光花园"))
                    .put("desc", "种花养草的休闲游戏").put("icon", image).put("logo", image).put("img", img)
                    .put("multi_imgs", new JSONArray().put(img).put(img).put(img))
                    .put("video", new JSONObject().put("url", image).put("duration", 15));
            JSONObject mv = new JSONObject().put("app_name", "星光花园").put("adm_type", 3).put("interaction_type", 3)
                    .put("pkgname", "com.example.garden").put("extension", extension(image))
                    .put("adm", new JSONObject().put("native", nat))
                    .put("interaction_object", new JSONObject().put("url", "http://127.0.0.1:1/page"));
            answer.put("mv_style", new JSONArray().put(new JSONObject().put("type", type)
                    .put("mv_list", new JSONArray().put(mv).put(mv).put(mv))));
        }
        AdRequest2 request = new AdRequest2();
        request.sceneParams = new SceneParams();
        request.sceneParams.scene = 20000;
        request.sceneParams.subscene = 1;
        List<Template> list = TemplateBuilder.buildTemplates(activity, 1, 2, request, answer.toString());
        assertEquals("type " + type, 1, list.size());
        return list.get(0);
    }

    /**
     * The served picture, or a cut or rounded copy of it (drawn on a canvas, which the test's
     * graphics do not paint, so told apart from the resource placeholders by its source).
     */
    static boolean loaded(Bitmap b) {
        return b != null && (b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == 0xffd04030
                || shadowOf(b).getCreatedFromResId() == -1 && b.getWidth() <= 30);
    }

    static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static boolean shown(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    static { ContainerFactory.getCount(); }

    @Test
    public void everyCardKindShowsTitleImageAndButton() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String image = imageUrl();
        List<Integer> types = new ArrayList<Integer>();
        for (int t : APP_TYPES) types.add(t);
        for (int t : MV_TYPES) types.add(t);
        List<String> bad = new ArrayList<String>();
        for (int type : types) {
            Template template = template(activity, type, image);
            ApullContainerBase card = ContainerFactory.createContainer(activity, template);
            assertNotNull("type " + type, card);
            activity.setContentView(card);
            List<View> views = new ArrayList<View>();
            boolean title = false, picture = false, button = false;
            long end = System.currentTimeMillis() + 5000;
            while (!picture && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                views.clear();
                collect(card, views);
                for (View v : views) {
                    if (v instanceof ImageView && shown(v)) {
                        Drawable d = ((ImageView) v).getDrawable();
                        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
                        picture |= loaded(b);
                    }
                }
                Thread.sleep(20);
            }
            for (View v : views) {
                if (v instanceof TextView && shown(v)) {
                    String s = ((TextView) v).getText().toString();
                    title |= s.contains("星光花园") || s.contains("种花养草的休闲游戏");
                }
                button |= v instanceof TextProgressBar && shown(v);
            }
            title |= type == 64; // a picture-only card: its text is in the picture
            if (!title || !picture || !button) bad.add(type + ":" + title + picture + button);
        }
        assertEquals("[]", bad.toString());
    }
}
