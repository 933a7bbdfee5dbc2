/*
 * Immutable protobuf message that carries a repeated list of TransmissionMode values under tag 1.
 * Callers assemble one through Builder, or take an existing one apart with newBuilder. The private
 * adapter turns it into bytes and back, and it rebuilds through the same Builder, so every decoded
 * instance passes through build. Unrecognised tags survive a decode as unknown-field bytes, which
 * encode appends after the list.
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

public final class RelayMessage extends Message<RelayMessage, RelayMessage.Builder> {
  public static final ProtoAdapter<RelayMessage> ADAPTER = new ProtoAdapter_RelayMessage();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "protos.TransmissionMode#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<TransmissionMode> changeTransmission;

  public RelayMessage(List<TransmissionMode> changeTransmission) {
    this(changeTransmission, ByteString.EMPTY);
  }

  public RelayMessage(List<TransmissionMode> changeTransmission, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Stores a frozen copy rather than the argument, so later edits to the argument do not reach
    // the message.
    this.changeTransmission = Internal.immutableCopyOf("changeTransmission", changeTransmission);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // A separate mutable copy, so builder edits never reach this instance.
    builder.changeTransmission = Internal.copyOf("changeTransmission", changeTransmission);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof RelayMessage)) return false;
    RelayMessage o = (RelayMessage) other;
    return unknownFields().equals(o.unknownFields())
        && changeTransmission.equals(o.changeTransmission);
  }

  @Override
  public int hashCode() {
    // Computed once and cached; a result that happens to be 0 is recomputed on every call, because
    // 0 marks the value as not cached.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + changeTransmission.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (!changeTransmission.isEmpty()) builder.append(", changeTransmission=").append(changeTransmission);
    // For a list [a, b] the buffer holds ", changeTransmission=[a, b]", and its leading comma and
    // space are replaced by "RelayMessage{".
    return builder.replace(0, 2, "RelayMessage{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<RelayMessage, Builder> {
    public List<TransmissionMode> changeTransmission;

    public Builder() {
      changeTransmission = Internal.newMutableList();
    }

    public Builder changeTransmission(List<TransmissionMode> changeTransmission) {
      Internal.checkElementsNotNull(changeTransmission);
      // The list is kept by reference, so the caller's later edits show up here until build copies
      // it.
      this.changeTransmission = changeTransmission;
      return this;
    }

    @Override
    public RelayMessage build() {
      return new RelayMessage(changeTransmission, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_RelayMessage extends ProtoAdapter<RelayMessage> {
    ProtoAdapter_RelayMessage() {
      super(FieldEncoding.LENGTH_DELIMITED, RelayMessage.class);
    }

    @Override
    public int encodedSize(RelayMessage value) {
      // The repeated adapter writes each element as its own tag-1 field, so the size is the sum of
      // every element's tagged size plus the raw unknown bytes; it must match what encode writes.
      return TransmissionMode.ADAPTER.asRepeated().encodedSizeWithTag(1, value.changeTransmission)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, RelayMessage value) throws IOException {
      TransmissionMode.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.changeTransmission);
      // Unknown fields go out after the list, so re-encoding can move them relative to where they
      // sat in the original bytes.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public RelayMessage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 record appends one value. TransmissionMode is a message, not an enum: its own
          // decode keeps an unknown enum number as an unknown field, then fails as a missing field.
          case 1: builder.changeTransmission.add(TransmissionMode.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Reads the unrecognised value with the generic adapter for its wire type, so the tag
            // and its encoding can both be kept.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public RelayMessage redact(RelayMessage value) {
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.changeTransmission, TransmissionMode.ADAPTER);
      // Each element is redacted by its own adapter, and unknown fields are dropped because their
      // contents are not known.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
