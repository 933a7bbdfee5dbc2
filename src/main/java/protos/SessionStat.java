/*
 * Holds one protobuf message of session statistics: a bitrate, an optional target loss percentage,
 * two peer-to-peer flags, and in/out packet and byte counters, with Wire's ProtoAdapter doing the
 * binary encoding. Instances come from Builder, whose build() rejects any missing required field,
 * or from the constructors, which do no checks. The nested adapter writes fields in tag order 1 to
 * 8 followed by any unknown fields. Its decode fills a Builder, so decoded messages pass the same
 * required-field check. newBuilder copies a message back into a mutable Builder, which redact uses
 * to drop unknown fields.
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

public final class SessionStat extends Message<SessionStat, SessionStat.Builder> {
  /**
   * Single shared adapter passed to every instance's Message constructor; encoding and decoding
   * reach ProtoAdapter_SessionStat through it.
   */
  public static final ProtoAdapter<SessionStat> ADAPTER = new ProtoAdapter_SessionStat();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults match protobuf zero values, but build() does not fill them in, so a missing
   * required field still throws.
   */
  public static final Integer DEFAULT_BITRATE = 0;

  public static final Float DEFAULT_TARGETLOSSPERCENT = 0.0F;

  public static final Boolean DEFAULT_P2P_ALLOWED = false;

  public static final Boolean DEFAULT_P2P_AVAILABLE = false;

  public static final Integer DEFAULT_INPACKETS = 0;

  public static final Integer DEFAULT_INBYTES = 0;

  public static final Integer DEFAULT_OUTPACKETS = 0;

  public static final Integer DEFAULT_OUTBYTES = 0;

  /**
   * Tag numbers must match those used in encode, encodedSize and decode; REQUIRED means
   * Builder.build() throws when this is null.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer bitrate;

  /**
   * The only optional field: null means absent, and then it is skipped in encoding, size and
   * toString, and adds 0 to hashCode.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#FLOAT"
  )
  public final Float targetLossPercent;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean p2p_allowed;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean p2p_available;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer inPackets;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer inBytes;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer outPackets;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer outBytes;

  public SessionStat(Integer bitrate, Float targetLossPercent, Boolean p2p_allowed,
      Boolean p2p_available, Integer inPackets, Integer inBytes, Integer outPackets,
      Integer outBytes) {
    this(bitrate, targetLossPercent, p2p_allowed, p2p_available, inPackets, inBytes, outPackets,
        outBytes, ByteString.EMPTY);
  }

  /**
   * Stores values as given, with no null check; unknownFields keeps tags this class does not
   * recognise so they survive a decode and re-encode.
   */
  public SessionStat(Integer bitrate, Float targetLossPercent, Boolean p2p_allowed,
      Boolean p2p_available, Integer inPackets, Integer inBytes, Integer outPackets,
      Integer outBytes, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.bitrate = bitrate;
    this.targetLossPercent = targetLossPercent;
    this.p2p_allowed = p2p_allowed;
    this.p2p_available = p2p_available;
    this.inPackets = inPackets;
    this.inBytes = inBytes;
    this.outPackets = outPackets;
    this.outBytes = outBytes;
  }

  /**
   * Copies every field and the unknown fields into a fresh Builder, so changes made to the builder
   * leave this immutable message untouched.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.bitrate = bitrate;
    builder.targetLossPercent = targetLossPercent;
    builder.p2p_allowed = p2p_allowed;
    builder.p2p_available = p2p_available;
    builder.inPackets = inPackets;
    builder.inBytes = inBytes;
    builder.outPackets = outPackets;
    builder.outBytes = outBytes;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SessionStat)) return false;
    SessionStat o = (SessionStat) other;
    // Required fields are compared with equals directly, since build() guarantees they are
    // non-null, while the optional targetLossPercent goes through Internal.equals to allow null on
    // either side. Unknown fields count too, so two messages with equal known fields but different
    // extra bytes are unequal.
    return unknownFields().equals(o.unknownFields())
        && bitrate.equals(o.bitrate)
        && Internal.equals(targetLossPercent, o.targetLossPercent)
        && p2p_allowed.equals(o.p2p_allowed)
        && p2p_available.equals(o.p2p_available)
        && inPackets.equals(o.inPackets)
        && inBytes.equals(o.inBytes)
        && outPackets.equals(o.outPackets)
        && outBytes.equals(o.outBytes);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning not yet computed; a
    // message whose hash really is 0 is just recomputed on each call. Each step multiplies by 37
    // and adds the next field's hash.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + bitrate.hashCode();
      result = result * 37 + (targetLossPercent != null ? targetLossPercent.hashCode() : 0);
      result = result * 37 + p2p_allowed.hashCode();
      result = result * 37 + p2p_available.hashCode();
      result = result * 37 + inPackets.hashCode();
      result = result * 37 + inBytes.hashCode();
      result = result * 37 + outPackets.hashCode();
      result = result * 37 + outBytes.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Every part starts with ", " and the first two characters are later replaced, so ",
    // bitrate=5, p2p_allowed=true, ..." becomes "SessionStat{bitrate=5, p2p_allowed=true, ...}".
    builder.append(", bitrate=").append(bitrate);
    if (targetLossPercent != null) builder.append(", targetLossPercent=").append(targetLossPercent);
    builder.append(", p2p_allowed=").append(p2p_allowed);
    builder.append(", p2p_available=").append(p2p_available);
    builder.append(", inPackets=").append(inPackets);
    builder.append(", inBytes=").append(inBytes);
    builder.append(", outPackets=").append(outPackets);
    builder.append(", outBytes=").append(outBytes);
    return builder.replace(0, 2, "SessionStat{").append('}').toString();
  }

  private static final class ProtoAdapter_SessionStat extends ProtoAdapter<SessionStat> {
    ProtoAdapter_SessionStat() {
      // LENGTH_DELIMITED is how this message is framed when it is nested as a field inside another
      // message.
      super(FieldEncoding.LENGTH_DELIMITED, SessionStat.class);
    }

    @Override
    public int encodedSize(SessionStat value) {
      // Must equal the exact number of bytes encode writes: each field's tag plus value size, the
      // optional field only when non-null, and the raw length of the unknown fields.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.bitrate)
          + (value.targetLossPercent != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(2, value.targetLossPercent) : 0)
          + ProtoAdapter.BOOL.encodedSizeWithTag(3, value.p2p_allowed)
          + ProtoAdapter.BOOL.encodedSizeWithTag(4, value.p2p_available)
          + ProtoAdapter.INT32.encodedSizeWithTag(5, value.inPackets)
          + ProtoAdapter.INT32.encodedSizeWithTag(6, value.inBytes)
          + ProtoAdapter.INT32.encodedSizeWithTag(7, value.outPackets)
          + ProtoAdapter.INT32.encodedSizeWithTag(8, value.outBytes)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SessionStat value) throws IOException {
      // Known fields go out in ascending tag order and unknown bytes go last; skipping a null
      // optional field here matches encodedSize.
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.bitrate);
      if (value.targetLossPercent != null) ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.targetLossPercent);
      ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.p2p_allowed);
      ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.p2p_available);
      ProtoAdapter.INT32.encodeWithTag(writer, 5, value.inPackets);
      ProtoAdapter.INT32.encodeWithTag(writer, 6, value.inBytes);
      ProtoAdapter.INT32.encodeWithTag(writer, 7, value.outPackets);
      ProtoAdapter.INT32.encodeWithTag(writer, 8, value.outBytes);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SessionStat decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessage after the loop so the reader
      // leaves this message's bounds.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message. A tag seen twice overwrites the earlier
      // value in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.bitrate(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.targetLossPercent(ProtoAdapter.FLOAT.decode(reader)); break;
          case 3: builder.p2p_allowed(ProtoAdapter.BOOL.decode(reader)); break;
          case 4: builder.p2p_available(ProtoAdapter.BOOL.decode(reader)); break;
          case 5: builder.inPackets(ProtoAdapter.INT32.decode(reader)); break;
          case 6: builder.inBytes(ProtoAdapter.INT32.decode(reader)); break;
          case 7: builder.outPackets(ProtoAdapter.INT32.decode(reader)); break;
          case 8: builder.outBytes(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // Unrecognised tags are read with the raw adapter for their wire encoding and kept as
            // unknown fields rather than dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build() throws if any required tag never appeared in the input.
      return builder.build();
    }

    @Override
    public SessionStat redact(SessionStat value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable holder whose public fields and chained setters may be set in any order; nothing is
   * checked until build().
   */
  public static final class Builder extends Message.Builder<SessionStat, Builder> {
    public Integer bitrate;

    public Float targetLossPercent;

    public Boolean p2p_allowed;

    public Boolean p2p_available;

    public Integer inPackets;

    public Integer inBytes;

    public Integer outPackets;

    public Integer outBytes;

    public Builder() {
    }

    public Builder bitrate(Integer bitrate) {
      this.bitrate = bitrate;
      return this;
    }

    public Builder targetLossPercent(Float targetLossPercent) {
      this.targetLossPercent = targetLossPercent;
      return this;
    }

    public Builder p2p_allowed(Boolean p2p_allowed) {
      this.p2p_allowed = p2p_allowed;
      return this;
    }

    public Builder p2p_available(Boolean p2p_available) {
      this.p2p_available = p2p_available;
      return this;
    }

    public Builder inPackets(Integer inPackets) {
      this.inPackets = inPackets;
      return this;
    }

    public Builder inBytes(Integer inBytes) {
      this.inBytes = inBytes;
      return this;
    }

    public Builder outPackets(Integer outPackets) {
      this.outPackets = outPackets;
      return this;
    }

    public Builder outBytes(Integer outBytes) {
      this.outBytes = outBytes;
      return this;
    }

    @Override
    public SessionStat build() {
      // Only the optional targetLossPercent may be null. Internal.missingRequiredFields takes
      // value and name pairs and returns an exception naming the null ones, which is thrown here.
      if (bitrate == null
          || p2p_allowed == null
          || p2p_available == null
          || inPackets == null
          || inBytes == null
          || outPackets == null
          || outBytes == null) {
        throw Internal.missingRequiredFields(bitrate, "bitrate",
            p2p_allowed, "p2p_allowed",
            p2p_available, "p2p_available",
            inPackets, "inPackets",
            inBytes, "inBytes",
            outPackets, "outPackets",
            outBytes, "outBytes");
      }
      // buildUnknownFields collects the fields added through addUnknownField or addUnknownFields
      // so they pass into the message.
      return new SessionStat(bitrate, targetLossPercent, p2p_allowed, p2p_available, inPackets, inBytes, outPackets, outBytes, super.buildUnknownFields());
    }
  }
}
