/*
 * Defines an immutable protobuf message with three required fields: an unsigned 64-bit room id, a
 * string token, and a P2PType kind. Its Wire adapter encodes the fields in tag order 1, 2, 3,
 * followed by any retained unknown bytes. Decoding accepts the tags in any order and collects them
 * in a Builder; build() then requires all three to be present. A kind number that P2PType does not
 * recognise is kept as an unknown varint field instead of failing the decode, but it leaves kind
 * unset, so build() still rejects that message.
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

public final class P2PMessage extends Message<P2PMessage, P2PMessage.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Every instance shares this adapter through the super constructor.
   */
  public static final ProtoAdapter<P2PMessage> ADAPTER = new ProtoAdapter_P2PMessage();

  public static final Long DEFAULT_ROOMID = 0L;

  public static final String DEFAULT_TOKEN = "";

  /**
   * These DEFAULT_ constants are never read by this class. Because all three fields are required,
   * build() never falls back to them.
   */
  public static final P2PType DEFAULT_KIND = P2PType.REQUEST;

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

  public P2PMessage(Long roomId, String token, P2PType kind) {
    this(roomId, token, kind, ByteString.EMPTY);
  }

  /**
   * No null checks happen here; only Builder.build() rejects missing fields, and equals and
   * hashCode dereference all three.
   */
  public P2PMessage(Long roomId, String token, P2PType kind, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.roomId = roomId;
    this.token = token;
    this.kind = kind;
  }

  /**
   * Returns a Builder that starts with this message's fields and unknown bytes, so a single field
   * can be changed and a new message built.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.roomId = roomId;
    builder.token = token;
    builder.kind = kind;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof P2PMessage)) return false;
    P2PMessage o = (P2PMessage) other;
    // Compares the unknown bytes first and then each field in tag order. Every operand must be
    // non-null, which build() guarantees.
    return unknownFields().equals(o.unknownFields())
        && roomId.equals(o.roomId)
        && token.equals(o.token)
        && kind.equals(o.kind);
  }

  @Override
  public int hashCode() {
    // The cached hash uses 0 as its "unset" marker. Each step folds in one more field: after the
    // unknown bytes u and roomId r it is u*37 + r, then times 37 plus the token hash, and so on.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + roomId.hashCode();
      result = result * 37 + token.hashCode();
      result = result * 37 + kind.hashCode();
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
    // Strips the leading ", " of the first entry, giving for example "P2PMessage{roomId=7,
    // token=abc, kind=REQUEST}".
    return builder.replace(0, 2, "P2PMessage{").append('}').toString();
  }

  private static final class ProtoAdapter_P2PMessage extends ProtoAdapter<P2PMessage> {
    ProtoAdapter_P2PMessage() {
      super(FieldEncoding.LENGTH_DELIMITED, P2PMessage.class);
    }

    @Override
    public int encodedSize(P2PMessage value) {
      // Must add up exactly the bytes that encode() writes, including the unknown-field bytes,
      // because the size is used as the length prefix when this message is nested.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.roomId)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.token)
          + P2PType.ADAPTER.encodedSizeWithTag(3, value.kind)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, P2PMessage value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.roomId);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.token);
      P2PType.ADAPTER.encodeWithTag(writer, 3, value.kind);
      // Unknown fields always come after the three known fields in the output, whatever order they
      // arrived in.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public P2PMessage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token variable here is the reader's message token, not the token field; it pairs with
      // endMessage below.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.roomId(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.token(ProtoAdapter.STRING.decode(reader)); break;
          // The enum adapter throws when the number has no P2PType constant. The raw number is
          // stored under tag 3 as an unknown varint so that re-encoding keeps it, while kind
          // itself stays null.
          case 3: {
            try {
              builder.kind(P2PType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          default: {
            // Unrecognised tags are decoded with the raw adapter for their wire type and kept as
            // unknown fields.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Fails if any of roomId, token or kind was absent, including when kind was unrecognised.
      return builder.build();
    }

    @Override
    public P2PMessage redact(P2PMessage value) {
      // Redaction drops the unknown fields and keeps roomId, token and kind unchanged, since none
      // are marked for redaction.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable holder whose public fields can also be set directly. Nothing is checked until build().
   */
  public static final class Builder extends Message.Builder<P2PMessage, Builder> {
    public Long roomId;

    public String token;

    public P2PType kind;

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

    @Override
    public P2PMessage build() {
      // All three required fields are checked together, so the exception can list every missing
      // one at once.
      if (roomId == null
          || token == null
          || kind == null) {
        throw Internal.missingRequiredFields(roomId, "roomId",
            token, "token",
            kind, "kind");
      }
      return new P2PMessage(roomId, token, kind, super.buildUnknownFields());
    }
  }
}
