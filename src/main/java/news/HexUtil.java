/*
 * Converts between hexadecimal text, bytes and a long: hexToBytes turns each pair of hex digits
 * into one byte through hexCharToInt, and bytesToLong packs eight bytes into a long.
 */
package news;

/**
 * 十六进制转换相关工具
 */
public class HexUtil {

    /**
     * Reads bytes[0..7] little-endian: bytes[7] is shifted in first and ends up most significant,
     * while bytes[0] lands in the low byte. {1,0,0,0,0,0,0,0} gives 1. Fewer than eight bytes
     * throws ArrayIndexOutOfBoundsException, and extra bytes are ignored.
     */
    public static long bytesToLong(byte[] bytes) {
        long ret = 0;
        ret = ret | (bytes[7] & 0xFF);
        ret = ret << 8 | (bytes[6] & 0xFF);
        ret = ret << 8 | (bytes[5] & 0xFF);
        ret = ret << 8 | (bytes[4] & 0xFF);
        ret = ret << 8 | (bytes[3] & 0xFF);
        ret = ret << 8 | (bytes[2] & 0xFF);
        ret = ret << 8 | (bytes[1] & 0xFF);
        ret = ret << 8 | (bytes[0] & 0xFF);
        return ret;
    }

    /**
     * 十六进制字符串转byte[]
     */
    public static byte[] hexToBytes(String hexStr) {

        byte[] resultBytes = null;

        if (hexStr != null) {
            int length = hexStr.length();
            // "1aFF" gives {0x1A, (byte) 0xFF}. An odd-length string fails on charAt(i + 1) for
            // its last digit, and null input returns null.
            resultBytes = new byte[length / 2];
            for (int i = 0; i < length; i += 2) {
                resultBytes[i / 2] = (byte) ((hexCharToInt(hexStr.charAt(i)) << 4)
                        | hexCharToInt(hexStr.charAt(i + 1)));
            }
        }

        return resultBytes;
    }

    /**
     * 将char转换为十六进制的int
     */
    public static int hexCharToInt(char ch) {

        int resultInt;
        if (ch >= '0' && ch <= '9') {
            resultInt = ch - '0';
        } else if (ch >= 'A' && ch <= 'F') {
            resultInt = ch - 'A' + 10;
        } else if (ch >= 'a' && ch <= 'f') {
            resultInt = ch - 'a' + 10;
        } else {
            throw new RuntimeException("invalid hex char '" + ch + "'");
        }

        return resultInt;
    }

}
