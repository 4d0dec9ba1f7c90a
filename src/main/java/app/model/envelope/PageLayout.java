/*
 * Holds a protobuf-lite message of four int32 fields and two nested ProtoBuf.Type messages, plus
 * extensions and unknown fields, and converts it to and from the wire format. Bytes come in
 * through the static parser, which runs the stream constructor. The Builder gathers values from
 * other messages or streams, and buildPartial copies them into a new instance. presenceBits on the
 * message and bitField0 on the Builder use the same bit for each field, and those bits decide
 * which fields are written, sized and merged. Serialized size and initialization state are cached
 * on first use, so an instance's fields should not change once either has been computed.
 */
package app.model.envelope;

import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLiteOrBuilder;
import kotlin.reflect.jvm.internal.impl.protobuf.Parser;
import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException;
import app.util.ops.OpsUtil;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.protobuf.AbstractParser;
import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * Extendable message, so besides its six numbered fields it can carry extensions, which writeTo
 * emits after the known fields.
 */
public final class PageLayout extends GeneratedMessageLite.ExtendableMessage<PageLayout> implements MessageLiteOrBuilder {

    /**
     * Field 1, present when bit 0x1 of presenceBits is set.
     */
    public int pageCount;
    /**
     * Field 2, the only field isInitialized requires, tracked by bit 0x2.
     */
    public int pageSize;
    public ProtoBuf.Type header;
    /**
     * Field 5, tracked by bit 0x8; bit order differs from field order because footer took bit
     * 0x10.
     */
    public int offset;
    public ProtoBuf.Type footer;
    public int limit;
    public static final PageLayout defaultInstance;
    public static Parser<PageLayout> parser;
    /**
     * Presence bits: 0x1 pageCount, 0x2 pageSize, 0x4 header, 0x8 offset, 0x10 footer, 0x20 limit;
     * a value field without its bit is neither written nor merged.
     */
    public int presenceBits;
    /**
     * Tri-state cache for isInitialized: -1 not yet checked, 0 false, 1 true.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Cached result of getSerializedSize; -1 means not yet computed.
     */
    public int memoizedSerializedSize = -1;
    public final ByteString unknownFields;

    /**
     * Used only to build the static default instance, which has no unknown fields and no presence
     * bits.
     */
    public PageLayout() {
        this.unknownFields = ByteString.EMPTY;
    }

    /**
     * Called by Builder.buildPartial; the builder's accumulated unknown fields become this
     * message's.
     */
    public PageLayout(GeneratedMessageLite.ExtendableBuilder builder, ConstructorMarker marker) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    @Override
    public MessageLite getDefaultInstanceForType() {
        return defaultInstance;
    }

    public boolean hasHeader() {
        return (this.presenceBits & 4) == 4;
    }

    public boolean hasFooter() {
        return (this.presenceBits & 16) == 16;
    }

