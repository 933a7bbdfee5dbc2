/*
 * Defines a Protocol Buffers message, built on the Wire runtime, that pairs a host string with a
 * port number. The Builder collects both values and refuses to build unless each is set. The
 * private adapter encodes them under tags 1 and 2, decodes by feeding tags into a Builder that it
 * finishes with build, and keeps unrecognised tags as unknown fields.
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

public final class Endpoint extends Message<Endpoint, Endpoint.Builder> {
  public static final ProtoAdapter<Endpoint> ADAPTER = new ProtoAdapter_Endpoint();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are never applied in this class; a missing host or port makes build throw
   * instead.
   */
  public static final String DEFAULT_HOST = "";

  public static final Integer DEFAULT_PORT = 0;

  /**
   * Host address.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String host;

  /**
   * 32-bit Port.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer port;

  /**
   * Neither constructor validates. A null host or port surfaces only later, for example as a
   * NullPointerException from equals or hashCode.
   */
  public Endpoint(String host, Integer port) {
    this(host, port, ByteString.EMPTY);
  }

  public Endpoint(String host, Integer port, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.host = host;
    this.port = port;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.host = this.host;
    builder.port = this.port;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Endpoint)) return false;
    Endpoint o = (Endpoint) other;
    // Both fields are dereferenced directly, which relies on build having guaranteed that they are
    // non-null.
    return unknownFields().equals(o.unknownFields())
        && host.equals(o.host)
        && port.equals(o.port);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the superclass field, where 0 means not computed. Unknown fields, host
    // and port are folded in with a multiplier of 37.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + host.hashCode();
      result = result * 37 + port.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", host=").append(host);
    builder.append(", port=").append(port);
    // With host "ab" and port 80, the text ", host=ab, port=80" becomes "Endpoint{host=ab,
    // port=80}".
    return builder.replace(0, 2, "Endpoint{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Endpoint, Builder> {
    public String host;

    public Integer port;

    public Builder() {
    }

    /**
     * Host address.
     */
    public Builder host(String host) {
      this.host = host;
      return this;
    }

    /**
     * 32-bit Port.
     */
    public Builder port(Integer port) {
      this.port = port;
      return this;
    }

    @Override
    public Endpoint build() {
      // Both fields are required, and the exception names whichever of them is still null.
      if (host == null
          || port == null) {
        throw Internal.missingRequiredFields(host, "host",
            port, "port");
      }
      return new Endpoint(host, port, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Endpoint extends ProtoAdapter<Endpoint> {
    ProtoAdapter_Endpoint() {
      super(FieldEncoding.LENGTH_DELIMITED, Endpoint.class);
    }

    @Override
    public int encodedSize(Endpoint value) {
      // With host "ab" and port 80: tag 1 costs 1 key byte, 1 length byte and 2 string bytes,
      // making 4; tag 2 costs 1 key byte and 1 varint byte, making 2; the total is 6 plus any
      // unknown-field bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.host)
          + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.port)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Endpoint value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.host);
      ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.port);
      // Unknown fields captured during decode are appended unchanged, so they survive a round
      // trip.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Endpoint decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token bounds this message's fields; nextTag returns -1 at its end, and endMessage
      // closes it with the same token.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.host(ProtoAdapter.STRING.decode(reader)); break;
          // UINT32 decoding yields a signed Integer, so a value above 2147483647 on the wire reads
          // back as negative.
          case 2: builder.port(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // Unrecognised tags are read raw by their wire encoding and kept for re-encoding
            // rather than dropped.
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
    public Endpoint redact(Endpoint value) {
      // No field is marked for redaction, so only unknown fields are removed.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
