/*
 * Defines an immutable protobuf message like P2PMessage but with a fourth required field: an
 * arbitrary byte payload in data. Its Wire adapter writes tags 1 to 4 in order, then any unknown
 * bytes it kept. Decoding fills a Builder, keeps unrecognised tags and unrecognised kind numbers
 * as unknown fields, and builds only when roomId, token, kind and data are all present. Because
 * data is a required ByteString, an empty payload is still valid, as long as tag 4 was present or
 * data was set on the builder.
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

public final class P2PMtuMessage extends Message<P2PMtuMessage, P2PMtuMessage.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Shared adapter given to every instance through the super constructor.
   */
  public static final ProtoAdapter<P2PMtuMessage> ADAPTER = new ProtoAdapter_P2PMtuMessage();

  public static final Long DEFAULT_ROOMID = 0L;

  public static final String DEFAULT_TOKEN = "";

  public static final P2PType DEFAULT_KIND = P2PType.REQUEST;

  /**
   * The DEFAULT_ constants are not used by build() or decode(), which require every field to be
   * set explicitly.
   */
  public static final ByteString DEFAULT_DATA = ByteString.EMPTY;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long roomId;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String token;

  @WireField(
      tag = 3,
      adapter = "protos.P2PType#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final P2PType kind;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES",
      label = WireField.Label.REQUIRED
  )
  public final ByteString data;

  public P2PMtuMessage(Long roomId, String token, P2PType kind, ByteString data) {
    this(roomId, token, kind, data, ByteString.EMPTY);
  }

  /**
   * Takes the values exactly as passed. Non-null fields are enforced only by Builder.build(),
   * although equals and hashCode rely on them.
   */
  public P2PMtuMessage(Long roomId, String token, P2PType kind, ByteString data,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.roomId = roomId;
    this.token = token;
    this.kind = kind;
    this.data = data;
  }

  /**
   * Copies all four fields and the unknown bytes into a new Builder. The data reference is shared
   * rather than duplicated, which works because ByteString is immutable.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.roomId = roomId;
    builder.token = token;
    builder.kind = kind;
    builder.data = data;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof P2PMtuMessage)) return false;
    P2PMtuMessage o = (P2PMtuMessage) other;
    // Compares data by its bytes, so two messages with equal payload contents compare equal even
    // when they are separate ByteString objects.
    return unknownFields().equals(o.unknownFields())
        && roomId.equals(o.roomId)
        && token.equals(o.token)
        && kind.equals(o.kind)
        && data.equals(o.data);
  }

  @Override
  public int hashCode() {
    // The cached hash uses 0 as "not computed", and each of the four fields is folded in as
    // result*37 + fieldHash in tag order.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + roomId.hashCode();
      result = result * 37 + token.hashCode();
      result = result * 37 + kind.hashCode();
      result = result * 37 + data.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", roomId=").append(roomId);
    builder.append(", token=").append(token);
    builder.append(", kind=").append(kind);
    builder.append(", data=").append(data);
    // Removes the leading ", " before roomId and wraps the rest, giving "P2PMtuMessage{roomId=...,
    // token=..., kind=..., data=...}".
    return builder.replace(0, 2, "P2PMtuMessage{").append('}').toString();
  }

  private static final class ProtoAdapter_P2PMtuMessage extends ProtoAdapter<P2PMtuMessage> {
    ProtoAdapter_P2PMtuMessage() {
      super(FieldEncoding.LENGTH_DELIMITED, P2PMtuMessage.class);
    }

    @Override
    public int encodedSize(P2PMtuMessage value) {
      // The data term counts the tag, the length varint and the payload bytes. For a 3-byte
      // payload that is 1 + 1 + 3 = 5 bytes.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.roomId)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.token)
          + P2PType.ADAPTER.encodedSizeWithTag(3, value.kind)
          + ProtoAdapter.BYTES.encodedSizeWithTag(4, value.data)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, P2PMtuMessage value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.roomId);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.token);
      P2PType.ADAPTER.encodeWithTag(writer, 3, value.kind);
      ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.data);
      // Unknown bytes follow the four known fields, so the re-encoded message puts them at the
      // end.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public P2PMtuMessage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The reader token is passed back to endMessage to close this message's bounds.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.roomId(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.token(ProtoAdapter.STRING.decode(reader)); break;
          // An unrecognised kind number is kept as an unknown varint under tag 3 instead of
          // aborting the decode, but kind stays null and build() then throws.
          case 3: {
            try {
              builder.kind(P2PType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          // A repeated tag 4 replaces the earlier payload rather than concatenating it.
          case 4: builder.data(ProtoAdapter.BYTES.decode(reader)); break;
          default: {
            // Other tags are read with the raw adapter for their wire type and stored as unknown
            // fields.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws unless tags 1 through 4 all supplied a value.
      return builder.build();
    }

    @Override
    public P2PMtuMessage redact(P2PMtuMessage value) {
      // Only the unknown fields are removed; the payload in data is kept, since no field is marked
      // for redaction.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable staging area used by decode() and newBuilder(). Its public fields can be assigned
   * directly, bypassing the setters.
   */
  public static final class Builder extends Message.Builder<P2PMtuMessage, Builder> {
    public Long roomId;

    public String token;

    public P2PType kind;

    public ByteString data;

    public Builder() {
    }

    public Builder roomId(Long roomId) {
      this.roomId = roomId;
      return this;
    }

    public Builder token(String token) {
      this.token = token;
      return this;
    }

    public Builder kind(P2PType kind) {
      this.kind = kind;
      return this;
    }

    public Builder data(ByteString data) {
      this.data = data;
      return this;
    }

    @Override
    public P2PMtuMessage build() {
      // Checks all four fields in one pass so the exception names every missing field together.
      if (roomId == null
          || token == null
          || kind == null
          || data == null) {
        throw Internal.missingRequiredFields(roomId, "roomId",
            token, "token",
            kind, "kind",
            data, "data");
      }
      return new P2PMtuMessage(roomId, token, kind, data, super.buildUnknownFields());
    }
  }
}
