/*
 * Stand-in for the protobuf runtime for Java ME (net.jarlehansen.protobuf.javame), which is not
 * served: reads fields in the protobuf wire format from a byte array. A field whose value the
 * caller does not read is skipped when the next field number is asked for.
 */
package net.jarlehansen.protobuf.javame.input;

import java.io.IOException;

import net.jarlehansen.protobuf.javame.ByteString;

public class InputReader {
    private static final int WIRETYPE_VARINT = 0;
    private static final int WIRETYPE_FIXED64 = 1;
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;
    private static final int WIRETYPE_FIXED32 = 5;

    private final byte[] buffer;
    private int position;
    private int lastWireType = -1;
    private boolean valuePending;

    /** The second argument (a handler for unknown tags) is accepted and not used. */
    public InputReader(final byte[] buffer, final Object unknownTagHandler) {
        this.buffer = buffer;
        this.position = 0;
    }

    /** Returns the number of the next field, or 0 at the end of the input. */
    public int getNextFieldNumber() throws IOException {
        if (valuePending) {
            skipValue(lastWireType);
            valuePending = false;
        }
        if (position >= buffer.length) {
            return 0;
        }
        final long tag = readRawVarint64();
        lastWireType = (int) (tag & 7);
        valuePending = true;
        return (int) (tag >>> 3);
    }

    public int readInt(final int fieldNumber) throws IOException {
        checkWireType(fieldNumber, WIRETYPE_VARINT);
        valuePending = false;
        return (int) readRawVarint64();
    }

    public ByteString readByteString(final int fieldNumber) throws IOException {
        checkWireType(fieldNumber, WIRETYPE_LENGTH_DELIMITED);
        valuePending = false;
        return ByteString.copyFrom(readRawBytes(readLength()));
    }

    private void checkWireType(final int fieldNumber, final int expected) throws IOException {
        if (!valuePending || lastWireType != expected) {
            throw new IOException("field " + fieldNumber + " has wire type " + lastWireType
                    + ", expected " + expected);
        }
    }

    private void skipValue(final int wireType) throws IOException {
        switch (wireType) {
            case WIRETYPE_VARINT:
                readRawVarint64();
                break;
            case WIRETYPE_FIXED64:
                readRawBytes(8);
                break;
            case WIRETYPE_LENGTH_DELIMITED:
                readRawBytes(readLength());
                break;
            case WIRETYPE_FIXED32:
                readRawBytes(4);
                break;
            default:
                throw new IOException("unsupported wire type " + wireType);
        }
    }

    private int readLength() throws IOException {
        final long length = readRawVarint64();
        if (length < 0 || length > buffer.length - position) {
            throw new IOException("truncated message: length " + length);
        }
        return (int) length;
    }

    private byte[] readRawBytes(final int size) throws IOException {
        if (size > buffer.length - position) {
            throw new IOException("truncated message");
        }
        final byte[] bytes = new byte[size];
        System.arraycopy(buffer, position, bytes, 0, size);
        position += size;
        return bytes;
    }

    private long readRawVarint64() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (position >= buffer.length) {
                throw new IOException("truncated varint");
            }
            final byte b = buffer[position++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("malformed varint");
    }
}
