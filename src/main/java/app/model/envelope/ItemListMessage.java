/*
 * Protocol-buffer lite message holding a repeated field 1 of ProtoBuf.Type entries and an optional
 * int32 field 2, plus unrecognized bytes kept as they were read. PARSER runs the stream
 * constructor, which decodes tags into these fields and then freezes the list. writeTo and
 * getSerializedSize encode the fields back in the same order and share a memoized size. The nested
 * Builder gathers entries by merging messages or parsed streams and produces messages through
 * buildPartial or build; a bit mask records whether its list is privately mutable and whether the
 * count was set.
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

public final class ItemListMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {
   /**
    * Bit 0x1 marks that field 2 (itemCount) was present; writeTo and getSerializedSize emit that
    * field only when the bit is set.
    */
   public int bitField;
   public List<ProtoBuf.Type> items;
   public int itemCount;
   /**
    * Cached result of isInitialized: -1 means not yet computed, 0 false, 1 true.
    */
   public byte memoizedIsInitialized;
   /**
    * Cached byte length from getSerializedSize; -1 means not yet computed, and nothing here resets
    * it once it is set.
    */
   public int memoizedSerializedSize;
   /**
    * Raw bytes of fields the parser did not recognize, written last by writeTo so that they
    * survive a round trip.
    */
   public final ByteString unknownFields;

   /**
    * Parses by running the stream constructor; on error, the thrown exception carries the partly
    * filled message.
    */
   public static Parser<ItemListMessage> PARSER = new AbstractParser<ItemListMessage>() {
      @Override
      public ItemListMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return new ItemListMessage(input, extensionRegistry, null);
      }
   };
   /**
    * Shared empty instance; the static block below fills in its list and count, and
    * Builder.mergeFrom recognizes it by identity and treats it as a no-op.
    */
   public static final ItemListMessage DEFAULT_INSTANCE = new ItemListMessage();

   /**
    * Used by Builder.buildPartial, which assigns the fields afterwards; only the unknown bytes
    * come from the builder here.
    */
   public ItemListMessage(GeneratedMessageLite.Builder builder, ExtensionScope scopedExtensionRegistry) {
      super(builder);
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      this.unknownFields = builder.getUnknownFields();
   }

   public ItemListMessage() {
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      this.unknownFields = ByteString.EMPTY;
   }

   /**
    * Tag 10 is field 1 with wire type 2 (1<<3|2), and tag 16 is field 2 read as a varint (2<<3|0);
    * skipField copies any other field into localOutput, which becomes unknownFields.
    */
   public ItemListMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry, ExtensionScope str)
      throws InvalidProtocolBufferException {
	   this.memoizedIsInitialized = (byte)-1;
	    this.memoizedSerializedSize = -1;
	    this.items = Collections.<ProtoBuf.Type>emptyList();
	    this.itemCount = -1;
	    ByteString.Output localOutput = ByteString.newOutput();
	    CodedOutputStream localCodedOutputStream = CodedOutputStream.newInstance(localOutput, 1);

      // bool ends the loop; bit 0x1 of mutable_bitField0_ records that items was replaced by a
      // fresh ArrayList, since the initial empty list cannot be added to.
      boolean bool = false;
      int mutable_bitField0_ = 0;
      try
      {
         while (!bool)
         {
            int localPkt = input.readTag();
            switch (localPkt)
            {
               // Tag 0 means the input is exhausted.
               case 0: 
                  bool = true;
                  break;
               // field 1: length-delimited item
               case 10: 
                  // The first entry swaps the immutable empty list for an ArrayList, and later
                  // entries append to it, so three field-1 records yield a three-element list.
                  if ((mutable_bitField0_ & 0x1) != 1)
                  {
                     this.items = new ArrayList<ProtoBuf.Type>();
                     mutable_bitField0_ |= 0x1;
                  }
                  this.items.add(input.readMessage(ProtoBuf.Type.PARSER, extensionRegistry));
                  break;
               // field 2: varint item count
               case 16: 
                  // If field 2 appears more than once, only the last value read is kept.
                  this.bitField |= 0x1;
                  this.itemCount = input.readInt32();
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
         // Attaching this partly built object lets Builder.parsePartialFrom still merge whatever
         // was decoded before the failure.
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
         // Runs on success and failure alike, so even a partial message exposes an unmodifiable
         // list.
         if ((mutable_bitField0_ & 0x1) == 1) {
            this.items = Collections.unmodifiableList(this.items);
         }
         try
         {
            // Flushing pushes the skipped unknown bytes into localOutput before they are captured.
            localCodedOutputStream.flush();
         }
         catch (IOException localIOException) {}finally
         {
            this.unknownFields = localOutput.toByteString();
         }
      }
    }

   public static Builder newBuilder(ItemListMessage prototype) {
      return new Builder().mergeFrom(prototype);
   }

   @Override
   public MessageLite.Builder toBuilder() {
      return newBuilder(this);
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      // Fills the memoized sizes of this message and of each item, which writeMessage then reuses
      // for the length prefixes.
      getSerializedSize();
      for (int i1 = 0; i1 < this.items.size(); i1++) {
         output.writeMessage(1, this.items.get(i1));
      }
      // The output order must match the total from getSerializedSize: items, then the optional
      // count, then the unknown bytes.
      if ((this.bitField & 0x1) == 1) {
         output.writeInt32(2, this.itemCount);
      }
      output.writeRawBytes(this.unknownFields);
   }

   @Override
   public int getSerializedSize() {
      int serializedSize = this.memoizedSerializedSize;
      if (serializedSize != -1) {
         return serializedSize;
      }
      // Example: one item with a 3-byte body costs 1 tag byte + 1 length byte + 3 = 5 bytes, and a
      // count of 5 adds 2 more; a negative count adds 11, because int32 negatives are written as
      // ten-byte varints.
      serializedSize = 0;
      for (int i2 = 0; i2 < this.items.size(); i2++) {
         serializedSize += CodedOutputStream.computeMessageSize(1, this.items.get(i2));
      }
      if ((this.bitField & 0x1) == 1) {
         serializedSize += CodedOutputStream.computeInt32Size(2, this.itemCount);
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
   public ItemListMessage getDefaultInstanceForType() {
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
      // Initialized only when every item is; an empty list counts as initialized, and the answer
      // is cached either way.
      for (int i3 = 0; i3 < this.items.size(); i3++) {
         if (!this.items.get(i3).isInitialized())
         {
            this.memoizedIsInitialized = 0;
            return false;
         }
      }
      this.memoizedIsInitialized = 1;
      return true;
   }

   static
   {
	   // The no-argument constructor leaves items null, so this block gives the default instance
	   // an empty list and the -1 count.
	   DEFAULT_INSTANCE.items = Collections.<ProtoBuf.Type>emptyList();
      DEFAULT_INSTANCE.itemCount = -1;
   }

/**
 * Builder bit 0x1 means items is an ArrayList owned by this builder, and bit 0x2 means itemCount
 * was set; buildPartial maps 0x2 to the message's 0x1.
 */
public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder
	{
	   public int bitField;
	   public List<ProtoBuf.Type> items = Collections.<ProtoBuf.Type>emptyList();
	   public int itemCount = -1;

	   @Override
	   public ItemListMessage getDefaultInstanceForType()
	   {
	      return ItemListMessage.DEFAULT_INSTANCE;
	   }

	   @Override
	   public final boolean isInitialized()
	   {
	      for (int i = 0; i < this.items.size(); i++) {
	         if (!this.items.get(i).isInitialized()) {
	            return false;
	         }
	      }
	      return true;
	   }

	   @Override
	   public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite other)
	   {
		   return this.mergeFrom((ItemListMessage)other);
	   }
	   
	   @Override
	   public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
	   {
	      return this.parsePartialFrom(input, extensionRegistry);
	   }

	   @Override
	   public Builder clone()
	   {
	      // buildPartial freezes this builder's list, so the clone and the original share an
	      // unmodifiable list, and each copies it before its next append.
	      Builder dst = new Builder();
	      dst.mergeFrom(buildPartial());
	      return dst;
	   }

	   @Override
	   public MessageLite build()
	   {
	      ItemListMessage result = buildPartial();
	      if (!result.isInitialized()) {
	         throw new UninitializedMessageException(result);
	      }
	      return result;
	   }

	   public ItemListMessage buildPartial()
	   {
	      // The message shares the builder's list; clearing 0x1 after wrapping the list forces the
	      // next merge to copy it rather than alter a list the built message holds.
	      ItemListMessage result = new ItemListMessage(this, null);
	      int from_bitField0_ = this.bitField;
	      int to_bitField0_ = 0;
	      if ((this.bitField & 0x1) == 1)
	      {
	         this.items = Collections.unmodifiableList(this.items);
	         this.bitField &= 0xFFFFFFFE;
	      }
	      result.items = this.items;
	      // Example: a builder bitField of 0x3 (own list, count set) gives the message bitField
	      // 0x1 and leaves the builder at 0x2.
	      if ((from_bitField0_ & 0x2) == 2) {
	         to_bitField0_ |= 0x1;
	      }
	      result.itemCount = this.itemCount;
	      result.bitField = to_bitField0_;
	      return result;
	   }

	   public Builder mergeFrom(ItemListMessage other)
	   {
	      if (other == ItemListMessage.DEFAULT_INSTANCE) {
	         return this;
	      }
	      if (!other.items.isEmpty())
	      {
	         // An empty builder adopts the other list without copying and clears 0x1. Merging [A]
	         // and then [B] therefore copies [A] into a new ArrayList before appending, which
	         // gives [A, B] and leaves the first message's list untouched.
	         if (this.items.isEmpty())
	         {
	            this.items = other.items;
	            this.bitField &= 0xFFFFFFFE;
	         }
	         else
	         {
	            if ((this.bitField & 0x1) != 1)
	            {
	               this.items = new ArrayList<ProtoBuf.Type>(this.items);
	               this.bitField |= 0x1;
	            }
	            this.items.addAll(other.items);
	         }
	      }
	      if ((other.bitField & 0x1) == 1)
	      {
	         // A count present in other overwrites any count the builder already holds.
	         int originalFirstNumber = other.itemCount;
	         this.bitField |= 0x2;
	         this.itemCount = originalFirstNumber;
	      }
	      // Unknown bytes accumulate in merge order.
	      setUnknownFields(getUnknownFields().concat(other.unknownFields));
	      return this;
	   }

	   public Builder parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
	      throws IOException
	   {
	      ItemListMessage parsedMessage = null;
	      try
	      {
	         parsedMessage = ItemListMessage.PARSER.parsePartialFrom(input, extensionRegistry);
	      }
	      catch (InvalidProtocolBufferException e)
	      {
	         // Whatever was decoded before the error is merged in the finally block, and then the
	         // exception propagates.
	         parsedMessage = (ItemListMessage)e.getUnfinishedMessage();
	        throw e;
	      }
	      finally
	      {
	         if (parsedMessage != null) {
	            mergeFrom(parsedMessage);
	         }
	      }
	      return this;
	   }
	}
}
