/*
 * Copies streams through a fixed buffer and reads a whole stream into bytes or a UTF-8 string;
 * none of these methods closes the input stream.
 */
package news;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    public static void copy(InputStream in, OutputStream out) throws IOException {
        copy(in, out, 1024);
    }

    public static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int length;
        // Loops until read returns -1 at the end of the stream; with a bufferSize of zero, read
        // returns 0 at once and nothing is copied.
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.flush();
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            copy(in, baos);
            return baos.toByteArray();
        } finally {
            StreamUtil.closeQuietly(baos);
        }
    }

    public static String readString(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }
}
