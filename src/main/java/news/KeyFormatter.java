/*
 * Each number is padded to at least eight digits: formatKey(42, 7) gives "0000004200000007". A
 * negative value such as -5 becomes "-0000005". A null suffix appends "null".
 * formatPairKeyWithSuffix produces the same output as formatKeyWithSuffix.
 */
package news;

/**
 * Generates string keys from zero-padded numbers and optional suffixes
 * using string format.
 */

public class KeyFormatter {
    public static String formatKey(int num1, int num2) {
        return String.format("%08d%08d", num1, num2);
    }

    public static String formatKeyWithSuffix(int num1, int num2, String suffix) {
        return String.format("%08d%08d%s", num1, num2, suffix);
    }

    public static String formatTripleKey(int num1, int num2, int num3) {
        return String.format("%08d%08d%08d", num1, num2, num3);
    }

    public static String formatTripleKeyWithSuffix(int num1, int num2, int num3, String suffix) {
        return String.format("%08d%08d%08d%s", num1, num2, num3, suffix);
    }

    public static String formatPairKeyWithSuffix(int num1, int num2, String suffix) {
        return String.format("%08d%08d%s", num1, num2, suffix);
    }

}
