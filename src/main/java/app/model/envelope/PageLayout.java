package app.model.envelope;

import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0O_2;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOOO;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOo00;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.o00O0O;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.o00Oo0;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.o00Ooo;
import OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.o0OOO0o;
import app.util.ops.OpsUtil;

import java.io.IOException;

public final class PageLayout extends OooOOO.OooO0o_2<PageLayout> implements o00Oo0 {

    public int pageCount;
    public int pageSize;
    public Section header;
    public int offset;
    public Section footer;
    public int limit;
    public static final PageLayout defaultInstance;
    public static o00Ooo<PageLayout> parser;
    public int presenceBits;
    public byte memoizedIsInitialized = -1;
    public int memoizedSerializedSize = -1;
    public final OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO0o_2 unknownFields;

    public PageLayout() {
        this.unknownFields = OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO0o_2.OooO0O0;
    }

    public PageLayout(OooOOO.OooO0OO_2 builder, ConstructorMarker marker) {
        super(builder);
        this.unknownFields = builder.OooO0O0_3;
    }

    @Override
    public o00O0O OooO00o() {
        return defaultInstance;
    }

    /**
     * Presence bits do not follow field numbers: pageCount 1, pageSize 2, header 4, offset 8,
     * footer 16, limit 32. Field 4 (footer) uses 16 and field 5 (offset) uses 8.
     */
    public boolean hasHeader() {
        return (this.presenceBits & 4) == 4;
    }

    public boolean hasFooter() {
        return (this.presenceBits & 16) == 16;
    }

    // Reads tagged fields until end of input; unrecognised tags are kept as unknown fields.
    public PageLayout(OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO_2 reader,
                      OooOO0O_2 extensionRegistry,
                      ConstructorMarker marker) throws OooOo00 {
        int done = 0;
        this.pageCount = 0;
        this.pageSize = 0;
        this.header = Section.defaultInstance;
        this.offset = 0;
        this.footer = Section.defaultInstance;
        this.limit = 0;
        OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO0o_2.OooO0O0 unknownFieldsOutput =
                OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO0o_2.OooOOOo();
        OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2 codedOutputStream =
                OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2.OooOO0O(unknownFieldsOutput, 1);
        try {
            while (done == 0) {
                int tag = reader.OooOOOO();
                switch (tag) {
                    default: {
                        // Unrecognised tags are passed on to OooOOOO; when it returns false,
                        // parsing stops.
                        if (!this.OooOOOO(reader, codedOutputStream, extensionRegistry, tag)) {
                            done = 1;
                            break;
                        }
                        break;
                    }
                    // Tag 0 marks the end of input.
                    case 0: {
                        done = 1;
                        break;
                    }
                    // Tags are field number times 8 plus wire type: 8 is field 1 varint, 26 is
                    // field 3 length-delimited (3*8+2), 48 is field 6 varint.
                    case 8: {
                        this.presenceBits |= 1;
                        this.pageCount = reader.OooOO0o();
                        break;
                    }
                    case 16: {
                        this.presenceBits |= 2;
                        this.pageSize = reader.OooOO0o();
                        break;
                    }
                    case 26: {
                        Section.Builder sectionBuilder;
                        // A second occurrence of field 3 is merged into the header already read
                        // rather than replacing it, so later fields override and unset ones keep
                        // earlier values.
                        if ((this.presenceBits & 4) == 4) {
                            sectionBuilder = this.header.OooO0O0();
                        } else {
                            sectionBuilder = null;
                        }
                        this.header = reader.OooO0oo(Section.parser, extensionRegistry);
                        if (sectionBuilder != null) {
                            sectionBuilder.OooO(this.header);
                            this.header = sectionBuilder.buildPartial();
                        }
                        this.presenceBits |= 4;
                        break;
                    }
                    case 34: {
                        Section.Builder sectionBuilder;
                        // Field 4 follows the same rule: a repeated footer is merged into the
                        // earlier one.
                        if ((this.presenceBits & 16) == 16) {
                            sectionBuilder = this.footer.OooO0O0();
                        } else {
                            sectionBuilder = null;
                        }
                        this.footer = reader.OooO0oo(Section.parser, extensionRegistry);
                        if (sectionBuilder != null) {
                            sectionBuilder.OooO(this.footer);
                            this.footer = sectionBuilder.buildPartial();
                        }
                        this.presenceBits |= 16;
                        break;
                    }
                    case 40: {
                        this.presenceBits |= 8;
                        this.offset = reader.OooOO0o();
                        break;
                    }
                    case 48: {
                        this.presenceBits |= 32;
                        this.limit = reader.OooOO0o();
                        break;
                    }
                }
            }
        } catch (OooOo00 invalidProtocolBufferException) {
            // The partly read message travels with the exception so mergeFromStream can still
            // merge whatever was parsed before the failure, then rethrow.
            invalidProtocolBufferException.OooO0O0 = this;
            throw invalidProtocolBufferException;
        } catch (IOException ex) {
            final OooOo00 invalidProtocolBufferException2 = new OooOo00(ex.getMessage());
            invalidProtocolBufferException2.OooO0O0 = this;
            throw invalidProtocolBufferException2;
        } finally {
            try {
                codedOutputStream.OooOO0();
            } catch (IOException ignored) {
            }
            finally {
                // Runs on success and on failure, so unknown fields gathered so far are always
                // kept on the message.
                this.unknownFields = unknownFieldsOutput.OooO0OO();
            }
            this.OooO0O0_3.OooO();
        }
    }

