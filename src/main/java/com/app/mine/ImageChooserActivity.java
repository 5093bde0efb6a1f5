/*
 * Lets the user pick an image in the gallery picker or capture one with the camera, and returns
 * the final file path to the caller under KEY_IMAGE_PATH. onCreate prepares the image folder and
 * removes the previous capture and crop files. The buttons launch the picker or the camera, and
 * onActivityResult routes each returning activity by its request code. needCrop, supplied through
 * start, decides whether the image goes through ClipImageActivity or straight back, and every crop
 * writes to the shared cropPath.
 */
package com.app.mine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.app.base.BaseActivity;
import com.app.main.account.selectphoto.activity.SelectPhotoActivity;
import com.danji.game.R;

import java.io.File;
import java.util.List;

import news.AppConfig2;
import news.ImageItem;
import news.ImageUtils;
import news.PhotoSelectionHolder;

public class ImageChooserActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_NEED_CROP = "key.need.crop";
    private static final String KEY_IMAGE_PATH = "key.image.path";

    /**
     * The distinct request codes let onActivityResult tell which launched activity has returned.
     */
    private static final int CODE_SELECT_PIC = 46;
    private static final int CODE_TAKE_IMAGE = 45;
    private static final int CODE_CLIP_IMAGE = 48;

    private boolean needCrop;

    private String imageDir;

    private String cropPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If reading the extra fails, needCrop stays false and the image is returned
            // uncropped.
            needCrop = getIntent().getBooleanExtra(KEY_NEED_CROP, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_image_chooser);

        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_take_image).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        imageDir = AppConfig2.getAppDir() + "/image";
        File file = new File(imageDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        cropPath = imageDir + "/crop.jpg";

        // Removes files left by an earlier session, so a stale capture or crop cannot be returned
        // as this session's result.
        ImageUtils.deleteFile((imageDir + "/take_image.jpg"));
        ImageUtils.deleteFile(cropPath);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_gallery:
                openGallery();
                break;
            case R.id.btn_take_image:
                openCamera();
                break;
        }
    }

    public static void start(Activity activity, boolean needCrop, int requestCode) {
        activity.startActivityForResult(createIntent(activity, needCrop), requestCode);
    }

    private static Intent createIntent(Activity activity, boolean needCrop) {
        Intent intent = new Intent(activity, ImageChooserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_NEED_CROP, needCrop);
        return intent;
    }


    private void openGallery() {
        // Opens the in-app picker for a single image. The choice comes back through
        // PhotoSelectionHolder, not through the result intent.
        SelectPhotoActivity.start(this, CODE_SELECT_PIC, 1, false);
    }

    private void openCamera() {
        // Without mounted external storage, nothing is launched and the chooser stays open. A
        // missing camera app is only logged.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File vFile = new File(imageDir);
                if (!vFile.exists()) {
                    vFile.mkdirs();
                }
                // The camera writes its photo straight to take_image.jpg in imageDir, the same
                // file that is read back under CODE_TAKE_IMAGE.
                Uri uri = Uri.fromFile(new File(vFile, "/take_image.jpg"));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, CODE_TAKE_IMAGE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == CODE_SELECT_PIC) {
            if (resultCode == RESULT_OK) {
                // The selection lives in PhotoSelectionHolder, so the first item is read and the
                // holder is cleared and reset before the crop or return step.
                List<ImageItem> list = PhotoSelectionHolder.getSelectedItems();
                if (list == null || list.isEmpty()) {
                    finish();
                } else {
                    // A plain file path such as /sdcard/a.jpg parses to a Uri without an
                    // authority, so getPath and resolveUriPath both return that same path.
                    Uri ImageCaptureUrl = Uri.parse(list.get(0).path);
                    PhotoSelectionHolder.clearSelection();
                    PhotoSelectionHolder.reset();
                    if (needCrop) {
                        // Both crop launches pass a width of 180, and the crop is saved to
                        // cropPath.
                        ClipImageActivity.start(this, CODE_CLIP_IMAGE, ImageCaptureUrl.getPath(), cropPath, 180);
                        return;
                    }
                    setResultUri(ImageCaptureUrl);
                    finish();
                }
            } else {
                finish();
            }
        } else if (requestCode == CODE_TAKE_IMAGE) {
            // A cancelled capture neither sets a result nor finishes, which leaves the chooser
            // open.
            if (resultCode == RESULT_OK) {
                File vFile = new File(imageDir + "/take_image.jpg");
                // Decodes take_image.jpg through ImageUtils.decodeFile with the argument 1024,
                // rotates it by the reported degree and saves it to the same path. The path
                // returned by ImageUtils.saveBitmap is what cropping receives.
                Bitmap bitmap = ImageUtils.decodeFile(vFile.getAbsolutePath(), 1024);
                int rotateDegree = ImageUtils.readDegree(vFile.getAbsolutePath());
                if (rotateDegree != 0) {
                    bitmap = ImageUtils.rotate(rotateDegree, bitmap);
                }
                String path = imageDir + "/take_image.jpg";
                path = ImageUtils.saveBitmap(path, bitmap);
                if (needCrop) {
                    ClipImageActivity.start(this, CODE_CLIP_IMAGE, path, cropPath, 180);
                } else {
                    setResultPath(vFile.getAbsolutePath());
                    finish();
                }
            }
        } else if (requestCode == CODE_CLIP_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (cropPath != null) {
                    setResultPath(cropPath);
                }
                finish();
            } else {
                // When cropping fails or is cancelled, the gallery picker reopens, even if the
                // image came from the camera.
                SelectPhotoActivity.start(this, CODE_SELECT_PIC, 1, false);
            }

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void setResultUri(Uri uri) {
        String path = resolveUriPath(uri);
        Intent intent = new Intent();
        intent.putExtra(KEY_IMAGE_PATH, path);
        setResult(RESULT_OK, intent);
    }


    private void setResultPath(String path) {
        Intent intent = new Intent();
        intent.putExtra(KEY_IMAGE_PATH, path);
        setResult(RESULT_OK, intent);
    }


    /**
     * A Uri with an authority is looked up through the content resolver, reading the MediaStore
     * DATA column of the first row. A null cursor shows a toast and returns null, and a Uri
     * without an authority returns its path component directly.
     */
    public String resolveUriPath(Uri uri) {
        String path = null;
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) {
                Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
            } else {
                cursor.moveToFirst();
                path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
            }
        } else {
            path = uri.getPath();
        }
        return path;
    }
}
