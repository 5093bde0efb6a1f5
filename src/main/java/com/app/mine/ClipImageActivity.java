/*
 * Hosts the cropping screen. start packs the source path, target path and crop width into an
 * intent. onCreate loads the source as a downsampled bitmap, corrected for rotation, into a
 * ClipImageView, and the commit button asks that view to save the cropped result. The caller
 * learns the outcome only through the result code, and the activity finishes after either cancel
 * or commit.
 */
package com.app.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.app.base.BaseActivity;
import com.danji.game.R;

import news.ImageUtils;
import news.ToastUtil;

public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    private String oldPath;
    private String clipPath;
    private int clipWidth;

    private ClipImageView clipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_image);

        Intent intent = getIntent();
        oldPath = intent.getStringExtra("old_path");

        clipPath = intent.getStringExtra("clip_path");

        // Falls back to a width of 180 when the extra is missing.
        clipWidth = intent.getIntExtra("clip_width", 180);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);

        clipView = (ClipImageView) findViewById(R.id.clip_view);
        // Decodes through ImageUtils.decodeSampled, bounded by 640 by 640, rather than loading the
        // full file. It then rotates the bitmap by any non-zero degree that ImageUtils.readDegree
        // reports for the file.
        Bitmap bitmap = ImageUtils.decodeSampled(this, oldPath, 640, 640);
        int rotateDegree = ImageUtils.readDegree(oldPath);
        if (rotateDegree != 0) {
            bitmap = ImageUtils.rotate(rotateDegree, bitmap);
        }
        clipView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.commit:
                commitClip();
                break;
        }
    }

    private void commitClip() {
        // RESULT_OK is set only when saveClip reports that the file was written. Any failure sets
        // RESULT_CANCELED and shows a toast, and the screen closes either way.
        if (clipView.saveClip(clipPath, clipWidth)) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
            ToastUtil.show(this, "剪切失败");
        }
        finish();
    }


    /**
     * @param oldPath  需要裁剪的图片的路径
     * @param clipPath 裁剪后图片所需要保存的路径
     * @param width    裁剪区域的宽度
     */
    public static void start(Activity activity, int requestCode, String oldPath, String clipPath, int width) {
        // When either path is empty or null, no activity is started, so the caller gets no result
        // for requestCode.
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(clipPath))
            return;
        Intent intent = new Intent();
        intent.setClass(activity, ClipImageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("old_path", oldPath);
        intent.putExtra("clip_path", clipPath);
        intent.putExtra("clip_width", width);
        activity.startActivityForResult(intent, requestCode);
    }
}
