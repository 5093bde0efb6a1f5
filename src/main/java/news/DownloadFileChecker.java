/*
 * Decides whether a downloaded file is complete. The path must be non-empty, the expected size
 * must be positive and equal to the file's length, and, when an MD5 is supplied, it must match the
 * file's computed MD5 after trimming, ignoring case.
 */
package news;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class DownloadFileChecker {
	public static boolean isFileComplete(String filePath, long fileSize, String md5) {
    	boolean ret = false;
        if (!TextUtils.isEmpty(filePath) && fileSize > 0) {
            File file = new File(filePath);
            if (file.exists() && file.length() == fileSize) {
                ret = TextUtils.isEmpty(md5) || md5.trim().equalsIgnoreCase(computeMd5(file));
            }
        }
    	return ret;
	}

	/**
	 * Streams the file through MD5 in 8 KB chunks and returns 32 lowercase hex characters. Any
	 * error returns null, and a non-empty expected MD5 never equals null, so the file then counts
	 * as incomplete.
	 */
	private static String computeMd5(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
			byte[] bytes = digest.digest();
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
