/*
 * Defines a Wire protobuf message for one participant. Six fields are required: a user id,
 * nickname, call state, stream id, public id and personal key. A device id and an inviter id are
 * optional. Builder collects values, and build() will not finish while any required field is null.
 * The optional pair may stay null, and is then skipped in encoding, hashing and text output.
 * ADAPTER encodes tags 1, 2 and 4 to 9 in order, followed by the preserved unknown bytes, and
 * decode feeds tags into a Builder before calling build().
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

public final class Peer extends Message<Peer, Peer.Builder> {
    /**
     * Single shared codec, handed to the Message superclass in each constructor.
     */
    public static final ProtoAdapter<Peer> ADAPTER = new ProtoAdapter_Peer();
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_NICK = "";
    public static final PeerState DEFAULT_CALLSTATE = PeerState.UNKNOWN;
    public static final Integer DEFAULT_STREAMID = 0;
    public static final String DEFAULT_PUBLICID = "";
    public static final ByteString DEFAULT_PERSONALKEY = ByteString.EMPTY;
    /**
     * DEFAULT_DEVICEID and DEFAULT_INVITERUID are chained from DEFAULT_UID, so all three are 0L.
     * Nothing here applies them: unset optional fields stay null, not 0.
     */
    public static final Long DEFAULT_DEVICEID = DEFAULT_UID;
    public static final Long DEFAULT_INVITERUID = DEFAULT_DEVICEID;
    private static final long serialVersionUID = 0L;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT64", label = WireField.Label.REQUIRED, tag = 1)
    public final Long uid;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 2)
    public final String nick;

    /**
     * Tag 4 directly follows tag 2. No field uses tag 3, so a tag 3 on the wire ends up in the
     * unknown fields.
     */
    @WireField(adapter = "protos.PeerState#ADAPTER", label = WireField.Label.REQUIRED, tag = 4)
    public final PeerState callState;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", label = WireField.Label.REQUIRED, tag = 5)
    public final Integer streamId;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 6)
    public final String publicId;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BYTES", label = WireField.Label.REQUIRED, tag = 7)
    public final ByteString personalKey;

    /**
     * Optional and may be null; when null it is neither written nor counted in the encoded size.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT64", tag = 8)
    public final Long deviceId;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT64", tag = 9)
    public final Long inviterUid;

    public Peer(Long uid, String nick, PeerState callState, Integer streamId, String publicId, ByteString personalKey, Long deviceId, Long inviterUid) {
        this(uid, nick, callState, streamId, publicId, personalKey, deviceId, inviterUid, ByteString.EMPTY);
    }

    public Peer(Long uid, String nick, PeerState callState, Integer streamId, String publicId, ByteString personalKey, Long deviceId, Long inviterUid, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.uid = uid;
        this.nick = nick;
        this.callState = callState;
        this.streamId = streamId;
        this.publicId = publicId;
        this.personalKey = personalKey;
        this.deviceId = deviceId;
        this.inviterUid = inviterUid;
    }

    @Override
    public Peer.Builder newBuilder() {
        Peer.Builder builder = new Peer.Builder();
        // Copies field references and the unknown bytes. All of them are immutable values
        // (strings, boxed numbers, an enum and ByteString), so editing the builder cannot change
        // this message.
        builder.uid = uid;
        builder.nick = nick;
        builder.callState = callState;
        builder.streamId = streamId;
        builder.publicId = publicId;
        builder.personalKey = personalKey;
        builder.deviceId = deviceId;
        builder.inviterUid = inviterUid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof Peer)) {
            return false;
        }

        Peer o = (Peer) other;
        // Required fields are compared directly, while the optional ones go through
        // Internal.equals because either side may be null. Unknown bytes take part in equality as
        // well.
        return unknownFields().equals(o.unknownFields())
                && uid.equals(o.uid)
                && nick.equals(o.nick)
                && callState.equals(o.callState)
                && streamId.equals(o.streamId)
                && publicId.equals(o.publicId)
                && personalKey.equals(o.personalKey)
                && Internal.equals(deviceId, o.deviceId)
                && Internal.equals(inviterUid, o.inviterUid);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited hashCode field, where 0 means not computed yet. A null optional
        // contributes 0, so a missing deviceId adds result*37 + 0. For example, an unknown-fields
        // hash of 0 and uid 5 give 5 before nick is mixed in.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + uid.hashCode();
            result = result * 37 + nick.hashCode();
            result = result * 37 + callState.hashCode();
            result = result * 37 + streamId.hashCode();
            result = result * 37 + publicId.hashCode();
            result = result * 37 + personalKey.hashCode();
            result = result * 37 + (deviceId != null ? deviceId.hashCode() : 0);
            result = result * 37 + (inviterUid != null ? inviterUid.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // The required parts are always printed, and deviceId and inviterUid only when set.
        // Replacing the first two characters swaps the leading ", " for "Peer{", which gives
        // output such as Peer{uid=5, nick=x, ...}.
        StringBuilder builder = new StringBuilder();
        builder.append(", uid=").append(uid);
        builder.append(", nick=").append(nick);
        builder.append(", callState=").append(callState);
        builder.append(", streamId=").append(streamId);
        builder.append(", publicId=").append(publicId);
        builder.append(", personalKey=").append(personalKey);
        if (deviceId != null) builder.append(", deviceId=").append(deviceId);
        if (inviterUid != null) builder.append(", inviterUid=").append(inviterUid);
        return builder.replace(0, 2, "Peer{").append('}').toString();
    }

    private static final class ProtoAdapter_Peer extends ProtoAdapter<Peer> {
        ProtoAdapter_Peer() {
            // LENGTH_DELIMITED because a Peer is written as a nested block of bytes inside an
            // enclosing message.
            super(FieldEncoding.LENGTH_DELIMITED, Peer.class);
        }

        @Override
        public int encodedSize(Peer value) {
            // Must agree byte for byte with encode(), including the null checks on tags 8 and 9.
            // Example: nick "ab" costs one key byte, one length byte and two data bytes, 4 in all.
            // A 32-byte personalKey costs 1 key byte + 1 length byte + 32 = 34.
            return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.nick)
                    + PeerState.ADAPTER.encodedSizeWithTag(4, value.callState)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(5, value.streamId)
                    + ProtoAdapter.STRING.encodedSizeWithTag(6, value.publicId)
                    + ProtoAdapter.BYTES.encodedSizeWithTag(7, value.personalKey)
                    + (value.deviceId != null ? ProtoAdapter.UINT64.encodedSizeWithTag(8, value.deviceId) : 0)
                    + (value.inviterUid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(9, value.inviterUid) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Peer value) throws IOException {
            // Written in ascending tag order, with the optional tags only when non-null and the
            // unknown bytes last and verbatim.
            ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.nick);
            PeerState.ADAPTER.encodeWithTag(writer, 4, value.callState);
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.streamId);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.publicId);
            ProtoAdapter.BYTES.encodeWithTag(writer, 7, value.personalKey);
            if (value.deviceId != null) ProtoAdapter.UINT64.encodeWithTag(writer, 8, value.deviceId);
            if (value.inviterUid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 9, value.inviterUid);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Peer decode(ProtoReader reader) throws IOException {
            Peer.Builder builder = new Peer.Builder();
            // Brackets the read so nextTag returns -1 once this message's bytes are used up.
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        builder.uid(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 2:
                        builder.nick(ProtoAdapter.STRING.decode(reader));
                        break;
                    // An unrecognised PeerState number is kept as a varint unknown field under tag
                    // 4, so encode writes it out again. callState stays null in that case, and
                    // build() throws unless a known value also arrived.
                    case 4:
                        try {
                            builder.callState(PeerState.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 5:
                        builder.streamId(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 6:
                        builder.publicId(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 7:
                        builder.personalKey(ProtoAdapter.BYTES.decode(reader));
                        break;
                    // Optional tags set their field only when present; otherwise the field is
                    // still null after build().
                    case 8:
                        builder.deviceId(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 9:
                        builder.inviterUid(ProtoAdapter.UINT64.decode(reader));
                        break;
                    // Undeclared tags, including 3, are read by their wire encoding and kept raw
                    // for re-encoding.
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // Throws when any of tags 1, 2, 4, 5, 6 or 7 is absent, so decode never returns a Peer
            // with a null required field.
            return builder.build();
        }

        @Override
        public Peer redact(Peer value) {
            // Clears only the unknown fields; uid, nick, personalKey and every other declared
            // field are returned unchanged.
            Peer.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Has no list fields, so it needs no constructor setup. Every field starts as null and can be
     * set directly or through the chained setters.
     */
    public static final class Builder extends Message.Builder<Peer, Peer.Builder> {
        public Long uid;

        public String nick;

        public PeerState callState;

        public Integer streamId;

        public String publicId;

        public ByteString personalKey;

        public Long deviceId;

        public Long inviterUid;

        public Peer.Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Peer.Builder nick(String nick) {
            this.nick = nick;
            return this;
        }

        public Peer.Builder callState(PeerState callState) {
            this.callState = callState;
            return this;
        }

        public Peer.Builder streamId(Integer streamId) {
            this.streamId = streamId;
            return this;
        }

        public Peer.Builder publicId(String publicId) {
            this.publicId = publicId;
            return this;
        }

        public Peer.Builder personalKey(ByteString personalKey) {
            this.personalKey = personalKey;
            return this;
        }

        public Peer.Builder deviceId(Long deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Peer.Builder inviterUid(Long inviterUid) {
            this.inviterUid = inviterUid;
            return this;
        }

        @Override
        public Peer build() {
            // deviceId and inviterUid are not checked and may remain null. The other six must be
            // set, and the exception names each one that is missing.
            if (uid == null
                    || nick == null
                    || callState == null
                    || streamId == null
                    || publicId == null
                    || personalKey == null) {
                throw Internal.missingRequiredFields(uid, "uid",
                        nick, "nick",
                        callState, "callState",
                        streamId, "streamId",
                        publicId, "publicId",
                        personalKey, "personalKey");
            }
            return new Peer(uid, nick, callState, streamId, publicId, personalKey, deviceId, inviterUid, super.buildUnknownFields());
        }
    }
}
