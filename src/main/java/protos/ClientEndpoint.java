/*
 * Holds an address as raw bytes together with a port number, both required, and encodes and
 * decodes them as protobuf through the Wire runtime. A new instance normally comes from the
 * Builder, whose build() rejects a null address or port. decode fills a Builder and calls build(),
 * so input that lacks either tag fails to decode. Unrecognised fields are kept as raw bytes and
 * written back after the two known fields.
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

public final class ClientEndpoint extends Message<ClientEndpoint, ClientEndpoint.Builder> {
  public static final ProtoAdapter<ClientEndpoint> ADAPTER = new ProtoAdapter_ClientEndpoint();

  private static final long serialVersionUID = 0L;

  public static final ByteString DEFAULT_ADDRESS = ByteString.EMPTY;

  public static final Integer DEFAULT_PORT = 0;

  /**
   * The address is opaque bytes, and nothing here limits or checks its length or content.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES",
      label = WireField.Label.REQUIRED
  )
  public final ByteString address;

  /**
   * UINT32 maps into a signed Java Integer, so a wire value above 2147483647 shows up as negative,
   * e.g. 4294967295 reads back as -1.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer port;

  public ClientEndpoint(ByteString address, Integer port) {
    this(address, port, ByteString.EMPTY);
  }

  /**
   * This constructor does no null checks; only Builder.build() enforces the required fields.
   */
  public ClientEndpoint(ByteString address, Integer port, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.address = address;
    this.port = port;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.address = address;
    builder.port = port;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ClientEndpoint)) return false;
    ClientEndpoint o = (ClientEndpoint) other;
    // Equality covers the unknown fields, the address bytes compared one by one, and the port
    // value.
    return unknownFields().equals(o.unknownFields())
        && address.equals(o.address)
        && port.equals(o.port);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, and a result of exactly 0 is recomputed on each
    // call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + address.hashCode();
      result = result * 37 + port.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", address=").append(address);
    builder.append(", port=").append(port);
    // Both parts are appended with a leading ", ", and replace(0, 2, ...) swaps that first
    // separator for "ClientEndpoint{".
    return builder.replace(0, 2, "ClientEndpoint{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ClientEndpoint, Builder> {
    public ByteString address;

    public Integer port;

    public Builder() {
    }

    public Builder address(ByteString address) {
      this.address = address;
      return this;
    }

    public Builder port(Integer port) {
      this.port = port;
      return this;
    }

    @Override
    public ClientEndpoint build() {
      // The exception names whichever of address and port is null, so a caller sees every missing
      // field at once.
      if (address == null || port == null) {
        throw Internal.missingRequiredFields(address, "address",
            port, "port");
      }
      return new ClientEndpoint(address, port, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ClientEndpoint extends ProtoAdapter<ClientEndpoint> {
    ProtoAdapter_ClientEndpoint() {
      super(FieldEncoding.LENGTH_DELIMITED, ClientEndpoint.class);
    }

    @Override
    public int encodedSize(ClientEndpoint value) {
      // This must match encode exactly. Port 8080 needs two varint bytes plus one tag byte, 3 in
      // total; a 4-byte address costs a tag byte, a length byte and 4 data bytes, 6 in total.
      return ProtoAdapter.BYTES.encodedSizeWithTag(1, value.address)
          + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.port)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ClientEndpoint value) throws IOException {
      ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.address);
      ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.port);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ClientEndpoint decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // A repeated tag 1 or 2 overwrites the earlier value, so the last occurrence wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.address(ProtoAdapter.BYTES.decode(reader)); break;
          case 2: builder.port(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // An unknown tag is read by the raw adapter for its wire encoding and kept, so
            // re-encoding writes it back.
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
    public ClientEndpoint redact(ClientEndpoint value) {
      // Only the unknown fields are dropped; address and port are copied as they are.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
