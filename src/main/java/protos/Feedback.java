/*
 * Immutable protobuf message carrying loss statistics for one stream: an id, a CommType, a loss
 * percentage and optional lost and total counts. Instances come from Builder, which rejects a
 * missing id, type or percentage. The nested adapter decodes into a Builder and finishes with
 * build(), so decoded messages pass the same required-field check. Fields with tags the code does
 * not know are kept as unknown fields and written back out after the known ones. The hash code is
 * computed on first use and cached in the inherited hashCode field.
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

public final class Feedback extends Message<Feedback, Feedback.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<Feedback> ADAPTER = new ProtoAdapter_Feedback();

    /**
     * Nothing in this file assigns these defaults, so an unset optional field stays null rather
     * than taking one of them.
     */
    public static final Integer DEFAULT_STREAMID = Integer.valueOf(0);

    public static final CommType DEFAULT_STREAMTYPE = CommType.AUDIO;

    public static final Float DEFAULT_LOSSPERCENT = Float.valueOf(0.0f);

    public static final Integer DEFAULT_LOSTCOUNT = 0;

    public static final Integer DEFAULT_TOTALCOUNT = 0;

    /**
     * UINT32 values are held in a signed Integer, so a wire value above 2147483647 reads back
     * negative; for example 4294967295 becomes -1.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer streamId;

    @WireField(
            tag = 2,
            adapter = "protos.CommType#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final CommType streamType;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
            label = WireField.Label.REQUIRED
    )
    public final Float lossPercent;

    /**
     * Optional: null means the field is left out of the encoding, the size and toString.
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer lostCount;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer totalCount;

    public Feedback(Integer streamId, CommType streamType, Float lossPercent, Integer lostCount, Integer totalCount) {
        this(streamId, streamType, lossPercent, lostCount, totalCount, ByteString.EMPTY);
    }

    /**
     * Stores the values as given without checking them; callers that bypass Builder must pass
     * non-null streamId, streamType and lossPercent, because equals, hashCode and the adapter
     * dereference them.
     */
    public Feedback(Integer streamId, CommType streamType, Float lossPercent, Integer lostCount, Integer totalCount, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.streamId = streamId;
        this.streamType = streamType;
        this.lossPercent = lossPercent;
        this.lostCount = lostCount;
        this.totalCount = totalCount;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.streamId = streamId;
        builder.streamType = streamType;
        builder.lossPercent = lossPercent;
        builder.lostCount = lostCount;
        builder.totalCount = totalCount;
        // Carries the unknown fields across so that a rebuilt message re-encodes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Feedback)) return false;
        Feedback o = (Feedback) other;
        // The optional counts go through Internal.equals so that two nulls compare equal, while
        // the required fields are compared directly.
        return unknownFields().equals(o.unknownFields())
                && streamId.equals(o.streamId)
                && streamType.equals(o.streamType)
                && lossPercent.equals(o.lossPercent)
                && Internal.equals(lostCount, o.lostCount)
                && Internal.equals(totalCount, o.totalCount);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed; a message whose hash really works out to zero is recomputed
        // on every call, which still gives the same answer.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + streamId.hashCode();
            result = result * 37 + streamType.hashCode();
            result = result * 37 + lossPercent.hashCode();
            result = result * 37 + (lostCount != null ? lostCount.hashCode() : 0);
            result = result * 37 + (totalCount != null ? totalCount.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", streamId=").append(streamId);
        builder.append(", streamType=").append(streamType);
        builder.append(", lossPercent=").append(lossPercent);
        if (lostCount != null) builder.append(", lostCount=").append(lostCount);
        if (totalCount != null) builder.append(", totalCount=").append(totalCount);
        // streamId is always appended, so the buffer starts with ", " and replacing those two
        // characters gives a form such as Feedback{streamId=5, ...}.
        return builder.replace(0, 2, "Feedback{").append('}').toString();
    }

    private static final class ProtoAdapter_Feedback extends ProtoAdapter<Feedback> {
        ProtoAdapter_Feedback() {
            super(FieldEncoding.LENGTH_DELIMITED, Feedback.class);
        }

        @Override
        public int encodedSize(Feedback value) {
            // Must agree with encode field by field, because a nested message's length prefix
            // comes from this size; for example, streamId 5 costs one tag byte plus one varint
            // byte, and lossPercent costs one tag byte plus four fixed bytes, 7 bytes before the
            // type and counts.
            return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.streamId)
                    + CommType.ADAPTER.encodedSizeWithTag(2, value.streamType)
                    + ProtoAdapter.FLOAT.encodedSizeWithTag(3, value.lossPercent)
                    + (value.lostCount != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.lostCount) : 0)
                    + (value.totalCount != null ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.totalCount) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Feedback value) throws IOException {
            ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.streamId);
            CommType.ADAPTER.encodeWithTag(writer, 2, value.streamType);
            ProtoAdapter.FLOAT.encodeWithTag(writer, 3, value.lossPercent);
            if (value.lostCount != null) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.lostCount);
            if (value.totalCount != null) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.totalCount);
            // Unknown fields go last, after all known tags, in the raw form in which they were
            // read.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Feedback decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket the read so the message's bounds are tracked; a
            // tag seen twice overwrites the earlier value through the builder setter.
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        builder.streamId(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 2:
                        try {
                            builder.streamType(CommType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 3:
                        builder.lossPercent(ProtoAdapter.FLOAT.decode(reader));
                        break;
                    case 4:
                        builder.lostCount(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 5:
                        builder.totalCount(ProtoAdapter.UINT32.decode(reader));
                        break;
                    default:
                        // Any other tag is read as a raw value of its wire type and stored, so it
                        // survives re-encoding.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // build() runs the required-field check, so input that lacks tag 1, 2 or 3 fails here.
            return builder.build();
        }

        @Override
        public Feedback redact(Feedback value) {
            // No field is marked for redaction, so redaction only drops the unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Setters return the builder for chaining and do no checking; validation happens only in
     * build().
     */
    public static final class Builder extends Message.Builder<Feedback, Builder> {
        public Integer streamId;

        public CommType streamType;

        public Float lossPercent;

        public Integer lostCount;

        public Integer totalCount;

        public Builder() {
        }

        public Builder streamId(Integer streamId) {
            this.streamId = streamId;
            return this;
        }

        public Builder streamType(CommType streamType) {
            this.streamType = streamType;
            return this;
        }

        public Builder lossPercent(Float lossPercent) {
            this.lossPercent = lossPercent;
            return this;
        }

        public Builder lostCount(Integer lostCount) {
            this.lostCount = lostCount;
            return this;
        }

        public Builder totalCount(Integer totalCount) {
            this.totalCount = totalCount;
            return this;
        }

        @Override
        public Feedback build() {
            if (streamId == null
                    || streamType == null
                    || lossPercent == null) {
                // Builds an exception that names whichever of the three required fields are null.
                throw Internal.missingRequiredFields(streamId, "streamId",
                        streamType, "streamType",
                        lossPercent, "lossPercent");
            }
            return new Feedback(streamId, streamType, lossPercent, lostCount, totalCount, super.buildUnknownFields());
        }
    }
}
