/*
 * Holds a list of ClientEndpoint messages under protobuf field tag 1 as an immutable Wire message,
 * and converts it to and from the wire format. Builder collects endpoints in a mutable list.
 * build() freezes that list together with any unknown fields, and newBuilder() copies them back
 * out for editing. The nested adapter encodes each endpoint as its own tag-1 record. When
 * decoding, it rebuilds the list by appending endpoints in the order they are read, and it keeps
 * unrecognized fields as raw bytes so they survive a decode-then-encode round trip.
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

public final class UdpClientAddressRequest extends Message<UdpClientAddressRequest, UdpClientAddressRequest.Builder> {
  public static final ProtoAdapter<UdpClientAddressRequest> ADAPTER = new ProtoAdapter_UdpClientAddressRequest();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "protos.ClientEndpoint#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<ClientEndpoint> localPoints;

  public UdpClientAddressRequest(List<ClientEndpoint> localPoints) {
    this(localPoints, ByteString.EMPTY);
  }

  public UdpClientAddressRequest(List<ClientEndpoint> localPoints, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Copies into an immutable list, so later changes to the caller's list or to a builder's list
    // cannot alter this message.
    this.localPoints = Internal.immutableCopyOf("localPoints", localPoints);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Gives the builder its own mutable copy, so adding to builder.localPoints leaves this message
    // unchanged.
    builder.localPoints = Internal.copyOf("localPoints", localPoints);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UdpClientAddressRequest)) return false;
    UdpClientAddressRequest o = (UdpClientAddressRequest) other;
    return unknownFields().equals(o.unknownFields())
        && localPoints.equals(o.localPoints);
  }

  @Override
  public int hashCode() {
    // Caches the hash in the inherited hashCode field. Zero means not yet computed, so a hash that
    // really comes out as zero is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + localPoints.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (!localPoints.isEmpty()) builder.append(", localPoints=").append(localPoints);
    // Replaces the first two characters, the ", " before the first field, with the type prefix.
    // With no endpoints the buffer is empty, replace clamps its end to length zero, and the result
    // is UdpClientAddressRequest{}.
    return builder.replace(0, 2, "UdpClientAddressRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<UdpClientAddressRequest, Builder> {
    public List<ClientEndpoint> localPoints;

    public Builder() {
      localPoints = Internal.newMutableList();
    }

    /**
     * Rejects null elements but stores the given list itself, not a copy. The caller's later
     * changes to that list therefore show up until build() copies it.
     */
    public Builder localPoints(List<ClientEndpoint> localPoints) {
      Internal.checkElementsNotNull(localPoints);
      this.localPoints = localPoints;
      return this;
    }

    @Override
    public UdpClientAddressRequest build() {
      return new UdpClientAddressRequest(localPoints, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_UdpClientAddressRequest extends ProtoAdapter<UdpClientAddressRequest> {
    ProtoAdapter_UdpClientAddressRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, UdpClientAddressRequest.class);
    }

    @Override
    public int encodedSize(UdpClientAddressRequest value) {
      // Each endpoint adds its own tag key and length prefix, so two endpoints cost two keys.
      // Unknown fields add their stored byte count unchanged.
      return ClientEndpoint.ADAPTER.asRepeated().encodedSizeWithTag(1, value.localPoints)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, UdpClientAddressRequest value) throws IOException {
      ClientEndpoint.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.localPoints);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public UdpClientAddressRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag() returns -1 at the end of this message's bytes. Each tag-1 occurrence appends one
      // endpoint, so repeated records keep their order.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.localPoints.add(ClientEndpoint.ADAPTER.decode(reader)); break;
          default: {
            // Any other tag is read by its wire encoding into a raw value and kept as an unknown
            // field, so that it is written again on encode.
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
    public UdpClientAddressRequest redact(UdpClientAddressRequest value) {
      Builder builder = value.newBuilder();
      // Redacts each endpoint in place in the builder's copied list and drops unknown fields,
      // which have no typed adapter to redact them.
      Internal.redactElements(builder.localPoints, ClientEndpoint.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