    // Reads tagged fields until end of input; unrecognised tags are kept as unknown fields.
    public PageLayout(CodedInputStream reader,
                      ExtensionRegistryLite extensionRegistry,
                      ConstructorMarker marker) throws InvalidProtocolBufferException {
        int done = 0;
        this.pageCount = 0;
        this.pageSize = 0;
        this.header = ProtoBuf.Type.getDefaultInstance();
        this.offset = 0;
        this.footer = ProtoBuf.Type.getDefaultInstance();
        this.limit = 0;
        // Unrecognised fields are copied into this buffer so they survive a parse-and-rewrite
        // round trip.
        ByteString.Output unknownFieldsOutput =
                ByteString.newOutput();
        CodedOutputStream codedOutputStream =
                CodedOutputStream.newInstance(unknownFieldsOutput, 1);
        try {
            while (done == 0) {
                // A tag is the field number shifted left three bits OR the wire type, so field 1
                // varint is 1<<3|0 = 8 and field 3 length-delimited is 3<<3|2 = 26; 0 means end of
                // input.
                int tag = reader.readTag();
                switch (tag) {
                    default: {
                        // Unrecognised tags are passed on to parseUnknownField; when it returns false,
                        // parsing stops.
                        if (!this.parseUnknownField(reader, codedOutputStream, extensionRegistry, tag)) {
                            done = 1;
                            break;
                        }
                        break;
                    }
                    case 0: {
                        done = 1;
                        break;
                    }
                    case 8: {
                        this.presenceBits |= 1;
                        this.pageCount = reader.readInt32();
                        break;
                    }
                    case 16: {
                        this.presenceBits |= 2;
                        this.pageSize = reader.readInt32();
                        break;
                    }
                    case 26: {
                        ProtoBuf.Type.Builder sectionBuilder;
                        // If header already appeared earlier in the stream, the new occurrence is
                        // merged into the earlier one instead of replacing it, as protobuf does
                        // for repeated singular message fields.
                        if ((this.presenceBits & 4) == 4) {
                            sectionBuilder = this.header.toBuilder();
                        } else {
                            sectionBuilder = null;
                        }
                        this.header = reader.readMessage(ProtoBuf.Type.PARSER, extensionRegistry);
                        if (sectionBuilder != null) {
                            // mergeFrom lays the newly read header over the builder made from the
                            // earlier one, so set fields in the later copy win.
                            sectionBuilder.mergeFrom(this.header);
                            this.header = sectionBuilder.buildPartial();
                        }
                        this.presenceBits |= 4;
                        break;
                    }
                    case 34: {
                        ProtoBuf.Type.Builder sectionBuilder;
                        // Same merge-on-repeat handling as header, using bit 0x10.
                        if ((this.presenceBits & 16) == 16) {
                            sectionBuilder = this.footer.toBuilder();
                        } else {
                            sectionBuilder = null;
                        }
                        this.footer = reader.readMessage(ProtoBuf.Type.PARSER, extensionRegistry);
                        if (sectionBuilder != null) {
                            sectionBuilder.mergeFrom(this.footer);
                            this.footer = sectionBuilder.buildPartial();
                        }
                        this.presenceBits |= 16;
                        break;
                    }
                    case 40: {
                        // Tag 40 is field 5 varint (5<<3 = 40); it sets bit 0x8, not 0x10.
                        this.presenceBits |= 8;
                        this.offset = reader.readInt32();
                        break;
                    }
                    case 48: {
                        // Tag 48 is field 6 varint (6<<3 = 48).
                        this.presenceBits |= 32;
                        this.limit = reader.readInt32();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
            // The partly filled message is attached so callers such as Builder.mergeFromStream can
            // still merge what was read.
            invalidProtocolBufferException.setUnfinishedMessage(this);
            throw invalidProtocolBufferException;
        } catch (IOException ex) {
            // Plain I/O failures are rethrown as InvalidProtocolBufferException, keeping only the
            // original message text.
            final InvalidProtocolBufferException invalidProtocolBufferException2 = new InvalidProtocolBufferException(ex.getMessage());
            invalidProtocolBufferException2.setUnfinishedMessage(this);
            throw invalidProtocolBufferException2;
        } finally {
            try {
                codedOutputStream.flush();
            } catch (IOException ignored) {
            }
            finally {
                // Runs even when parsing fails, so unknown fields read before the error are kept
                // on the partial message.
                this.unknownFields = unknownFieldsOutput.toByteString();
            }
            this.makeExtensionsImmutable();
        }
    }

    @Override
    public final boolean isInitialized() {
        final byte memoizedIsInitialized = this.memoizedIsInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        if (memoizedIsInitialized == 0) {
            return false;
        }
        // pageSize is required: without bit 0x2 the message is never initialized, which includes
        // the default instance.
        if (!((this.presenceBits & 0x2) != 0x0)) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        // Nested messages are checked only when present; an absent header counts as valid.
        if (this.hasHeader() && !this.header.isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (this.hasFooter() && !this.footer.isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.extensionsAreInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(final CodedOutputStream codedOutputStream) throws IOException {
        // Sizes are computed first so the cached sizes of nested messages are ready for the length
        // prefixes writeMessage emits.
        this.getSerializedSize();
        final GeneratedMessageLite.ExtendableMessage<PageLayout>.ExtensionWriter newExtensionWriter = this.newExtensionWriter();
        // Fields are written in field-number order 1 to 6, so footer (field 4, bit 0x10) goes
        // before offset (field 5, bit 0x8).
        if ((this.presenceBits & 0x1) == 0x1) {
            codedOutputStream.writeInt32(1, this.pageCount);
        }
        if ((this.presenceBits & 0x2) == 0x2) {
            codedOutputStream.writeInt32(2, this.pageSize);
        }
        if ((this.presenceBits & 0x4) == 0x4) {
            codedOutputStream.writeMessage(3, this.header);
        }
        if ((this.presenceBits & 0x10) == 0x10) {
            codedOutputStream.writeMessage(4, this.footer);
        }
        if ((this.presenceBits & 0x8) == 0x8) {
            codedOutputStream.writeInt32(5, this.offset);
        }
        if ((this.presenceBits & 0x20) == 0x20) {
            codedOutputStream.writeInt32(6, this.limit);
        }
        // Writes extensions numbered below 200 after the known fields.
        newExtensionWriter.writeUntil(200, codedOutputStream);
        // Unknown fields are appended unchanged at the end, exactly as they were read.
        codedOutputStream.writeRawBytes(this.unknownFields);
    }

    @Override
    public int getSerializedSize() {
        final int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        // Each present field adds its tag plus encoded value; for example pageCount 5 costs one
        // tag byte and one varint byte, 2 bytes.
        int size = 0;
        if ((this.presenceBits & 0x1) == 0x1) {
            size += CodedOutputStream.computeInt32Size(1, this.pageCount);
        }
        if ((this.presenceBits & 0x2) == 0x2) {
            size += CodedOutputStream.computeInt32Size(2, this.pageSize);
        }
        if ((this.presenceBits & 0x4) == 0x4) {
            size += CodedOutputStream.computeMessageSize(3, this.header);
        }
        if ((this.presenceBits & 0x10) == 0x10) {
            size += CodedOutputStream.computeMessageSize(4, this.footer);
        }
        if ((this.presenceBits & 0x8) == 0x8) {
            size += CodedOutputStream.computeInt32Size(5, this.offset);
        }
        if ((this.presenceBits & 0x20) == 0x20) {
            size += CodedOutputStream.computeInt32Size(6, this.limit);
        }
        final int total = size + this.extensionsSerializedSize() + this.unknownFields.size();
        // The cached value is never recomputed, so changing a public field afterwards leaves the
        // cached size and writeTo's output out of step.
        return this.memoizedSerializedSize = total;
    }

    @Override
    public MessageLite.Builder newBuilderForType() {
        return new Builder();
    }

    @Override
    public MessageLite.Builder toBuilder() {
        Builder builder = new Builder();
        // The builder starts from this message's present fields, extensions and unknown fields.
        builder.mergeOther(this);
        return builder;
    }

    static {
        (defaultInstance = new PageLayout()).pageCount = 0;
        PageLayout.defaultInstance.pageSize = 0;
        PageLayout.defaultInstance.header = ProtoBuf.Type.getDefaultInstance();
        PageLayout.defaultInstance.offset = 0;
        PageLayout.defaultInstance.footer = ProtoBuf.Type.getDefaultInstance();
        PageLayout.defaultInstance.limit = 0;
        // The parser delegates to the stream constructor, and partial results travel on the thrown
        // exception.
        parser = new AbstractParser<PageLayout>() {
            @Override
            public PageLayout parsePartialFrom(CodedInputStream codedInputStream,
                                  ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new PageLayout(codedInputStream, extensionRegistryLite, null);
            }
        };
    }

    public static final class Builder extends GeneratedMessageLite.ExtendableBuilder<PageLayout, Builder> implements MessageLiteOrBuilder {
        /**
         * Uses the same bit layout as PageLayout.presenceBits.
         */
        public int bitField0;
        public int pageCount;
        public int pageSize;
        public ProtoBuf.Type header;
        public int offset;
        /**
         * header and footer both start as the default Type, so they are never null.
         */
        public ProtoBuf.Type footer = header = ProtoBuf.Type.getDefaultInstance();
        public int limit;

        @Override
        public PageLayout getDefaultInstanceForType() {
            return PageLayout.defaultInstance;
        }

        @Override
        public final boolean isInitialized() {
            // Builds a fresh partial message on each call, so each check costs a full copy of the
            // fields.
            return buildPartial().isInitialized();
        }

        @Override
        public Builder mergeFrom(PageLayout message) {
            this.mergeOther((PageLayout) message);
            return this;
        }

        public Builder mergeOther(final PageLayout other) {
            // Identity check only: an empty message that is not the shared default still goes
            // through the steps below, which leave values unchanged apart from appending its
            // unknown fields.
            if (other == PageLayout.defaultInstance) {
                return this;
            }
            if ((other.presenceBits & 0x1) == 0x1) {
                this.bitField0 |= 0x1;
                this.pageCount = other.pageCount;
            }
            if ((other.presenceBits & 0x2) == 0x2) {
                this.bitField0 |= 0x2;
                this.pageSize = other.pageSize;
            }
            if (other.hasHeader()) {
                // When this builder already holds a non-default header, the two are combined
                // through OpsUtil.mergeWith; otherwise other's header replaces it outright.
                this.header = (((this.bitField0 & 0x4) == 0x4 && this.header != ProtoBuf.Type.getDefaultInstance()) ? OpsUtil.mergeWith(this.header, other.header) : other.header);
                this.bitField0 |= 0x4;
            }
            if ((other.presenceBits & 0x8) == 0x8) {
                this.bitField0 |= 0x8;
                this.offset = other.offset;
            }
            if (other.hasFooter()) {
                this.footer = (((this.bitField0 & 0x10) == 0x10 && this.footer != ProtoBuf.Type.getDefaultInstance()) ? OpsUtil.mergeWith(this.footer, other.footer) : other.footer);
                this.bitField0 |= 0x10;
            }
            if ((other.presenceBits & 0x20) == 0x20) {
                this.bitField0 |= 0x20;
                this.limit = other.limit;
            }
            this.mergeExtensionFields(other);
            // Unknown fields accumulate by concatenation, so merging the same message twice
            // duplicates its unknown bytes.
            this.setUnknownFields(this.getUnknownFields().concat(other.unknownFields));
            return this;
        }

        public Builder mergeFromStream(final CodedInputStream input,
                                       final ExtensionRegistryLite extensionRegistry) throws IOException {
            PageLayout parsed = null;
            try {
                parsed = PageLayout.parser.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                // On failure the unfinished message from the exception is merged in the finally
                // block before the exception propagates, so fields read before the error are kept.
                parsed = (PageLayout) invalidProtocolBufferException.getUnfinishedMessage();
                throw invalidProtocolBufferException;
            } finally {
                if (parsed != null) {
                    this.mergeOther(parsed);
                }
            }
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream codedInputStream,
                                      ExtensionRegistryLite extensionRegistryLite) throws IOException {
            this.mergeFromStream(codedInputStream, extensionRegistryLite);
            return this;
        }

        @Override
        public MessageLite build() {
            final PageLayout result = this.buildPartial();
            // Only pageSize is required, so a builder without it throws here while buildPartial
            // succeeds.
            if (!result.isInitialized()) {
                throw new UninitializedMessageException(result);
            }
            return result;
        }

        public PageLayout buildPartial() {
            final PageLayout partial = new PageLayout(this, null);
            int bitField0 = this.bitField0;
            int toBits = 0;
            // Values are copied whether or not they are set; only the presence bits decide what
            // later counts as present.
            if ((this.bitField0 & 0x1) == 0x1) {
                toBits |= 0x1;
            }
            partial.pageCount = this.pageCount;
            if ((this.bitField0 & 0x2) == 0x2) {
                toBits |= 0x2;
            }
            partial.pageSize = this.pageSize;
            if ((bitField0 & 0x4) == 0x4) {
                toBits |= 0x4;
            }
            // The header reference is shared, not copied, between builder and built message.
            partial.header = this.header;
            if ((bitField0 & 0x8) == 0x8) {
                toBits |= 0x8;
            }
            partial.offset = this.offset;
            if ((bitField0 & 0x10) == 0x10) {
                toBits |= 0x10;
            }
            partial.footer = this.footer;
            if ((bitField0 & 0x20) == 0x20) {
                toBits |= 0x20;
            }
            partial.limit = this.limit;
            partial.presenceBits = toBits;
            return partial;
        }

        @Override
        public Builder clone() {
            Builder copy = new Builder();
            // Copies through a built message, so the clone receives only present fields plus
            // extensions and unknown fields.
            copy.mergeOther(this.buildPartial());
            return copy;
        }
    }
}
