/*
 * Holds a request that applies a CallControlCommand to a call named by a numeric id, with an
 * optional byte string, and converts it to and from the protobuf wire format through the Wire
 * runtime. Instances are immutable. A change goes through a Builder from newBuilder(), which
 * copies every field and any unrecognised fields, and build() rejects a missing callId or command.
 * The nested adapter fills a Builder tag by tag and ends with build(), so input that lacks a
 * required field fails to decode. Fields it does not recognise are kept as raw bytes and written
 * back after the known fields.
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

public final class CallControlRequest extends Message<CallControlRequest, CallControlRequest.Builder> {
  /**
   * One shared adapter is passed to the superclass by every constructor, so encoding and decoding
   * of any instance route through ProtoAdapter_CallControlRequest below.
   */
  public static final ProtoAdapter<CallControlRequest> ADAPTER = new ProtoAdapter_CallControlRequest();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_CALLID = 0L;

  public static final CallControlCommand DEFAULT_COMMAND = CallControlCommand.END;

  public static final ByteString DEFAULT_PERSONALKEY = ByteString.EMPTY;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long callId;

  @WireField(
      tag = 2,
      adapter = "protos.CallControlCommand#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final CallControlCommand command;

  /**
   * This field is optional: when it is null it adds nothing to the encoded size or output,
   * toString skips it, equals compares it null-tolerantly, and it adds 0 to the hash.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString personalKey;

  public CallControlRequest(Long callId, CallControlCommand command, ByteString personalKey) {
    this(callId, command, personalKey, ByteString.EMPTY);
  }

  /**
   * The required-field check is not done here; only Builder.build() performs it.
   */
  public CallControlRequest(Long callId, CallControlCommand command, ByteString personalKey,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.callId = callId;
    this.command = command;
    this.personalKey = personalKey;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.callId = callId;
    builder.command = command;
    builder.personalKey = personalKey;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CallControlRequest)) return false;
    CallControlRequest o = (CallControlRequest) other;
    // Unknown fields take part in equality, so two requests with the same callId, command and
    // personalKey but different unrecognised bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && callId.equals(o.callId)
        && command.equals(o.command)
        && Internal.equals(personalKey, o.personalKey);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field. A computed result of 0 looks the same as
    // "not yet computed", so it is recomputed on later calls.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + callId.hashCode();
      result = result * 37 + command.hashCode();
      result = result * 37 + (personalKey != null ? personalKey.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", callId=").append(callId);
    builder.append(", command=").append(command);
    if (personalKey != null) builder.append(", personalKey=").append(personalKey);
    // Each part is appended with a leading ", " and the first two characters are then replaced,
    // e.g. ", callId=5, command=END" becomes "CallControlRequest{callId=5, command=END}".
    return builder.replace(0, 2, "CallControlRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CallControlRequest, Builder> {
    public Long callId;

    public CallControlCommand command;

    public ByteString personalKey;

    public Builder() {
    }

    public Builder callId(Long callId) {
      this.callId = callId;
      return this;
    }

    public Builder command(CallControlCommand command) {
      this.command = command;
      return this;
    }

    public Builder personalKey(ByteString personalKey) {
      this.personalKey = personalKey;
      return this;
    }

    @Override
    public CallControlRequest build() {
      // Both required fields are checked before the constructor runs. The exception names
      // whichever of callId and command is null, and personalKey may stay null.
      if (callId == null || command == null) {
        throw Internal.missingRequiredFields(callId, "callId",
            command, "command");
      }
      return new CallControlRequest(callId, command, personalKey, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CallControlRequest extends ProtoAdapter<CallControlRequest> {
    ProtoAdapter_CallControlRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, CallControlRequest.class);
    }

    @Override
    public int encodedSize(CallControlRequest value) {
      // This must agree byte for byte with encode. For example, callId 300 costs one tag byte plus
      // two varint bytes, 3 in total, and unknown fields count at their raw byte size.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.callId)
          + CallControlCommand.ADAPTER.encodedSizeWithTag(2, value.command)
          + (value.personalKey != null ? ProtoAdapter.BYTES.encodedSizeWithTag(3, value.personalKey) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CallControlRequest value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.callId);
      CallControlCommand.ADAPTER.encodeWithTag(writer, 2, value.command);
      if (value.personalKey != null) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.personalKey);
      // Unrecognised fields are appended after the known ones, so their original position in the
      // input is not kept.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CallControlRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token marks where this message ends in the stream. nextTag() returns -1 at that end,
      // and endMessage(token) must then run so the reader returns to the enclosing context.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag 1 overwrites the earlier value, so the last occurrence wins.
          case 1: builder.callId(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: {
            try {
              builder.command(CallControlCommand.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 3: builder.personalKey(ProtoAdapter.BYTES.decode(reader)); break;
          default: {
            // Any other tag is read with the raw adapter for its wire encoding and stored, so that
            // re-encoding reproduces it.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CallControlRequest redact(CallControlRequest value) {
      // Only the unknown fields are cleared. build() runs the required-field check again on the
      // copied values.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
