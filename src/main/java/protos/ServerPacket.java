/*
 * Represents one server packet that carries at most one of four nested payloads, a protobuf oneof,
 * and converts it to and from the wire format through the Wire library. Both the constructor and
 * the Builder keep to the at-most-one rule: each Builder setter clears the other three fields, and
 * the constructor throws if more than one is non-null. ProtoAdapter_ServerPacket sizes, encodes
 * and decodes the packet, and keeps unrecognised tags as unknown fields. A packet with no payload
 * is valid.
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

public final class ServerPacket extends Message<ServerPacket, ServerPacket.Builder> {
  public static final ProtoAdapter<ServerPacket> ADAPTER = new ProtoAdapter_ServerPacket();

  private static final long serialVersionUID = 0L;

  /**
   * One of the four oneof fields. Any of them may be null, and at most one is non-null.
   */
  @WireField(
      tag = 1,
      adapter = "protos.RelayMessage#ADAPTER"
  )
  public final RelayMessage message;

  @WireField(
      tag = 2,
      adapter = "protos.DataPacket#ADAPTER"
  )
  public final DataPacket dataPacket;

  @WireField(
      tag = 3,
      adapter = "protos.EndpointNotification#ADAPTER"
  )
  public final EndpointNotification endpoint;

  @WireField(
      tag = 4,
      adapter = "protos.VideoNotification#ADAPTER"
  )
  public final VideoNotification videoNotify;

  /**
   * Uses an empty set of unknown fields and applies the same at-most-one check as the full
   * constructor.
   */
  public ServerPacket(RelayMessage message, DataPacket dataPacket, EndpointNotification endpoint,
      VideoNotification videoNotify) {
    this(message, dataPacket, endpoint, videoNotify, ByteString.EMPTY);
  }

  public ServerPacket(RelayMessage message, DataPacket dataPacket, EndpointNotification endpoint,
      VideoNotification videoNotify, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Counts the non-null payloads. With message and dataPacket both set, the count is 2 and
    // construction fails, while zero or one passes.
    if (Internal.countNonNull(message, dataPacket, endpoint, videoNotify) > 1) {
      throw new IllegalArgumentException("at most one of message, dataPacket, endpoint, videoNotify may be non-null");
    }
    this.message = message;
    this.dataPacket = dataPacket;
    this.endpoint = endpoint;
    this.videoNotify = videoNotify;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.message = message;
    builder.dataPacket = dataPacket;
    builder.endpoint = endpoint;
    builder.videoNotify = videoNotify;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ServerPacket)) return false;
    ServerPacket o = (ServerPacket) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(message, o.message)
        && Internal.equals(dataPacket, o.dataPacket)
        && Internal.equals(endpoint, o.endpoint)
        && Internal.equals(videoNotify, o.videoNotify);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, where 0 means not yet computed. With no payload and
    // no unknown fields, the hash stays 0 and is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (message != null ? message.hashCode() : 0);
      result = result * 37 + (dataPacket != null ? dataPacket.hashCode() : 0);
      result = result * 37 + (endpoint != null ? endpoint.hashCode() : 0);
      result = result * 37 + (videoNotify != null ? videoNotify.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (message != null) builder.append(", message=").append(message);
    if (dataPacket != null) builder.append(", dataPacket=").append(dataPacket);
    if (endpoint != null) builder.append(", endpoint=").append(endpoint);
    if (videoNotify != null) builder.append(", videoNotify=").append(videoNotify);
    // Replaces the first ", " with the prefix. With no payload the buffer is empty, replace()
    // clamps its end to the length, and the result is "ServerPacket{}".
    return builder.replace(0, 2, "ServerPacket{").append('}').toString();
  }

  /**
   * Each setter clears the other three payload fields, so the last one set wins. Its public fields
   * can still be assigned directly, which bypasses this clearing.
   */
  public static final class Builder extends Message.Builder<ServerPacket, Builder> {
    public RelayMessage message;

    public DataPacket dataPacket;

    public EndpointNotification endpoint;

    public VideoNotification videoNotify;

    public Builder() {
    }

    /**
     * Passing null clears all four payloads and leaves the packet empty.
     */
    public Builder message(RelayMessage message) {
      this.message = message;
      this.dataPacket = null;
      this.endpoint = null;
      this.videoNotify = null;
      return this;
    }

    public Builder dataPacket(DataPacket dataPacket) {
      this.dataPacket = dataPacket;
      this.message = null;
      this.endpoint = null;
      this.videoNotify = null;
      return this;
    }

    public Builder endpoint(EndpointNotification endpoint) {
      this.endpoint = endpoint;
      this.message = null;
      this.dataPacket = null;
      this.videoNotify = null;
      return this;
    }

    public Builder videoNotify(VideoNotification videoNotify) {
      this.videoNotify = videoNotify;
      this.message = null;
      this.dataPacket = null;
      this.endpoint = null;
      return this;
    }

    @Override
    public ServerPacket build() {
      // Throws IllegalArgumentException only when more than one public payload field was assigned
      // directly, since the setters never leave more than one set.
      return new ServerPacket(message, dataPacket, endpoint, videoNotify, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ServerPacket extends ProtoAdapter<ServerPacket> {
    ProtoAdapter_ServerPacket() {
      // Length-delimited, so the packet is embedded in a parent as a length prefix followed by its
      // bytes.
      super(FieldEncoding.LENGTH_DELIMITED, ServerPacket.class);
    }

    @Override
    public int encodedSize(ServerPacket value) {
      // At most one of the four terms is non-zero, plus the bytes of any unknown fields.
      return (value.message != null ? RelayMessage.ADAPTER.encodedSizeWithTag(1, value.message) : 0)
          + (value.dataPacket != null ? DataPacket.ADAPTER.encodedSizeWithTag(2, value.dataPacket) : 0)
          + (value.endpoint != null ? EndpointNotification.ADAPTER.encodedSizeWithTag(3, value.endpoint) : 0)
          + (value.videoNotify != null ? VideoNotification.ADAPTER.encodedSizeWithTag(4, value.videoNotify) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ServerPacket value) throws IOException {
      if (value.message != null) RelayMessage.ADAPTER.encodeWithTag(writer, 1, value.message);
      if (value.dataPacket != null) DataPacket.ADAPTER.encodeWithTag(writer, 2, value.dataPacket);
      if (value.endpoint != null) EndpointNotification.ADAPTER.encodeWithTag(writer, 3, value.endpoint);
      if (value.videoNotify != null) VideoNotification.ADAPTER.encodeWithTag(writer, 4, value.videoNotify);
      // Unknown fields kept from decoding are written back unchanged.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ServerPacket decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // If the input holds several payload tags, each setter clears the earlier ones, so only the
      // last payload read is kept and build() does not throw.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.message(RelayMessage.ADAPTER.decode(reader)); break;
          case 2: builder.dataPacket(DataPacket.ADAPTER.decode(reader)); break;
          case 3: builder.endpoint(EndpointNotification.ADAPTER.decode(reader)); break;
          case 4: builder.videoNotify(VideoNotification.ADAPTER.decode(reader)); break;
          default: {
            // An unrecognised tag is read by its wire encoding and kept, so it is written again on
            // encode.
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
    public ServerPacket redact(ServerPacket value) {
      Builder builder = value.newBuilder();
      if (builder.message != null) builder.message = RelayMessage.ADAPTER.redact(builder.message);
      if (builder.dataPacket != null) builder.dataPacket = DataPacket.ADAPTER.redact(builder.dataPacket);
      if (builder.endpoint != null) builder.endpoint = EndpointNotification.ADAPTER.redact(builder.endpoint);
      if (builder.videoNotify != null) builder.videoNotify = VideoNotification.ADAPTER.redact(builder.videoNotify);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
