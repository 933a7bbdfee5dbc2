/*
 * Holds a request that ties a numeric call id to a peerSecret string and a list of Endpoint
 * messages, and encodes and decodes it as protobuf through the Wire runtime. callId and peerSecret
 * are required. Builder.build() checks them, and both manual construction and decode pass through
 * it; addresses may be empty. Each address is a nested message handled by Endpoint.ADAPTER, so
 * sizing, decoding and redaction all recurse into it. The message keeps an immutable copy of the
 * list and the Builder a mutable one, and unrecognised fields are kept as raw bytes and rewritten
 * after the known ones.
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

public final class CallLinkRequest extends Message<CallLinkRequest, CallLinkRequest.Builder> {
  public static final ProtoAdapter<CallLinkRequest> ADAPTER = new ProtoAdapter_CallLinkRequest();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_CALLID = 0L;

  public static final String DEFAULT_PEERSECRET = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long callId;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String peerSecret;

  /**
   * List with endpoint addresses to use
   */
  @WireField(
      tag = 3,
      adapter = "protos.Endpoint#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Endpoint> addresses;

  public CallLinkRequest(Long callId, String peerSecret, List<Endpoint> addresses) {
    this(callId, peerSecret, addresses, ByteString.EMPTY);
  }

  public CallLinkRequest(Long callId, String peerSecret, List<Endpoint> addresses,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.callId = callId;
    this.peerSecret = peerSecret;
    // The stored list is an unmodifiable copy, so later changes to the caller's list do not affect
    // the message.
    this.addresses = Internal.immutableCopyOf("addresses", addresses);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.callId = callId;
    builder.peerSecret = peerSecret;
    // The builder receives its own mutable copy, so adding to or redacting builder.addresses
    // leaves this message's list as it was.
    builder.addresses = Internal.copyOf("addresses", addresses);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CallLinkRequest)) return false;
    CallLinkRequest o = (CallLinkRequest) other;
    // peerSecret is compared with String.equals, which is case-sensitive, and addresses are
    // compared element by element in order.
    return unknownFields().equals(o.unknownFields())
        && callId.equals(o.callId)
        && peerSecret.equals(o.peerSecret)
        && addresses.equals(o.addresses);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + callId.hashCode();
      result = result * 37 + peerSecret.hashCode();
      result = result * 37 + addresses.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", callId=").append(callId);
    builder.append(", peerSecret=").append(peerSecret);
    // An empty addresses list is omitted, e.g. "CallLinkRequest{callId=1, peerSecret=abc}".
    if (!addresses.isEmpty()) builder.append(", addresses=").append(addresses);
    return builder.replace(0, 2, "CallLinkRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CallLinkRequest, Builder> {
    public Long callId;

    public String peerSecret;

    public List<Endpoint> addresses;

    public Builder() {
      // The builder starts with an empty mutable list so decode can append each tag 3 entry
      // directly.
      addresses = Internal.newMutableList();
    }

    public Builder callId(Long callId) {
      this.callId = callId;
      return this;
    }

    public Builder peerSecret(String peerSecret) {
      this.peerSecret = peerSecret;
      return this;
    }

    /**
     * List with endpoint addresses to use
     */
    public Builder addresses(List<Endpoint> addresses) {
      // A list with a null element is rejected. The builder keeps the caller's list without
      // copying it, and build() makes the message's copy.
      Internal.checkElementsNotNull(addresses);
      this.addresses = addresses;
      return this;
    }

    @Override
    public CallLinkRequest build() {
      // The exception names whichever of callId and peerSecret is null. The addresses list is not
      // checked and may be empty.
      if (callId == null || peerSecret == null) {
        throw Internal.missingRequiredFields(callId, "callId",
            peerSecret, "peerSecret");
      }
      return new CallLinkRequest(callId, peerSecret, addresses, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CallLinkRequest extends ProtoAdapter<CallLinkRequest> {
    ProtoAdapter_CallLinkRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, CallLinkRequest.class);
    }

    @Override
    public int encodedSize(CallLinkRequest value) {
      // A STRING field costs its UTF-8 byte length plus a length prefix and a tag, e.g. "abc"
      // takes 1 + 1 + 3 = 5 bytes. Each address adds its own tag, its length prefix and its nested
      // encoded size.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.callId)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.peerSecret)
          + Endpoint.ADAPTER.asRepeated().encodedSizeWithTag(3, value.addresses)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CallLinkRequest value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.callId);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.peerSecret);
      Endpoint.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.addresses);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CallLinkRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Repeated tags 1 or 2 overwrite earlier values, so the last occurrence wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.callId(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.peerSecret(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag 3 entry is a whole nested message. Endpoint.ADAPTER.decode reads it within
          // its own length bound, and the result is appended in input order.
          case 3: builder.addresses.add(Endpoint.ADAPTER.decode(reader)); break;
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
    public CallLinkRequest redact(CallLinkRequest value) {
      Builder builder = value.newBuilder();
      // Each address in the builder's list is replaced by its redacted form from Endpoint.ADAPTER.
      // The original message is untouched because newBuilder() gave the builder a separate copy.
      Internal.redactElements(builder.addresses, Endpoint.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
