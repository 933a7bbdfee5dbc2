/*
 * Defines an immutable protobuf message with one required boolean field, active, along with the
 * Wire adapter that encodes and decodes it and a builder that enforces that field. Decoding fills
 * a Builder and calls build, so bytes lacking tag 1 fail. Unrecognized tags are kept and written
 * back after the field when encoding.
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

public final class VideoActive extends Message<VideoActive, VideoActive.Builder> {
    public static final ProtoAdapter<VideoActive> ADAPTER = new ProtoAdapter_VideoActive();

    /**
     * Proto default for active; build does not use it, so a builder left unset still throws.
     */
    public static final Boolean DEFAULT_ACTIVE = false;

    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            label = WireField.Label.REQUIRED
    )
    public final Boolean active;

    /**
     * Creates an instance with no unknown fields.
     */
    public VideoActive(Boolean active) {
        this(active, ByteString.EMPTY);
    }

    public VideoActive(Boolean active, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.active = active;
    }

    /**
     * Copies the field and the unknown-field bytes, so changing the builder leaves this instance
     * as it was.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.active = active;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof VideoActive)) return false;
        VideoActive o = (VideoActive) other;
        return unknownFields().equals(o.unknownFields())
                && active.equals(o.active);
    }

    @Override
    public int hashCode() {
        // A cached 0 means the hash has not been computed; otherwise it is the unknown-field hash
        // times 37 plus the hash of active.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + active.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", active=").append(active);
        // replace drops the leading ", ", so true gives VideoActive{active=true}.
        return builder.replace(0, 2, "VideoActive{").append('}').toString();
    }

    private static final class ProtoAdapter_VideoActive extends ProtoAdapter<VideoActive> {
        ProtoAdapter_VideoActive() {
            super(FieldEncoding.LENGTH_DELIMITED, VideoActive.class);
        }

        @Override
        public int encodedSize(VideoActive value) {
            // The known field always takes 2 bytes: key byte 8 for tag 1 with varint type, plus
            // one byte for the boolean. The total is 2 plus the unknown-field bytes.
            return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.active)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, VideoActive value) throws IOException {
            ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.active);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public VideoActive decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // A repeated tag 1 overwrites the earlier value, so the last one read
                        // wins.
                        builder.active(ProtoAdapter.BOOL.decode(reader));
                        break;
                    default:
                        // Unrecognized tags are kept as unknown fields according to their wire
                        // type, so encode can write them back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public VideoActive redact(VideoActive value) {
            // No field is marked redacted, so redaction only drops unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<VideoActive, Builder> {
        public Boolean active;

        public Builder() {
        }

        public Builder active(Boolean active) {
            this.active = active;
            return this;
        }

        @Override
        public VideoActive build() {
            // Decoding input without tag 1 reaches this check and fails here.
            if (active == null) {
                throw Internal.missingRequiredFields(active, "active");
            }
            return new VideoActive(active, super.buildUnknownFields());
        }
    }
}
