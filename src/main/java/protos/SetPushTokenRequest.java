/*
 * Holds one protobuf request carrying a push token string and an app id string, both required,
 * encoded and decoded by Wire's ProtoAdapter. Builder.build() throws when either is null. The
 * adapter's decode goes through that same builder, so input lacking tag 1 or 2 fails to decode.
 * Encoding writes token, then appId, then any unknown fields; newBuilder and redact let callers
 * copy a message or strip its unknown fields.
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

public final class SetPushTokenRequest extends Message<SetPushTokenRequest, SetPushTokenRequest.Builder> {
  public static final ProtoAdapter<SetPushTokenRequest> ADAPTER = new ProtoAdapter_SetPushTokenRequest();

  private static final long serialVersionUID = 0L;

  /**
   * These empty-string defaults are not applied by build(); a null token or appId throws there
   * instead.
   */
  public static final String DEFAULT_TOKEN = "";

  public static final String DEFAULT_APPID = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String token;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String appId;

  /**
   * For messages with no extra fields to carry: the unknown-field bytes are set to empty.
   */
  public SetPushTokenRequest(String token, String appId) {
    this(token, appId, ByteString.EMPTY);
  }

  public SetPushTokenRequest(String token, String appId, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.token = token;
    this.appId = appId;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.token = token;
    builder.appId = appId;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SetPushTokenRequest)) return false;
    SetPushTokenRequest o = (SetPushTokenRequest) other;
    // Both fields are compared with equals directly, relying on build() having made them non-null;
    // differing unknown fields make two messages unequal.
    return unknownFields().equals(o.unknownFields())
        && token.equals(o.token)
        && appId.equals(o.appId);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, with 0 meaning not yet computed; it combines the
    // unknown fields, token and appId, using a multiplier of 37.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + token.hashCode();
      result = result * 37 + appId.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", token=").append(token);
    builder.append(", appId=").append(appId);
    // The leading ", " of the first part is replaced, giving for example
    // "SetPushTokenRequest{token=abc, appId=x}".
    return builder.replace(0, 2, "SetPushTokenRequest{").append('}').toString();
  }

  private static final class ProtoAdapter_SetPushTokenRequest extends ProtoAdapter<SetPushTokenRequest> {
    ProtoAdapter_SetPushTokenRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, SetPushTokenRequest.class);
    }

    @Override
    public int encodedSize(SetPushTokenRequest value) {
      // Must match what encode writes byte for byte: two string fields with their tags, plus the
      // raw length of the unknown fields.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.token)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.appId)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SetPushTokenRequest value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.token);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.appId);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SetPushTokenRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Loops until nextTag returns -1. A repeated tag keeps its last value, and unrecognised tags
      // are kept as unknown fields.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.token(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.appId(ProtoAdapter.STRING.decode(reader)); break;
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
    public SetPushTokenRequest redact(SetPushTokenRequest value) {
      // No field here is redacted, so only the unknown fields are removed.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<SetPushTokenRequest, Builder> {
    public String token;

    public String appId;

    public Builder() {
    }

    public Builder token(String token) {
      this.token = token;
      return this;
    }

    public Builder appId(String appId) {
      this.appId = appId;
      return this;
    }

    @Override
    public SetPushTokenRequest build() {
      // An empty string passes this check; only null is rejected, for either field.
      if (token == null || appId == null) {
        throw Internal.missingRequiredFields(token, "token",
            appId, "appId");
      }
      return new SetPushTokenRequest(token, appId, super.buildUnknownFields());
    }
  }
}
