/*
 * Holds an immutable protobuf message with one required integer and nine optional fields, each
 * optional field paired with a has-flag. Builder collects the values, and build passes it to the
 * private constructor, which throws when the error code was never set. computeSize and writeFields
 * walk the same fields in the same order and handle only the fields marked present. parseBytes and
 * parseFrom read field numbers one by one, pass each through parseField into a Builder and build
 * the result, so a parsed message without field 1 also fails.
 */
package news;

import java.io.IOException;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoRecord extends AbstractOutputWriter {
    // required
    public final int errorCode;
    /**
     * Each optional value counts only when its has-flag is true; otherwise it holds the Java
     * default, 0 or null.
     */
    public final int count;
    public final boolean hasCount;
    public final ByteString title;
    public final boolean hasTitle;
    public final ByteString summary;
    public final boolean hasSummary;
    public final ByteString imageUrl;
    public final boolean hasImageUrl;
    public final ByteString linkUrl;
    public final boolean hasLinkUrl;
    public final ByteString source;
    public final boolean hasSource;

    public final ByteString publishTime;
    public final boolean hasPublishTime;
    public final ByteString extra;
    public final boolean hasExtra;
    public final ByteString content;
    public final boolean hasContent;

    /**
     * @return A new builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Throws UninitializedMessageException unless setErrorCode was called; every other value is
     * copied as it stands, together with its flag.
     */
    private ProtoRecord(final Builder builder) {
        // Enforce checking of required fields at construction time
        if (!(builder.hasErrorCode)) {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message), "
                + " error_code:" + builder.hasErrorCode);
        }
        errorCode = builder.errorCode;
        count = builder.count;
        hasCount = builder.hasCount;
        title = builder.title;
        hasTitle = builder.hasTitle;
        summary = builder.summary;
        hasSummary = builder.hasSummary;
        imageUrl = builder.imageUrl;
        hasImageUrl = builder.hasImageUrl;
        linkUrl = builder.linkUrl;
        hasLinkUrl = builder.hasLinkUrl;
        source = builder.source;
        hasSource = builder.hasSource;
        publishTime = builder.publishTime;
        hasPublishTime = builder.hasPublishTime;
        extra = builder.extra;
        hasExtra = builder.hasExtra;
        content = builder.content;
        hasContent = builder.hasContent;
    }

    /**
     * Always counts field 1, then each optional field whose flag is set. In protobuf encoding the
     * tags of fields 1 and 4 fit in one byte and those of 117 to 126 need two, so an error code of
     * 0 alone costs 2 bytes.
     */
    @Override
    public int computeSize() {
        int computedSize = 0;
        computedSize += ComputeSizeUtil.computeIntSize(1, errorCode);
        if (hasCount) {
            computedSize += ComputeSizeUtil.computeIntSize(4, count);
        }
        if (hasTitle) {
            computedSize += ComputeSizeUtil.computeByteStringSize(117, title);
        }
        if (hasSummary) {
            computedSize += ComputeSizeUtil.computeByteStringSize(118, summary);
        }
        if (hasImageUrl) {
            computedSize += ComputeSizeUtil.computeByteStringSize(119, imageUrl);
        }
        if (hasLinkUrl) {
            computedSize += ComputeSizeUtil.computeByteStringSize(120, linkUrl);
        }
        if (hasSource) {
            computedSize += ComputeSizeUtil.computeByteStringSize(121, source);
        }

        if (hasPublishTime) {
            computedSize += ComputeSizeUtil.computeByteStringSize(124, publishTime);
        }
        if (hasExtra) {
            computedSize += ComputeSizeUtil.computeByteStringSize(125, extra);
        }
        if (hasContent) {
            computedSize += ComputeSizeUtil.computeByteStringSize(126, content);
        }

        final int extraSize = extraSize();
        return computedSize + extraSize;
    }

    /**
     * Adds nothing, so the total is exactly the sum of the listed fields.
     */
    private int extraSize() {
        return 0;
    }

    /**
     * Must match computeSize field for field: the same flags, the same numbers and the same order.
     */
    @Override
    public void writeFields(final OutputWriter output) {
        // Write the required fields
        output.writeInt(1, errorCode);
        if (hasCount) {
            output.writeInt(4, count);
        }
        if (hasTitle) {
            output.writeByteString(117, title);
        }
        if (hasSummary) {
            output.writeByteString(118, summary);
        }
        if (hasImageUrl) {
            output.writeByteString(119, imageUrl);
        }
        if (hasLinkUrl) {
            output.writeByteString(120, linkUrl);
        }
        if (hasSource) {
            output.writeByteString(121, source);
        }
        if (hasPublishTime) {
            output.writeByteString(124, publishTime);
        }
        if (hasExtra) {
            output.writeByteString(125, extra);
        }
        if (hasContent) {
            output.writeByteString(126, content);
        }
    }

    /**
     * Loops until the reader returns a field number of 0 or less. A field seen twice keeps its
     * last value, and if field 1 never appears, build throws.
     */
    static ProtoRecord parseFrom(final InputReader input) throws IOException {
        int fieldNumber = readFieldNumber(input);
        final Builder builder = newBuilder();
        while (fieldNumber > 0) {
            parseField(input, builder, fieldNumber);
            fieldNumber = readFieldNumber(input);
        }

        return builder.build();
    }

    static int readFieldNumber(final InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }


    /**
     * Sends one field to its Builder setter, reading an int for numbers 1 and 4 and a byte string
     * for the others. Returns true for the ten known numbers and false for any other number, 122
     * and 123 included.
     */
    static boolean parseField(final InputReader input, final Builder builder, final int fieldNumber) throws IOException {
        switch (fieldNumber) {
        case 1: {
            builder.setErrorCode(input.readInt(fieldNumber));
            return true;
        }
        case 4: {
            builder.setCount(input.readInt(fieldNumber));
            return true;
        }
        case 117: {
            builder.setTitle(input.readByteString(fieldNumber));
            return true;
        }
        case 118: {
            builder.setSummary(input.readByteString(fieldNumber));
            return true;
        }
        case 119: {
            builder.setImageUrl(input.readByteString(fieldNumber));
            return true;
        }
        case 120: {
            builder.setLinkUrl(input.readByteString(fieldNumber));
            return true;
        }
        case 121: {
            builder.setSource(input.readByteString(fieldNumber));
            return true;
        }

        case 124: {
            builder.setPublishTime(input.readByteString(fieldNumber));
            return true;
        }
        case 125: {
            builder.setExtra(input.readByteString(fieldNumber));
            return true;
        }
        case 126: {
            builder.setContent(input.readByteString(fieldNumber));
            return true;
        }
        default: {
            return false;
        }
        }
    }

    /**
     * Parses a whole byte array as one message and throws in the same cases as parseFrom.
     */
    public static ProtoRecord parseBytes(final byte[] bytes) throws java.io.IOException {
        return parseFrom(new InputReader(bytes, null));
    }

    /**
     * Builder, only created through {@link news.ProtoRecord#newBuilder()}.
     */
    public static class Builder {
        /**
         * Values start at Java defaults and flags at false. Each setter sets its value and its
         * flag together and returns the builder for chaining.
         */
        private int errorCode;
        private int count;
        private ByteString title;
        private ByteString summary;
        private ByteString imageUrl;
        private ByteString linkUrl;

        private ByteString source;
        private ByteString publishTime;
        private ByteString extra;
        private ByteString content;
        /**
         * The only flag that build checks; the other nine decide which fields get written.
         */
        private boolean hasErrorCode = false;

        // optional fields
        private boolean hasCount = false;
        private boolean hasTitle = false;
        private boolean hasSummary = false;
        private boolean hasImageUrl = false;
        private boolean hasLinkUrl = false;
        private boolean hasSource = false;
        private boolean hasPublishTime = false;
        private boolean hasExtra = false;
        private boolean hasContent = false;
        /**
         * Private constructor builder, only accessed through
         * {@link news.ProtoRecord#newBuilder()}. Forces the use of the newBuilder method.
         */
        private Builder() {
        }

        public Builder setErrorCode(final int errorCode) {
            this.errorCode = errorCode;
            hasErrorCode = true;
            return this;
        }

        public Builder setCount(final int count) {
            this.count = count;
            hasCount = true;
            return this;
        }

        public Builder setTitle(final ByteString title) {
            this.title = title;
            hasTitle = true;
            return this;
        }


        public Builder setSummary(final ByteString summary) {
            this.summary = summary;
            hasSummary = true;
            return this;
        }

        public Builder setImageUrl(final ByteString imageUrl) {
            this.imageUrl = imageUrl;
            hasImageUrl = true;
            return this;
        }

        public Builder setLinkUrl(final ByteString linkUrl) {
            this.linkUrl = linkUrl;
            hasLinkUrl = true;
            return this;
        }

        public Builder setSource(final ByteString source) {
            this.source = source;
            hasSource = true;
            return this;
        }

        public Builder setPublishTime(final ByteString publishTime) {
            this.publishTime = publishTime;
            hasPublishTime = true;
            return this;
        }

        public Builder setExtra(final ByteString extra) {
            this.extra = extra;
            hasExtra = true;
            return this;
        }

        public Builder setContent(final ByteString content) {
            this.content = content;
            hasContent = true;
            return this;
        }


        /**
         * Each call makes a new record from the builder's current state. Later setter calls do not
         * change records already built.
         */
        public ProtoRecord build() {
            return new ProtoRecord(this);
        }
    }
}
