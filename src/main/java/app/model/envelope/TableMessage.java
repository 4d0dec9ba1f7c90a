/*
 * Holds a protobuf-lite message with three repeated fields, two optional nested message fields and
 * extensions, and converts it to and from the wire format. The repeated fields are numbers 3, 4
 * and 5, holding Kotlin metadata Function, Property and TypeAlias messages; the nested fields are
 * 30 and 32. Parsing runs through PARSER into the stream constructor, which fills fields tag by
 * tag, keeps unrecognised fields as raw bytes and freezes the lists. The Builder gathers values,
 * concatenating lists and merging nested messages field by field, and buildPartial or build hands
 * them to a new message. getSerializedSize and isInitialized cache their results, so a message's
 * fields are expected to stay unchanged once it is parsed or built.
 */
package app.model.envelope;

import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLiteOrBuilder;
import kotlin.reflect.jvm.internal.impl.protobuf.Parser;
import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.protobuf.AbstractParser;
import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends ExtendableMessage so that extension fields live in the inherited extension set:
 * parseUnknownField fills it and newExtensionWriter writes it.
 */
public final class TableMessage extends GeneratedMessageLite.ExtendableMessage<TableMessage> implements MessageLiteOrBuilder {

    /**
     * Every parse in this class, including Builder.mergeFrom(CodedInputStream), goes through this
     * parser, which just runs the streaming constructor; no isInitialized check happens here, so
     * the result may be partial.
     */
    public static Parser<TableMessage> PARSER
            = new AbstractParser<TableMessage>() {
        @Override
        public TableMessage parsePartialFrom(CodedInputStream input,
                              ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new TableMessage(input, extensionRegistry);
        }
    };

    /**
     * Shared empty message, set up in the static block at the end of the class; Builder.mergeFrom
     * returns at once when given it.
     */
    public static final TableMessage DEFAULT_INSTANCE;

    /**
     * Raw wire bytes of fields that were not recognised, kept so that they are counted in
     * getSerializedSize and written back unchanged at the end of writeTo.
     */
    public final ByteString unknownFields;

    /**
     * Called by Builder.buildPartial, which assigns the field values after this call; only the
     * unknown fields come from the builder here.
     */
    public TableMessage(GeneratedMessageLite.ExtendableBuilder builder) {
        super(builder);
        unknownFields = builder.getUnknownFields();
    }

    /**
     * Leaves every field null; the static block calls initFields right after to make the default
     * instance usable.
     */
    public TableMessage() {
        unknownFields = ByteString.EMPTY;
    }