    @Override
    public final boolean isInitialized() {
        // Cached result: -1 not yet checked, 0 invalid, 1 valid. The first call fixes the answer,
        // so fields must not change after it.
        final byte memoizedIsInitialized = this.memoizedIsInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        if (memoizedIsInitialized == 0) {
            return false;
        }
        // pageSize (bit 2) is the one scalar that must be present; without it build() throws.
        if (!((this.presenceBits & 0x2) != 0x0)) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (this.hasHeader() && !this.header.isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (this.hasFooter() && !this.footer.isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.OooO()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void OooO0OO(final OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2 codedOutputStream) throws IOException {
        // The size is computed and cached before any bytes are written.
        this.OooO0Oo();
        final OooOOO.OooO0o_2.OooO00o newExtensionWriter = this.OooOOO();
        // Fields are written in field-number order 1 to 6, not bit order, so footer (bit 16) is
        // written before offset (bit 8).
        if ((this.presenceBits & 0x1) == 0x1) {
            codedOutputStream.OooOOOo(1, this.pageCount);
        }
        if ((this.presenceBits & 0x2) == 0x2) {
            codedOutputStream.OooOOOo(2, this.pageSize);
        }
        if ((this.presenceBits & 0x4) == 0x4) {
            codedOutputStream.OooOOo(3, this.header);
        }
        if ((this.presenceBits & 0x10) == 0x10) {
            codedOutputStream.OooOOo(4, this.footer);
        }
        if ((this.presenceBits & 0x8) == 0x8) {
            codedOutputStream.OooOOOo(5, this.offset);
        }
        if ((this.presenceBits & 0x20) == 0x20) {
            codedOutputStream.OooOOOo(6, this.limit);
        }
        // Extensions go after the regular fields and before unknown fields.
        newExtensionWriter.OooO00o(200, codedOutputStream);
        codedOutputStream.OooOo0(this.unknownFields);
    }

    @Override
    public int OooO0Oo() {
        // -1 means not yet computed; once cached, later field changes are not reflected.
        final int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int size = 0;
        if ((this.presenceBits & 0x1) == 0x1) {
            size += OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2.OooO0OO(1, this.pageCount);
        }
        if ((this.presenceBits & 0x2) == 0x2) {
            size += OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2.OooO0OO(2, this.pageSize);
        }
        if ((this.presenceBits & 0x4) == 0x4) {
            size += OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2.OooO0o0(3, this.header);
        }
        if ((this.presenceBits & 0x10) == 0x10) {
            size += OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2.OooO0o0(4, this.footer);
        }
        if ((this.presenceBits & 0x8) == 0x8) {
            size += OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2.OooO0OO(5, this.offset);
        }
        if ((this.presenceBits & 0x20) == 0x20) {
            size += OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooOO0_2.OooO0OO(6, this.limit);
        }
        final int total = size + this.OooOO0() + this.unknownFields.size();
        return this.memoizedSerializedSize = total;
    }

    @Override
    public o00O0O.OooO00o OooO0o0() {
        return new Builder();
    }

    @Override
    public o00O0O.OooO00o OooO0O0() {
        Builder builder = new Builder();
        builder.mergeOther(this);
        return builder;
    }

    static {
        (defaultInstance = new PageLayout()).pageCount = 0;
        PageLayout.defaultInstance.pageSize = 0;
        PageLayout.defaultInstance.header = Section.defaultInstance;
        PageLayout.defaultInstance.offset = 0;
        PageLayout.defaultInstance.footer = Section.defaultInstance;
        PageLayout.defaultInstance.limit = 0;
        parser = new OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO0OO_2() {
            @Override
            public Object OooO00o(OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO_2 codedInputStream,
                                  OooOO0O_2 extensionRegistryLite) throws OooOo00 {
                return new PageLayout(codedInputStream, extensionRegistryLite, null);
            }
        };
    }

    public static final class Builder extends OooOOO.OooO0OO_2<PageLayout, Builder> implements o00Oo0 {
        public int bitField0;
        public int pageCount;
        public int pageSize;
        public Section header;
        public int offset;
        /**
         * header and footer both start as Section.defaultInstance, so they are never null.
         */
        public Section footer = header = Section.defaultInstance;
        public int limit;

        @Override
        public OooOOO.OooO0O0 OooO(OooOOO message) {
            this.mergeOther((PageLayout) message);
            return this;
        }

        @Override
        public OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO0O0.OooO00o OooO0o_3(
                OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO_2 codedInputStream,
                OooOO0O_2 extensionRegistryLite) throws IOException {
            this.mergeFromStream(codedInputStream, extensionRegistryLite);
            return this;
        }

        public Builder mergeOther(final PageLayout other) {
            // Merging the default instance changes nothing, so it is skipped.
            if (other == PageLayout.defaultInstance) {
                return this;
            }
            // Scalars present in other overwrite this builder's values. Absent ones leave them
            // untouched.
            if ((other.presenceBits & 0x1) == 0x1) {
                this.bitField0 |= 0x1;
                this.pageCount = other.pageCount;
            }
            if ((other.presenceBits & 0x2) == 0x2) {
                this.bitField0 |= 0x2;
                this.pageSize = other.pageSize;
            }
            if (other.hasHeader()) {
                // A header already set to something other than the default is merged with the
                // incoming one. Otherwise the incoming header replaces it.
                this.header = (((this.bitField0 & 0x4) == 0x4 && this.header != Section.defaultInstance) ? OpsUtil.mergeWith(this.header, other.header) : other.header);
                this.bitField0 |= 0x4;
            }
            if ((other.presenceBits & 0x8) == 0x8) {
                this.bitField0 |= 0x8;
                this.offset = other.offset;
            }
            if (other.hasFooter()) {
                this.footer = (((this.bitField0 & 0x10) == 0x10 && this.footer != Section.defaultInstance) ? OpsUtil.mergeWith(this.footer, other.footer) : other.footer);
                this.bitField0 |= 0x10;
            }
            if ((other.presenceBits & 0x20) == 0x20) {
                this.bitField0 |= 0x20;
                this.limit = other.limit;
            }
            this.OooOO0(other);
            this.OooO0O0_3 = this.OooO0O0_3.OooO0oo(other.unknownFields);
            return this;
        }

        public Builder mergeFromStream(final OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO_2 input,
                                       final OooOO0O_2 extensionRegistry) throws IOException {
            PageLayout parsed = null;
            try {
                // If parsing fails, parsed comes from the exception, so a partial result is merged
                // before the error propagates.
                parsed = PageLayout.parser.OooO00o(input, extensionRegistry);
            } catch (OooOo00 invalidProtocolBufferException) {
                parsed = (PageLayout) invalidProtocolBufferException.OooO0O0;
                throw invalidProtocolBufferException;
            } finally {
                if (parsed != null) {
                    this.mergeOther(parsed);
                }
            }
            return this;
        }

        @Override
        public o00O0O.OooO00o OooO0oO(OooO.OooO0oO.OooOO0.OooO00o.OooOO0O.OooO0oo.OooO_2 codedInputStream,
                                      OooOO0O_2 extensionRegistryLite) throws IOException {
            this.mergeFromStream(codedInputStream, extensionRegistryLite);
            return this;
        }

        @Override
        public o00O0O build() {
            // build() rejects a message whose isInitialized is false, such as one without
            // pageSize.
            final PageLayout result = this.buildPartial();
            if (!result.isInitialized()) {
                throw new o0OOO0o();
            }
            return result;
        }

        public PageLayout buildPartial() {
            final PageLayout partial = new PageLayout(this, null);
            int bitField0 = this.bitField0;
            int toBits = 0;
            if ((this.bitField0 & 0x1) == 0x1) {
                toBits |= 0x1;
            }
            // Values are copied whether or not their bit is set. Only presence bits decide what is
            // serialized and reported.
            partial.pageCount = this.pageCount;
            if ((this.bitField0 & 0x2) == 0x2) {
                toBits |= 0x2;
            }
            partial.pageSize = this.pageSize;
            if ((bitField0 & 0x4) == 0x4) {
                toBits |= 0x4;
            }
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
        public Object clone() throws CloneNotSupportedException {
            return this.OooO0oo_3();
        }

        @Override
        public OooOOO.OooO0O0 OooO0oo_3() {
            // The copy is made through buildPartial, so it carries only fields whose presence bits
            // are set, plus unknown fields.
            Builder copy = new Builder();
            copy.mergeOther(this.buildPartial());
            return copy;
        }
    }
}
