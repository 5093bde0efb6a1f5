/*
 * Computes MD5 digests and returns them as 32-character lowercase hexadecimal strings; any
 * exception is swallowed and gives null.
 */
package news;

import java.security.MessageDigest;

public final class Md5Utils {
    public static String md5(String origin) {
        String result = null;
        try {
            // getBytes uses the platform default charset, so hashes of non-ASCII text depend on
            // it.
            result = md5(origin.getBytes());
        } catch (Exception e) {
        }
        return result;
    }

    public static String md5(byte[] data) {
        String result = null;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] bytes = md.digest();
            int n = bytes.length;
            char chars[] = new char[2 * n];
            int k = 0;
            for (byte b : bytes) {
                // Each byte becomes two hex characters, high nibble first: byte 0xAB gives 'a'
                // then 'b'.
                chars[k++] = hexDigits[b >>> 4 & 0xf];
                chars[k++] = hexDigits[b & 0xf];
            }
            result = new String(chars);
        } catch (Exception e) {
        }
        return result;
    }
}
