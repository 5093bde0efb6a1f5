package news;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for sharing: encoding thumbnails and writing images to files.
 */
public class BitmapUtils {

    /**
     * Encodes the bitmap as PNG bytes, as WeChat expects for thumbData; recycle frees the bitmap
     * afterwards. A null bitmap gives null.
     */
    public static byte[] compressToThumb(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * Writes the bitmap to path, creating missing folders; the format follows the file name
     * (.jpg/.jpeg gives JPEG, anything else PNG). recycle frees the bitmap afterwards, whether or
     * not the write worked. Returns false when the bitmap is null or the file cannot be written.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap, boolean recycle) {
        if (bitmap == null || path == null) {
            return false;
        }
        String lower = path.toLowerCase();
        Bitmap.CompressFormat format = (lower.endsWith(".jpg") || lower.endsWith(".jpeg"))
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try {
            return writeBitmap(path, bitmap, format, 100);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Writes the bitmap to path in the given format and quality, creating missing folders and
     * replacing any file there; returns what compress returns.
     */
    public static boolean writeBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality)
            throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            boolean written = bitmap.compress(format, quality, out);
            out.flush();
            return written;
        } finally {
            StreamUtil.closeQuietly(out);
        }
    }

    /**
     * Size of the bitmap's pixel data in bytes.
     */
    public static int getByteCount(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
