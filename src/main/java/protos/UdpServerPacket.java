/*
 * Defines an immutable protobuf message with a required unsigned 32-bit magic number and at most
 * one of five nested payloads, along with its Wire adapter and a mutable Builder. Each Builder
 * payload setter clears the other four, so only the payload set last is kept. The constructor
 * throws if more than one payload is non-null. Decoding fills a Builder tag by tag and then calls
 * build, so a packet without magic fails to decode. Encoding writes magic, then any present
 * payload, then the preserved unknown fields, and encodedSize must add up the same pieces.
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

/**
 * Instances never change after construction because every field is final, which is what lets
 * hashCode keep its result in the inherited hashCode field.
 */
public final class UdpServerPacket extends Message<UdpServerPacket, UdpServerPacket.Builder> {
    /**
     * One shared adapter is passed to the superclass by both constructors; the WireField
     * annotations name the nested types' own ADAPTER constants as strings.
     */
    public static final ProtoAdapter<UdpServerPacket> ADAPTER = new ProtoAdapter_UdpServerPacket();

    /**
     * Proto default for magic; build does not fall back to it, so a builder with no magic still
     * throws.
     */
    public static final Integer DEFAULT_MAGIC = 0;

    private static final long serialVersionUID = 0L;

    /**
     * Required field 1 is an unsigned 32-bit varint held in a signed Integer, so values of 2^31
     * and above read back as negative numbers.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer magic;

    /**
     * Fields 2 to 6 form one exclusive group: at most one is non-null in any instance, and an
     * instance with none of them is allowed.
     */
    @WireField(
            tag = 2,
            adapter = "protos.DataPacket#ADAPTER"
    )
    public final DataPacket dataPacket;

    @WireField(
            tag = 3,
            adapter = "protos.ClientEndpoint#ADAPTER"
    )
    public final ClientEndpoint addressResponse;

    @WireField(
            tag = 4,
            adapter = "protos.P2PMessage#ADAPTER"
    )
    public final P2PMessage p2pMessage;

    @WireField(
            tag = 5,
            adapter = "protos.P2PMtuMessage#ADAPTER"
    )
    public final P2PMtuMessage mtuMessage;

    @WireField(
            tag = 6,
            adapter = "protos.P2PResendMessage#ADAPTER"
    )
    public final P2PResendMessage resendMessage;

    /**
     * Convenience constructor for packets built in code, which carry no unknown fields.
     */
    public UdpServerPacket(Integer magic, DataPacket dataPacket, ClientEndpoint addressResponse, P2PMessage p2pMessage, P2PMtuMessage mtuMessage, P2PResendMessage resendMessage) {
        this(magic, dataPacket, addressResponse, p2pMessage, mtuMessage, resendMessage, ByteString.EMPTY);
    }

    /**
     * The exclusivity check runs before any field is assigned; passing, for example, both
     * dataPacket and p2pMessage throws IllegalArgumentException.
     */
    public UdpServerPacket(Integer magic, DataPacket dataPacket, ClientEndpoint addressResponse, P2PMessage p2pMessage, P2PMtuMessage mtuMessage, P2PResendMessage resendMessage, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        if (Internal.countNonNull(dataPacket, addressResponse, p2pMessage, mtuMessage, resendMessage) > 1) {
            throw new IllegalArgumentException("at most one of dataPacket, addressResponse, p2pMessage, mtuMessage, resendMessage may be non-null");
        }
        this.magic = magic;
        this.dataPacket = dataPacket;
        this.addressResponse = addressResponse;
        this.p2pMessage = p2pMessage;
        this.mtuMessage = mtuMessage;
        this.resendMessage = resendMessage;
    }

