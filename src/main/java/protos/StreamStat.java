/*
 * Defines one record of stream statistics, with integer, floating-point and string fields, and
 * converts it to and from the protobuf wire format using the Wire runtime. Callers fill a Builder,
 * and build() turns it into an immutable StreamStat only when all ten fields are set. The nested
 * ProtoAdapter writes each field under its tag and reads tags back into a fresh Builder, finishing
 * through the same build() check. Tags the adapter does not recognise are kept as raw
 * unknown-field bytes, so they pass through decode and encode unchanged.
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

public final class StreamStat extends Message<StreamStat, StreamStat.Builder> {
  /**
   * The one shared codec: every constructor passes it to the Message base, and it handles size,
   * encode, decode and redact for this type.
   */
  public static final ProtoAdapter<StreamStat> ADAPTER = new ProtoAdapter_StreamStat();

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_STREAMKEY = 0;

  public static final String DEFAULT_IP = "";

  public static final Double DEFAULT_PING = 0.0D;

  public static final Integer DEFAULT_JITCOUNT = 0;

  public static final Integer DEFAULT_JITRESERVED = 0;

  public static final Integer DEFAULT_DUPPACKETS = 0;

  public static final Integer DEFAULT_LOSTPACKETS = 0;

  public static final Integer DEFAULT_PROCESSEDPACKETS = 0;

  public static final Double DEFAULT_STATSLOSSPERCENT = 0.0D;

  public static final String DEFAULT_JITFILLINGSTRING = "";

  /**
   * Tag numbers 1 to 10 on these fields must match the numbers used in encodedSize, encode and
   * decode below; renumbering one makes old bytes decode into the wrong field.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer streamKey;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String ip;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
      label = WireField.Label.REQUIRED
  )
  public final Double ping;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer jitCount;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer jitReserved;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer dupPackets;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer lostPackets;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer processedPackets;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
      label = WireField.Label.REQUIRED
  )
  public final Double statsLossPercent;

  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String jitFillingString;

  /**
   * Builds a message that carries no unknown fields, by passing an empty ByteString to the full
   * constructor.
   */
  public StreamStat(Integer streamKey, String ip, Double ping, Integer jitCount, Integer jitReserved,
      Integer dupPackets, Integer lostPackets, Integer processedPackets, Double statsLossPercent,
      String jitFillingString) {
    this(streamKey, ip, ping, jitCount, jitReserved, dupPackets, lostPackets, processedPackets, statsLossPercent, jitFillingString, ByteString.EMPTY);
  }

  /**
   * Stores its arguments without null checks, so only messages made through Builder.build() are
   * sure to have every field set; equals and hashCode call methods on each field and expect them
   * non-null.
   */
  public StreamStat(Integer streamKey, String ip, Double ping, Integer jitCount, Integer jitReserved,
      Integer dupPackets, Integer lostPackets, Integer processedPackets, Double statsLossPercent,
      String jitFillingString, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.streamKey = streamKey;
    this.ip = ip;
    this.ping = ping;
    this.jitCount = jitCount;
    this.jitReserved = jitReserved;
    this.dupPackets = dupPackets;
    this.lostPackets = lostPackets;
    this.processedPackets = processedPackets;
    this.statsLossPercent = statsLossPercent;
    this.jitFillingString = jitFillingString;
  }

  /**
   * Copies every field and the unknown-field bytes, so newBuilder().build() gives a message equal
   * to this one.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.streamKey = streamKey;
    builder.ip = ip;
    builder.ping = ping;
    builder.jitCount = jitCount;
    builder.jitReserved = jitReserved;
    builder.dupPackets = dupPackets;
    builder.lostPackets = lostPackets;
    builder.processedPackets = processedPackets;
    builder.statsLossPercent = statsLossPercent;
    builder.jitFillingString = jitFillingString;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StreamStat)) return false;
    StreamStat o = (StreamStat) other;
    // Unknown fields count toward equality, so two messages with the same ten values but different
    // unrecognised bytes are not equal; ping and statsLossPercent use Double.equals, which treats
    // NaN as equal to NaN and 0.0 as different from -0.0.
    return unknownFields().equals(o.unknownFields())
        && streamKey.equals(o.streamKey)
        && ip.equals(o.ip)
        && ping.equals(o.ping)
        && jitCount.equals(o.jitCount)
        && jitReserved.equals(o.jitReserved)
        && dupPackets.equals(o.dupPackets)
        && lostPackets.equals(o.lostPackets)
        && processedPackets.equals(o.processedPackets)
        && statsLossPercent.equals(o.statsLossPercent)
        && jitFillingString.equals(o.jitFillingString);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the base class field, and 0 means not yet computed, so a message whose
    // hash works out to exactly 0 is recomputed on every call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + streamKey.hashCode();
      result = result * 37 + ip.hashCode();
      result = result * 37 + ping.hashCode();
      result = result * 37 + jitCount.hashCode();
      result = result * 37 + jitReserved.hashCode();
      result = result * 37 + dupPackets.hashCode();
      result = result * 37 + lostPackets.hashCode();
      result = result * 37 + processedPackets.hashCode();
      result = result * 37 + statsLossPercent.hashCode();
      result = result * 37 + jitFillingString.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Every entry starts with ", " so the loop needs no first-item case; for streamKey 5 and ip
    // "a" the text begins ", streamKey=5, ip=a" before the first two characters are replaced.
    StringBuilder builder = new StringBuilder();
    builder.append(", streamKey=").append(streamKey);
    builder.append(", ip=").append(ip);
    builder.append(", ping=").append(ping);
    builder.append(", jitCount=").append(jitCount);
    builder.append(", jitReserved=").append(jitReserved);
    builder.append(", dupPackets=").append(dupPackets);
    builder.append(", lostPackets=").append(lostPackets);
    builder.append(", processedPackets=").append(processedPackets);
    builder.append(", statsLossPercent=").append(statsLossPercent);
    builder.append(", jitFillingString=").append(jitFillingString);
    // Replaces the leading ", " with the type name, giving "StreamStat{streamKey=5, ip=a, ...}".
    return builder.replace(0, 2, "StreamStat{").append('}').toString();
  }

  /**
   * Mutable holder used both by callers and by decode; each setter returns this for chaining, and
   * calling a setter twice keeps only the last value.
   */
  public static final class Builder extends Message.Builder<StreamStat, Builder> {
    public Integer streamKey;

    public String ip;

    public Double ping;

    public Integer jitCount;

    public Integer jitReserved;

    public Integer dupPackets;

    public Integer lostPackets;

    public Integer processedPackets;

    public Double statsLossPercent;

    public String jitFillingString;

    public Builder() {
    }

    public Builder streamKey(Integer streamKey) {
      this.streamKey = streamKey;
      return this;
    }

    public Builder ip(String ip) {
      this.ip = ip;
      return this;
    }

    public Builder ping(Double ping) {
      this.ping = ping;
      return this;
    }

    public Builder jitCount(Integer jitCount) {
      this.jitCount = jitCount;
      return this;
    }

    public Builder jitReserved(Integer jitReserved) {
      this.jitReserved = jitReserved;
      return this;
    }

    public Builder dupPackets(Integer dupPackets) {
      this.dupPackets = dupPackets;
      return this;
    }

    public Builder lostPackets(Integer lostPackets) {
      this.lostPackets = lostPackets;
      return this;
    }

    public Builder processedPackets(Integer processedPackets) {
      this.processedPackets = processedPackets;
      return this;
    }

    public Builder statsLossPercent(Double statsLossPercent) {
      this.statsLossPercent = statsLossPercent;
      return this;
    }

    public Builder jitFillingString(String jitFillingString) {
      this.jitFillingString = jitFillingString;
      return this;
    }

    @Override
    public StreamStat build() {
      // Every field is required, so a single null field blocks the build.
      if (streamKey == null
          || ip == null
          || ping == null
          || jitCount == null
          || jitReserved == null
          || dupPackets == null
          || lostPackets == null
          || processedPackets == null
          || statsLossPercent == null
          || jitFillingString == null) {
        // The helper names only the fields that are null; with ip and ping unset the exception
        // lists "ip" and "ping", and nothing is constructed.
        throw Internal.missingRequiredFields(streamKey, "streamKey",
            ip, "ip",
            ping, "ping",
            jitCount, "jitCount",
            jitReserved, "jitReserved",
            dupPackets, "dupPackets",
            lostPackets, "lostPackets",
            processedPackets, "processedPackets",
            statsLossPercent, "statsLossPercent",
            jitFillingString, "jitFillingString");
      }
      // Unknown fields gathered by addUnknownField during decode or by newBuilder are attached
      // here.
      return new StreamStat(streamKey, ip, ping, jitCount, jitReserved, dupPackets, lostPackets, processedPackets, statsLossPercent, jitFillingString, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_StreamStat extends ProtoAdapter<StreamStat> {
    ProtoAdapter_StreamStat() {
      // LENGTH_DELIMITED is the wire type a message uses when it is nested inside another message.
      super(FieldEncoding.LENGTH_DELIMITED, StreamStat.class);
    }

    @Override
    public int encodedSize(StreamStat value) {
      // Must add up exactly the bytes that encode writes, field by field plus the raw unknown
      // bytes, because writers use this size for the length prefix of an embedded message.
      return ProtoAdapter.INT32.encodedSizeWithTag(1, value.streamKey)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.ip)
          + ProtoAdapter.DOUBLE.encodedSizeWithTag(3, value.ping)
          + ProtoAdapter.INT32.encodedSizeWithTag(4, value.jitCount)
          + ProtoAdapter.INT32.encodedSizeWithTag(5, value.jitReserved)
          + ProtoAdapter.INT32.encodedSizeWithTag(6, value.dupPackets)
          + ProtoAdapter.INT32.encodedSizeWithTag(7, value.lostPackets)
          + ProtoAdapter.INT32.encodedSizeWithTag(8, value.processedPackets)
          + ProtoAdapter.DOUBLE.encodedSizeWithTag(9, value.statsLossPercent)
          + ProtoAdapter.STRING.encodedSizeWithTag(10, value.jitFillingString)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, StreamStat value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.streamKey);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.ip);
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, value.ping);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.jitCount);
      ProtoAdapter.INT32.encodeWithTag(writer, 5, value.jitReserved);
      ProtoAdapter.INT32.encodeWithTag(writer, 6, value.dupPackets);
      ProtoAdapter.INT32.encodeWithTag(writer, 7, value.lostPackets);
      ProtoAdapter.INT32.encodeWithTag(writer, 8, value.processedPackets);
      ProtoAdapter.DOUBLE.encodeWithTag(writer, 9, value.statsLossPercent);
      ProtoAdapter.STRING.encodeWithTag(writer, 10, value.jitFillingString);
      // Unknown fields are written after the known ones as raw bytes, which keeps tags this code
      // does not know intact through a decode and re-encode.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public StreamStat decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must go back to endMessage, which closes the message's bounds
      // in the reader.
      long token = reader.beginMessage();
      // nextTag returns -1 when the message's bytes are used up, which ends the loop; fields may
      // arrive in any order.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag appears twice, the later value overwrites the earlier one through the setter.
          case 1: builder.streamKey(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.ip(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.ping(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 4: builder.jitCount(ProtoAdapter.INT32.decode(reader)); break;
          case 5: builder.jitReserved(ProtoAdapter.INT32.decode(reader)); break;
          case 6: builder.dupPackets(ProtoAdapter.INT32.decode(reader)); break;
          case 7: builder.lostPackets(ProtoAdapter.INT32.decode(reader)); break;
          case 8: builder.processedPackets(ProtoAdapter.INT32.decode(reader)); break;
          case 9: builder.statsLossPercent(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 10: builder.jitFillingString(ProtoAdapter.STRING.decode(reader)); break;
          // An unrecognised tag is read with the raw adapter for its wire type and saved with that
          // tag, so it is neither lost nor an error.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Input that lacks any of the ten tags fails here with the missing-fields exception instead
      // of returning a partial message.
      return builder.build();
    }

    @Override
    public StreamStat redact(StreamStat value) {
      // Only the unknown fields are stripped; all ten declared fields are kept as they are.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
