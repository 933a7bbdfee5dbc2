/*
 * Builds and reads a session-start request with a required protocol version, required auth data
 * and an optional nick, together with its Wire adapter and builder. Decoding feeds each tagged
 * field from a ProtoReader into a Builder, and the Builder's build rejects a missing
 * protocolVersion or authData. Encoding writes the fields back in tag order, followed by any
 * unknown fields kept from the input, so bytes the class does not understand survive a
 * decode-encode round trip. newBuilder copies a message into a fresh Builder, and the adapter's
 * redact uses that copy to produce a scrubbed message.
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

public final class SessionStartRequest extends Message<SessionStartRequest, SessionStartRequest.Builder> {
  /**
   * Shared adapter that every instance passes to Message, so encoding any instance goes through
   * ProtoAdapter_SessionStartRequest.
   */
  public static final ProtoAdapter<SessionStartRequest> ADAPTER = new ProtoAdapter_SessionStartRequest();

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_PROTOCOLVERSION = 0;

  public static final String DEFAULT_NICK = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer protocolVersion;

  @WireField(
      tag = 2,
      adapter = "protos.AuthData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final AuthData authData;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String nick;

  public SessionStartRequest(Integer protocolVersion, AuthData authData, String nick) {
    this(protocolVersion, authData, nick, ByteString.EMPTY);
  }

  public SessionStartRequest(Integer protocolVersion, AuthData authData, String nick, ByteString unknownFields) {
    // unknownFields holds the raw bytes of fields that were read but not recognised, and encode
    // writes them back last.
    super(ADAPTER, unknownFields);
    this.protocolVersion = protocolVersion;
    this.authData = authData;
    this.nick = nick;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.protocolVersion = protocolVersion;
    builder.authData = authData;
    builder.nick = nick;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SessionStartRequest)) return false;
    SessionStartRequest o = (SessionStartRequest) other;
    // Required fields are compared with equals directly, while the optional nick goes through
    // Internal.equals, which treats two nulls as equal; unknown fields take part too, so two
    // messages that differ only in unrecognised bytes are unequal.
    return unknownFields().equals(o.unknownFields())
        && protocolVersion.equals(o.protocolVersion)
        && authData.equals(o.authData)
        && Internal.equals(nick, o.nick);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
    // true hash of 0 is recomputed on every call. Each step folds in one field as result * 37 +
    // field hash; for example, a running value of 2 and a field hash of 5 give 79.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + protocolVersion.hashCode();
      result = result * 37 + authData.hashCode();
      result = result * 37 + (nick != null ? nick.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", protocolVersion=").append(protocolVersion);
    builder.append(", authData=").append(authData);
    if (nick != null) builder.append(", nick=").append(nick);
    // Every part starts with ", ", and replacing the first two characters swaps that leading
    // separator for the class name, so ", protocolVersion=3, ..." becomes
    // "SessionStartRequest{protocolVersion=3, ...}".
    return builder.replace(0, 2, "SessionStartRequest{").append('}').toString();
  }

  private static final class ProtoAdapter_SessionStartRequest extends ProtoAdapter<SessionStartRequest> {
    ProtoAdapter_SessionStartRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, SessionStartRequest.class);
    }

    @Override
    public int encodedSize(SessionStartRequest value) {
      // Must equal the number of bytes encode writes. Each field counts its tag key plus its
      // value: protocolVersion 5 under tag 1 is one key byte and one varint byte, 2 in all, while
      // a negative int32 takes ten value bytes. A null nick adds 0.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.protocolVersion)
          + AuthData.ADAPTER.encodedSizeWithTag(2, value.authData)
          + (value.nick != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.nick) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SessionStartRequest value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.protocolVersion);
      AuthData.ADAPTER.encodeWithTag(writer, 2, value.authData);
      if (value.nick != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.nick);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SessionStartRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes. If a tag appears twice, the later
      // value overwrites the earlier one in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.protocolVersion(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.authData(AuthData.ADAPTER.decode(reader)); break;
          case 3: builder.nick(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // An unrecognised tag is decoded with the raw adapter for its wire type and stored, so
            // encode can write it back unchanged.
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
    public SessionStartRequest redact(SessionStartRequest value) {
      Builder builder = value.newBuilder();
      // Only authData passes through its adapter's redact. Unknown fields are dropped because
      // their content cannot be inspected, while protocolVersion and nick are copied as they are.
      builder.authData = AuthData.ADAPTER.redact(builder.authData);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<SessionStartRequest, Builder> {
    public Integer protocolVersion;

    public AuthData authData;

    public String nick;

    public Builder() {
    }

    public Builder protocolVersion(Integer protocolVersion) {
      this.protocolVersion = protocolVersion;
      return this;
    }

    public Builder authData(AuthData authData) {
      this.authData = authData;
      return this;
    }

    public Builder nick(String nick) {
      this.nick = nick;
      return this;
    }

    @Override
    public SessionStartRequest build() {
      if (protocolVersion == null
          || authData == null) {
        // The exception names whichever of the two required fields is null.
        throw Internal.missingRequiredFields(protocolVersion, "protocolVersion",
            authData, "authData");
      }
      return new SessionStartRequest(protocolVersion, authData, nick, super.buildUnknownFields());
    }
  }
}
