package news;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Task info of a file ("tinfo"): its length, the SHA-1 of every piece and the URLs it can be
 * fetched from. Binary, big-endian:
 * <pre>
 *   "TINF"                          4 bytes
 *   file length                     8 bytes
 *   piece size                      4 bytes (must be SliceGeometry's for that length)
 *   piece count                     4 bytes
 *   piece SHA-1 x piece count       20 bytes each
 *   URL count                       2 bytes
 *   per URL: length, UTF-8 bytes    2 bytes + length
 * </pre>
 * The whole block is identified by its own SHA-1 (verify).
 */
class FileMeta {
    private static final byte[] MAGIC = {'T', 'I', 'N', 'F'};

    private byte[] data;
    private long fileLength;
    private int pieceCount;
    private byte[][] blocks;
    private final List<String> urls = new ArrayList<String>();

    /** Parses the first length bytes; false when they are not a valid tinfo. */
    boolean load(byte[] buffer, int length) {
        if (buffer == null || length < 22 || length > buffer.length) {
            return false;
        }
        try {
            ByteBuffer in = ByteBuffer.wrap(buffer, 0, length);
            byte[] magic = new byte[4];
            in.get(magic);
            if (!Arrays.equals(magic, MAGIC)) {
                return false;
            }
            long len = in.getLong();
            int pieceSize = in.getInt();
            int count = in.getInt();
            if (len <= 0) {
                return false;
            }
            SliceGeometry geometry = new SliceGeometry();
            geometry.setLength(len);
            if (pieceSize != geometry.getPieceSize() || count != geometry.getPieceCount()) {
                return false;
            }
            byte[][] hashes = new byte[count][20];
            for (int i = 0; i < count; i++) {
                in.get(hashes[i]);
            }
            int urlCount = in.getShort() & 0xffff;
            urls.clear();
            for (int i = 0; i < urlCount; i++) {
                byte[] url = new byte[in.getShort() & 0xffff];
                in.get(url);
                urls.add(new String(url, Charset.forName("UTF-8")));
            }
            if (in.hasRemaining()) {
                return false;
            }
            data = Arrays.copyOf(buffer, length);
            fileLength = len;
            pieceCount = count;
            blocks = hashes;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** True when the loaded block's SHA-1 equals the given 20 bytes. */
    boolean verify(byte[] hash) {
        if (data == null) {
            return false;
        }
        try {
            return Arrays.equals(MessageDigest.getInstance("SHA-1").digest(data), hash);
        } catch (Exception e) {
            return false;
        }
    }

    long getFileLength() {
        return fileLength;
    }

    /** SHA-1 of piece index, or null out of range. */
    byte[] getBlock(int index) {
        if (blocks == null || index < 0 || index >= pieceCount) {
            return null;
        }
        return blocks[index];
    }

    List<String> getUrls() {
        return urls;
    }
}
