/*
 * Holds one immutable message with four required fields (two ids, a counter and a byte token) and
 * three optional ones, and converts it to and from the protobuf wire format with the Square Wire
 * library. Instances come either from the Builder, whose build checks the four required fields, or
 * from ADAPTER.decode, which fills a Builder one tag at a time and then calls build.
 * ADAPTER.encode and encodedSize walk the same fields in the same tag order, so a change to one
 * must be matched in the other. Unrecognised tags and unknown enum numbers are kept as unknown
 * fields, so a decoded message re-encodes with them intact.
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

public final class AuthData extends Message<AuthData, AuthData.Builder> {
  /**
   * Shared by every instance through the superclass constructor; it does all encoding, decoding,
   * sizing and redaction for this type.
   */
  public static final ProtoAdapter<AuthData> ADAPTER = new ProtoAdapter_AuthData();

  private static final long serialVersionUID = 0L;

  /**
   * build and decode never substitute these DEFAULT_ values: an optional field absent on the wire
   * stays null in the message.
   */
  public static final Long DEFAULT_UID = 0L;

  public static final Long DEFAULT_DEVICEID = 0L;

  public static final Long DEFAULT_AUTHCOUNTER = 0L;

  public static final ByteString DEFAULT_AUTHTOKEN = ByteString.EMPTY;

  public static final String DEFAULT_DEVICEMODEL = "";

  public static final SystemPlatform DEFAULT_DEVICEPLATFORM = SystemPlatform.OTHER;

  public static final Long DEFAULT_CALLKITVERSION = 0L;

  /**
   * Tags 1 to 4 are required, and build throws when any is null. That is why equals, hashCode and
   * the adapter call them without null checks while the optional fields get checks. A uint64 above
   * Long.MAX_VALUE arrives here as a negative Long.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long deviceId;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long authCounter;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES",
      label = WireField.Label.REQUIRED
  )
  public final ByteString authToken;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String deviceModel;

  @WireField(
      tag = 6,
      adapter = "protos.SystemPlatform#ADAPTER"
  )
  public final SystemPlatform devicePlatform;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long callKitVersion;

  /**
   * Convenience form with no unknown fields; neither constructor checks required fields, only
   * Builder.build does.
   */
  public AuthData(Long uid, Long deviceId, Long authCounter, ByteString authToken,
      String deviceModel, SystemPlatform devicePlatform, Long callKitVersion) {
    this(uid, deviceId, authCounter, authToken, deviceModel, devicePlatform, callKitVersion, ByteString.EMPTY);
  }

  public AuthData(Long uid, Long deviceId, Long authCounter, ByteString authToken,
      String deviceModel, SystemPlatform devicePlatform, Long callKitVersion, ByteString unknownFields) {
    // The superclass keeps the raw encoded bytes of unrecognised fields, and encode writes them
    // back after the known fields.
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.deviceId = deviceId;
    this.authCounter = authCounter;
    this.authToken = authToken;
    this.deviceModel = deviceModel;
    this.devicePlatform = devicePlatform;
    this.callKitVersion = callKitVersion;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field and the unknown fields, so calling build on the result unchanged gives a
    // message equal to this one.
    Builder builder = new Builder();
    builder.uid = uid;
    builder.deviceId = deviceId;
    builder.authCounter = authCounter;
    builder.authToken = authToken;
    builder.deviceModel = deviceModel;
    builder.devicePlatform = devicePlatform;
    builder.callKitVersion = callKitVersion;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AuthData)) return false;
    AuthData o = (AuthData) other;
    return unknownFields().equals(o.unknownFields())
        && uid.equals(o.uid)
        && deviceId.equals(o.deviceId)
        && authCounter.equals(o.authCounter)
        && authToken.equals(o.authToken)
        && Internal.equals(deviceModel, o.deviceModel)
        && Internal.equals(devicePlatform, o.devicePlatform)
        && Internal.equals(callKitVersion, o.callKitVersion);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, and 0 means not yet computed, so a true
    // hash of 0 is recomputed on every call. Each field is folded in with a multiplier of 37, and
    // a null optional field adds 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + uid.hashCode();
      result = result * 37 + deviceId.hashCode();
      result = result * 37 + authCounter.hashCode();
      result = result * 37 + authToken.hashCode();
      result = result * 37 + (deviceModel != null ? deviceModel.hashCode() : 0);
      result = result * 37 + (devicePlatform != null ? devicePlatform.hashCode() : 0);
      result = result * 37 + (callKitVersion != null ? callKitVersion.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Every part starts with ", ", and the final replace swaps those first two characters for the
    // class name. For uid 5 and deviceId 7 the text begins "AuthData{uid=5, deviceId=7". Null
    // optional fields are left out.
    builder.append(", uid=").append(uid);
    builder.append(", deviceId=").append(deviceId);
    builder.append(", authCounter=").append(authCounter);
    builder.append(", authToken=").append(authToken);
    if (deviceModel != null) builder.append(", deviceModel=").append(deviceModel);
    if (devicePlatform != null) builder.append(", devicePlatform=").append(devicePlatform);
    if (callKitVersion != null) builder.append(", callKitVersion=").append(callKitVersion);
    return builder.replace(0, 2, "AuthData{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<AuthData, Builder> {
    public Long uid;

    public Long deviceId;

    public Long authCounter;

    public ByteString authToken;

    public String deviceModel;

    public SystemPlatform devicePlatform;

    public Long callKitVersion;

    public Builder() {
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder deviceId(Long deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public Builder authCounter(Long authCounter) {
      this.authCounter = authCounter;
      return this;
    }

    public Builder authToken(ByteString authToken) {
      this.authToken = authToken;
      return this;
    }

    public Builder deviceModel(String deviceModel) {
      this.deviceModel = deviceModel;
      return this;
    }

    public Builder devicePlatform(SystemPlatform devicePlatform) {
      this.devicePlatform = devicePlatform;
      return this;
    }

    public Builder callKitVersion(Long callKitVersion) {
      this.callKitVersion = callKitVersion;
      return this;
    }

    @Override
    public AuthData build() {
      // Internal.missingRequiredFields builds an exception naming each null field in the list; if
      // only authToken is unset, only authToken is named.
      if (uid == null
          || deviceId == null
          || authCounter == null
          || authToken == null) {
        throw Internal.missingRequiredFields(uid, "uid",
            deviceId, "deviceId",
            authCounter, "authCounter",
            authToken, "authToken");
      }
      // buildUnknownFields returns the fields gathered through addUnknownField(s), including those
      // decode collected.
      return new AuthData(uid, deviceId, authCounter, authToken, deviceModel, devicePlatform, callKitVersion, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_AuthData extends ProtoAdapter<AuthData> {
    ProtoAdapter_AuthData() {
      // Length-delimited, so when nested inside another message this one is written as a length
      // prefix followed by its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, AuthData.class);
    }

    @Override
    public int encodedSize(AuthData value) {
      // Must equal the number of bytes encode writes. For uid 5 the result is one tag byte (1 << 3
      // | 0 = 8) plus one varint byte, so 2. A 16-byte token takes a tag byte, a length byte and
      // 16 bytes, so 18. Null optional fields add 0.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid)
          + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.deviceId)
          + ProtoAdapter.UINT64.encodedSizeWithTag(3, value.authCounter)
          + ProtoAdapter.BYTES.encodedSizeWithTag(4, value.authToken)
          + (value.deviceModel != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.deviceModel) : 0)
          + (value.devicePlatform != null ? SystemPlatform.ADAPTER.encodedSizeWithTag(6, value.devicePlatform) : 0)
          + (value.callKitVersion != null ? ProtoAdapter.UINT64.encodedSizeWithTag(7, value.callKitVersion) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, AuthData value) throws IOException {
      // Fields are written in ascending tag order and null optional fields are skipped, as
      // encodedSize assumes; unknown fields go last as raw bytes.
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.deviceId);
      ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.authCounter);
      ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.authToken);
      if (value.deviceModel != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.deviceModel);
      if (value.devicePlatform != null) SystemPlatform.ADAPTER.encodeWithTag(writer, 6, value.devicePlatform);
      if (value.callKitVersion != null) ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.callKitVersion);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public AuthData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must go back to endMessage so the reader can close this
      // message's bounds.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. If a scalar tag repeats, the later value
      // overwrites the earlier one.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.deviceId(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.authCounter(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.authToken(ProtoAdapter.BYTES.decode(reader)); break;
          case 5: builder.deviceModel(ProtoAdapter.STRING.decode(reader)); break;
          case 6: {
            // A number that SystemPlatform does not know comes back in the exception. It is stored
            // as a varint unknown field under tag 6, so devicePlatform stays null but the number
            // survives re-encoding.
            try {
              builder.devicePlatform(SystemPlatform.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 7: builder.callKitVersion(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // For any other tag, the peeked wire type picks a raw adapter that reads the value
            // unchanged so it can be kept.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build throws if any of tags 1 to 4 was absent, so input missing one fails instead of
      // returning a partial message.
      return builder.build();
    }

    @Override
    public AuthData redact(AuthData value) {
      // No field of this type is marked for redaction, so the result keeps every declared field,
      // token included, and drops only the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
