/*
 * Compares dotted version strings part by part as integers.
 */
package news;

public class VersionCompare {
    public static int compareVersion(String left, String right) {
        try {
            String[] l = left.split("\\.");
            String[] r = right.split("\\.");

            for (int i = 0; i < l.length && i < r.length; i++) {
                Integer lv = Integer.valueOf(l[i]);
                Integer rv = Integer.valueOf(r[i]);
                int result = lv.compareTo(rv);
                if (result != 0) {
                    return result;
                }
            }

            // When all shared parts match the longer string wins, so "1.2.0" is newer than "1.2";
            // "1.10" beats "1.9" since 10 > 9.
            return l.length - r.length;
        } catch (Exception e) {
            // Non-numeric parts or null input give -1, so isNewerVersion returns false.
            return -1;
        }
    }

    public static boolean isNewerVersion(String left, String right) {
        return compareVersion(left, right) > 0;
    }
}
