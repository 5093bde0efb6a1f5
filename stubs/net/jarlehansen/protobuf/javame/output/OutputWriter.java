/*
 * Stand-in for the protobuf runtime for Java ME (net.jarlehansen.protobuf.javame), which is not
 * served: writes fields in the protobuf wire format (varint keys, varint ints, length-delimited
 * byte strings).
 */
package net.jarlehansen.protobuf.javame.output;

import java.io.ByteArrayOutputStream;

import net.jarlehansen.protobuf.javame.ByteString;

public class OutputWriter {
    private static final int WIRETYPE_VARINT = 0;
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;

    private final ByteArrayOutputStream out;

    public OutputWriter(final ByteArrayOutputStream out) {
        this.out = out;
    }

    public void writeInt(final int fieldNumber, final int value) {
        writeTag(fieldNumber, WIRETYPE_VARINT);
        if (value >= 0) {
            writeRawVarint64(value);
        } else {
            // negative ints are sign-extended to 64 bits, ten bytes on the wire
            writeRawVarint64((long) value);
        }
    }

    public void writeByteString(final int fieldNumber, final ByteString value) {
        writeTag(fieldNumber, WIRETYPE_LENGTH_DELIMITED);
        final byte[] bytes = value.toByteArray();
        writeRawVarint64(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private void writeTag(final int fieldNumber, final int wireType) {
        writeRawVarint64(((long) fieldNumber << 3 | wireType) & 0xffffffffL);
    }

    private void writeRawVarint64(long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
