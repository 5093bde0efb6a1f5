/*
 * Turns a byte count into a short string with a binary unit suffix (B, K, M, G or T), dividing by
 * the largest power of 1024 that is not above the value; zero and negative counts give "0B".
 */
package news;

import java.util.Locale;

public final class FileSizeFormatter {
    public static String formatSize(long filesize) {
        String result = "0B";
        if (filesize <= 0) {
            result = "0B";
        } else if (filesize < 1024) {
            result = filesize + "B";
        } else if (filesize < 1024 * 1024) {
            result = formatDecimal(filesize, 1024d) + "K";
        } else if (filesize < 1024 * 1024 * 1024) {
            result = formatDecimal(filesize, 1024d * 1024d) + "M";
        } else if (filesize < 1024L * 1024L * 1024L * 1024L) {
            result = formatDecimal(filesize, 1024d * 1024d * 1024d) + "G";
        } else {
            result = formatDecimal(filesize, 1024d * 1024d * 1024d * 1024d) + "T";
        }
        return result;
    }

    /**
     * Formats to two decimals in the default locale, then drops a trailing ".00" or a single
     * trailing zero: 1536/1024 gives "1.50" and then "1.5", and 2048/1024 gives "2.00" and then
     * "2".
     */
    private static String formatDecimal(double quotient, double modulus) {
        final String decimal = String.format(Locale.getDefault(), "%.02f", quotient / modulus);
        return decimal.endsWith(".00") ? decimal.substring(0, decimal.length() - 3)
                : decimal.endsWith("0") ? decimal.substring(0, decimal.length() - 1)
                : decimal;
    }
}
