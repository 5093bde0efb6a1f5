/*
 * Stand-in for the protobuf runtime for Java ME (net.jarlehansen.protobuf.javame), which is not
 * served: base of a message that serializes itself in the protobuf wire format.
 */
package net.jarlehansen.protobuf.javame;

import java.io.ByteArrayOutputStream;

import net.jarlehansen.protobuf.javame.output.OutputWriter;

public abstract class AbstractOutputWriter {

    /** Encoded size of the message in bytes. */
    public abstract int computeSize();

    /** Writes every present field, in ascending field-number order. */
    public abstract void writeFields(OutputWriter output);

    public byte[] toByteArray() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream(computeSize());
        final OutputWriter writer = new OutputWriter(out);
        writeFields(writer);
        return out.toByteArray();
    }
}
