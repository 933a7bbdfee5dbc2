/*
 * Defines a Wire protobuf message that carries a room id, a stream type and id, a sequence number
 * and a possibly empty list of sub-sequence numbers, along with its binary codec and a builder.
 * Values are gathered in Builder, and build() will not finish until the four required fields are
 * set. The built message is immutable and keeps any wire fields it does not declare as raw bytes,
 * so they survive re-encoding. ADAPTER handles both directions: encode writes tags 1 to 5 in order
 * and then the unknown bytes, while decode reads tags into a fresh Builder and ends by calling
 * build().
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
import java.util.List;

import okio.ByteString;

public final class P2PResendMessage extends Message<P2PResendMessage, P2PResendMessage.Builder> {
    /**
     * Single shared codec, handed to the Message superclass in each constructor so that every
     * instance serializes through it.
     */
    public static final ProtoAdapter<P2PResendMessage> ADAPTER = new ProtoAdapter_P2PResendMessage();
    /**
     * These defaults are never applied in this class, so a Builder with an unset field still fails
     * in build() and does not fall back to 0 or AUDIO.
     */
    public static final Long DEFAULT_ROOMID = 0L;
    public static final CommType DEFAULT_STREAMTYPE = CommType.AUDIO;
    public static final Integer DEFAULT_STREAMID = 0;
    public static final Integer DEFAULT_SEQNO = 0;
    private static final long serialVersionUID = 0L;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT64", label = WireField.Label.REQUIRED, tag = 1)
    public final Long roomId;

    @WireField(adapter = "protos.CommType#ADAPTER", label = WireField.Label.REQUIRED, tag = 2)
    public final CommType streamType;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.REQUIRED, tag = 3)
    public final Integer streamId;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.REQUIRED, tag = 4)
    public final Integer seqNo;

    /**
     * Repeated and written unpacked: each element gets its own tag 5 entry, and decode appends one
     * element for each entry it meets.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.REPEATED, tag = 5)
    public final List<Integer> subSeq;

    public P2PResendMessage(Long roomId, CommType streamType, Integer streamId, Integer seqNo, List<Integer> subSeq) {
        this(roomId, streamType, streamId, seqNo, subSeq, ByteString.EMPTY);
    }

    public P2PResendMessage(Long roomId, CommType streamType, Integer streamId, Integer seqNo, List<Integer> subSeq, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.roomId = roomId;
        this.streamType = streamType;
        this.streamId = streamId;
        this.seqNo = seqNo;
        this.subSeq = Internal.immutableCopyOf("subSeq", subSeq);
    }

    @Override
    public P2PResendMessage.Builder newBuilder() {
        P2PResendMessage.Builder builder = new P2PResendMessage.Builder();
        builder.roomId = this.roomId;
        builder.streamType = this.streamType;
        builder.streamId = this.streamId;
        builder.seqNo = this.seqNo;
        builder.subSeq = Internal.copyOf("subSeq", this.subSeq);
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        // Unknown bytes are compared first, then every declared field, so two messages that differ
        // only in unrecognised fields are unequal. Required fields are compared with equals()
        // directly because build() never lets them be null.
        if (other == this) {
            return true;
        }

        if (!(other instanceof P2PResendMessage)) {
            return false;
        }

        P2PResendMessage o = (P2PResendMessage) other;
        return unknownFields().equals(o.unknownFields())
                && roomId.equals(o.roomId)
                && streamType.equals(o.streamType)
                && streamId.equals(o.streamId)
                && seqNo.equals(o.seqNo)
                && subSeq.equals(o.subSeq);
    }

    @Override
    public int hashCode() {
        // Cached in the hashCode field inherited from Message, where 0 means not computed yet; a
        // message whose hash comes out as 0 is recomputed on every call. Fields are mixed in
        // declaration order with multiplier 37, so an unknown-fields hash of 0 and roomId 1 give
        // 0*37+1 = 1 before streamType is added.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + roomId.hashCode();
            result = result * 37 + streamType.hashCode();
            result = result * 37 + streamId.hashCode();
            result = result * 37 + seqNo.hashCode();
            result = result * 37 + subSeq.hashCode();
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each part starts with ", " and the first two characters are then swapped for the class
        // prefix, so roomId 7 produces text that starts with P2PResendMessage{roomId=7. subSeq is
        // printed only when it is non-empty.
        StringBuilder builder = new StringBuilder();
        builder.append(", roomId=").append(roomId);
        builder.append(", streamType=").append(streamType);
        builder.append(", streamId=").append(streamId);
        builder.append(", seqNo=").append(seqNo);
        if (!subSeq.isEmpty()) builder.append(", subSeq=").append(subSeq);
        return builder.replace(0, 2, "P2PResendMessage{").append('}').toString();
    }

    private static final class ProtoAdapter_P2PResendMessage extends ProtoAdapter<P2PResendMessage> {
        ProtoAdapter_P2PResendMessage() {
            // LENGTH_DELIMITED because the message is written as a nested block of bytes when it
            // is embedded in another message.
            super(FieldEncoding.LENGTH_DELIMITED, P2PResendMessage.class);
        }

        @Override
        public int encodedSize(P2PResendMessage value) {
            // Must agree byte for byte with encode(). Example: roomId 300 costs one key byte (tag
            // 1, varint, key 8) plus two varint bytes, 3 in all. subSeq [1, 2] costs two bytes per
            // element, 4 in all. Unknown fields add their raw length.
            return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.roomId)
                    + CommType.ADAPTER.encodedSizeWithTag(2, value.streamType)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(3, value.streamId)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(4, value.seqNo)
                    + ProtoAdapter.UINT32.asRepeated().encodedSizeWithTag(5, value.subSeq)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, P2PResendMessage value) throws IOException {
            // Fields go out in tag order, and the preserved unknown bytes are appended verbatim
            // last.
            ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.roomId);
            CommType.ADAPTER.encodeWithTag(writer, 2, value.streamType);
            ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.streamId);
            ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.seqNo);
            ProtoAdapter.UINT32.asRepeated().encodeWithTag(writer, 5, value.subSeq);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public P2PResendMessage decode(ProtoReader reader) throws IOException {
            P2PResendMessage.Builder builder = new P2PResendMessage.Builder();
            // beginMessage and endMessage bracket the read so the reader knows where this
            // message's bytes stop, and nextTag returns -1 at that limit.
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    // When a scalar tag appears twice, the setter keeps the later value.
                    case 1:
                        builder.roomId(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 2:
                        // A number that CommType does not know is stored as a varint unknown field
                        // under tag 2, so encode writes it out again. streamType then stays null
                        // unless a known value also arrives, and build() throws.
                        try {
                            builder.streamType(CommType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 3:
                        builder.streamId(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 4:
                        builder.seqNo(ProtoAdapter.UINT32.decode(reader));
                        break;
                    // Each tag 5 entry adds one element, and elements keep their wire order.
                    case 5:
                        builder.subSeq.add(ProtoAdapter.UINT32.decode(reader));
                        break;
                    // Tags this class does not declare are read by their wire encoding and kept
                    // raw, so they survive a decode followed by an encode.
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // build() enforces the required fields, so input that lacks any of tags 1 to 4 makes
            // decode throw instead of returning a partial message.
            return builder.build();
        }

        @Override
        public P2PResendMessage redact(P2PResendMessage value) {
            // Only unknown fields are dropped; roomId, subSeq and the other declared fields are
            // returned unchanged.
            P2PResendMessage.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Fields are public and can be set directly or through the chained setters; nothing is checked
     * until build().
     */
    public static final class Builder extends Message.Builder<P2PResendMessage, P2PResendMessage.Builder> {
        public Long roomId;

        public CommType streamType;

        public Integer streamId;

        public Integer seqNo;

        public List<Integer> subSeq;

        public Builder() {
            // Starts with an empty mutable list, so decode can append subSeq elements without
            // first checking for null.
            subSeq = Internal.newMutableList();
        }

        public P2PResendMessage.Builder roomId(Long roomId) {
            this.roomId = roomId;
            return this;
        }

        public P2PResendMessage.Builder streamType(CommType streamType) {
            this.streamType = streamType;
            return this;
        }

        public P2PResendMessage.Builder streamId(Integer streamId) {
            this.streamId = streamId;
            return this;
        }

        public P2PResendMessage.Builder seqNo(Integer seqNo) {
            this.seqNo = seqNo;
            return this;
        }

        /**
         * Rejects null elements before storing anything, then keeps the given list reference
         * itself, which build() passes to the constructor.
         */
        public P2PResendMessage.Builder subSeq(List<Integer> subSeq) {
            Internal.checkElementsNotNull(subSeq);
            this.subSeq = subSeq;
            return this;
        }

        @Override
        public P2PResendMessage build() {
            // Only the four required fields are checked, and an empty subSeq is accepted. The
            // exception names every missing field, so with roomId and seqNo both unset it lists
            // both of them.
            if (roomId == null
                    || streamType == null
                    || streamId == null
                    || seqNo == null) {
                throw Internal.missingRequiredFields(roomId, "roomId",
                        streamType, "streamType",
                        streamId, "streamId",
                        seqNo, "seqNo");
            }
            return new P2PResendMessage(roomId, streamType, streamId, seqNo, subSeq, super.buildUnknownFields());
        }
    }
}
