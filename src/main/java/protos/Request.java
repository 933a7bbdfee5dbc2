/*
 * Immutable protobuf request message with three required fields (a protocol magic, a sequence
 * number and a request type) and six optional nested request bodies under tags 6 to 11. A Builder
 * collects the fields, and build refuses to finish while any required one is null. The nested
 * ProtoAdapter sizes, writes, reads and redacts the message, and its decode ends by calling that
 * same build. Tags it does not recognise, and enum numbers the enum adapters reject, are kept as
 * unknown fields and written back after the known ones.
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

public final class Request extends Message<Request, Request.Builder> {
  public static final ProtoAdapter<Request> ADAPTER = new ProtoAdapter_Request();

  private static final long serialVersionUID = 0L;

  /**
   * Builder does not apply these defaults: its fields start null, so magic, seq and type must
   * still be set explicitly before build.
   */
  public static final ProtocolMagic DEFAULT_MAGIC = ProtocolMagic.MAGIC_V1;

  public static final Integer DEFAULT_SEQ = 0;

  public static final RequestType DEFAULT_TYPE = RequestType.PING;

  @WireField(
      tag = 1,
      adapter = "protos.ProtocolMagic#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final ProtocolMagic magic;

  /**
   * Encoded as an unsigned 32-bit varint but held in a Java Integer, so a wire value above
   * 2147483647 reads back negative; for example, 4294967295 becomes -1.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer seq;

  @WireField(
      tag = 3,
      adapter = "protos.RequestType#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final RequestType type;

  /**
   * Each optional body is null when absent, and the code sets no link between which bodies are
   * present and the value of type.
   */
  @WireField(
      tag = 6,
      adapter = "protos.SessionStartRequest#ADAPTER"
  )
  public final SessionStartRequest sessionStart;

  @WireField(
      tag = 7,
      adapter = "protos.MakeCallRequest#ADAPTER"
  )
  public final MakeCallRequest makeCall;

  @WireField(
      tag = 8,
      adapter = "protos.CallControlRequest#ADAPTER"
  )
  public final CallControlRequest callControl;

  @WireField(
      tag = 9,
      adapter = "protos.SetPushTokenRequest#ADAPTER"
  )
  public final SetPushTokenRequest pushToken;

  @WireField(
      tag = 10,
      adapter = "protos.CallInviteRequest#ADAPTER"
  )
  public final CallInviteRequest callInvite;

  @WireField(
      tag = 11,
      adapter = "protos.LogCallRequest#ADAPTER"
  )
  public final LogCallRequest logCall;

  public Request(ProtocolMagic magic, Integer seq, RequestType type, SessionStartRequest sessionStart, MakeCallRequest makeCall, CallControlRequest callControl, SetPushTokenRequest pushToken, CallInviteRequest callInvite, LogCallRequest logCall) {
    this(magic, seq, type, sessionStart, makeCall, callControl, pushToken, callInvite, logCall, ByteString.EMPTY);
  }

  public Request(ProtocolMagic magic, Integer seq, RequestType type, SessionStartRequest sessionStart, MakeCallRequest makeCall, CallControlRequest callControl, SetPushTokenRequest pushToken, CallInviteRequest callInvite, LogCallRequest logCall, ByteString unknownFields) {
    // Stores the references as given; the required-field check lives in Builder.build, not here.
    super(ADAPTER, unknownFields);
    this.magic = magic;
    this.seq = seq;
    this.type = type;
    this.sessionStart = sessionStart;
    this.makeCall = makeCall;
    this.callControl = callControl;
    this.pushToken = pushToken;
    this.callInvite = callInvite;
    this.logCall = logCall;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field and the unknown fields, so calling build on an unchanged builder yields
    // an equal message.
    Builder builder = new Builder();
    builder.magic = magic;
    builder.seq = seq;
    builder.type = type;
    builder.sessionStart = sessionStart;
    builder.makeCall = makeCall;
    builder.callControl = callControl;
    builder.pushToken = pushToken;
    builder.callInvite = callInvite;
    builder.logCall = logCall;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Request)) return false;
    Request o = (Request) other;
    // Required fields are compared with equals directly, while the optional ones go through
    // Internal.equals, which treats two nulls as equal; unknown fields count as well.
    return unknownFields().equals(o.unknownFields())
        && magic.equals(o.magic)
        && seq.equals(o.seq)
        && type.equals(o.type)
        && Internal.equals(sessionStart, o.sessionStart)
        && Internal.equals(makeCall, o.makeCall)
        && Internal.equals(callControl, o.callControl)
        && Internal.equals(pushToken, o.pushToken)
        && Internal.equals(callInvite, o.callInvite)
        && Internal.equals(logCall, o.logCall);
  }

  @Override
  public int hashCode() {
    // Cached as in the other messages; an absent body contributes 0, so when every body is null
    // each of the last six steps just multiplies by 37.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + magic.hashCode();
      result = result * 37 + seq.hashCode();
      result = result * 37 + type.hashCode();
      result = result * 37 + (sessionStart != null ? sessionStart.hashCode() : 0);
      result = result * 37 + (makeCall != null ? makeCall.hashCode() : 0);
      result = result * 37 + (callControl != null ? callControl.hashCode() : 0);
      result = result * 37 + (pushToken != null ? pushToken.hashCode() : 0);
      result = result * 37 + (callInvite != null ? callInvite.hashCode() : 0);
      result = result * 37 + (logCall != null ? logCall.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // The three required fields are always printed, while optional ones appear only when present,
    // so a message with just the required fields prints only those three.
    StringBuilder builder = new StringBuilder();
    builder.append(", magic=").append(magic);
    builder.append(", seq=").append(seq);
    builder.append(", type=").append(type);
    if (sessionStart != null) builder.append(", sessionStart=").append(sessionStart);
    if (makeCall != null) builder.append(", makeCall=").append(makeCall);
    if (callControl != null) builder.append(", callControl=").append(callControl);
    if (pushToken != null) builder.append(", pushToken=").append(pushToken);
    if (callInvite != null) builder.append(", callInvite=").append(callInvite);
    if (logCall != null) builder.append(", logCall=").append(logCall);
    return builder.replace(0, 2, "Request{").append('}').toString();
  }

  /**
   * Setters store values as given, without null checks, and return the builder for chaining;
   * validation waits until build.
   */
  public static final class Builder extends Message.Builder<Request, Builder> {
    public ProtocolMagic magic;

    public Integer seq;

    public RequestType type;

    public SessionStartRequest sessionStart;

    public MakeCallRequest makeCall;

    public CallControlRequest callControl;

    public SetPushTokenRequest pushToken;

    public CallInviteRequest callInvite;

    public LogCallRequest logCall;

    public Builder() {
    }

    public Builder magic(ProtocolMagic magic) {
      this.magic = magic;
      return this;
    }

    public Builder seq(Integer seq) {
      this.seq = seq;
      return this;
    }

    public Builder type(RequestType type) {
      this.type = type;
      return this;
    }

    public Builder sessionStart(SessionStartRequest sessionStart) {
      this.sessionStart = sessionStart;
      return this;
    }

    public Builder makeCall(MakeCallRequest makeCall) {
      this.makeCall = makeCall;
      return this;
    }

    public Builder callControl(CallControlRequest callControl) {
      this.callControl = callControl;
      return this;
    }

    public Builder pushToken(SetPushTokenRequest pushToken) {
      this.pushToken = pushToken;
      return this;
    }

    public Builder callInvite(CallInviteRequest callInvite) {
      this.callInvite = callInvite;
      return this;
    }

    public Builder logCall(LogCallRequest logCall) {
      this.logCall = logCall;
      return this;
    }

    @Override
    public Request build() {
      // If any one required field is null, the build fails; missingRequiredFields receives each
      // value paired with its name and returns an exception naming the null ones, which is thrown
      // here.
      if (magic == null
          || seq == null
          || type == null) {
        throw Internal.missingRequiredFields(magic, "magic",
            seq, "seq",
            type, "type");
      }
      return new Request(magic, seq, type, sessionStart, makeCall, callControl, pushToken, callInvite, logCall, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Request extends ProtoAdapter<Request> {
    ProtoAdapter_Request() {
      super(FieldEncoding.LENGTH_DELIMITED, Request.class);
    }

    @Override
    public int encodedSize(Request value) {
      // Must agree with encode on every null check and tag, because a parent message uses this
      // size as the length prefix; unknown-field bytes are added at their raw length.
      return ProtocolMagic.ADAPTER.encodedSizeWithTag(1, value.magic)
          + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.seq)
          + RequestType.ADAPTER.encodedSizeWithTag(3, value.type)
          + (value.sessionStart != null ? SessionStartRequest.ADAPTER.encodedSizeWithTag(6, value.sessionStart) : 0)
          + (value.makeCall != null ? MakeCallRequest.ADAPTER.encodedSizeWithTag(7, value.makeCall) : 0)
          + (value.callControl != null ? CallControlRequest.ADAPTER.encodedSizeWithTag(8, value.callControl) : 0)
          + (value.pushToken != null ? SetPushTokenRequest.ADAPTER.encodedSizeWithTag(9, value.pushToken) : 0)
          + (value.callInvite != null ? CallInviteRequest.ADAPTER.encodedSizeWithTag(10, value.callInvite) : 0)
          + (value.logCall != null ? LogCallRequest.ADAPTER.encodedSizeWithTag(11, value.logCall) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Request value) throws IOException {
      // Required fields are written unconditionally, all fields go out in ascending tag order, and
      // the retained unknown bytes follow.
      ProtocolMagic.ADAPTER.encodeWithTag(writer, 1, value.magic);
      ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.seq);
      RequestType.ADAPTER.encodeWithTag(writer, 3, value.type);
      if (value.sessionStart != null) SessionStartRequest.ADAPTER.encodeWithTag(writer, 6, value.sessionStart);
      if (value.makeCall != null) MakeCallRequest.ADAPTER.encodeWithTag(writer, 7, value.makeCall);
      if (value.callControl != null) CallControlRequest.ADAPTER.encodeWithTag(writer, 8, value.callControl);
      if (value.pushToken != null) SetPushTokenRequest.ADAPTER.encodeWithTag(writer, 9, value.pushToken);
      if (value.callInvite != null) CallInviteRequest.ADAPTER.encodeWithTag(writer, 10, value.callInvite);
      if (value.logCall != null) LogCallRequest.ADAPTER.encodeWithTag(writer, 11, value.logCall);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Request decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // A repeated singular tag overwrites the earlier value, so the last occurrence wins; for
      // tags 6 to 11 the nested body is replaced, not merged.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            try {
              // An enum number this adapter does not know throws EnumConstantNotFoundException. It
              // is kept as an unknown varint under tag 1 instead, which leaves magic unset, so
              // build then fails on the missing field unless a valid tag-1 value also arrived.
              builder.magic(ProtocolMagic.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 2: builder.seq(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: {
            try {
              // Same handling as magic: an unknown type number becomes an unknown tag-3 varint,
              // and type stays null unless another record sets it.
              builder.type(RequestType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 6: builder.sessionStart(SessionStartRequest.ADAPTER.decode(reader)); break;
          case 7: builder.makeCall(MakeCallRequest.ADAPTER.decode(reader)); break;
          case 8: builder.callControl(CallControlRequest.ADAPTER.decode(reader)); break;
          case 9: builder.pushToken(SetPushTokenRequest.ADAPTER.decode(reader)); break;
          case 10: builder.callInvite(CallInviteRequest.ADAPTER.decode(reader)); break;
          case 11: builder.logCall(LogCallRequest.ADAPTER.decode(reader)); break;
          default: {
            // Any other tag, including 4 and 5, is read with the raw adapter for its wire type and
            // kept for re-encoding.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Pairs with beginMessage; build runs afterwards, so input missing a required field makes
      // decode throw rather than return.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public Request redact(Request value) {
      // Each nested body that is present is swapped for its redacted form, the required scalar and
      // enum fields are kept unchanged, and unknown fields are dropped.
      Builder builder = value.newBuilder();
      if (builder.sessionStart != null) builder.sessionStart = SessionStartRequest.ADAPTER.redact(builder.sessionStart);
      if (builder.makeCall != null) builder.makeCall = MakeCallRequest.ADAPTER.redact(builder.makeCall);
      if (builder.callControl != null) builder.callControl = CallControlRequest.ADAPTER.redact(builder.callControl);
      if (builder.pushToken != null) builder.pushToken = SetPushTokenRequest.ADAPTER.redact(builder.pushToken);
      if (builder.callInvite != null) builder.callInvite = CallInviteRequest.ADAPTER.redact(builder.callInvite);
      if (builder.logCall != null) builder.logCall = LogCallRequest.ADAPTER.redact(builder.logCall);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