    /**
     * Copies every field and the unknown-field bytes into a new Builder, so edits to the builder
     * leave this instance as it was; redact starts from this copy.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.magic = magic;
        builder.dataPacket = dataPacket;
        builder.addressResponse = addressResponse;
        builder.p2pMessage = p2pMessage;
        builder.mtuMessage = mtuMessage;
        builder.resendMessage = resendMessage;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UdpServerPacket)) return false;
        UdpServerPacket o = (UdpServerPacket) other;
        // Unknown fields and magic are compared first; the five payloads use Internal.equals
        // because any of them may be null.
        return unknownFields().equals(o.unknownFields())
                && magic.equals(o.magic)
                && Internal.equals(dataPacket, o.dataPacket)
                && Internal.equals(addressResponse, o.addressResponse)
                && Internal.equals(p2pMessage, o.p2pMessage)
                && Internal.equals(mtuMessage, o.mtuMessage)
                && Internal.equals(resendMessage, o.resendMessage);
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means the hash has not been computed yet, so a packet whose hash
        // really is 0 is recomputed on each call. Each step multiplies by 37 and adds the next
        // field's hash, with 0 for an absent payload.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + magic.hashCode();
            result = result * 37 + (dataPacket != null ? dataPacket.hashCode() : 0);
            result = result * 37 + (addressResponse != null ? addressResponse.hashCode() : 0);
            result = result * 37 + (p2pMessage != null ? p2pMessage.hashCode() : 0);
            result = result * 37 + (mtuMessage != null ? mtuMessage.hashCode() : 0);
            result = result * 37 + (resendMessage != null ? resendMessage.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Every part starts with ", ", and replace(0, 2, ...) swaps the first two characters for
        // the class prefix; magic 7 with no payload gives UdpServerPacket{magic=7}.
        builder.append(", magic=").append(magic);
        if (dataPacket != null) builder.append(", dataPacket=").append(dataPacket);
        if (addressResponse != null) builder.append(", addressResponse=").append(addressResponse);
        if (p2pMessage != null) builder.append(", p2pMessage=").append(p2pMessage);
        if (mtuMessage != null) builder.append(", mtuMessage=").append(mtuMessage);
        if (resendMessage != null) builder.append(", resendMessage=").append(resendMessage);
        return builder.replace(0, 2, "UdpServerPacket{").append('}').toString();
    }

    /**
     * Length-delimited because the packet is a message: when nested inside another message it is
     * written as a byte length followed by its fields.
     */
    private static final class ProtoAdapter_UdpServerPacket extends ProtoAdapter<UdpServerPacket> {
        ProtoAdapter_UdpServerPacket() {
            super(FieldEncoding.LENGTH_DELIMITED, UdpServerPacket.class);
        }

        @Override
        public int encodedSize(UdpServerPacket value) {
            // Must equal the byte count that encode writes. With magic 0 and no payload or unknown
            // fields the result is 2: one key byte for tag 1 and one varint byte for the value. A
            // present payload adds its key, a length prefix and its body.
            return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.magic)
                    + (value.dataPacket != null ? DataPacket.ADAPTER.encodedSizeWithTag(2, value.dataPacket) : 0)
                    + (value.addressResponse != null ? ClientEndpoint.ADAPTER.encodedSizeWithTag(3, value.addressResponse) : 0)
                    + (value.p2pMessage != null ? P2PMessage.ADAPTER.encodedSizeWithTag(4, value.p2pMessage) : 0)
                    + (value.mtuMessage != null ? P2PMtuMessage.ADAPTER.encodedSizeWithTag(5, value.mtuMessage) : 0)
                    + (value.resendMessage != null ? P2PResendMessage.ADAPTER.encodedSizeWithTag(6, value.resendMessage) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, UdpServerPacket value) throws IOException {
            // Writes fields in tag order and skips null payloads; the unknown fields appended last
            // let data this class does not know survive a decode and re-encode.
            ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.magic);
            if (value.dataPacket != null) DataPacket.ADAPTER.encodeWithTag(writer, 2, value.dataPacket);
            if (value.addressResponse != null)
                ClientEndpoint.ADAPTER.encodeWithTag(writer, 3, value.addressResponse);
            if (value.p2pMessage != null) P2PMessage.ADAPTER.encodeWithTag(writer, 4, value.p2pMessage);
            if (value.mtuMessage != null) P2PMtuMessage.ADAPTER.encodeWithTag(writer, 5, value.mtuMessage);
            if (value.resendMessage != null)
                P2PResendMessage.ADAPTER.encodeWithTag(writer, 6, value.resendMessage);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public UdpServerPacket decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket the read so the reader stops at this message's
            // end when it is nested inside another.
            long token = reader.beginMessage();
            // nextTag returns -1 once this message's bytes are used up.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.magic(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 2:
                        // Each payload case goes through the builder setter, which clears the
                        // others. If the bytes carry tag 2 and then tag 4, only the tag-4
                        // p2pMessage is kept, and the constructor's exclusivity check never fires
                        // during decoding.
                        builder.dataPacket(DataPacket.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.addressResponse(ClientEndpoint.ADAPTER.decode(reader));
                        break;
                    case 4:
                        builder.p2pMessage(P2PMessage.ADAPTER.decode(reader));
                        break;
                    case 5:
                        builder.mtuMessage(P2PMtuMessage.ADAPTER.decode(reader));
                        break;
                    case 6:
                        builder.resendMessage(P2PResendMessage.ADAPTER.decode(reader));
                        break;
                    default:
                        // An unrecognized tag is decoded according to its wire type and stored as
                        // an unknown field, so encode writes it back later.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // Throws if no tag 1 was read.
            return builder.build();
        }

