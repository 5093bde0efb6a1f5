/*
 * Full-width dialog showing a notice image with a close button. Tapping the image runs the
 * notice's action through Navigator and closes the dialog. show first downloads the image with
 * ImageLoader2, and only builds and shows the dialog once the file is ready, so nothing appears if
 * the download does not complete. loadNotice then loads the same image into the view as a bitmap.
 */
package news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.danji.game.R;

import java.io.File;

import online.prilevel.widget.image.XImageView;

public class NoticeDialog extends Dialog {
    
    private ImageView closeButton;
    private XImageView imageView;

    public NoticeDialog(Context context) {
        this(context, R.style.transparent_dialog);
    }

    public NoticeDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_notice);
        imageView = (XImageView) findViewById(R.id.image_view);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Sets the view's ratio to 630 by 700 and a default drawable, which stays until loadNotice
        // replaces it.
        imageView.setRatio(630.0, 700.0);
        imageView.setImageResource(R.drawable.default_notice_dialog);

        closeButton = (ImageView) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置Dialog的LayoutParams
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        // The back button cancels, but a touch outside the dialog does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void loadNotice(final Activity activity, final NoticeDialogInfo info) {
        final ImageLoader2 il = ImageLoader2.with(activity);
        il.load(info.getImg()).asBitmap().dontAnimate()
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the action with the activity passed to loadNotice, then closes.
                Navigator.jumpByAction(activity, info);
                dismiss();
            }
        });

    }

    public static void show(final Activity activity, final NoticeDialogInfo info) {

        final ImageLoader2 il = ImageLoader2.with(activity);
        il.load(info.getImg()).download(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> sink) {
                NoticeDialog nd = new NoticeDialog(activity);
                nd.loadNotice(activity, info);
                nd.show();
            }
        });

    }
}
