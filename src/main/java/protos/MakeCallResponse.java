/*
 * Defines an immutable protobuf message holding one required unsigned 64-bit call id, plus the
 * Wire adapter that converts it to and from the binary wire format. Decoding fills a Builder field
 * by field, and build() rejects any result whose callId was never set. Fields with tags other than
 * 1 are kept as unknown-field bytes and written out again after callId, so decoding and then
 * re-encoding does not drop them.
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

public final class MakeCallResponse extends Message<MakeCallResponse, MakeCallResponse.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Single shared adapter passed to every instance through the super constructor; encoding,
   * decoding and redaction all go through it.
   */
  public static final ProtoAdapter<MakeCallResponse> ADAPTER = new ProtoAdapter_MakeCallResponse();

  public static final Long DEFAULT_CALLID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long callId;

  public MakeCallResponse(Long callId) {
    this(callId, ByteString.EMPTY);
  }

  /**
   * Stores the arguments as given. Only Builder.build() checks that callId is non-null, while
   * equals and hashCode dereference it.
   */
  public MakeCallResponse(Long callId, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.callId = callId;
  }

  /**
   * Copies the field and the retained unknown bytes into a fresh Builder, so modifying the copy
   * leaves this instance unchanged.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.callId = callId;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MakeCallResponse)) return false;
    MakeCallResponse o = (MakeCallResponse) other;
    // Unknown fields take part in equality, so two messages with the same callId but different
    // extra bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && callId.equals(o.callId);
  }

  @Override
  public int hashCode() {
    // Zero means "not yet computed". A hash that really works out to 0 is recomputed on every
    // call, which is harmless because the fields never change.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + callId.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", callId=").append(callId);
    // Every field is appended with a leading ", ". Replacing the first two characters turns ",
    // callId=5" into "MakeCallResponse{callId=5}".
    return builder.replace(0, 2, "MakeCallResponse{").append('}').toString();
  }

  private static final class ProtoAdapter_MakeCallResponse extends ProtoAdapter<MakeCallResponse> {
    ProtoAdapter_MakeCallResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, MakeCallResponse.class);
    }

    @Override
    public int encodedSize(MakeCallResponse value) {
      // For callId 5 this is one tag byte plus one varint byte, so 2 bytes before any unknown
      // fields.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.callId)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MakeCallResponse value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.callId);
      // Unknown fields are written after the known field, so their bytes come last in the
      // re-encoded message.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MakeCallResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage so that the reader checks this
      // message's bounds.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message. Fields may arrive in any order, and a
      // repeated tag 1 overwrites the earlier value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.callId(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // Any other tag is read with the raw adapter for its wire encoding and stored
            // unparsed, so it can be re-emitted later.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws if tag 1 never appeared, because build() treats callId as required.
      return builder.build();
    }

    @Override
    public MakeCallResponse redact(MakeCallResponse value) {
      // No field is marked sensitive, so redaction only strips the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<MakeCallResponse, Builder> {
    public Long callId;

    public Builder() {
    }

    public Builder callId(Long callId) {
      this.callId = callId;
      return this;
    }

    @Override
    public MakeCallResponse build() {
      // Internal.missingRequiredFields builds the exception that names the unset field.
      if (callId == null) {
        throw Internal.missingRequiredFields(callId, "callId");
      }
      return new MakeCallResponse(callId, super.buildUnknownFields());
    }
  }
}
