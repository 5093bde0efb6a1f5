package news;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from MediaStore, newest first, and groups them by directory. The
 * first folder of the result holds all images. The loader stays registered, so the callback runs
 * again when the images change.
 */
public class PhotoLoader {

    public interface LoadCallback {
        void onLoaded(List<PhotoFolder> result);
    }

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED
    };

    private final FragmentActivity activity;
    private final int loaderId;
    private final boolean showGif;

    /**
     * @param loaderId id of the loader in the activity's LoaderManager
     * @param showGif  whether GIF images are listed
     */
    public PhotoLoader(FragmentActivity activity, int loaderId, boolean showGif) {
        this.activity = activity;
        this.loaderId = loaderId;
        this.showGif = showGif;
    }

    public void load(final LoadCallback callback) {
        activity.getSupportLoaderManager().restartLoader(loaderId, null,
                new LoaderManager.LoaderCallbacks<Cursor>() {
                    @Override
                    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                        String selection = null;
                        String[] selectionArgs = null;
                        if (!showGif) {
                            selection = MediaStore.Images.Media.MIME_TYPE + "!=?";
                            selectionArgs = new String[]{"image/gif"};
                        }
                        return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                PROJECTION, selection, selectionArgs,
                                MediaStore.Images.Media.DATE_ADDED + " DESC");
                    }

                    @Override
                    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                        callback.onLoaded(toFolders(cursor));
                    }

                    @Override
                    public void onLoaderReset(Loader<Cursor> loader) {
                    }
                });
    }

    private List<PhotoFolder> toFolders(Cursor cursor) {
        List<PhotoFolder> result = new ArrayList<>();
        PhotoFolder all = new PhotoFolder("所有图片");
        Map<String, PhotoFolder> byDir = new LinkedHashMap<>();
        if (cursor != null && cursor.moveToFirst()) {
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                String path = cursor.getString(dataIndex);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                ImageItem image = new ImageItem(path, false);
                all.addImage(image);
                File dir = new File(path).getParentFile();
                String dirPath = dir != null ? dir.getAbsolutePath() : "";
                PhotoFolder folder = byDir.get(dirPath);
                if (folder == null) {
                    folder = new PhotoFolder(dir != null ? dir.getName() : "");
                    byDir.put(dirPath, folder);
                }
                folder.addImage(image);
            } while (cursor.moveToNext());
        }
        if (all.getImageNum() > 0) {
            result.add(all);
            result.addAll(byDir.values());
        }
        return result;
    }
}
