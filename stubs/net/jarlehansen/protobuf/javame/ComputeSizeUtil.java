/*
 * Stand-in for the protobuf runtime for Java ME (net.jarlehansen.protobuf.javame), which is not
 * served: sizes of encoded fields in the protobuf wire format.
 */
package net.jarlehansen.protobuf.javame;

public final class ComputeSizeUtil {
    private ComputeSizeUtil() {
    }

    /** Size of a varint field (wire type 0); a negative int takes ten bytes, as in protobuf. */
    public static int computeIntSize(final int fieldNumber, final int value) {
        return computeTagSize(fieldNumber) + (value >= 0 ? computeRawVarint32Size(value) : 10);
    }

    /** Size of a length-delimited field (wire type 2): key, length prefix and data. */
    public static int computeByteStringSize(final int fieldNumber, final ByteString value) {
        return computeTagSize(fieldNumber) + computeRawVarint32Size(value.size()) + value.size();
    }

    public static int computeTagSize(final int fieldNumber) {
        return computeRawVarint32Size(fieldNumber << 3);
    }

    public static int computeRawVarint32Size(final int value) {
        if ((value & (0xffffffff << 7)) == 0) return 1;
        if ((value & (0xffffffff << 14)) == 0) return 2;
        if ((value & (0xffffffff << 21)) == 0) return 3;
        if ((value & (0xffffffff << 28)) == 0) return 4;
        return 5;
    }
}
