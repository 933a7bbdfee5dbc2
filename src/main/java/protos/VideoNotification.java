/*
 * Defines an immutable protobuf message that pairs a required unsigned 64-bit uid with a required
 * boolean active flag, along with its Wire adapter and builder. The adapter's decode fills a
 * Builder tag by tag and calls build, which throws and names whichever of the two fields is
 * missing. Unknown tags are carried through and written back after the known fields.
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

public final class VideoNotification extends Message<VideoNotification, VideoNotification.Builder> {
    public static final ProtoAdapter<VideoNotification> ADAPTER = new ProtoAdapter_VideoNotification();

    /**
     * Proto defaults for the two fields; build does not apply them, so an unset field still makes
     * it throw.
     */
    public static final Long DEFAULT_UID = 0L;

    public static final Boolean DEFAULT_ACTIVE = false;

    private static final long serialVersionUID = 0L;

    /**
     * Required field 1 is an unsigned 64-bit varint held in a signed Long, so values of 2^63 and
     * above read back as negative numbers.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64",
            label = WireField.Label.REQUIRED
    )
    public final Long uid;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            label = WireField.Label.REQUIRED
    )
    public final Boolean active;

    /**
     * Creates an instance with no unknown fields.
     */
    public VideoNotification(Long uid, Boolean active) {
        this(uid, active, ByteString.EMPTY);
    }

    public VideoNotification(Long uid, Boolean active, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.uid = uid;
        this.active = active;
    }

    @Override
    public Builder newBuilder() {
        // Copies both fields and the unknown-field bytes into a fresh Builder; redact starts from
        // this copy.
        Builder builder = new Builder();
        builder.uid = uid;
        builder.active = active;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof VideoNotification)) return false;
        VideoNotification o = (VideoNotification) other;
        // Unknown fields are compared first, then uid and active with plain equals, because build
        // only lets through instances where both are set.
        return unknownFields().equals(o.unknownFields())
                && uid.equals(o.uid)
                && active.equals(o.active);
    }

    @Override
    public int hashCode() {
        // A cached 0 means the hash has not been computed yet. The result is the unknown-field
        // hash, times 37 plus the uid hash, times 37 plus the active hash.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + uid.hashCode();
            result = result * 37 + active.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", uid=").append(uid);
        builder.append(", active=").append(active);
        // replace drops the leading ", ", so uid 5 and active false give VideoNotification{uid=5,
        // active=false}.
        return builder.replace(0, 2, "VideoNotification{").append('}').toString();
    }

    private static final class ProtoAdapter_VideoNotification extends ProtoAdapter<VideoNotification> {
        ProtoAdapter_VideoNotification() {
            super(FieldEncoding.LENGTH_DELIMITED, VideoNotification.class);
        }

        @Override
        public int encodedSize(VideoNotification value) {
            // For uid 300, field 1 takes one key byte plus two varint bytes, which is 3. Field 2
            // takes key byte 16 plus one value byte, which is 2. That gives 5 plus any
            // unknown-field bytes, and it must match what encode writes.
            return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(2, value.active)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, VideoNotification value) throws IOException {
            // Writes uid and then active in tag order, then appends the preserved unknown-field
            // bytes unchanged.
            ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
            ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.active);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public VideoNotification decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Fields may arrive in any order, and a repeated tag overwrites the earlier value, so
            // the last one read wins.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.uid(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 2:
                        builder.active(ProtoAdapter.BOOL.decode(reader));
                        break;
                    default:
                        // Unrecognized tags are decoded by wire type and kept as unknown fields
                        // for re-encoding.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public VideoNotification redact(VideoNotification value) {
            // Neither field is marked redacted, so redaction only drops unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<VideoNotification, Builder> {
        public Long uid;

        public Boolean active;

        public Builder() {
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder active(Boolean active) {
            this.active = active;
            return this;
        }

        @Override
        public VideoNotification build() {
            // If both fields are missing, the thrown error names both uid and active; otherwise it
            // names only the one that is null.
            if (uid == null
                    || active == null) {
                throw Internal.missingRequiredFields(uid, "uid",
                        active, "active");
            }
            return new VideoNotification(uid, active, super.buildUnknownFields());
        }
    }
}
