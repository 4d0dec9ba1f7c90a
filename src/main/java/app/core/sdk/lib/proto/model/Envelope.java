/*
 * An extendable protobuf-lite message with one optional int32 field, number 1, plus extensions and
 * raw bytes for unrecognized fields. Bytes are parsed through PARSER into the stream constructor,
 * which reads tags until the input ends, marks presence in bit 1 of bitField0_, and copies every
 * other field into unknownFields. Builder keeps the same value and presence bit: buildPartial
 * copies them into a new Envelope, mergeFrom takes only set fields, and build adds the extension
 * initialization check. Serialized size and initialization results are cached on first use, so
 * later direct changes to value or bitField0_ are not reflected in them.
 */
package app.core.sdk.lib.proto.model;

import kotlin.reflect.jvm.internal.impl.protobuf.AbstractParser;
import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLiteOrBuilder;
import kotlin.reflect.jvm.internal.impl.protobuf.Parser;
import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException;

import java.io.IOException;

public final class Envelope extends GeneratedMessageLite.ExtendableMessage<Envelope> implements MessageLiteOrBuilder {
    public static final Envelope DEFAULT_INSTANCE;
    /**
     * parsePartialFrom skips the isInitialized check, so it can return a message whose extensions
     * are not initialized.
     */
    public static Parser<Envelope> PARSER = new AbstractParser<Envelope>() {
        @Override
        public Envelope parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Envelope(input, extensionRegistry);
        }
    };
    /**
     * Tri-state cache: -1 means not yet computed, 0 means false, 1 means true.
     */
    public byte memoizedIsInitialized = -1;
    public int memoizedSerializedSize = -1;
    public final ByteString unknownFields;
    /**
     * Bit value 1 records that value was set. Serialization and merging test this bit rather than
     * the value, so an explicitly set 0 is still written and merged.
     */
    public int bitField0_;
    public int value;

    static {
        // The shared default has the presence bit clear, so it serializes to nothing for field 1.
        Envelope envelope = new Envelope();
        DEFAULT_INSTANCE = envelope;
        envelope.value = 0;
    }

    @Override
    public MessageLite getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public MessageLite.Builder toBuilder() {
        Builder builder = new Builder();
        builder.mergeFrom(this);
        return builder;
    }

    public Envelope(GeneratedMessageLite.ExtendableBuilder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    public Envelope() {
        this.unknownFields = ByteString.EMPTY;
    }

    public Envelope(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.value = 0;
        // unknown fields are collected as raw bytes
        ByteString.Output unknownFieldsOutput = ByteString.newOutput();
        // The stream buffers its writes, so it is flushed before unknownFieldsOutput is turned
        // into bytes.
        CodedOutputStream output = CodedOutputStream.newInstance(unknownFieldsOutput, 1);
        boolean done = false;
        while (!done) {
            try {
                try {
                    int tag = input.readTag();
                    if (tag != 0) {
                        // field 1, varint
                        if (tag == 8) {
                            this.bitField0_ |= 1;
                            this.value = input.readInt32();
                        } else {
                            // parseUnknownField returns false on an end-group tag, which ends the
                            // loop as if input had ended.
                            done = !parseUnknownField(input, output, extensionRegistry, tag);
                        }
                    } else {
                        done = true;
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.setUnfinishedMessage(this);
                    throw e;
                } catch (IOException e2) {
                    InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                    invalidProtocolBufferException.setUnfinishedMessage(this);
                    throw invalidProtocolBufferException;
                }
            } catch (Throwable th) {
                // On any failure, the bytes gathered so far still become unknownFields and
                // extensions are frozen before rethrowing, so the unfinished message attached to
                // the exception is complete as far as it goes.
                try {
                    output.flush();
                } catch (IOException e3) {
                } finally {
                    this.unknownFields = unknownFieldsOutput.toByteString();
                }
                makeExtensionsImmutable();
                throw th;
            }
        }
        try {
            output.flush();
        } catch (IOException e4) {
        } finally {
            this.unknownFields = unknownFieldsOutput.toByteString();
        }
        makeExtensionsImmutable();
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.bitField0_ & 1) == 1) {
            // For example, value 5 costs 1 tag byte plus 1 varint byte, which is 2. A negative
            // int32 is sign-extended to a 10-byte varint, which is 11.
            size2 = 0 + CodedOutputStream.computeInt32Size(1, this.value);
        }
        int size3 = size2 + extensionsSerializedSize();
        // Unknown bytes are counted because writeTo copies them out verbatim.
        this.memoizedSerializedSize = this.unknownFields.size() + size3;
        return this.memoizedSerializedSize;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Called first so that the sizes are computed and cached before any bytes are written.
        getSerializedSize();
        GeneratedMessageLite.ExtendableMessage<Envelope>.ExtensionWriter newExtensionWriter = newExtensionWriter();
        if ((this.bitField0_ & 1) == 1) {
            output.writeInt32(1, this.value);
        }
        // Writes the extensions numbered below 200 after field 1, which keeps the output in
        // field-number order.
        newExtensionWriter.writeUntil(200, output);
        output.writeRawBytes(this.unknownFields);
    }

    @Override
    public MessageLite.Builder newBuilderForType() {
        return new Builder();
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        if (!extensionsAreInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public static final class Builder extends GeneratedMessageLite.ExtendableBuilder<Envelope, Builder> implements MessageLiteOrBuilder {
        public int bitField0_;
        public int value;

        @Override
        public Envelope getDefaultInstanceForType() {
            return Envelope.DEFAULT_INSTANCE;
        }

        @Override
        public final boolean isInitialized() {
            return extensionsAreInitialized();
        }

        @Override
        public Builder clone() {
            Builder builder = new Builder();
            // Going through buildPartial copies both the value and its presence bit into the fresh
            // builder.
            builder.mergeFrom(buildPartial());
            return builder;
        }

        @Override
        public MessageLite build() {
            Envelope result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw new UninitializedMessageException(result);
        }

        public Envelope buildPartial() {
            Envelope result = new Envelope(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = 0;
            // Only the presence bit is conditional; value is copied even when unset, where it
            // keeps the builder's initial 0.
            if ((from_bitField0_ & 1) == 1) {
                to_bitField0_ = 0 | 1;
            }
            result.value = this.value;
            result.bitField0_ = to_bitField0_;
            return result;
        }

        @Override
        public Builder mergeFrom(Envelope other) {
            // Merging the shared default would add nothing, so it returns early.
            if (other == Envelope.DEFAULT_INSTANCE) {
                return this;
            }
            // A field that is unset in other leaves this builder's value unchanged.
            if ((other.bitField0_ & 1) == 1) {
                this.bitField0_ |= 1;
                this.value = other.value;
            }
            mergeExtensionFields(other);
            // Unknown bytes are appended rather than replaced, so both messages' unrecognized
            // fields survive.
            setUnknownFields(getUnknownFields().concat(other.unknownFields));
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            Envelope parsedMessage = null;
            Envelope result;
            try {
                try {
                    result = Envelope.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // The stream constructor attached itself to the exception before throwing, so
                    // this is whatever was read before the error.
                    parsedMessage = (Envelope) e.getUnfinishedMessage();
                    throw e;
                }
            } catch (Throwable th) {
                // keep whatever was read before the failure
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
                throw th;
            }
            if (result != null) {
                mergeFrom(result);
            }
            return this;
        }
    }
}
