/*
 * Holds a request that names a call by numeric id and carries a repeated list of unsigned 64-bit
 * values (uid), and encodes it to and decodes it from protobuf through the Wire runtime. The
 * message keeps an immutable copy of the list. Its Builder holds a mutable list, which decode
 * appends to as each tag 2 entry arrives. Only callId is required; an empty uid list is valid and
 * produces no tag 2 bytes. Unrecognised fields survive a decode-encode round trip as raw bytes
 * written after the known fields.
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

public final class CallInviteRequest extends Message<CallInviteRequest, CallInviteRequest.Builder> {
  public static final ProtoAdapter<CallInviteRequest> ADAPTER = new ProtoAdapter_CallInviteRequest();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_CALLID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long callId;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REPEATED
  )
  public final List<Long> uid;

  public CallInviteRequest(Long callId, List<Long> uid) {
    this(callId, uid, ByteString.EMPTY);
  }

  public CallInviteRequest(Long callId, List<Long> uid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.callId = callId;
    // The stored list is an unmodifiable copy, so later changes to the caller's list do not reach
    // the message.
    this.uid = Internal.immutableCopyOf("uid", uid);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.callId = callId;
    // The builder gets its own mutable copy, so editing builder.uid leaves this message untouched.
    builder.uid = Internal.copyOf("uid", uid);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CallInviteRequest)) return false;
    CallInviteRequest o = (CallInviteRequest) other;
    // List equality goes element by element and depends on order, so uid [1, 2] and [2, 1] make
    // unequal requests.
    return unknownFields().equals(o.unknownFields())
        && callId.equals(o.callId)
        && uid.equals(o.uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + callId.hashCode();
      result = result * 37 + uid.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", callId=").append(callId);
    // An empty uid list is left out of the text entirely, e.g. "CallInviteRequest{callId=7}".
    if (!uid.isEmpty()) builder.append(", uid=").append(uid);
    return builder.replace(0, 2, "CallInviteRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CallInviteRequest, Builder> {
    public Long callId;

    public List<Long> uid;

    public Builder() {
      // The builder starts with an empty mutable list so that decode can call uid.add directly.
      uid = Internal.newMutableList();
    }

    public Builder callId(Long callId) {
      this.callId = callId;
      return this;
    }

    public Builder uid(List<Long> uid) {
      // A list with a null element is rejected. The builder then keeps the caller's list itself,
      // not a copy, and the copy is taken when build() constructs the message.
      Internal.checkElementsNotNull(uid);
      this.uid = uid;
      return this;
    }

    @Override
    public CallInviteRequest build() {
      // Only callId is required; the uid list may be empty.
      if (callId == null) {
        throw Internal.missingRequiredFields(callId, "callId");
      }
      return new CallInviteRequest(callId, uid, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CallInviteRequest extends ProtoAdapter<CallInviteRequest> {
    ProtoAdapter_CallInviteRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, CallInviteRequest.class);
    }

    @Override
    public int encodedSize(CallInviteRequest value) {
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.callId)
          + ProtoAdapter.UINT64.asRepeated().encodedSizeWithTag(2, value.uid)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CallInviteRequest value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.callId);
      ProtoAdapter.UINT64.asRepeated().encodeWithTag(writer, 2, value.uid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CallInviteRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.callId(ProtoAdapter.UINT64.decode(reader)); break;
          // Each tag 2 entry appends one element, which keeps the order in which the values appear
          // in the input.
          case 2: builder.uid.add(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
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
    public CallInviteRequest redact(CallInviteRequest value) {
      // Only the unknown fields are cleared; callId and the uid list carry over unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
