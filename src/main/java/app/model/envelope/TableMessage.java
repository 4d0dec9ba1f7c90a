package app.model.envelope;

import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0O_2;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOOO;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOo00;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.o00O0O;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.o00Oo0;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.o00Ooo;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.o0OOO0o;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the repeated details, headers and rows (fields 3, 4, 5) and the optional itemList and
 * simpleList (fields 30, 32).
 */
public final class TableMessage extends OooOOO.OooO0o_2<TableMessage> implements o00Oo0 {

    public static OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.o00Ooo<TableMessage> PARSER
            = new OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO0OO_2() {
        @Override
        public Object OooO00o(OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO_2 input,
                              OooOO0O_2 extensionRegistry)
                throws OooOo00 {
            return new TableMessage(input, extensionRegistry);
        }
    };

    public static final TableMessage DEFAULT_INSTANCE;

    public final OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO0o_2 unknownFields;

    /**
     * buildPartial assigns the fields after this constructor returns.
     */
    public TableMessage(OooOOO.OooO0OO_2 builder) {
        super(builder);
        unknownFields = builder.OooO0O0_3;
    }

    /**
     * Lists and messages stay null here until initFields runs.
     */
    public TableMessage() {
        unknownFields = OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO0o_2.OooO0O0;
    }

    public TableMessage(OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO_2 input,
                        OooOO0O_2 extensionRegistry)
            throws OooOo00 {
        // Defaults are set first, so fields absent from the input keep empty lists and default
        // instances. bitField starts at 0.
        initFields();
        OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO0o_2.OooO0O0 unknownFieldsOutput
                = OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO0o_2.OooOOOo();
        OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2 unknownFieldsCodedOutput
                = OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2.OooOO0O(unknownFieldsOutput, 1);
        int mutableBitField = 0;
        boolean done = false;
        try {
            while (!done) {
                int tag = input.OooOOOO();
                // tags are (field number << 3) | 2 for the length-delimited fields 3, 4, 5, 30 and 32
                switch (tag) {
                    // Tag 0 marks the end of the input.
                    case 0:
                        done = true;
                        break;
                    case 26: {
                        // Each list is allocated on its first element. mutableBitField records
                        // which lists were allocated, so only those are frozen in the finally
                        // block.
                        if ((mutableBitField & 0x00000001) != 0x00000001) {
                            details = new ArrayList<>();
                            mutableBitField |= 0x00000001;
                        }
                        details.add(input.OooO0oo(Detail.PARSER, extensionRegistry));
                        break;
                    }
                    case 34: {
                        if ((mutableBitField & 0x00000002) != 0x00000002) {
                            headers = new ArrayList<>();
                            mutableBitField |= 0x00000002;
                        }
                        headers.add(input.OooO0oo(Header.PARSER, extensionRegistry));
                        break;
                    }
                    case 42: {
                        if ((mutableBitField & 0x00000004) != 0x00000004) {
                            rows = new ArrayList<>();
                            mutableBitField |= 0x00000004;
                        }
                        rows.add(input.OooO0oo(Row.PARSER, extensionRegistry));
                        break;
                    }
                    case 242: {
                        ItemListMessage.Builder itemListBuilder = null;
                        // A second occurrence of field 30 in the input is merged into the first
                        // rather than replacing it. Field 32 below is handled the same way.
                        if ((bitField & 0x00000001) == 0x00000001) {
                            itemListBuilder = ItemListMessage.newBuilder(itemList);
                        }
                        itemList = input.OooO0oo(ItemListMessage.PARSER, extensionRegistry);
                        if (itemListBuilder != null) {
                            itemListBuilder.mergeFrom(itemList);
                            itemList = itemListBuilder.buildPartial();
                        }
                        bitField |= 0x00000001;
                        break;
                    }
                    case 258: {
                        SimpleListMessage.Builder simpleListBuilder = null;
                        if ((bitField & 0x00000002) == 0x00000002) {
                            simpleListBuilder = SimpleListMessage.newBuilder(simpleList);
                        }
                        simpleList = input.OooO0oo(SimpleListMessage.PARSER, extensionRegistry);
                        if (simpleListBuilder != null) {
                            simpleListBuilder.mergeFrom(simpleList);
                            simpleList = simpleListBuilder.buildPartial();
                        }
                        bitField |= 0x00000002;
                        break;
                    }
                    default:
                        // Any tag not handled above goes to OooOOOO along with the unknown-field
                        // output. A false result ends parsing.
                        if (!OooOOOO(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (OooOo00 e) {
            // The partly parsed message travels with the exception, so Builder.mergeFrom can still
            // merge what was read before the failure.
            e.OooO0O0 = this;
            throw e;
        } catch (IOException e) {
            OooOo00 exception = new OooOo00(e.getMessage());
            exception.OooO0O0 = this;
            throw exception;
        } finally {
            // This runs on success and on failure, so the partial message attached to a thrown
            // exception also holds unmodifiable lists and its unknown fields.
            if ((mutableBitField & 0x00000001) == 0x00000001) {
                details = Collections.unmodifiableList(details);
            }
            if ((mutableBitField & 0x00000002) == 0x00000002) {
                headers = Collections.unmodifiableList(headers);
            }
            if ((mutableBitField & 0x00000004) == 0x00000004) {
                rows = Collections.unmodifiableList(rows);
            }
            // A flush failure is ignored, and unknownFields is still assigned from whatever was
            // written.
            try {
                unknownFieldsCodedOutput.OooOO0();
            } catch (IOException e) {
            } finally {
                unknownFields = unknownFieldsOutput.OooO0OO();
            }
            OooO0O0_3.OooO();
        }
    }

    @Override
    public o00O0O OooO00o() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public o00O0O.OooO00o OooO0O0() {
        Builder builder = new Builder();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public o00O0O.OooO00o OooO0o0() {
        return new Builder();
    }

    /**
     * Bit 0x01 is set when field 30 (itemList) is present, and bit 0x02 when field 32 (simpleList)
     * is present.
     */
    public int bitField;
    public List<Detail> details;

    public List<Header> headers;

    public List<Row> rows;

    public ItemListMessage itemList;

    public SimpleListMessage simpleList;

    public final void initFields() {
        details = Collections.emptyList();
        headers = Collections.emptyList();
        rows = Collections.emptyList();
        itemList = ItemListMessage.DEFAULT_INSTANCE;
        simpleList = SimpleListMessage.DEFAULT_INSTANCE;
    }

    public byte memoizedIsInitialized = -1;


    @Override
    public final boolean isInitialized() {
        // The cached value is -1 before the first check, 0 for false and 1 for true. Later calls
        // return it without walking the fields again.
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
        // itemList is checked only when field 30 was present.
        if (((bitField & 0x00000001) == 0x00000001)) {
            if (!itemList.isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (!OooO()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }


    @Override
    public void OooO0OO(OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2 output)
            throws IOException {
        // This computes and caches memoizedSerializedSize before any field is written.
        OooO0Oo();
        OooOOO.OooO0o_2.OooO00o extensionWriter = OooOOO();
        // Fields are written in ascending field number, then the extension writer with 200, then
        // the unknown fields.
        for (int i = 0; i < details.size(); i++) {
            output.OooOOo(3, details.get(i));
        }
        for (int i = 0; i < headers.size(); i++) {
            output.OooOOo(4, headers.get(i));
        }
        for (int i = 0; i < rows.size(); i++) {
            output.OooOOo(5, rows.get(i));
        }
        if (((bitField & 0x00000001) == 0x00000001)) {
            output.OooOOo(30, itemList);
        }
        if (((bitField & 0x00000002) == 0x00000002)) {
            output.OooOOo(32, simpleList);
        }
        extensionWriter.OooO00o(200, output);
        output.OooOo0(unknownFields);
    }

    public int memoizedSerializedSize = -1;

    @Override
    public int OooO0Oo() {
        // A value of -1 means the size is not yet computed. The cache is never reset, so fields
        // must not change after the first call.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < details.size(); i++) {
            size
                    += OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2
                    .OooO0o0(3, details.get(i));
        }
        for (int i = 0; i < headers.size(); i++) {
            size
                    += OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2
                    .OooO0o0(4, headers.get(i));
        }
        for (int i = 0; i < rows.size(); i++) {
            size
                    += OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2
                    .OooO0o0(5, rows.get(i));
        }
        if (((bitField & 0x00000001) == 0x00000001)) {
            size += OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2
                    .OooO0o0(30, itemList);
        }
        if (((bitField & 0x00000002) == 0x00000002)) {
            size += OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2
                    .OooO0o0(32, simpleList);
        }
        size += OooOO0();
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }


    public static final class Builder extends
            OooOOO.OooO0OO_2<
                    TableMessage, Builder>
            implements
            o00Oo0 {

        @Override
        public OooOOO.OooO0O0 OooO(OooOOO other) {
            mergeFrom((TableMessage) other);
            return this;
        }

        @Override
        public OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO0O0.OooO00o OooO0o_3(
                OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO_2 input,
                OooOO0O_2 extensionRegistry)
                throws IOException {
            mergeFrom(input, extensionRegistry);
            return this;
        }

        @Override
        public o00O0O.OooO00o OooO0oO(
                OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO_2 input,
                OooOO0O_2 extensionRegistry)
                throws IOException {
            mergeFrom(input, extensionRegistry);
            return this;
        }

        @Override
        public OooOOO.OooO0O0 OooO0oo_3() {
            // The copy is made through buildPartial, which also freezes this builder's lists. Both
            // builders then copy before their next append.
            Builder builder = new Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            Builder builder = new Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }

        @Override
        public o00O0O build() {
            TableMessage result = buildPartial();
            // build rejects an uninitialized result by throwing o0OOO0o. buildPartial skips that
            // check.
            if (!result.isInitialized()) {
                throw new o0OOO0o();
            }
            return result;
        }

        public TableMessage buildPartial() {
            TableMessage result = new TableMessage(this);
            // from_bitField keeps the builder's bits as they were on entry, because the list steps
            // below clear bits 0x01 to 0x04 on the builder.
            int from_bitField = bitField;
            if (((bitField & 0x00000001) == 0x00000001)) {
                // Freezing the list and clearing its bit hands the list to the result. The builder
                // no longer owns it, so a later append copies it first instead of changing the
                // built message.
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

        public Builder mergeFrom(TableMessage other) {
            // Merging the default instance adds nothing.
            if (other == TableMessage.DEFAULT_INSTANCE) return this;
            if (!other.details.isEmpty()) {
                // An empty list is replaced by the other message's list without copying. The
                // cleared bit records that the builder does not own that list.
                if (details.isEmpty()) {
                    details = other.details;
                    bitField = (bitField & ~0x00000001);
                } else {
                    // A list the builder does not own is copied on the first append. Example:
                    // details [a] is shared and other has [b, c]; it is copied to [a], then
                    // becomes [a, b, c].
                    if ((bitField & 0x00000001) != 0x00000001) {
                        details = new ArrayList<Detail>(details);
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
                        headers = new ArrayList<Header>(headers);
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
                        rows = new ArrayList<Row>(rows);
                        bitField |= 0x00000004;
                    }
                    rows.addAll(other.rows);
                }
            }
            if ((other.bitField & 0x00000001) == 0x00000001) {
                ItemListMessage value = other.itemList;
                // A singular message already set to a non-default value is merged field by field.
                // Otherwise the incoming value simply replaces it.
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
            OooOO0(other);
            OooO0O0_3 = OooO0O0_3.OooO0oo(other.unknownFields);
            return this;
        }

        public Builder mergeFrom(
                OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO_2 input,
                OooOO0O_2 extensionRegistry)
                throws IOException {
            TableMessage parsedMessage = null;
            try {
                parsedMessage = PARSER.OooO00o(input, extensionRegistry);
            } catch (OooOo00 e) {
                // On a parse failure, the fields read before the error are still merged into this
                // builder before the exception is rethrown.
                parsedMessage = (TableMessage) e.OooO0O0;
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Bits 0x01, 0x02 and 0x04 mean details, headers and rows are mutable lists owned by this
         * builder. Bits 0x08 and 0x10 mean itemList and simpleList were set.
         */
        public int bitField;

        public List<Detail> details = Collections.emptyList();

        public List<Header> headers = Collections.emptyList();

        public List<Row> rows = Collections.emptyList();

        public ItemListMessage itemList = ItemListMessage.DEFAULT_INSTANCE;

        public SimpleListMessage simpleList = SimpleListMessage.DEFAULT_INSTANCE;
    }

    static {
        // The no-argument constructor leaves the fields null, so initFields must run before the
        // default instance is used.
        DEFAULT_INSTANCE = new TableMessage();
        DEFAULT_INSTANCE.initFields();
    }


}
