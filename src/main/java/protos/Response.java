/*
 * Represents one response message as an immutable value and converts it to and from the protobuf
 * wire format through the Wire library. A Builder collects field values, and build() refuses to
 * create a Response while any of magic, seq, status or type is null. ProtoAdapter_Response works
 * out the encoded size, writes the fields, and reads them back into a Builder. Unrecognised tags
 * and unknown enum numbers are kept as unknown fields, so re-encoding writes them out again.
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

public final class Response extends Message<Response, Response.Builder> {
  /**
   * The one adapter for this type, used for sizing, encoding and decoding, and passed to Message
   * through super() in the constructor.
   */
  public static final ProtoAdapter<Response> ADAPTER = new ProtoAdapter_Response();

  private static final long serialVersionUID = 0L;

  /**
   * Protobuf default values for the required fields and statusText. build() never fills them in,
   * so a required field left null raises an error instead of taking its default.
   */
  public static final ProtocolMagic DEFAULT_MAGIC = ProtocolMagic.MAGIC_V1;

  public static final Integer DEFAULT_SEQ = 0;

  public static final ResponseStatus DEFAULT_STATUS = ResponseStatus.NO_ERROR;

  public static final String DEFAULT_STATUSTEXT = "";

  public static final RequestType DEFAULT_TYPE = RequestType.PING;

  @WireField(
      tag = 1,
      adapter = "protos.ProtocolMagic#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final ProtocolMagic magic;

  /**
   * Read and written as uint32 but held in a signed Integer, so wire values above 2147483647 wrap
   * negative: 4294967295 arrives as -1.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer seq;

  @WireField(
      tag = 3,
      adapter = "protos.ResponseStatus#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final ResponseStatus status;

  /**
   * Optional. Null means absent: the field is skipped by encodedSize, encode and toString, and
   * contributes 0 to the hash.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String statusText;

  @WireField(
      tag = 5,
      adapter = "protos.RequestType#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final RequestType type;

  @WireField(
      tag = 6,
      adapter = "protos.SessionStartResponse#ADAPTER"
  )
  public final SessionStartResponse sessionStart;

  /**
   * Tag 10 is declared between tags 6 and 7, and encode writes fields in this declaration order.
   * Decoding switches on the tag, so field order on the wire does not affect the result.
   */
  @WireField(
      tag = 10,
      adapter = "protos.MakeCallResponse#ADAPTER"
  )
  public final MakeCallResponse makeCall;

  @WireField(
      tag = 7,
      adapter = "protos.Peer#ADAPTER"
  )
  public final Peer buddyPresence;

  @WireField(
      tag = 8,
      adapter = "protos.Call#ADAPTER"
  )
  public final Call callNotify;

  @WireField(
      tag = 9,
      adapter = "protos.CallLinkRequest#ADAPTER"
  )
  public final CallLinkRequest linkNotify;

  /**
   * Uses an empty set of unknown fields. Like the full constructor, it does not check the required
   * fields; only Builder.build() does.
   */
  public Response(ProtocolMagic magic, Integer seq, ResponseStatus status, String statusText,
      RequestType type, SessionStartResponse sessionStart, MakeCallResponse makeCall,
      Peer buddyPresence, Call callNotify, CallLinkRequest linkNotify) {
    this(magic, seq, status, statusText, type, sessionStart, makeCall, buddyPresence, callNotify, linkNotify, ByteString.EMPTY);
  }

  public Response(ProtocolMagic magic, Integer seq, ResponseStatus status, String statusText,
      RequestType type, SessionStartResponse sessionStart, MakeCallResponse makeCall,
      Peer buddyPresence, Call callNotify, CallLinkRequest linkNotify, ByteString unknownFields) {
    // Message keeps the adapter and the raw unknown-field bytes that unknownFields(), encoding and
    // equality use later.
    super(ADAPTER, unknownFields);
    this.magic = magic;
    this.seq = seq;
    this.status = status;
    this.statusText = statusText;
    this.type = type;
    this.sessionStart = sessionStart;
    this.makeCall = makeCall;
    this.buddyPresence = buddyPresence;
    this.callNotify = callNotify;
    this.linkNotify = linkNotify;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.magic = magic;
    builder.seq = seq;
    builder.status = status;
    builder.statusText = statusText;
    builder.type = type;
    builder.sessionStart = sessionStart;
    builder.makeCall = makeCall;
    builder.buddyPresence = buddyPresence;
    builder.callNotify = callNotify;
    builder.linkNotify = linkNotify;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Response)) return false;
    Response o = (Response) other;
    // Unknown fields count toward equality. Required fields are compared with equals() directly,
    // which assumes they are non-null, as build() ensures. Optional fields go through
    // Internal.equals, which tolerates null.
    return unknownFields().equals(o.unknownFields())
        && magic.equals(o.magic)
        && seq.equals(o.seq)
        && status.equals(o.status)
        && Internal.equals(statusText, o.statusText)
        && type.equals(o.type)
        && Internal.equals(sessionStart, o.sessionStart)
        && Internal.equals(makeCall, o.makeCall)
        && Internal.equals(buddyPresence, o.buddyPresence)
        && Internal.equals(callNotify, o.callNotify)
        && Internal.equals(linkNotify, o.linkNotify);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, and 0 means not yet computed. A message
    // whose hash really is 0 is recomputed on every call, with the same result.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + magic.hashCode();
      result = result * 37 + seq.hashCode();
      result = result * 37 + status.hashCode();
      result = result * 37 + (statusText != null ? statusText.hashCode() : 0);
      result = result * 37 + type.hashCode();
      result = result * 37 + (sessionStart != null ? sessionStart.hashCode() : 0);
      result = result * 37 + (makeCall != null ? makeCall.hashCode() : 0);
      result = result * 37 + (buddyPresence != null ? buddyPresence.hashCode() : 0);
      result = result * 37 + (callNotify != null ? callNotify.hashCode() : 0);
      result = result * 37 + (linkNotify != null ? linkNotify.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each piece starts with ", ". The leading separator is replaced at the end.
    builder.append(", magic=").append(magic);
    builder.append(", seq=").append(seq);
    builder.append(", status=").append(status);
    if (statusText != null) builder.append(", statusText=").append(statusText);
    builder.append(", type=").append(type);
    if (sessionStart != null) builder.append(", sessionStart=").append(sessionStart);
    if (makeCall != null) builder.append(", makeCall=").append(makeCall);
    if (buddyPresence != null) builder.append(", buddyPresence=").append(buddyPresence);
    if (callNotify != null) builder.append(", callNotify=").append(callNotify);
    if (linkNotify != null) builder.append(", linkNotify=").append(linkNotify);
    // Swaps the first two characters ", " for the prefix, so ", magic=X, seq=5, ..." becomes
    // "Response{magic=X, seq=5, ...}". magic is always appended first, so the text is never empty
    // here.
    return builder.replace(0, 2, "Response{").append('}').toString();
  }

  /**
   * Mutable and not shared: its public fields can be set directly or through the chaining setters
   * below. Passing null to a setter clears that field.
   */
  public static final class Builder extends Message.Builder<Response, Builder> {
    public ProtocolMagic magic;

    public Integer seq;

    public ResponseStatus status;

    public String statusText;

    public RequestType type;

    public SessionStartResponse sessionStart;

    public MakeCallResponse makeCall;

    public Peer buddyPresence;

    public Call callNotify;

    public CallLinkRequest linkNotify;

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

    public Builder status(ResponseStatus status) {
      this.status = status;
      return this;
    }

    public Builder statusText(String statusText) {
      this.statusText = statusText;
      return this;
    }

    public Builder type(RequestType type) {
      this.type = type;
      return this;
    }

    public Builder sessionStart(SessionStartResponse sessionStart) {
      this.sessionStart = sessionStart;
      return this;
    }

    public Builder makeCall(MakeCallResponse makeCall) {
      this.makeCall = makeCall;
      return this;
    }

    public Builder buddyPresence(Peer buddyPresence) {
      this.buddyPresence = buddyPresence;
      return this;
    }

    public Builder callNotify(Call callNotify) {
      this.callNotify = callNotify;
      return this;
    }

    public Builder linkNotify(CallLinkRequest linkNotify) {
      this.linkNotify = linkNotify;
      return this;
    }

    @Override
    public Response build() {
      // Only the four required fields are checked. Optional fields and nested messages may stay
      // null.
      if (magic == null
          || seq == null
          || status == null
          || type == null) {
        // Throws with the names of whichever listed fields are null, for example only "status"
        // when the other three are set.
        throw Internal.missingRequiredFields(magic, "magic",
            seq, "seq",
            status, "status",
            type, "type");
      }
      return new Response(magic, seq, status, statusText, type, sessionStart, makeCall, buddyPresence, callNotify, linkNotify, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Response extends ProtoAdapter<Response> {
    ProtoAdapter_Response() {
      // The message is length-delimited, so it is embedded in a parent as a length prefix followed
      // by its encoded bytes.
      super(FieldEncoding.LENGTH_DELIMITED, Response.class);
    }

    @Override
    public int encodedSize(Response value) {
      // Must add up to exactly the bytes encode() writes. The optional fields use the same null
      // tests as encode, and the unknown-field bytes are counted in full.
      return ProtocolMagic.ADAPTER.encodedSizeWithTag(1, value.magic)
          + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.seq)
          + ResponseStatus.ADAPTER.encodedSizeWithTag(3, value.status)
          + (value.statusText != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.statusText) : 0)
          + RequestType.ADAPTER.encodedSizeWithTag(5, value.type)
          + (value.sessionStart != null ? SessionStartResponse.ADAPTER.encodedSizeWithTag(6, value.sessionStart) : 0)
          + (value.makeCall != null ? MakeCallResponse.ADAPTER.encodedSizeWithTag(10, value.makeCall) : 0)
          + (value.buddyPresence != null ? Peer.ADAPTER.encodedSizeWithTag(7, value.buddyPresence) : 0)
          + (value.callNotify != null ? Call.ADAPTER.encodedSizeWithTag(8, value.callNotify) : 0)
          + (value.linkNotify != null ? CallLinkRequest.ADAPTER.encodedSizeWithTag(9, value.linkNotify) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Response value) throws IOException {
      // Required fields are written without null checks. A Response built directly through the
      // constructor with a null required field would fail here.
      ProtocolMagic.ADAPTER.encodeWithTag(writer, 1, value.magic);
      ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.seq);
      ResponseStatus.ADAPTER.encodeWithTag(writer, 3, value.status);
      if (value.statusText != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.statusText);
      RequestType.ADAPTER.encodeWithTag(writer, 5, value.type);
      if (value.sessionStart != null) SessionStartResponse.ADAPTER.encodeWithTag(writer, 6, value.sessionStart);
      if (value.makeCall != null) MakeCallResponse.ADAPTER.encodeWithTag(writer, 10, value.makeCall);
      if (value.buddyPresence != null) Peer.ADAPTER.encodeWithTag(writer, 7, value.buddyPresence);
      if (value.callNotify != null) Call.ADAPTER.encodeWithTag(writer, 8, value.callNotify);
      if (value.linkNotify != null) CallLinkRequest.ADAPTER.encodeWithTag(writer, 9, value.linkNotify);
      // Unknown fields kept from decoding are written back verbatim after the known fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Response decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage, which checks that reading
      // stopped at this message's boundary.
      long token = reader.beginMessage();
      // nextTag returns -1 once the message's bytes are used up.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        try {
          switch (tag) {
            // If a tag appears more than once, the setter overwrites the value, so the last
            // occurrence wins.
            case 1: builder.magic(ProtocolMagic.ADAPTER.decode(reader)); break;
            case 2: builder.seq(ProtoAdapter.UINT32.decode(reader)); break;
            case 3: builder.status(ResponseStatus.ADAPTER.decode(reader)); break;
            case 4: builder.statusText(ProtoAdapter.STRING.decode(reader)); break;
            case 5: builder.type(RequestType.ADAPTER.decode(reader)); break;
            case 6: builder.sessionStart(SessionStartResponse.ADAPTER.decode(reader)); break;
            case 10: builder.makeCall(MakeCallResponse.ADAPTER.decode(reader)); break;
            case 7: builder.buddyPresence(Peer.ADAPTER.decode(reader)); break;
            case 8: builder.callNotify(Call.ADAPTER.decode(reader)); break;
            case 9: builder.linkNotify(CallLinkRequest.ADAPTER.decode(reader)); break;
            default: {
              // An unrecognised tag is read with the raw adapter for its wire encoding and stored,
              // so it survives re-encoding.
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              Object value = fieldEncoding.rawProtoAdapter().decode(reader);
              builder.addUnknownField(tag, fieldEncoding, value);
            }
          }
        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
          // An enum number not in ProtocolMagic, ResponseStatus or RequestType is kept as an
          // unknown varint under the same tag, and the field stays null. For example, status 99
          // becomes unknown field 3 = 99, and build() then throws because status is missing.
          builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
        }
      }
      reader.endMessage(token);
      // build() can throw here when the input lacked a required field or held an unknown enum
      // number for one.
      return builder.build();
    }

    @Override
    public Response redact(Response value) {
      Builder builder = value.newBuilder();
      if (builder.sessionStart != null) builder.sessionStart = SessionStartResponse.ADAPTER.redact(builder.sessionStart);
      if (builder.makeCall != null) builder.makeCall = MakeCallResponse.ADAPTER.redact(builder.makeCall);
      if (builder.buddyPresence != null) builder.buddyPresence = Peer.ADAPTER.redact(builder.buddyPresence);
      if (builder.callNotify != null) builder.callNotify = Call.ADAPTER.redact(builder.callNotify);
      if (builder.linkNotify != null) builder.linkNotify = CallLinkRequest.ADAPTER.redact(builder.linkNotify);
      // Unknown fields are dropped, because their contents cannot be inspected for redaction.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
