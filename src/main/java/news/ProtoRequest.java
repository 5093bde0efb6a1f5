package news;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * Protobuf message posted to the SSP endpoint: command (tag 1, 1 = ad request, 2 = event report)
 * and content (tag 117, the JSON payload in Base64 without line breaks, the same way the reply's
 * ProtoRecord carries its JSON).
 */
public final class ProtoRequest extends AbstractOutputWriter {
    public static final int COMMAND_AD_REQUEST = 1;
    public static final int COMMAND_REPORT = 2;

    public final int command;
    public final ByteString content;

    public ProtoRequest(int command, ByteString content) {
        this.command = command;
        this.content = content;
    }

    @Override
    public int computeSize() {
        return ComputeSizeUtil.computeIntSize(1, command) + ComputeSizeUtil.computeByteStringSize(117, content);
    }

    @Override
    public void writeFields(OutputWriter output) {
        output.writeInt(1, command);
        output.writeByteString(117, content);
    }
}