    /**
     * Reads tags until end of input (tag 0) or until parseUnknownField returns false.
     * mutableBitField records which lists have been replaced by a fresh ArrayList, so the first
     * field-3 element swaps out the shared empty list and later elements append to it.
     */
    public TableMessage(CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starts from empty lists and default nested messages so that absent fields read as empty
        // rather than null.
        initFields();
        ByteString.Output unknownFieldsOutput
                = ByteString.newOutput();
        CodedOutputStream unknownFieldsCodedOutput
                = CodedOutputStream.newInstance(unknownFieldsOutput, 1);
        int mutableBitField = 0;
        boolean done = false;
        try {
            while (!done) {
                int tag = input.readTag();
                // tags are (field number << 3) | 2 for the length-delimited fields 3, 4, 5, 30 and 32
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 26: {
                        if ((mutableBitField & 0x00000001) != 0x00000001) {
                            details = new ArrayList<>();
                            mutableBitField |= 0x00000001;
                        }
                        details.add(input.readMessage(ProtoBuf.Function.PARSER, extensionRegistry));
                        break;
                    }
                    case 34: {
                        if ((mutableBitField & 0x00000002) != 0x00000002) {
                            headers = new ArrayList<>();
                            mutableBitField |= 0x00000002;
                        }
                        headers.add(input.readMessage(ProtoBuf.Property.PARSER, extensionRegistry));
                        break;
                    }
                    case 42: {
                        if ((mutableBitField & 0x00000004) != 0x00000004) {
                            rows = new ArrayList<>();
                            mutableBitField |= 0x00000004;
                        }
                        rows.add(input.readMessage(ProtoBuf.TypeAlias.PARSER, extensionRegistry));
                        break;
                    }
                    // Field 30, since 242 = 30 << 3 | 2. When the field occurs twice, the earlier
                    // value is copied into a builder and the new one is merged over it, so
                    // repeated occurrences combine rather than replace.
                    case 242: {
                        ItemListMessage.Builder itemListBuilder = null;
                        if ((bitField & 0x00000001) == 0x00000001) {
                            itemListBuilder = ItemListMessage.newBuilder(itemList);
                        }
                        itemList = input.readMessage(ItemListMessage.PARSER, extensionRegistry);
                        if (itemListBuilder != null) {
                            itemListBuilder.mergeFrom(itemList);
                            itemList = itemListBuilder.buildPartial();
                        }
                        bitField |= 0x00000001;
                        break;
                    }
                    // Field 32, since 258 = 32 << 3 | 2; repeated occurrences are merged the same
                    // way as field 30.
                    case 258: {
                        SimpleListMessage.Builder simpleListBuilder = null;
                        if ((bitField & 0x00000002) == 0x00000002) {
                            simpleListBuilder = SimpleListMessage.newBuilder(simpleList);
                        }
                        simpleList = input.readMessage(SimpleListMessage.PARSER, extensionRegistry);
                        if (simpleListBuilder != null) {
                            simpleListBuilder.mergeFrom(simpleList);
                            simpleList = simpleListBuilder.buildPartial();
                        }
                        bitField |= 0x00000002;
                        break;
                    }
                    default:
                        // Any tag not handled above goes to parseUnknownField along with the unknown-field
                        // output. A false result ends parsing.
                        if (!parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching this partly filled message lets Builder.mergeFrom(CodedInputStream) keep
            // whatever was read before the error.
            e.setUnfinishedMessage(this);
            throw e;
        } catch (IOException e) {
            // Other I/O failures are rewrapped, so callers see InvalidProtocolBufferException, and
            // it also carries the partial message.
            InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e.getMessage());
            exception.setUnfinishedMessage(this);
            throw exception;
        } finally {
            // Runs on success and on failure, so even the unfinished message attached to an
            // exception exposes unmodifiable lists.
            if ((mutableBitField & 0x00000001) == 0x00000001) {
                details = Collections.unmodifiableList(details);
            }
            if ((mutableBitField & 0x00000002) == 0x00000002) {
                headers = Collections.unmodifiableList(headers);
            }
            if ((mutableBitField & 0x00000004) == 0x00000004) {
                rows = Collections.unmodifiableList(rows);
            }
            try {
                unknownFieldsCodedOutput.flush();
            } catch (IOException e) {
            } finally {
                // Assigned in the inner finally so that unknownFields is set even when flushing
                // throws.
                unknownFields = unknownFieldsOutput.toByteString();
            }
            // Freezes the extension set that parseUnknownField filled.
            makeExtensionsImmutable();
        }
    }

    @Override
    public MessageLite getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The new builder's lists start empty, so mergeFrom shares this message's lists rather than
     * copying them until the builder appends more.
     */
    @Override
    public MessageLite.Builder toBuilder() {
        Builder builder = new Builder();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public MessageLite.Builder newBuilderForType() {
        return new Builder();
    }

    /**
     * Presence bits: 0x01 means itemList (field 30) was set and 0x02 means simpleList (field 32)
     * was set. Repeated fields need no bit because an empty list writes nothing.
     */
    public int bitField;
    /**
     * Field 3. After parsing or building this holds an unmodifiable list or the shared empty list.
     */
    public List<ProtoBuf.Function> details;

    public List<ProtoBuf.Property> headers;

    public List<ProtoBuf.TypeAlias> rows;

    public ItemListMessage itemList;

    public SimpleListMessage simpleList;

    public final void initFields() {
        details = Collections.emptyList();
        headers = Collections.emptyList();
        rows = Collections.emptyList();
        itemList = ItemListMessage.DEFAULT_INSTANCE;
        simpleList = SimpleListMessage.DEFAULT_INSTANCE;
    }

    /**
     * Cached result of isInitialized: -1 not yet computed, 0 false, 1 true.
     */
    public byte memoizedIsInitialized = -1;


    /**
     * Checks each element of the three lists, then itemList only when its presence bit is set,
     * then the extensions, and stops at the first failure. simpleList is not checked. The answer
     * is stored in memoizedIsInitialized.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        for (int i = 0; i < details.size(); i++) {
            if (!details.get(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        for (int i = 0; i < headers.size(); i++) {
            if (!headers.get(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            if (!rows.get(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (((bitField & 0x00000001) == 0x00000001)) {
            if (!itemList.isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (!extensionsAreInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }


    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Computes and caches this message's size in memoizedSerializedSize before anything is
        // written.
        getSerializedSize();
        GeneratedMessageLite.ExtendableMessage<TableMessage>.ExtensionWriter extensionWriter = newExtensionWriter();
        for (int i = 0; i < details.size(); i++) {
            output.writeMessage(3, details.get(i));
        }
        for (int i = 0; i < headers.size(); i++) {
            output.writeMessage(4, headers.get(i));
        }
        for (int i = 0; i < rows.size(); i++) {
            output.writeMessage(5, rows.get(i));
        }
        if (((bitField & 0x00000001) == 0x00000001)) {
            output.writeMessage(30, itemList);
        }
        if (((bitField & 0x00000002) == 0x00000002)) {
            output.writeMessage(32, simpleList);
        }
        // Writes the extensions numbered below 200 after the regular fields, and then appends the
        // kept unknown bytes last.
        extensionWriter.writeUntil(200, output);
        output.writeRawBytes(unknownFields);
    }

    /**
     * -1 means not yet computed; getSerializedSize fills it once and returns the cached value
     * afterwards.
     */
    public int memoizedSerializedSize = -1;

    /**
     * Sums the tagged, length-prefixed size of each field, using the same order and presence tests
     * as writeTo, and adds the extensions and the raw unknown bytes. For example, the default
     * instance has no elements, no presence bits, no extensions and no unknown bytes, so it gives
     * 0.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < details.size(); i++) {
            size
                    += CodedOutputStream
                    .computeMessageSize(3, details.get(i));
        }
        for (int i = 0; i < headers.size(); i++) {
            size
                    += CodedOutputStream
                    .computeMessageSize(4, headers.get(i));
        }
        for (int i = 0; i < rows.size(); i++) {
            size
                    += CodedOutputStream
                    .computeMessageSize(5, rows.get(i));
        }
        if (((bitField & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeMessageSize(30, itemList);
        }
        if (((bitField & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeMessageSize(32, simpleList);
        }
        size += extensionsSerializedSize();
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }


    /**
     * Builds messages with copy-on-write lists. Builder bits 0x01, 0x02 and 0x04 mean that
     * details, headers or rows is an ArrayList owned by this builder and may be appended to; bits
     * 0x08 and 0x10 mean itemList or simpleList has been set.
     */
    public static final class Builder extends
            GeneratedMessageLite.ExtendableBuilder<
                    TableMessage, Builder>
            implements
            MessageLiteOrBuilder {

        @Override
        public TableMessage getDefaultInstanceForType() {
            return TableMessage.DEFAULT_INSTANCE;
        }

        /**
         * Mirrors the message's check without caching; itemList is checked only when bit 0x08
         * marks it as set.
         */
        @Override
        public final boolean isInitialized() {
            for (int i = 0; i < details.size(); i++) {
                if (!details.get(i).isInitialized()) return false;
            }
            for (int i = 0; i < headers.size(); i++) {
                if (!headers.get(i).isInitialized()) return false;
            }
            for (int i = 0; i < rows.size(); i++) {
                if (!rows.get(i).isInitialized()) return false;
            }
            if ((bitField & 0x00000008) == 0x00000008 && !itemList.isInitialized()) return false;
            return extensionsAreInitialized();
        }

        /**
         * buildPartial clears this builder's list ownership bits, so the copy and this builder
         * each copy a list before their next append rather than sharing one mutable list.
         */
        @Override
        public Builder clone() {
            Builder builder = new Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }

        @Override
        public MessageLite build() {
            TableMessage result = buildPartial();
            // build rejects an uninitialized result by throwing UninitializedMessageException. buildPartial skips that
            // check.
            if (!result.isInitialized()) {
                throw new UninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Each owned list is wrapped unmodifiable and its ownership bit cleared before the message
         * takes it, so a later append on this builder first copies into a new ArrayList and leaves
         * the built message unchanged.
         */
        public TableMessage buildPartial() {
            TableMessage result = new TableMessage(this);
            int from_bitField = bitField;
            if (((bitField & 0x00000001) == 0x00000001)) {
                details = Collections.unmodifiableList(details);
                bitField = (bitField & ~0x00000001);
            }
            result.details = details;
            if (((bitField & 0x00000002) == 0x00000002)) {
                headers = Collections.unmodifiableList(headers);
                bitField = (bitField & ~0x00000002);
            }
            result.headers = headers;
            if (((bitField & 0x00000004) == 0x00000004)) {
                rows = Collections.unmodifiableList(rows);
                bitField = (bitField & ~0x00000004);
            }
            result.rows = rows;
            // builder bits 0x08 and 0x10 become the message's bits 0x01 and 0x02
            int to_bitField = 0;
            if (((from_bitField & 0x00000008) == 0x00000008)) {
                to_bitField |= 0x00000001;
            }
            result.itemList = itemList;
            if (((from_bitField & 0x00000010) == 0x00000010)) {
                to_bitField |= 0x00000002;
            }
            result.simpleList = simpleList;
            result.bitField = to_bitField;
            return result;
        }

        /**
         * Lists are concatenated. If this builder's list is empty it shares other's list;
         * otherwise it first copies its own list into an owned ArrayList, if it does not own one
         * yet, and then appends. For example, empty details merged with 2 elements shares those 2;
         * merging 1 more then copies the 2 and appends, giving 3.
         */
        public Builder mergeFrom(TableMessage other) {
            if (other == TableMessage.DEFAULT_INSTANCE) return this;
            if (!other.details.isEmpty()) {
                if (details.isEmpty()) {
                    details = other.details;
                    bitField = (bitField & ~0x00000001);
                } else {
                    if ((bitField & 0x00000001) != 0x00000001) {
                        details = new ArrayList<ProtoBuf.Function>(details);
                        bitField |= 0x00000001;
                    }
                    details.addAll(other.details);
                }
            }
            if (!other.headers.isEmpty()) {
                if (headers.isEmpty()) {
                    headers = other.headers;
                    bitField = (bitField & ~0x00000002);
                } else {
                    if ((bitField & 0x00000002) != 0x00000002) {
                        headers = new ArrayList<ProtoBuf.Property>(headers);
                        bitField |= 0x00000002;
                    }
                    headers.addAll(other.headers);
                }
            }
            if (!other.rows.isEmpty()) {
                if (rows.isEmpty()) {
                    rows = other.rows;
                    bitField = (bitField & ~0x00000004);
                } else {
                    if ((bitField & 0x00000004) != 0x00000004) {
                        rows = new ArrayList<ProtoBuf.TypeAlias>(rows);
                        bitField |= 0x00000004;
                    }
                    rows.addAll(other.rows);
                }
            }
            // A nested message set in other is merged field by field into this builder's value
            // when that value is set and not the default; otherwise other's value replaces it.
            if ((other.bitField & 0x00000001) == 0x00000001) {
                ItemListMessage value = other.itemList;
                if (((bitField & 0x00000008) == 0x00000008) &&
                        itemList != ItemListMessage.DEFAULT_INSTANCE) {
                    ItemListMessage.Builder itemListBuilder = ItemListMessage.newBuilder(itemList);
                    itemListBuilder.mergeFrom(value);
                    itemList = itemListBuilder.buildPartial();
                } else {
                    itemList = value;
                }
                bitField |= 0x00000008;
            }
            if ((other.bitField & 0x00000002) == 0x00000002) {
                SimpleListMessage value = other.simpleList;
                if (((bitField & 0x00000010) == 0x00000010) &&
                        simpleList != SimpleListMessage.DEFAULT_INSTANCE) {
                    SimpleListMessage.Builder simpleListBuilder = SimpleListMessage.newBuilder(simpleList);
                    simpleListBuilder.mergeFrom(value);
                    simpleList = simpleListBuilder.buildPartial();
                } else {
                    simpleList = value;
                }
                bitField |= 0x00000010;
            }
            mergeExtensionFields(other);
            // Unknown bytes are concatenated, with this builder's bytes first.
            setUnknownFields(getUnknownFields().concat(other.unknownFields));
            return this;
        }

        /**
         * Parses a whole message from the stream and merges it in. On a parse error the partly
         * read message is still merged before the exception is rethrown.
         */
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            TableMessage parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (TableMessage) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Ownership and presence bits as described on Builder; their layout differs from the
         * message's bitField, and buildPartial translates bits 0x08 and 0x10.
         */
        public int bitField;

        public List<ProtoBuf.Function> details = Collections.emptyList();

        public List<ProtoBuf.Property> headers = Collections.emptyList();

        public List<ProtoBuf.TypeAlias> rows = Collections.emptyList();

        public ItemListMessage itemList = ItemListMessage.DEFAULT_INSTANCE;

        public SimpleListMessage simpleList = SimpleListMessage.DEFAULT_INSTANCE;
    }

    static {
        // The no-argument constructor leaves fields null, so initFields must run here; bitField
        // stays 0, so the default instance writes no fields.
        DEFAULT_INSTANCE = new TableMessage();
        DEFAULT_INSTANCE.initFields();
    }


}
