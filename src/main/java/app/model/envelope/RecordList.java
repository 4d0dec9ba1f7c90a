package app.model.envelope;

import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO0OO_2;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO0o_2;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0O_2;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOOO;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO_2;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOo00;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.Oooo0;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.o000oOoO;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.o00O0O;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.o00Oo0;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.o00Ooo;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.o0OOO0o;

import java.io.IOException;

public final class RecordList extends OooOOO implements o00Oo0 {
    /**
     * Each call builds a fresh message from the stream; parse failures surface as OooOo00.
     */
    public static o00Ooo<RecordList> PARSER = new OooO0OO_2() {
        @Override
        public Object OooO00o(OooO_2 input, OooOO0O_2 extensionRegistry) throws OooOo00 {
            return new RecordList(input, extensionRegistry, null);
        }
    };
    public static final RecordList DEFAULT_INSTANCE;
    public byte memoizedIsInitialized;
    public int memoizedSerializedSize;
    public final OooO0o_2 unknownFields;
    public o000oOoO items;

    public RecordList() {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = OooO0o_2.OooO0O0;
    }

    @Override
    public o00O0O.OooO00o OooO0O0() {
        Builder builder = new Builder();
        builder.mergeFrom(this);
        return builder;
    }

    /**
     * The unknown fields come from the builder's OooO0O0_3; the builder's buildPartial assigns
     * items afterwards.
     */
    public RecordList(OooOOO.OooO0O0 builder, AccessMarker access) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.OooO0O0_3;
    }

    public RecordList(OooO_2 input, OooOO0O_2 extensionRegistry, AccessMarker access) throws OooOo00 {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Starts on the shared Oooo0.OooO0OO_4 list, which is replaced by a fresh list on the
        // first field-1 record and never appended to.
        this.items = Oooo0.OooO0OO_4;
        OooO0o_2.OooO0O0 output = OooO0o_2.OooOOOo();
        OooOO0_2 codedOutput = OooOO0_2.OooOO0O(output, 1);
        int mutableBits = 0;
        boolean done = false;
        while (!done) {
            try {
                try {
                    int tag = input.OooOOOO();
                    if (tag != 0) {
                        // field 1, length-delimited
                        if (tag == 10) {
                            OooO0o_2 bytes = input.OooO0o();
                            // Bit 0 of mutableBits marks that this parse owns items. Only an owned
                            // list is passed through OooO0o0 at the end.
                            if ((mutableBits & 1) != 1) {
                                this.items = new Oooo0();
                                mutableBits |= 1;
                            }
                            this.items.OooO0o(bytes);
                            continue;
                        }
                        // Other tags go to codedOutput and end up in unknownFields. Tag 0 or a
                        // false return ends the loop.
                        if (input.OooOOo(tag, codedOutput)) {
                            continue;
                        }
                    }
                    done = true;
                } catch (OooOo00 e) {
                    // Attaching this lets parseAndMerge merge whatever was read before the
                    // failure.
                    e.OooO0O0 = this;
                    throw e;
                } catch (IOException e2) {
                    OooOo00 wrapped = new OooOo00(e2.getMessage());
                    wrapped.OooO0O0 = this;
                    throw wrapped;
                }
            } catch (Throwable th) {
                if ((mutableBits & 1) == 1) {
                    this.items = this.items.OooO0o0();
                }
                try {
                    codedOutput.OooOO0();
                } catch (IOException unused) {
                } finally {
                    // Set in finally, so unknownFields is assigned even if the call above throws.
                    this.unknownFields = output.OooO0OO();
                }
                throw th;
            }
        }
        if ((mutableBits & 1) == 1) {
            this.items = this.items.OooO0o0();
        }
        try {
            codedOutput.OooOO0();
        } catch (IOException unused2) {
        } finally {
            this.unknownFields = output.OooO0OO();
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
        // No field needs checking, so the first call caches 1.
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public void OooO0OO(OooOO0_2 output) throws IOException {
        // Computes and caches the size before writing.
        OooO0Oo();
        for (int i = 0; i < this.items.size(); i++) {
            OooO0o_2 item = this.items.OooO0OO(i);
            output.OooOoO0(10);
            output.OooOOO0(item);
        }
        output.OooOo0(this.unknownFields);
    }

    @Override
    public int OooO0Oo() {
        // -1 means not yet computed. The cache is never cleared here, so items must not change
        // after the first call.
        int cached = this.memoizedSerializedSize;
        if (cached != -1) {
            return cached;
        }
        int dataSize = 0;
        for (int i = 0; i < this.items.size(); i++) {
            dataSize += OooOO0_2.OooO00o(this.items.OooO0OO(i));
        }
        // One tag byte per item. For example, 3 items cost 3 bytes for tags, plus dataSize.
        int size = this.items.size() * 1;
        int totalSize = this.unknownFields.size() + size + (dataSize + 0);
        this.memoizedSerializedSize = totalSize;
        return totalSize;
    }

    @Override
    public o00O0O.OooO00o OooO0o0() {
        return new Builder();
    }

    public static final class Builder extends OooOOO.OooO0O0 implements o00Oo0 {
        public int bitField0;
        public o000oOoO items = Oooo0.OooO0OO_4;

        @Override
        public OooOOO.OooO0O0 OooO(OooOOO message) {
            mergeFrom((RecordList) message);
            return this;
        }

        @Override
        public OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO0O0.OooO00o OooO0o_3(OooO_2 input,
                OooOO0O_2 extensionRegistry) throws IOException {
            parseAndMerge(input, extensionRegistry);
            return this;
        }

        @Override
        public o00O0O.OooO00o OooO0oO(OooO_2 input, OooOO0O_2 extensionRegistry) throws IOException {
            parseAndMerge(input, extensionRegistry);
            return this;
        }

        @Override
        public OooOOO.OooO0O0 OooO0oo_3() {
            Builder builder = new Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }

        public Builder mergeFrom(RecordList recordList) {
            if (recordList == RecordList.DEFAULT_INSTANCE) {
                return this;
            }
            if (!recordList.items.isEmpty()) {
                // Shares the other message's list instead of copying it. Bit 0 is cleared because
                // this builder does not own that list.
                if (this.items.isEmpty()) {
                    this.items = recordList.items;
                    this.bitField0 &= -2;
                } else {
                    // Copies once into an owned list before the first append, so a shared list is
                    // never changed.
                    if ((this.bitField0 & 1) != 1) {
                        this.items = new Oooo0(this.items);
                        this.bitField0 |= 1;
                    }
                    this.items.addAll(recordList.items);
                }
            }
            this.OooO0O0_3 = this.OooO0O0_3.OooO0oo(recordList.unknownFields);
            return this;
        }

        public Builder parseAndMerge(OooO_2 input, OooOO0O_2 extensionRegistry) throws IOException {
            RecordList partial = null;
            try {
                try {
                    RecordList parsed = RecordList.PARSER.OooO00o(input, extensionRegistry);
                    if (parsed != null) {
                        mergeFrom(parsed);
                    }
                    return this;
                } catch (OooOo00 e) {
                    // Keeps the partly parsed message, so records read before the error are still
                    // merged.
                    partial = (RecordList) e.OooO0O0;
                    throw e;
                }
            } catch (Throwable th) {
                if (partial != null) {
                    mergeFrom(partial);
                }
                throw th;
            }
        }

        public RecordList buildPartial() {
            RecordList recordList = new RecordList(this, null);
            // Once finished and handed to the message, the list is no longer owned. A later merge
            // copies it before appending.
            if ((this.bitField0 & 1) == 1) {
                this.items = this.items.OooO0o0();
                this.bitField0 &= -2;
            }
            recordList.items = this.items;
            return recordList;
        }

        @Override
        public o00O0O build() {
            RecordList result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw new o0OOO0o();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            Builder builder = new Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }
    }

    static {
        RecordList recordList = new RecordList();
        DEFAULT_INSTANCE = recordList;
        recordList.items = Oooo0.OooO0OO_4;
    }
}
