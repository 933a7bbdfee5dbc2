/*
 * Defines an immutable protobuf message, built on the Wire runtime, that carries a room id, a user
 * id, a stream id and a peer secret plus at most one of five nested payloads. Instances come
 * either from the nested Builder or from the adapter, whose decode loop feeds each field into a
 * Builder and finishes with build(), which rejects any missing required field. The constructor
 * enforces the one-payload rule, and the Builder's payload setters clear the other four so that
 * the last one set wins. The adapter writes fields in tag order, keeps unrecognized fields as raw
 * bytes, and its redact() returns a copy with nested payloads redacted and unknown fields dropped.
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

public final class ClientPacket extends Message<ClientPacket, ClientPacket.Builder> {
    public static final String DEFAULT_PEERSECRET = "";
    /**
     * Shared adapter that the constructor hands to Message, so encoding and decoding of every
     * instance go through ProtoAdapter_ClientPacket below.
     */
    public static final ProtoAdapter<ClientPacket> ADAPTER = new ProtoAdapter_ClientPacket();
    /**
     * Defaults for the required scalars; nothing in this class applies them, so build() still
     * demands explicit values.
     */
    public static final Long DEFAULT_ROOMID = 0L;
    public static final Long DEFAULT_UID = 0L;
    public static final Integer DEFAULT_STREAMID = 0;
    private static final long serialVersionUID = 0;

    /**
     * Payload fields tagged 5 to 9 form one group of which at most one is set; declaration order
     * here differs from tag order, and wire order follows the tags.
     */
    @WireField(
            tag = 7,
            adapter = "protos.DataPacket#ADAPTER"
    )
    public final DataPacket dataPacket;

    @WireField(
            tag = 6,
            adapter = "protos.Feedbacks#ADAPTER"
    )
    public final Feedbacks feedbacks;

    /**
     * Required fields tagged 1 to 4; build() refuses to create a packet when any of them is null.
     */
    @WireField(
            label = WireField.Label.REQUIRED,
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer streamId;

    @WireField(
            label = WireField.Label.REQUIRED,
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String peerSecret;

    @WireField(
            label = WireField.Label.REQUIRED,
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long roomId;

    @WireField(
            label = WireField.Label.REQUIRED,
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long uid;
    @WireField(
            tag = 5,
            adapter = "protos.JoinRoom#ADAPTER"
    )
    public final JoinRoom joinRoom;
    @WireField(
            tag = 8,
            adapter = "protos.PublishEndpoint#ADAPTER"
    )
    public final PublishEndpoint publishEndpoints;
    @WireField(
            tag = 9,
            adapter = "protos.VideoActive#ADAPTER"
    )
    public final VideoActive videoActive;

    /**
     * Convenience constructor that starts with no unknown fields; it still goes through the
     * one-payload check below.
     */
    public ClientPacket(Long roomId, Long uid, Integer streamId, String peerSecret, JoinRoom joinRoom, Feedbacks feedbacks, DataPacket dataPacket, PublishEndpoint publishEndpoints, VideoActive videoActive) {
        this(roomId, uid, streamId, peerSecret, joinRoom, feedbacks, dataPacket, publishEndpoints, videoActive, ByteString.EMPTY);
    }

    public ClientPacket(Long roomId, Long uid, Integer streamId, String peerSecret, JoinRoom joinRoom, Feedbacks feedbacks, DataPacket dataPacket, PublishEndpoint publishEndpoints, VideoActive videoActive, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Counts non-null payloads: zero or one is accepted, so a packet with only the four
        // required fields is legal, while passing both joinRoom and feedbacks gives a count of 2
        // and throws before any field is assigned.
        if (Internal.countNonNull(joinRoom, feedbacks, dataPacket, publishEndpoints, videoActive) > 1) {
            throw new IllegalArgumentException("at most one of joinRoom, feedbacks, dataPacket, publishEndpoints, videoActive may be non-null");
        } else {
            this.roomId = roomId;
            this.uid = uid;
            this.streamId = streamId;
            this.peerSecret = peerSecret;
            this.joinRoom = joinRoom;
            this.feedbacks = feedbacks;
            this.dataPacket = dataPacket;
            this.publishEndpoints = publishEndpoints;
            this.videoActive = videoActive;
        }
    }

    /**
     * Copies every field, including the preserved unknown bytes, into a fresh Builder; since this
     * packet already passed the one-payload check, the builder starts with at most one payload
     * set.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.roomId = this.roomId;
        builder.uid = this.uid;
        builder.streamId = this.streamId;
        builder.peerSecret = this.peerSecret;
        builder.joinRoom = this.joinRoom;
        builder.feedbacks = this.feedbacks;
        builder.dataPacket = this.dataPacket;
        builder.publishEndpoints = this.publishEndpoints;
        builder.videoActive = this.videoActive;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ClientPacket)) {
            return false;
        } else {
            ClientPacket packet = (ClientPacket) other;
            // Unknown bytes and the four required fields are compared with equals() directly,
            // relying on their being non-null as build() demands; payloads use a null-tolerant
            // comparison, so two absent payloads count as equal.
            return this.unknownFields().equals(packet.unknownFields()) && this.roomId.equals(packet.roomId) && this.uid.equals(packet.uid) && this.streamId.equals(packet.streamId) && this.peerSecret.equals(packet.peerSecret) && Internal.equals(this.joinRoom, packet.joinRoom) && Internal.equals(this.feedbacks, packet.feedbacks) && Internal.equals(this.dataPacket, packet.dataPacket) && Internal.equals(this.publishEndpoints, packet.publishEndpoints) && Internal.equals(this.videoActive, packet.videoActive);
        }
    }

    public int hashCode() {
        // Reuses the hash cached in the inherited hashCode field; 0 means not yet computed, so a
        // packet whose real hash is 0 recomputes it on every call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Each field is folded in by multiplying the running result by 37 and adding the
            // field's hash, so the same fields in a different order give a different result; an
            // absent payload adds 0.
            result = (result * 37 + this.roomId.hashCode()) * 37 + this.uid.hashCode();
            result = (result * 37 + this.streamId.hashCode()) * 37 + this.peerSecret.hashCode();
            result = result * 37 + (this.joinRoom != null ? this.joinRoom.hashCode() : 0);
            result = result * 37 + (this.feedbacks != null ? this.feedbacks.hashCode() : 0);
            result = result * 37 + (this.dataPacket != null ? this.dataPacket.hashCode() : 0);
            result = result * 37 + (this.publishEndpoints != null ? this.publishEndpoints.hashCode() : 0);
            result = result * 37 + (this.videoActive != null ? this.videoActive.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Every part, even the first, is appended with a leading comma so no first-item case is
        // needed.
        builder.append(", roomId=").append(this.roomId).append(", uid=").append(this.uid).append(", streamId=").append(this.streamId).append(", peerSecret=").append(this.peerSecret);
        if (this.joinRoom != null) {
            builder.append(", joinRoom=").append(this.joinRoom);
        }

        if (this.feedbacks != null) {
            builder.append(", feedbacks=").append(this.feedbacks);
        }

        if (this.dataPacket != null) {
            builder.append(", dataPacket=").append(this.dataPacket);
        }

        if (this.publishEndpoints != null) {
            builder.append(", publishEndpoints=").append(this.publishEndpoints);
        }

        if (this.videoActive != null) {
            builder.append(", videoActive=").append(this.videoActive);
        }

        // Replaces the leading two characters with the class name, e.g. a buffer starting ",
        // roomId=5, uid=7, ..." becomes "ClientPacket{roomId=5, uid=7, ...}".
        return builder.replace(0, 2, "ClientPacket{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ClientPacket, Builder> {

        /**
         * Public fields let the adapter's redact() replace payloads in place; assigning them
         * directly skips the mutual clearing done by the setters, leaving the constructor check as
         * the only guard.
         */
        public protos.DataPacket dataPacket;
        public protos.Feedbacks feedbacks;
        public java.lang.Integer streamId;
        public java.lang.String peerSecret;
        public java.lang.Long roomId;
        public java.lang.Long uid;
        public protos.JoinRoom joinRoom;
        public protos.PublishEndpoint publishEndpoints;
        public protos.VideoActive videoActive;

        public Builder() {
        }

        public Builder roomId(Long roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder streamId(Integer streamId) {
            this.streamId = streamId;
            return this;
        }

        public Builder peerSecret(String peerSecret) {
            this.peerSecret = peerSecret;
            return this;
        }

        /**
         * Sets joinRoom and clears the other four payloads, so chained calls keep only the last
         * payload; passing null leaves no payload set at all.
         */
        public Builder joinRoom(JoinRoom joinRoom) {
            this.joinRoom = joinRoom;
            this.feedbacks = null;
            this.dataPacket = null;
            this.publishEndpoints = null;
            this.videoActive = null;
            return this;
        }

        /**
         * Same exclusive pattern as joinRoom(): this payload is kept and the other four are
         * nulled.
         */
        public Builder feedbacks(Feedbacks feedbacks) {
            this.feedbacks = feedbacks;
            this.joinRoom = null;
            this.dataPacket = null;
            this.publishEndpoints = null;
            this.videoActive = null;
            return this;
        }

        public Builder dataPacket(DataPacket dataPacket) {
            this.dataPacket = dataPacket;
            this.joinRoom = null;
            this.feedbacks = null;
            this.publishEndpoints = null;
            this.videoActive = null;
            return this;
        }

        public Builder publishEndpoints(PublishEndpoint publishEndpoints) {
            this.publishEndpoints = publishEndpoints;
            this.joinRoom = null;
            this.feedbacks = null;
            this.dataPacket = null;
            this.videoActive = null;
            return this;
        }

        public Builder videoActive(VideoActive videoActive) {
            this.videoActive = videoActive;
            this.joinRoom = null;
            this.feedbacks = null;
            this.dataPacket = null;
            this.publishEndpoints = null;
            return this;
        }

        public ClientPacket build() {
            // All four required fields must be present; payloads are optional.
            if (this.roomId != null && this.uid != null && this.streamId != null && this.peerSecret != null) {
                return new ClientPacket(this.roomId, this.uid, this.streamId, this.peerSecret, this.joinRoom, this.feedbacks, this.dataPacket, this.publishEndpoints, this.videoActive, super.buildUnknownFields());
            } else {
                // Builds an exception naming whichever required fields are null, e.g. decoded
                // input without tag 3 reports streamId.
                throw Internal.missingRequiredFields(this.roomId, "roomId", this.uid, "uid", this.streamId, "streamId", this.peerSecret, "peerSecret");
            }
        }
    }

    /**
     * Reads and writes ClientPacket in protobuf wire format; it is length-delimited because a
     * message nested in another is written as a length-prefixed blob.
     */
    private static final class ProtoAdapter_ClientPacket extends ProtoAdapter<ClientPacket> {
        ProtoAdapter_ClientPacket() {
            super(FieldEncoding.LENGTH_DELIMITED, ClientPacket.class);
        }

        public int encodedSize(ClientPacket packet) {
            // Must agree byte for byte with encode(): each present field contributes its key plus
            // value, e.g. roomId 5 costs one key byte and one varint byte, absent payloads add
            // nothing, and unknown bytes are counted verbatim.
            return ProtoAdapter.UINT64.encodedSizeWithTag(1, packet.roomId) + ProtoAdapter.UINT64.encodedSizeWithTag(2, packet.uid) + ProtoAdapter.UINT32.encodedSizeWithTag(3, packet.streamId) + ProtoAdapter.STRING.encodedSizeWithTag(4, packet.peerSecret) + (packet.joinRoom != null ? JoinRoom.ADAPTER.encodedSizeWithTag(5, packet.joinRoom) : 0) + (packet.feedbacks != null ? Feedbacks.ADAPTER.encodedSizeWithTag(6, packet.feedbacks) : 0) + (packet.dataPacket != null ? DataPacket.ADAPTER.encodedSizeWithTag(7, packet.dataPacket) : 0) + (packet.publishEndpoints != null ? PublishEndpoint.ADAPTER.encodedSizeWithTag(8, packet.publishEndpoints) : 0) + (packet.videoActive != null ? VideoActive.ADAPTER.encodedSizeWithTag(9, packet.videoActive) : 0) + packet.unknownFields().size();
        }

        public void encode(ProtoWriter writer, ClientPacket packet) throws IOException {
            // Required fields go out first in tag order 1 to 4, followed by whichever payload is
            // set.
            ProtoAdapter.UINT64.encodeWithTag(writer, 1, packet.roomId);
            ProtoAdapter.UINT64.encodeWithTag(writer, 2, packet.uid);
            ProtoAdapter.UINT32.encodeWithTag(writer, 3, packet.streamId);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, packet.peerSecret);
            if (packet.joinRoom != null) {
                JoinRoom.ADAPTER.encodeWithTag(writer, 5, packet.joinRoom);
            }

            if (packet.feedbacks != null) {
                Feedbacks.ADAPTER.encodeWithTag(writer, 6, packet.feedbacks);
            }

            if (packet.dataPacket != null) {
                DataPacket.ADAPTER.encodeWithTag(writer, 7, packet.dataPacket);
            }

            if (packet.publishEndpoints != null) {
                PublishEndpoint.ADAPTER.encodeWithTag(writer, 8, packet.publishEndpoints);
            }

            if (packet.videoActive != null) {
                VideoActive.ADAPTER.encodeWithTag(writer, 9, packet.videoActive);
            }

            // Unknown fields captured during decode are re-emitted unchanged after the known ones,
            // so re-encoding keeps data this class does not model.
            writer.writeBytes(packet.unknownFields());
        }

        public ClientPacket decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage marks this message's bounds; nextTag returns -1 at their
            // end, and endMessage(token) pairs with it before returning.
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                if (tag == -1L) {
                    reader.endMessage(token);
                    // build() runs only after all tags are read, so required fields may appear in
                    // any order in the input; a missing one throws here.
                    return builder.build();
                }

                switch (tag) {
                    case 1:
                        builder.roomId(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 2:
                        builder.uid(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 3:
                        builder.streamId(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 4:
                        builder.peerSecret(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        // Going through the setter means a later payload tag replaces an earlier
                        // one: input with tags 5 then 7 yields a packet holding only dataPacket.
                        builder.joinRoom(JoinRoom.ADAPTER.decode(reader));
                        break;
                    case 6:
                        builder.feedbacks(Feedbacks.ADAPTER.decode(reader));
                        break;
                    case 7:
                        builder.dataPacket(DataPacket.ADAPTER.decode(reader));
                        break;
                    case 8:
                        builder.publishEndpoints(PublishEndpoint.ADAPTER.decode(reader));
                        break;
                    case 9:
                        builder.videoActive(VideoActive.ADAPTER.decode(reader));
                        break;
                    default:
                        // Unrecognized tags are read with the raw adapter for their wire type and
                        // kept, not skipped, so they survive a decode-encode round trip.
                        FieldEncoding encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
        }

        public ClientPacket redact(ClientPacket packet) {
            // Starts from a full copy; the four required scalars pass through unchanged and only a
            // present nested payload is handed to its own adapter's redact().
            Builder builder = packet.newBuilder();
            if (builder.joinRoom != null) {
                builder.joinRoom = JoinRoom.ADAPTER.redact(builder.joinRoom);
            }

            if (builder.feedbacks != null) {
                builder.feedbacks = Feedbacks.ADAPTER.redact(builder.feedbacks);
            }

            if (builder.dataPacket != null) {
                builder.dataPacket = DataPacket.ADAPTER.redact(builder.dataPacket);
            }

            if (builder.publishEndpoints != null) {
                builder.publishEndpoints = PublishEndpoint.ADAPTER.redact(builder.publishEndpoints);
            }

            if (builder.videoActive != null) {
                builder.videoActive = VideoActive.ADAPTER.redact(builder.videoActive);
            }

            // Unknown bytes are dropped rather than copied, so the redacted packet carries only
            // known fields.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
