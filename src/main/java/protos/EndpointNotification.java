/*
 * Defines a Protocol Buffers message, built on the Wire runtime, that pairs a required stream ID
 * with a repeated list of ClientEndpoint messages. The Builder starts with an empty mutable list,
 * and the decoder appends one element to it for each tag-2 entry. build then hands the list to the
 * constructor, which stores it through Internal.immutableCopyOf. Encoding writes the stream ID,
 * then each endpoint under its own tag, then any unknown fields kept from decoding. Redaction
 * delegates each element to ClientEndpoint's adapter.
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

public final class EndpointNotification extends Message<EndpointNotification, EndpointNotification.Builder> {
  public static final ProtoAdapter<EndpointNotification> ADAPTER = new ProtoAdapter_EndpointNotification();

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_STREAMID = 0;

  /**
   * The stream ID for whom the list of endpoints will be provided
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer streamId;

  /**
   * List of candidate endpoints.
   */
  @WireField(
      tag = 2,
      adapter = "protos.ClientEndpoint#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<ClientEndpoint> endpoints;

  /**
   * An empty endpoints list is valid, because the field is repeated and only streamId is required.
   */
  public EndpointNotification(Integer streamId, List<ClientEndpoint> endpoints) {
    this(streamId, endpoints, ByteString.EMPTY);
  }

  public EndpointNotification(Integer streamId, List<ClientEndpoint> endpoints,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.streamId = streamId;
    this.endpoints = Internal.immutableCopyOf("endpoints", endpoints);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.streamId = this.streamId;
    // The builder receives a mutable list, which redact relies on when it replaces elements in
    // place.
    builder.endpoints = Internal.copyOf("endpoints", this.endpoints);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof EndpointNotification)) return false;
    EndpointNotification o = (EndpointNotification) other;
    // The lists are compared element by element in order, so the same endpoints in a different
    // order are not equal.
    return unknownFields().equals(o.unknownFields())
        && streamId.equals(o.streamId)
        && endpoints.equals(o.endpoints);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the superclass field, where 0 means not computed. Unknown fields,
    // streamId and the list hash are combined with a multiplier of 37.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + streamId.hashCode();
      result = result * 37 + endpoints.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", streamId=").append(streamId);
    // An empty list is omitted, so stream 5 with no endpoints prints
    // "EndpointNotification{streamId=5}".
    if (!endpoints.isEmpty()) builder.append(", endpoints=").append(endpoints);
    return builder.replace(0, 2, "EndpointNotification{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<EndpointNotification, Builder> {
    public Integer streamId;

    public List<ClientEndpoint> endpoints;

    public Builder() {
      // Starting with a mutable list lets decode append through builder.endpoints.add without
      // calling a setter.
      endpoints = Internal.newMutableList();
    }

    /**
     * The stream ID for whom the list of endpoints will be provided
     */
    public Builder streamId(Integer streamId) {
      this.streamId = streamId;
      return this;
    }

    /**
     * List of candidate endpoints.
     */
    public Builder endpoints(List<ClientEndpoint> endpoints) {
      // Rejects a list that contains null elements. The list reference itself is stored as given
      // and is what build later passes to the constructor.
      Internal.checkElementsNotNull(endpoints);
      this.endpoints = endpoints;
      return this;
    }

    @Override
    public EndpointNotification build() {
      // Only streamId is checked; an empty endpoints list is accepted.
      if (streamId == null) {
        throw Internal.missingRequiredFields(streamId, "streamId");
      }
      return new EndpointNotification(streamId, endpoints, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_EndpointNotification extends ProtoAdapter<EndpointNotification> {
    ProtoAdapter_EndpointNotification() {
      super(FieldEncoding.LENGTH_DELIMITED, EndpointNotification.class);
    }

    @Override
    public int encodedSize(EndpointNotification value) {
      return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.streamId)
          + ClientEndpoint.ADAPTER.asRepeated().encodedSizeWithTag(2, value.endpoints)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, EndpointNotification value) throws IOException {
      ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.streamId);
      // Each endpoint is written as a separate tag-2 entry holding its length-delimited bytes, and
      // an empty list writes nothing.
      ClientEndpoint.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.endpoints);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public EndpointNotification decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.streamId(ProtoAdapter.UINT32.decode(reader)); break;
          // Each tag-2 occurrence appends one decoded endpoint in wire order. Unlike the
          // single-valued field, repeats accumulate rather than overwrite.
          case 2: builder.endpoints.add(ClientEndpoint.ADAPTER.decode(reader)); break;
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
    public EndpointNotification redact(EndpointNotification value) {
      Builder builder = value.newBuilder();
      // Replaces each element in the builder's list with ClientEndpoint's redacted form before the
      // unknown fields are cleared.
      Internal.redactElements(builder.endpoints, ClientEndpoint.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
