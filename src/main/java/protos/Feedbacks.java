/*
 * Protobuf message wrapping a list of Feedback entries under the repeated tag 1, with its own
 * adapter, builder, equality and text form. Decoding appends each tag-1 entry to the builder's
 * list in the order read, then builds through the same constructor that callers use. Unknown tags
 * are kept and written back after the entries.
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

public final class Feedbacks extends Message<Feedbacks, Feedbacks.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<Feedbacks> ADAPTER = new ProtoAdapter_Feedbacks();

    @WireField(
            tag = 1,
            adapter = "protos.Feedback#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<Feedback> feedbacks;

    public Feedbacks(List<Feedback> feedbacks) {
        this(feedbacks, ByteString.EMPTY);
    }

    public Feedbacks(List<Feedback> feedbacks, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // An empty list is allowed and contributes no bytes for tag 1.
        this.feedbacks = Internal.immutableCopyOf("feedbacks", feedbacks);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.feedbacks = Internal.copyOf("feedbacks", feedbacks);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Feedbacks)) return false;
        Feedbacks o = (Feedbacks) other;
        return unknownFields().equals(o.unknownFields())
                && feedbacks.equals(o.feedbacks);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + feedbacks.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // With no entries the buffer stays empty; StringBuilder.replace clamps the end index to
        // the length, so the result is just Feedbacks{}.
        if (!feedbacks.isEmpty()) builder.append(", feedbacks=").append(feedbacks);
        return builder.replace(0, 2, "Feedbacks{").append('}').toString();
    }

    private static final class ProtoAdapter_Feedbacks extends ProtoAdapter<Feedbacks> {
        ProtoAdapter_Feedbacks() {
            super(FieldEncoding.LENGTH_DELIMITED, Feedbacks.class);
        }

        @Override
        public int encodedSize(Feedbacks value) {
            // Each entry costs one tag byte, a length varint and the entry's own encodedSize, so
            // two 7-byte entries take 2 × (1 + 1 + 7) = 18 bytes.
            return Feedback.ADAPTER.asRepeated().encodedSizeWithTag(1, value.feedbacks)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Feedbacks value) throws IOException {
            Feedback.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.feedbacks);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Feedbacks decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        // Each occurrence of tag 1 is appended rather than replacing the last, so
                        // wire order becomes list order; an entry that fails Feedback's build
                        // throws and aborts the whole decode.
                        builder.feedbacks.add(Feedback.ADAPTER.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public Feedbacks redact(Feedbacks value) {
            Builder builder = value.newBuilder();
            // Applies Feedback.ADAPTER.redact to every entry, which strips the entries' unknown
            // fields as well.
            Internal.redactElements(builder.feedbacks, Feedback.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<Feedbacks, Builder> {
        public List<Feedback> feedbacks;

        public Builder() {
            // Starts with an empty mutable list so that decode can add entries to it directly.
            feedbacks = Internal.newMutableList();
        }

        public Builder feedbacks(List<Feedback> feedbacks) {
            // Rejects a list that holds null entries; the list itself is stored, so changes made
            // to it before build() show up in the built message.
            Internal.checkElementsNotNull(feedbacks);
            this.feedbacks = feedbacks;
            return this;
        }

        @Override
        public Feedbacks build() {
            return new Feedbacks(feedbacks, super.buildUnknownFields());
        }
    }
}
