/*
 * Immutable protobuf message that holds a repeated list of ClientEndpoint values under tag 1. It
 * comes with a Builder for assembling one and a ProtoAdapter that encodes, decodes and redacts it.
 * Decoding fills a fresh Builder record by record and then calls build, which copies the collected
 * list into the message; newBuilder goes the other way and hands back a mutable copy. Tags the
 * adapter does not know are kept as raw unknown-field bytes and written back after the list, so
 * they survive a decode-then-encode round trip.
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

public final class PublishEndpoint extends Message<PublishEndpoint, PublishEndpoint.Builder> {
  public static final ProtoAdapter<PublishEndpoint> ADAPTER = new ProtoAdapter_PublishEndpoint();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "protos.ClientEndpoint#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<ClientEndpoint> endpoints;

  public PublishEndpoint(List<ClientEndpoint> endpoints) {
    this(endpoints, ByteString.EMPTY);
  }

  public PublishEndpoint(List<ClientEndpoint> endpoints, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Takes a frozen copy, so later edits to the caller's or the builder's list do not show
    // through this message.
    this.endpoints = Internal.immutableCopyOf("endpoints", endpoints);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.endpoints = Internal.copyOf("endpoints", endpoints);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PublishEndpoint)) return false;
    PublishEndpoint o = (PublishEndpoint) other;
    return unknownFields().equals(o.unknownFields())
        && endpoints.equals(o.endpoints);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed; for
    // example, an unknown-field hash of 2 and a list hash of 5 give 2*37+5 = 79.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + endpoints.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (!endpoints.isEmpty()) builder.append(", endpoints=").append(endpoints);
    // Each part starts with ", ", and replacing the first two characters turns that into the class
    // prefix; with no endpoints the buffer is empty and the result is PublishEndpoint{}.
    return builder.replace(0, 2, "PublishEndpoint{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<PublishEndpoint, Builder> {
    public List<ClientEndpoint> endpoints;

    public Builder() {
      endpoints = Internal.newMutableList();
    }

    public Builder endpoints(List<ClientEndpoint> endpoints) {
      Internal.checkElementsNotNull(endpoints);
      // Keeps the caller's list itself rather than a copy, after rejecting null elements; the copy
      // is made in build.
      this.endpoints = endpoints;
      return this;
    }

    @Override
    public PublishEndpoint build() {
      return new PublishEndpoint(endpoints, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_PublishEndpoint extends ProtoAdapter<PublishEndpoint> {
    ProtoAdapter_PublishEndpoint() {
      super(FieldEncoding.LENGTH_DELIMITED, PublishEndpoint.class);
    }

    @Override
    public int encodedSize(PublishEndpoint value) {
      return ClientEndpoint.ADAPTER.asRepeated().encodedSizeWithTag(1, value.endpoints)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, PublishEndpoint value) throws IOException {
      ClientEndpoint.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.endpoints);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public PublishEndpoint decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes; each tag-1 record appends one
      // element, so wire order becomes list order.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.endpoints.add(ClientEndpoint.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // Unrecognised tags are read with the raw adapter for their wire type and stored, so
            // encode can write them back.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public PublishEndpoint redact(PublishEndpoint value) {
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.endpoints, ClientEndpoint.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
