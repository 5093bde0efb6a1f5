/*
 * Wire-format helpers shared by the DNS parsers: reading and writing domain names, reading
 * length-prefixed character strings, and formatting raw bytes as hex. readName handles compression
 * by switching to a new stream that starts at the pointed offset in the whole message.
 */
package news;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class DnsUtils {

    public static String readName(DataInputStream stream, byte[] bmsg) throws IOException {
        StringBuilder sb = new StringBuilder();
        Set<Integer> visitedOffsets = new HashSet<>();
        DataInputStream in = stream;

        while (in.available() > 0) {
            int labellen = (in.readByte() & 0xff);
            String label;

            if (labellen == 0) {
                break;
            } else if ((labellen & 0xc0) == 0xc0) {
                // compressed name: the remaining labels are read from an offset in the message
                int lp = 0x3F & labellen;
                // The low six bits of the first byte and all eight of the second form the offset;
                // the bytes 0xC0 0x0C give 12.
                lp = (lp << 8) | (0xFF & in.readByte());
                int remaining = bmsg.length - lp;

                // Seeing the same pointer offset twice means a loop, which ends the read with an
                // IOException.
                if (!visitedOffsets.add(lp)) {
                    throw new IOException("compression pointer loop at offset " + lp);
                }

                Log.d("DNSUtils", "read compressed labels: " + lp + " " + remaining);
                in = new DataInputStream(new ByteArrayInputStream(bmsg, lp, remaining));
                continue;
            } else if (labellen <= 64) {
                byte[] label_bytes = new byte[labellen];
                in.read(label_bytes);
                label = new String(label_bytes);
            } else {
                label = null;
                Log.d("DNSUtils", "readDomainName invalid labelen: " + labellen);
            }

            // Labels left null by an out-of-range length byte are skipped.
            if (!TextUtils.isEmpty(label)) {
                sb.append(label).append(".");
            }
        }

        String name = sb.toString();
        if (name.isEmpty()) {
            return name;
        }
        return name.substring(0, name.length() - 1);
    }

    public static void writeName(String domainName, DataOutputStream stream) throws IOException {
        // Writes each dot-separated part as a length byte followed by its bytes, then a zero
        // terminator. split drops trailing empty parts, so a trailing dot adds nothing.
        String[] labels = domainName.split("\\.");

        for (String l : labels) {
            stream.writeByte(l.length());
            stream.write(l.getBytes());
        }

        stream.writeByte(0);
    }

    // <character-string> is a single length octet followed by that number of characters.
    public static String readString(DataInputStream stream, byte[] bmsg) throws IOException {
        // Masking lets lengths up to 255 through instead of turning them negative.
        int strlen = (stream.readByte() & 0xff);
        byte[] label_bytes = new byte[strlen];
        stream.read(label_bytes);
        return new String(label_bytes);
    }

    // Format byte[] as hex text, bytes separated by spaces
    public static String hexDump(byte[] src) {
        if (src == null || src.length <= 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int b : src) {
            // For example, the bytes -1 and 10 give 0xff 0x0a followed by a trailing space.
            sb.append(String.format("0x%02x ", b & 0xff));
        }

        return sb.toString();
    }
}
