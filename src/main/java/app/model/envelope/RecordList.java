/*
 * A protobuf-lite message with one repeated bytes field, number 1, plus any other fields kept as
 * raw bytes. PARSER runs the stream constructor, which collects field-1 entries into items and
 * copies every other field into unknownFields. writeTo and getSerializedSize emit the items, each
 * behind tag 10, followed by those raw bytes. The Builder gathers items from merged messages or
 * streams, and buildPartial freezes its list into a view that the built message shares.
 */
package app.model.envelope;

import kotlin.reflect.jvm.internal.impl.protobuf.AbstractParser;
import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.LazyStringArrayList;
import kotlin.reflect.jvm.internal.impl.protobuf.LazyStringList;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLiteOrBuilder;
import kotlin.reflect.jvm.internal.impl.protobuf.Parser;
import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException;

import java.io.IOException;

public final class RecordList extends GeneratedMessageLite implements MessageLiteOrBuilder {
    /**
     * Each call builds a fresh message from the stream; parse failures surface as InvalidProtocolBufferException.
     */
    public static Parser<RecordList> PARSER = new AbstractParser<RecordList>() {
        @Override
        public RecordList parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new RecordList(input, extensionRegistry, null);
        }
    };
    /**
     * Built in the static block with empty items; Builder.mergeFrom recognises it by identity and
     * skips it.
     */
    public static final RecordList DEFAULT_INSTANCE;
    /**
     * -1 means not yet checked, 1 true and 0 false; only 1 is ever stored here.
     */
    public byte memoizedIsInitialized;
    /**
     * -1 means not yet computed; once set it is never cleared, so items must not change after
     * sizing.
     */
    public int memoizedSerializedSize;
    /**
     * Raw encoded fields other than field 1, written back verbatim after the items.
     */
    public final ByteString unknownFields;
    public LazyStringList items;

    /**
     * The static block uses this constructor for the default instance and then sets items itself.
     */
    public RecordList() {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = ByteString.EMPTY;
    }

    @Override
    public RecordList getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public MessageLite.Builder toBuilder() {
        // The new builder's items are empty, so mergeFrom adopts this message's list instead of
        // copying it.
        Builder builder = new Builder();
        builder.mergeFrom(this);
        return builder;
    }

    /**
     * The unknown fields come from the builder's getUnknownFields(); the builder's buildPartial assigns
     * items afterwards.
     */
    public RecordList(GeneratedMessageLite.Builder builder, AccessMarker access) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    public RecordList(CodedInputStream input, ExtensionRegistryLite extensionRegistry, AccessMarker access) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Starts on the shared LazyStringArrayList.EMPTY list, which is replaced by a fresh list on the
        // first field-1 record and never appended to.
        this.items = LazyStringArrayList.EMPTY;
        ByteString.Output output = ByteString.newOutput();
        // skipField writes each skipped field into this stream, which is how unrecognised fields
        // are kept; it must be flushed before output is read.
        CodedOutputStream codedOutput = CodedOutputStream.newInstance(output, 1);
        int mutableBits = 0;
        boolean done = false;
        while (!done) {
            try {
                try {
                    // A tag of 0 means the input has ended.
                    int tag = input.readTag();
                    if (tag != 0) {
                        // field 1, length-delimited
                        if (tag == 10) {
                            // Tag 10 is (1 << 3) | 2, field 1 with wire type 2. readBytes reads a
                            // varint length and then that many bytes.
                            ByteString bytes = input.readBytes();
                            // Bit 0 of mutableBits marks that this parse owns items. Only an owned
                            // list is passed through getUnmodifiableView at the end.
                            if ((mutableBits & 1) != 1) {
                                this.items = new LazyStringArrayList();
                                mutableBits |= 1;
                            }
                            this.items.add(bytes);
                            continue;
                        }
                        // skipField returns false on an end-group tag, which stops parsing just
                        // like tag 0.
                        if (input.skipField(tag, codedOutput)) {
                            continue;
                        }
                    }
                    done = true;
                } catch (InvalidProtocolBufferException e) {
                    // Attaching the half-built message lets parseAndMerge keep whatever was read
                    // before the failure.
                    e.setUnfinishedMessage(this);
                    throw e;
                } catch (IOException e2) {
                    // Other I/O errors are rewrapped so callers only ever see
                    // InvalidProtocolBufferException.
                    InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e2.getMessage());
                    wrapped.setUnfinishedMessage(this);
                    throw wrapped;
                }
            } catch (Throwable th) {
                // The same finishing steps as the normal path, so a partial message also holds a
                // frozen list and its unknown fields.
                if ((mutableBits & 1) == 1) {
                    this.items = this.items.getUnmodifiableView();
                }
                try {
                    // Flush errors are ignored; unknownFields gets whatever bytes reached output.
                    codedOutput.flush();
                } catch (IOException unused) {
                } finally {
                    this.unknownFields = output.toByteString();
                }
                throw th;
            }
        }
        if ((mutableBits & 1) == 1) {
            this.items = this.items.getUnmodifiableView();
        }
        try {
            codedOutput.flush();
        } catch (IOException unused2) {
        } finally {
            this.unknownFields = output.toByteString();
        }
    }

    @Override
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        // No field is required, so the check always succeeds and caches 1.
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache before writing; the loop below does not read it.
        getSerializedSize();
        for (int i = 0; i < this.items.size(); i++) {
            ByteString item = this.items.getByteString(i);
            // Tag 10 is below 128, so the varint takes one byte.
            output.writeRawVarint32(10);
            output.writeBytesNoTag(item);
        }
        output.writeRawBytes(this.unknownFields);
    }

    @Override
    public int getSerializedSize() {
        int cached = this.memoizedSerializedSize;
        if (cached != -1) {
            return cached;
        }
        int dataSize = 0;
        for (int i = 0; i < this.items.size(); i++) {
            dataSize += CodedOutputStream.computeBytesSizeNoTag(this.items.getByteString(i));
        }
        // One tag byte per item. Example: items "ab" and "c" give dataSize (1+2)+(1+1) = 5 and
        // size 2, so the total is 7 plus the unknown bytes.
        int size = this.items.size() * 1;
        int totalSize = this.unknownFields.size() + size + (dataSize + 0);
        this.memoizedSerializedSize = totalSize;
        return totalSize;
    }

    @Override
    public MessageLite.Builder newBuilderForType() {
        return new Builder();
    }

    /**
     * Bit 0 of bitField0 marks that items is a list this builder owns; otherwise the list may be
     * shared (EMPTY or a message's frozen view) and must be copied before adding.
     */
    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        public int bitField0;
        public LazyStringList items = LazyStringArrayList.EMPTY;

        @Override
        public RecordList getDefaultInstanceForType() {
            return RecordList.DEFAULT_INSTANCE;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite message) {
            // The cast throws ClassCastException for any other message type.
            mergeFrom((RecordList) message);
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            parseAndMerge(input, extensionRegistry);
            return this;
        }

        @Override
        public Builder clone() {
            Builder builder = new Builder();
            // buildPartial freezes this builder's list, so the copy and the original share that
            // view until one of them copies before adding.
            builder.mergeFrom(buildPartial());
            return builder;
        }

        public Builder mergeFrom(RecordList recordList) {
            if (recordList == RecordList.DEFAULT_INSTANCE) {
                return this;
            }
            if (!recordList.items.isEmpty()) {
                if (this.items.isEmpty()) {
                    // Adopts the other message's list without copying and clears the ownership
                    // bit, so any later append copies first.
                    this.items = recordList.items;
                    this.bitField0 &= -2;
                } else {
                    if ((this.bitField0 & 1) != 1) {
                        // Copies first, because a borrowed list may be an unmodifiable view.
                        this.items = new LazyStringArrayList(this.items);
                        this.bitField0 |= 1;
                    }
                    this.items.addAll(recordList.items);
                }
            }
            // Unknown fields are concatenated in merge order, so merging the same message twice
            // repeats them.
            setUnknownFields(getUnknownFields().concat(recordList.unknownFields));
            return this;
        }

        public Builder parseAndMerge(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            RecordList partial = null;
            try {
                try {
                    RecordList parsed = RecordList.PARSER.parsePartialFrom(input, extensionRegistry);
                    if (parsed != null) {
                        mergeFrom(parsed);
                    }
                    return this;
                } catch (InvalidProtocolBufferException e) {
                    // The partial message comes from the stream constructor's catch blocks.
                    partial = (RecordList) e.getUnfinishedMessage();
                    throw e;
                }
            } catch (Throwable th) {
                if (partial != null) {
                    // Keeps the items read before the failure and then rethrows the original
                    // error.
                    mergeFrom(partial);
                }
                throw th;
            }
        }

        public RecordList buildPartial() {
            RecordList recordList = new RecordList(this, null);
            // Only an owned list is frozen; clearing the bit makes later merges copy rather than
            // change the view the message now holds.
            if ((this.bitField0 & 1) == 1) {
                this.items = this.items.getUnmodifiableView();
                this.bitField0 &= -2;
            }
            recordList.items = this.items;
            return recordList;
        }

        @Override
        public MessageLite build() {
            RecordList result = buildPartial();
            // isInitialized always returns true, so the exception is never thrown here.
            if (result.isInitialized()) {
                return result;
            }
            throw new UninitializedMessageException(result);
        }
    }

    static {
        RecordList recordList = new RecordList();
        DEFAULT_INSTANCE = recordList;
        // Starts the default instance on the shared empty list, so its items are empty and size to
        // 0.
        recordList.items = LazyStringArrayList.EMPTY;
    }
}