        @Override
        public UdpServerPacket redact(UdpServerPacket value) {
            // Each present payload is redacted by its own adapter and unknown fields are dropped;
            // magic is kept as it is because its annotation does not mark it redacted.
            Builder builder = value.newBuilder();
            if (builder.dataPacket != null) builder.dataPacket = DataPacket.ADAPTER.redact(builder.dataPacket);
            if (builder.addressResponse != null)
                builder.addressResponse = ClientEndpoint.ADAPTER.redact(builder.addressResponse);
            if (builder.p2pMessage != null) builder.p2pMessage = P2PMessage.ADAPTER.redact(builder.p2pMessage);
            if (builder.mtuMessage != null) builder.mtuMessage = P2PMtuMessage.ADAPTER.redact(builder.mtuMessage);
            if (builder.resendMessage != null)
                builder.resendMessage = P2PResendMessage.ADAPTER.redact(builder.resendMessage);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * The public fields can be set directly, which skips the clearing done by the payload setters;
     * build then relies on the constructor to reject more than one payload.
     */
    public static final class Builder extends Message.Builder<UdpServerPacket, Builder> {
        public Integer magic;

        public DataPacket dataPacket;

        public ClientEndpoint addressResponse;

        public P2PMessage p2pMessage;

        public P2PMtuMessage mtuMessage;

        public P2PResendMessage resendMessage;

        public Builder() {
        }

        public Builder magic(Integer magic) {
            this.magic = magic;
            return this;
        }

        /**
         * Each payload setter nulls the other four before returning, keeping the group exclusive;
         * passing null therefore clears the whole group.
         */
        public Builder dataPacket(DataPacket dataPacket) {
            this.dataPacket = dataPacket;
            this.addressResponse = null;
            this.p2pMessage = null;
            this.mtuMessage = null;
            this.resendMessage = null;
            return this;
        }

        public Builder addressResponse(ClientEndpoint addressResponse) {
            this.addressResponse = addressResponse;
            this.dataPacket = null;
            this.p2pMessage = null;
            this.mtuMessage = null;
            this.resendMessage = null;
            return this;
        }

        public Builder p2pMessage(P2PMessage p2pMessage) {
            this.p2pMessage = p2pMessage;
            this.dataPacket = null;
            this.addressResponse = null;
            this.mtuMessage = null;
            this.resendMessage = null;
            return this;
        }

        public Builder mtuMessage(P2PMtuMessage mtuMessage) {
            this.mtuMessage = mtuMessage;
            this.dataPacket = null;
            this.addressResponse = null;
            this.p2pMessage = null;
            this.resendMessage = null;
            return this;
        }

        public Builder resendMessage(P2PResendMessage resendMessage) {
            this.resendMessage = resendMessage;
            this.dataPacket = null;
            this.addressResponse = null;
            this.p2pMessage = null;
            this.mtuMessage = null;
            return this;
        }

        @Override
        public UdpServerPacket build() {
            if (magic == null) {
                throw Internal.missingRequiredFields(magic, "magic");
            }
            return new UdpServerPacket(magic, dataPacket, addressResponse, p2pMessage, mtuMessage, resendMessage, super.buildUnknownFields());
        }
    }
}
