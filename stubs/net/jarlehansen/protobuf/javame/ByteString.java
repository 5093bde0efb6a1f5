/*
 * Stand-in for the protobuf runtime for Java ME (net.jarlehansen.protobuf.javame), which is not
 * served: an immutable byte sequence used for length-delimited fields.
 */
package net.jarlehansen.protobuf.javame;

public final class ByteString {
    private final byte[] bytes;

    private ByteString(final byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFrom(final byte[] bytes) {
        final byte[] copy = new byte[bytes.length];
        System.arraycopy(bytes, 0, copy, 0, bytes.length);
        return new ByteString(copy);
    }

    public int size() {
        return bytes.length;
    }

    public byte[] toByteArray() {
        final byte[] copy = new byte[bytes.length];
        System.arraycopy(bytes, 0, copy, 0, bytes.length);
        return copy;
    }
}
