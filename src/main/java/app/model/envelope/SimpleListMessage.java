/*
 * Protocol-buffer lite message holding only a repeated field 1 of ProtoBuf.VersionRequirement
 * entries, plus unrecognized bytes kept as they were read. PARSER runs the stream constructor,
 * which fills the list and then freezes it. writeTo and getSerializedSize encode the entries back,
 * followed by the unknown bytes, and share a memoized size. The nested Builder collects entries
 * from merged messages or parsed streams and hands its list to each message built with
 * buildPartial, copying the list before any later append.
 */
package app.model.envelope;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SimpleListMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {
   public List<ProtoBuf.VersionRequirement> items;
   /**
    * Cache for isInitialized, where -1 means not yet computed and 1 true; the entries themselves
    * are never checked.
    */
   public byte memoizedIsInitialized;
   /**
    * -1 until getSerializedSize first runs, then the cached byte count.
    */
   public int memoizedSerializedSize;
   public final ByteString unknownFields;

   public static Parser<SimpleListMessage> PARSER = new AbstractParser<SimpleListMessage>() {
      @Override
      public SimpleListMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
         throws InvalidProtocolBufferException {
         return new SimpleListMessage(input, extensionRegistry, null);
      }
   };
   /**
    * items is null after this constructor; the static block gives the default instance an empty
    * list.
    */
   public static final SimpleListMessage DEFAULT_INSTANCE = new SimpleListMessage();

   /**
    * Used by buildPartial, which sets items afterwards; only the unknown bytes come from the
    * builder.
    */
   public SimpleListMessage(GeneratedMessageLite.Builder builder, ExtensionScope scopedExtensionRegistry) {
      super(builder);
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      this.unknownFields = builder.getUnknownFields();
   }

   public SimpleListMessage() {
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      this.unknownFields = ByteString.EMPTY;
   }

   /**
    * Loops over tags until tag 0 (end of input) or a tag that skipField declines; tag 10 is field
    * 1 with wire type 2 (1<<3|2). On failure, the partly built message is attached to the
    * exception so that a builder can still merge it.
    */
   public SimpleListMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry, ExtensionScope extensionRegistry2)
      throws InvalidProtocolBufferException{
	   this.memoizedIsInitialized = (byte)-1;
	    this.memoizedSerializedSize = -1;
	    this.items = Collections.<ProtoBuf.VersionRequirement>emptyList();
	    ByteString.Output localOutput = ByteString.newOutput();
	    
	    CodedOutputStream localCodedOutputStream =
	        CodedOutputStream.newInstance(localOutput, 1);
	    
	    // Bit 0x1 records that the immutable empty list was replaced by an ArrayList when the
	    // first entry arrived.
	    int mutable_bitField0_ = 0;
	    boolean bool = false;
	    int localPkt;
	    try
	    {
	         while (!bool)
	         {
	            localPkt = input.readTag();
	            switch (localPkt)
	            {
	               case 0: 
	                  bool = true;
	                  break;
	               // field 1: length-delimited item
	               case 10: 
	                  // Each field-1 record appends, so two records produce a two-element list.
	                  if ((mutable_bitField0_ & 0x1) != 1)
	                  {
	                     this.items = new ArrayList<ProtoBuf.VersionRequirement>();
	                     mutable_bitField0_ |= 0x1;
	                  }
	                  items.add(input.readMessage(ProtoBuf.VersionRequirement.PARSER, extensionRegistry));
	                  break;
	               default: 
	                  // unknown fields are kept; parsing stops when one can't be skipped
	                  if (!input.skipField(localPkt, localCodedOutputStream)) {
	                     bool = true;
	                  }
	                  break;
	            }
	         }
	    }
	    catch (InvalidProtocolBufferException localCollectionCode)
	    {
	       localCollectionCode.setUnfinishedMessage(this);
	       throw localCollectionCode;
	    }
	    catch (IOException localIOException)
	    {
	       InvalidProtocolBufferException localCollectionCodeGE = new InvalidProtocolBufferException(localIOException.getMessage());
      
	       localCollectionCodeGE.setUnfinishedMessage(this);
	       throw localCollectionCodeGE;
	    }
	    finally
	    {
	       // Placed in the finally block so that partial messages also hold an unmodifiable list.
	       if ((mutable_bitField0_ & 0x1) == 1) {
	          this.items = Collections.unmodifiableList(this.items);
	       }
	       try
	       {
	          // Flushing moves the skipped unknown fields into localOutput before they are
	          // captured.
	          localCodedOutputStream.flush();
	       }
	       catch (IOException localIOException) {}finally
	       {
	          this.unknownFields = localOutput.toByteString();
	       }
	    }
}

	public static Builder newBuilder(SimpleListMessage prototype) {
		return new Builder().mergeFrom(prototype);
	}

	@Override
	public MessageLite.Builder toBuilder() {
		return newBuilder(this);
	}

	@Override
	public void writeTo(CodedOutputStream output) throws IOException {
		// Fills the size caches of this message and of each entry, which writeMessage reuses for
		// the length prefixes.
		getSerializedSize();
		for (int i1 = 0; i1 < this.items.size(); i1++) {
			output.writeMessage(1, items.get(i1));
		}
		// Unknown bytes go last, matching the total from getSerializedSize.
		output.writeRawBytes(this.unknownFields);
	}

	@Override
	public int getSerializedSize() {
		int serializedSize = this.memoizedSerializedSize;
		if (serializedSize != -1) {
			return serializedSize;
		}
		// Each entry costs 1 tag byte, a varint length and its body: an empty list with no unknown
		// bytes gives 0, and two 4-byte entries give 2 × (1 + 1 + 4) = 12.
		serializedSize = 0;
		for (int i2 = 0; i2 < this.items.size(); i2++) {
			serializedSize += CodedOutputStream.computeMessageSize(1, items.get(i2));
		}
		
		serializedSize += this.unknownFields.size();
		this.memoizedSerializedSize = serializedSize;
		return serializedSize;
	}

	@Override
	public MessageLite.Builder newBuilderForType() {
		return new Builder();
	}

	@Override
	public SimpleListMessage getDefaultInstanceForType() {
		return DEFAULT_INSTANCE;
	}

	public Builder toTypedBuilder() {
		return newBuilder(this);
	}

	@Override
	public final boolean isInitialized() {
		byte i = this.memoizedIsInitialized;
		if (i == 1) {
			return true;
		}
		if (i == 0) {
			return false;
		}
		// There is no required content to check, so the first call caches true.
		this.memoizedIsInitialized = 1;
		return true;
	}

	static {
		DEFAULT_INSTANCE.items = Collections.<ProtoBuf.VersionRequirement> emptyList();
	}

	public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder
	{
		/**
		 * Bit 0x1 means items is an ArrayList owned by this builder, so it can be appended to
		 * directly.
		 */
		public int bitField;
		public List<ProtoBuf.VersionRequirement> items = Collections.<ProtoBuf.VersionRequirement> emptyList();

		@Override
		public SimpleListMessage getDefaultInstanceForType() {
			return SimpleListMessage.DEFAULT_INSTANCE;
		}

		@Override
		public final boolean isInitialized() {
			// No entries are inspected, so the builder reports itself initialized in every case.
			return true;
		}

		@Override
		public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite other) {
			return this.mergeFrom((SimpleListMessage) other);
		}

		@Override
		public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return this.parsePartialFrom(input, extensionRegistry);
		}

		@Override
		public Builder clone() {
			// buildPartial freezes this builder's list, so both builders end up sharing an
			// unmodifiable list, and each copies it before its next append.
			Builder localBuilder = new Builder();
			localBuilder.mergeFrom(buildPartial());
			return localBuilder;
		}

		public SimpleListMessage buildPartial() {
			SimpleListMessage result = new SimpleListMessage(this, null);

			// Wrapping the list and clearing the ownership bit makes a later merge copy the list
			// rather than alter the one the new message holds.
			if ((this.bitField & 0x1) == 1) {
				this.items = Collections.unmodifiableList(items);
				this.bitField &= 0xFFFFFFFE;
			}
			result.items = items;

			return result;
		}

		public Builder mergeFrom(SimpleListMessage other) {
			if (other == SimpleListMessage.DEFAULT_INSTANCE) {
				return this;
			}
			if (!other.items.isEmpty()) {

				// An empty builder adopts other's list as it is, and clearing 0x1 makes the next
				// non-empty merge copy it first. Merging [A] and then [B] leaves the builder with
				// a new list [A, B] and the first message's list unchanged.
				if (this.items.isEmpty()) {
					this.items = other.items;
					this.bitField &= 0xFFFFFFFE;
				} else {
					if ((this.bitField & 0x1) != 1) {
						items = new ArrayList<ProtoBuf.VersionRequirement>(this.items);
						this.bitField |= 0x1;
					}
					this.items.addAll(other.items);
				}
			}
			// Unknown bytes accumulate in merge order.
			setUnknownFields(getUnknownFields().concat(other.unknownFields));
			return this;
		}

		public Builder parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws IOException {
			SimpleListMessage parsedMessage = null;
			try {
				parsedMessage = SimpleListMessage.PARSER
					.parsePartialFrom(input, extensionRegistry);
			} catch (InvalidProtocolBufferException e) {
				// Whatever was decoded before the error is merged in the finally block, and then
				// the exception propagates.
				parsedMessage = (SimpleListMessage) e.getUnfinishedMessage();
				throw e;
			} finally {
				if (parsedMessage != null) {
					mergeFrom(parsedMessage);
				}
			}
			return this;
		}

		@Override
		public MessageLite build() {
			SimpleListMessage result = buildPartial();
			if (!result.isInitialized()) {
				throw new UninitializedMessageException(result);
			}
			return result;
		}
	}
}
