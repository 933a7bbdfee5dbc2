/*
 * Defines a Protocol Buffers message, built on the Wire runtime, for one sub-packet of a split
 * transmission. It carries room, stream, type, sequence and sub-sequence numbers, an optional
 * timestamp and a byte payload. Values are gathered in the nested Builder, and its build method
 * rejects any missing required field before it creates the immutable instance. The private adapter
 * turns instances into wire bytes and back: decoding feeds each tag into a fresh Builder and ends
 * with build, so decoded packets obey the same required-field rule. Tags the adapter does not
 * recognise are kept as unknown fields and written back out on encode.
 */
package protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class DataPacket extends Message<DataPacket, DataPacket.Builder> {
  /**
   * Shared codec for this message; both constructors hand it to the superclass, which uses it when
   * the instance is encoded.
   */
  public static final ProtoAdapter<DataPacket> ADAPTER = new ProtoAdapter_DataPacket();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults mirror the proto field defaults, but nothing in this class applies them, so a
   * missing required field still fails in build rather than falling back to one of these values.
   */
  public static final Integer DEFAULT_MAGIC = 0;

  public static final Long DEFAULT_ROOMID = 0L;

  public static final Integer DEFAULT_STREAMID = 0;

  public static final CommType DEFAULT_STREAMTYPE = CommType.AUDIO;

  public static final Integer DEFAULT_SEQNO = 0;

  public static final Integer DEFAULT_SUBSEQNO = 0;

  public static final Integer DEFAULT_SUBSEQCNT = 0;

  /**
   * Magic value at the start of the packet.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer magic;

  /**
   * Room ID associated with the packet.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long roomId;

  /**
   * ID of the stream the packet belongs to.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer streamId;

  /**
   * Packet stream type.
   */
  @WireField(
      tag = 4,
      adapter = "protos.CommType#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final CommType streamType;

  /**
   * Sequence number of the packet.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer seqNo;

  /**
   * Number of this sub-packet within the split packet.
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer subSeqNo;

  /**
   * Time stamp of the packet.
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double timestamp;

  /**
   * Total number of sub-packets that make up the complete packet.
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer subSeqCnt;

  /**
   * The framed payload that is to be transmitted.
   */
  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES",
      label = WireField.Label.REQUIRED
  )
  public final ByteString payload;

  /**
   * Convenience constructor with no unknown fields. Like the full constructor, it checks nothing,
   * so callers who bypass the Builder must pass non-null required values, because equals and
   * hashCode dereference them.
   */
  public DataPacket(Integer magic, Long roomId, Integer streamId, CommType streamType,
      Integer seqNo, Integer subSeqNo, Integer subSeqCnt, ByteString payload, Double timestamp) {
    this(magic, roomId, streamId, streamType, seqNo, subSeqNo, subSeqCnt, payload, timestamp, ByteString.EMPTY);
  }

  public DataPacket(Integer magic, Long roomId, Integer streamId, CommType streamType,
      Integer seqNo, Integer subSeqNo, Integer subSeqCnt, ByteString payload, Double timestamp,
      ByteString unknownFields) {
    // The superclass keeps the adapter and the raw unknown-field bytes, which unknownFields()
    // later returns for equality, hashing and re-encoding.
    super(ADAPTER, unknownFields);
    this.magic = magic;
    this.roomId = roomId;
    this.streamId = streamId;
    this.streamType = streamType;
    this.seqNo = seqNo;
    this.subSeqNo = subSeqNo;
    this.subSeqCnt = subSeqCnt;
    this.payload = payload;
    this.timestamp = timestamp;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field and the unknown-field bytes into a fresh Builder, so an altered packet
    // can be built while this immutable instance stays untouched.
    Builder builder = new Builder();
    builder.magic = this.magic;
    builder.roomId = this.roomId;
    builder.streamId = this.streamId;
    builder.streamType = this.streamType;
    builder.seqNo = this.seqNo;
    builder.subSeqNo = this.subSeqNo;
    builder.subSeqCnt = this.subSeqCnt;
    builder.payload = this.payload;
    builder.timestamp = this.timestamp;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DataPacket)) return false;
    DataPacket o = (DataPacket) other;
    // Unknown-field bytes are compared first, then each required field with a direct equals call
    // that relies on build having made them non-null; only the optional timestamp goes through the
    // null-tolerant Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && magic.equals(o.magic)
        && roomId.equals(o.roomId)
        && streamId.equals(o.streamId)
        && streamType.equals(o.streamType)
        && seqNo.equals(o.seqNo)
        && subSeqNo.equals(o.subSeqNo)
        && subSeqCnt.equals(o.subSeqCnt)
        && payload.equals(o.payload)
        && Internal.equals(timestamp, o.timestamp);
  }

  @Override
  public int hashCode() {
    // The superclass field caches the hash, and 0 means not yet computed, so a packet whose real
    // hash is 0 is recomputed on every call. Each step multiplies by 37 and adds the next field,
    // and an absent timestamp adds 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + magic.hashCode();
      result = result * 37 + roomId.hashCode();
      result = result * 37 + streamId.hashCode();
      result = result * 37 + streamType.hashCode();
      result = result * 37 + seqNo.hashCode();
      result = result * 37 + subSeqNo.hashCode();
      result = result * 37 + subSeqCnt.hashCode();
      result = result * 37 + payload.hashCode();
      result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Every part starts with ", " so the first two characters can be swapped for the class name at
    // the end.
    builder.append(", magic=").append(magic);
    builder.append(", roomId=").append(roomId);
    builder.append(", streamId=").append(streamId);
    builder.append(", streamType=").append(streamType);
    builder.append(", seqNo=").append(seqNo);
    builder.append(", subSeqNo=").append(subSeqNo);
    builder.append(", subSeqCnt=").append(subSeqCnt);
    builder.append(", payload=").append(payload);
    // An unset timestamp is left out of the text entirely rather than printed as null.
    if (timestamp != null) builder.append(", timestamp=").append(timestamp);
    // For magic 7 and roomId 3, the text ", magic=7, roomId=3, ..." becomes "DataPacket{magic=7,
    // roomId=3, ...}".
    return builder.replace(0, 2, "DataPacket{").append('}').toString();
  }

  /**
   * Mutable holder for field values. Its setters return the builder for chaining and perform no
   * validation, which is left to build.
   */
  public static final class Builder extends Message.Builder<DataPacket, Builder> {
    public Integer magic;

    public Long roomId;

    public Integer streamId;

    public CommType streamType;

    public Integer seqNo;

    public Integer subSeqNo;

    public Integer subSeqCnt;

    public ByteString payload;

    public Double timestamp;

    public Builder() {
    }

    /**
     * Magic value at the start of the packet.
     */
    public Builder magic(Integer magic) {
      this.magic = magic;
      return this;
    }

    /**
     * Room ID associated with the packet.
     */
    public Builder roomId(Long roomId) {
      this.roomId = roomId;
      return this;
    }

    /**
     * ID of the stream the packet belongs to.
     */
    public Builder streamId(Integer streamId) {
      this.streamId = streamId;
      return this;
    }

    /**
     * Packet stream type.
     */
    public Builder streamType(CommType streamType) {
      this.streamType = streamType;
      return this;
    }

    /**
     * Sequence number of the packet.
     */
    public Builder seqNo(Integer seqNo) {
      this.seqNo = seqNo;
      return this;
    }

    /**
     * Number of this sub-packet within the split packet.
     */
    public Builder subSeqNo(Integer subSeqNo) {
      this.subSeqNo = subSeqNo;
      return this;
    }

    /**
     * Total number of sub-packets that make up the complete packet.
     */
    public Builder subSeqCnt(Integer subSeqCnt) {
      this.subSeqCnt = subSeqCnt;
      return this;
    }

    /**
     * The framed payload that is to be transmitted.
     */
    public Builder payload(ByteString payload) {
      this.payload = payload;
      return this;
    }

    /**
     * Time stamp of the packet.
     */
    public Builder timestamp(Double timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    @Override
    public DataPacket build() {
      // Timestamp is the only field that may stay null. If any of the eight required values is
      // missing, the exception names each missing one.
      if (magic == null
          || roomId == null
          || streamId == null
          || streamType == null
          || seqNo == null
          || subSeqNo == null
          || subSeqCnt == null
          || payload == null) {
        throw Internal.missingRequiredFields(magic, "magic",
            roomId, "roomId",
            streamId, "streamId",
            streamType, "streamType",
            seqNo, "seqNo",
            subSeqNo, "subSeqNo",
            subSeqCnt, "subSeqCnt",
            payload, "payload");
      }
      // buildUnknownFields gathers bytes added through addUnknownField or addUnknownFields, such
      // as tags the decoder did not recognise or a copy made by newBuilder.
      return new DataPacket(magic, roomId, streamId, streamType, seqNo, subSeqNo, subSeqCnt, payload, timestamp, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_DataPacket extends ProtoAdapter<DataPacket> {
    ProtoAdapter_DataPacket() {
      // LENGTH_DELIMITED means that when this message is nested inside another, it is written as a
      // length prefix followed by its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, DataPacket.class);
    }

    @Override
    public int encodedSize(DataPacket value) {
      // The total must match exactly what encode writes, so the timestamp counts only when set.
      // For example, magic 7 costs 1 key byte plus 1 varint byte, which is 2, and a set timestamp
      // costs 1 key byte plus 8 fixed bytes, which is 9.
      return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.magic)
          + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.roomId)
          + ProtoAdapter.UINT32.encodedSizeWithTag(3, value.streamId)
          + CommType.ADAPTER.encodedSizeWithTag(4, value.streamType)
          + ProtoAdapter.UINT32.encodedSizeWithTag(5, value.seqNo)
          + ProtoAdapter.UINT32.encodedSizeWithTag(6, value.subSeqNo)
          + ProtoAdapter.UINT32.encodedSizeWithTag(8, value.subSeqCnt)
          + ProtoAdapter.BYTES.encodedSizeWithTag(9, value.payload)
          + (value.timestamp != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(7, value.timestamp) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, DataPacket value) throws IOException {
      // Fields are written in tag order except the timestamp (tag 7), which comes after the
      // payload. Protobuf readers accept fields in any order, and decode below handles tags in
      // whatever order they arrive.
      ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.magic);
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.roomId);
      ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.streamId);
      CommType.ADAPTER.encodeWithTag(writer, 4, value.streamType);
      ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.seqNo);
      ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.subSeqNo);
      ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.subSeqCnt);
      ProtoAdapter.BYTES.encodeWithTag(writer, 9, value.payload);
      if (value.timestamp != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 7, value.timestamp);
      // Re-emits the unknown fields captured during decode, so they survive a decode-then-encode
      // round trip.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DataPacket decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token marks this message's bounds: nextTag returns -1 once they are reached, and
      // endMessage must receive the same token.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.magic(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.roomId(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.streamId(ProtoAdapter.UINT32.decode(reader)); break;
          case 4: {
            try {
              builder.streamType(CommType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // If the number matches no CommType constant, it is kept as a varint unknown field.
              // streamType then stays unset, so build throws unless another tag-4 entry carries a
              // known value.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 5: builder.seqNo(ProtoAdapter.UINT32.decode(reader)); break;
          case 6: builder.subSeqNo(ProtoAdapter.UINT32.decode(reader)); break;
          case 8: builder.subSeqCnt(ProtoAdapter.UINT32.decode(reader)); break;
          case 7: builder.timestamp(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 9: builder.payload(ProtoAdapter.BYTES.decode(reader)); break;
          default: {
            // An unrecognised tag is read with the raw adapter for its wire encoding and stored as
            // an unknown field, so it is preserved rather than dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // A repeated tag overwrites the earlier value through its setter, so the last occurrence
      // wins. build then rejects input that lacks any required tag.
      return builder.build();
    }

    @Override
    public DataPacket redact(DataPacket value) {
      // No field here is marked for redaction, so redacting only drops unknown fields. All field
      // values are kept, and build passes because the source instance already has its required
      // values.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
