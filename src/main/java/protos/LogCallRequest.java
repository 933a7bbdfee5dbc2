/*
 * Wire protobuf message that reports per-call quality data: counters, audio and video StreamStat
 * lists, a required audio SessionStat, an optional video SessionStat and an MTU. Instances are
 * immutable and come from two paths. Code calls Builder and then build, which checks the six
 * required fields. ADAPTER.decode fills a Builder tag by tag and then calls the same build.
 * ADAPTER.encode writes fields in tag order, and encodedSize must count exactly the same bytes, so
 * any field change has to touch both. Unrecognised tags survive a decode and encode round trip as
 * unknownFields.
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
import java.util.List;

import okio.ByteString;

public final class LogCallRequest extends Message<LogCallRequest, LogCallRequest.Builder> {
  /**
   * Shared codec for this type; the constructor hands it to Message, and the WireField adapter
   * strings here name nested codecs in the same Class#ADAPTER form.
   */
  public static final ProtoAdapter<LogCallRequest> ADAPTER = new ProtoAdapter_LogCallRequest();

  private static final long serialVersionUID = 0L;

  /**
   * Proto default for callId; build rejects an unset callId rather than substituting this value.
   */
  public static final Long DEFAULT_CALLID = 0L;

  public static final Integer DEFAULT_MICPROCESSED = 0;

  public static final Integer DEFAULT_SPEAKERPROCESSED = 0;

  public static final Integer DEFAULT_SPEAKERLOST = 0;

  public static final Integer DEFAULT_MTU = 0;

  /**
   * Required uint64 held in a signed Long, so values above Long.MAX_VALUE appear as negative
   * numbers with the same 64 bits.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long callId;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer micProcessed;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer speakerProcessed;

  /**
   * INT32 on the wire: a negative value is sign-extended to a ten-byte varint, so speakerLost = -1
   * costs 11 bytes with its key, against 2 bytes for 5.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer speakerLost;

  /**
   * Repeated field: each StreamStat is written as its own tag-5 record, and decode appends one
   * element per record in arrival order.
   */
  @WireField(
      tag = 5,
      adapter = "protos.StreamStat#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<StreamStat> audioStreamStats;

  @WireField(
      tag = 6,
      adapter = "protos.StreamStat#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<StreamStat> videoStreamStats;

  @WireField(
      tag = 7,
      adapter = "protos.SessionStat#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final SessionStat audioSessionStat;

  /**
   * The only optional message field; null means absent, which is why equals, hashCode, toString,
   * encode and encodedSize each test it for null.
   */
  @WireField(
      tag = 8,
      adapter = "protos.SessionStat#ADAPTER"
  )
  public final SessionStat videoSessionStat;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer mtu;

  public LogCallRequest(Long callId, Integer micProcessed, Integer speakerProcessed,
      Integer speakerLost, List<StreamStat> audioStreamStats, List<StreamStat> videoStreamStats,
      SessionStat audioSessionStat, SessionStat videoSessionStat, Integer mtu) {
    // Convenience constructor with no unknown fields, for messages built in code rather than
    // decoded.
    this(callId, micProcessed, speakerProcessed, speakerLost, audioStreamStats, videoStreamStats, audioSessionStat, videoSessionStat, mtu, ByteString.EMPTY);
  }

  public LogCallRequest(Long callId, Integer micProcessed, Integer speakerProcessed,
      Integer speakerLost, List<StreamStat> audioStreamStats, List<StreamStat> videoStreamStats,
      SessionStat audioSessionStat, SessionStat videoSessionStat, Integer mtu, ByteString unknownFields) {
    // super keeps the adapter and unknown bytes; the lists then go through
    // Internal.immutableCopyOf, while scalars and SessionStat objects are stored as given with no
    // null check here, as build is where required fields are checked.
    super(ADAPTER, unknownFields);
    this.callId = callId;
    this.micProcessed = micProcessed;
    this.speakerProcessed = speakerProcessed;
    this.speakerLost = speakerLost;
    this.audioStreamStats = Internal.immutableCopyOf("audioStreamStats", audioStreamStats);
    this.videoStreamStats = Internal.immutableCopyOf("videoStreamStats", videoStreamStats);
    this.audioSessionStat = audioSessionStat;
    this.videoSessionStat = videoSessionStat;
    this.mtu = mtu;
  }

  @Override
  public Builder newBuilder() {
    // Moves every field back into a fresh Builder, with lists passed through Internal.copyOf so
    // the builder has a mutable list, and carries over unknown fields so a rebuilt message
    // re-encodes them.
    Builder builder = new Builder();
    builder.callId = callId;
    builder.micProcessed = micProcessed;
    builder.speakerProcessed = speakerProcessed;
    builder.speakerLost = speakerLost;
    builder.audioStreamStats = Internal.copyOf("audioStreamStats", audioStreamStats);
    builder.videoStreamStats = Internal.copyOf("videoStreamStats", videoStreamStats);
    builder.audioSessionStat = audioSessionStat;
    builder.videoSessionStat = videoSessionStat;
    builder.mtu = mtu;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LogCallRequest)) return false;
    LogCallRequest o = (LogCallRequest) other;
    // Unknown bytes are compared first, then each field; required fields use equals directly,
    // relying on build having set them, while videoSessionStat uses the null-tolerant
    // Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && callId.equals(o.callId)
        && micProcessed.equals(o.micProcessed)
        && speakerProcessed.equals(o.speakerProcessed)
        && speakerLost.equals(o.speakerLost)
        && audioStreamStats.equals(o.audioStreamStats)
        && videoStreamStats.equals(o.videoStreamStats)
        && audioSessionStat.equals(o.audioSessionStat)
        && Internal.equals(videoSessionStat, o.videoSessionStat)
        && mtu.equals(o.mtu);
  }

  @Override
  public int hashCode() {
    // hashCode is Message's cached field, where 0 means not yet computed; each field is folded in
    // as result * 37 + its hash, a null videoSessionStat counts as 0, and a result that is itself
    // 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + callId.hashCode();
      result = result * 37 + micProcessed.hashCode();
      result = result * 37 + speakerProcessed.hashCode();
      result = result * 37 + speakerLost.hashCode();
      result = result * 37 + audioStreamStats.hashCode();
      result = result * 37 + videoStreamStats.hashCode();
      result = result * 37 + audioSessionStat.hashCode();
      result = result * 37 + (videoSessionStat != null ? videoSessionStat.hashCode() : 0);
      result = result * 37 + mtu.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Every part starts with ", " and replace(0, 2, ...) swaps the first separator for the type
    // name, e.g. ", callId=7, micProcessed=3" becomes "LogCallRequest{callId=7, micProcessed=3";
    // empty lists and a null video stat are left out.
    StringBuilder builder = new StringBuilder();
    builder.append(", callId=").append(callId);
    builder.append(", micProcessed=").append(micProcessed);
    builder.append(", speakerProcessed=").append(speakerProcessed);
    builder.append(", speakerLost=").append(speakerLost);
    if (!audioStreamStats.isEmpty()) builder.append(", audioStreamStats=").append(audioStreamStats);
    if (!videoStreamStats.isEmpty()) builder.append(", videoStreamStats=").append(videoStreamStats);
    builder.append(", audioSessionStat=").append(audioSessionStat);
    if (videoSessionStat != null) builder.append(", videoSessionStat=").append(videoSessionStat);
    builder.append(", mtu=").append(mtu);
    return builder.replace(0, 2, "LogCallRequest{").append('}').toString();
  }

  /**
   * Mutable holder whose setters return this for chaining; its fields are public so decode and
   * redact can work on the lists directly.
   */
  public static final class Builder extends Message.Builder<LogCallRequest, Builder> {
    public Long callId;

    public Integer micProcessed;

    public Integer speakerProcessed;

    public Integer speakerLost;

    public List<StreamStat> audioStreamStats;

    public List<StreamStat> videoStreamStats;

    public SessionStat audioSessionStat;

    public SessionStat videoSessionStat;

    public Integer mtu;

    public Builder() {
      // Lists start empty and mutable so decode can add to them; the list setters replace them
      // with the caller's list.
      audioStreamStats = Internal.newMutableList();
      videoStreamStats = Internal.newMutableList();
    }

    public Builder callId(Long callId) {
      this.callId = callId;
      return this;
    }

    public Builder micProcessed(Integer micProcessed) {
      this.micProcessed = micProcessed;
      return this;
    }

    public Builder speakerProcessed(Integer speakerProcessed) {
      this.speakerProcessed = speakerProcessed;
      return this;
    }

    public Builder speakerLost(Integer speakerLost) {
      this.speakerLost = speakerLost;
      return this;
    }

    public Builder audioStreamStats(List<StreamStat> audioStreamStats) {
      // Rejects a list holding null elements; the list reference itself is stored as given until
      // build.
      Internal.checkElementsNotNull(audioStreamStats);
      this.audioStreamStats = audioStreamStats;
      return this;
    }

    public Builder videoStreamStats(List<StreamStat> videoStreamStats) {
      Internal.checkElementsNotNull(videoStreamStats);
      this.videoStreamStats = videoStreamStats;
      return this;
    }

    public Builder audioSessionStat(SessionStat audioSessionStat) {
      this.audioSessionStat = audioSessionStat;
      return this;
    }

    public Builder videoSessionStat(SessionStat videoSessionStat) {
      this.videoSessionStat = videoSessionStat;
      return this;
    }

    public Builder mtu(Integer mtu) {
      this.mtu = mtu;
      return this;
    }

    @Override
    public LogCallRequest build() {
      // Six fields are required; Internal.missingRequiredFields receives each value with its name
      // to build an exception naming those still null. Both lists may be empty and
      // videoSessionStat may be null.
      if (callId == null
          || micProcessed == null
          || speakerProcessed == null
          || speakerLost == null
          || audioSessionStat == null
          || mtu == null) {
        throw Internal.missingRequiredFields(callId, "callId",
            micProcessed, "micProcessed",
            speakerProcessed, "speakerProcessed",
            speakerLost, "speakerLost",
            audioSessionStat, "audioSessionStat",
            mtu, "mtu");
      }
      return new LogCallRequest(callId, micProcessed, speakerProcessed, speakerLost, audioStreamStats, videoStreamStats, audioSessionStat, videoSessionStat, mtu, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_LogCallRequest extends ProtoAdapter<LogCallRequest> {
    ProtoAdapter_LogCallRequest() {
      // LENGTH_DELIMITED because the message travels, including when nested, as a length-prefixed
      // run of bytes.
      super(FieldEncoding.LENGTH_DELIMITED, LogCallRequest.class);
    }

    @Override
    public int encodedSize(LogCallRequest value) {
      // Must match exactly what encode writes: the same tags, the same null skip for tag 8, plus
      // the raw unknown bytes. Example: callId = 1 adds 2 bytes, one key byte and one varint byte.
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.callId)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.micProcessed)
          + ProtoAdapter.INT32.encodedSizeWithTag(3, value.speakerProcessed)
          + ProtoAdapter.INT32.encodedSizeWithTag(4, value.speakerLost)
          + StreamStat.ADAPTER.asRepeated().encodedSizeWithTag(5, value.audioStreamStats)
          + StreamStat.ADAPTER.asRepeated().encodedSizeWithTag(6, value.videoStreamStats)
          + SessionStat.ADAPTER.encodedSizeWithTag(7, value.audioSessionStat)
          + (value.videoSessionStat != null ? SessionStat.ADAPTER.encodedSizeWithTag(8, value.videoSessionStat) : 0)
          + ProtoAdapter.INT32.encodedSizeWithTag(9, value.mtu)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LogCallRequest value) throws IOException {
      // Fields go out in ascending tag order, then the unknown bytes kept from decoding are copied
      // verbatim at the end.
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.callId);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.micProcessed);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.speakerProcessed);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.speakerLost);
      StreamStat.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.audioStreamStats);
      StreamStat.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.videoStreamStats);
      SessionStat.ADAPTER.encodeWithTag(writer, 7, value.audioSessionStat);
      if (value.videoSessionStat != null) SessionStat.ADAPTER.encodeWithTag(writer, 8, value.videoSessionStat);
      ProtoAdapter.INT32.encodeWithTag(writer, 9, value.mtu);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LogCallRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage bracket this message's bytes; nextTag returns -1 once they are
      // used up.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A singular field seen twice keeps the last value, since each case simply calls the
          // setter again.
          case 1: builder.callId(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.micProcessed(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.speakerProcessed(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.speakerLost(ProtoAdapter.INT32.decode(reader)); break;
          case 5: builder.audioStreamStats.add(StreamStat.ADAPTER.decode(reader)); break;
          case 6: builder.videoStreamStats.add(StreamStat.ADAPTER.decode(reader)); break;
          case 7: builder.audioSessionStat(SessionStat.ADAPTER.decode(reader)); break;
          case 8: builder.videoSessionStat(SessionStat.ADAPTER.decode(reader)); break;
          case 9: builder.mtu(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // Unrecognised tags are read raw according to their wire encoding and stored, so
            // fields this class does not know survive re-encoding.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build throws if any required tag never appeared in the input.
      return builder.build();
    }

    @Override
    public LogCallRequest redact(LogCallRequest value) {
      // Works on a builder copy: nested StreamStat and SessionStat values are redacted by their
      // own adapters, scalar fields are kept unchanged, and unknown fields are dropped.
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.audioStreamStats, StreamStat.ADAPTER);
      Internal.redactElements(builder.videoStreamStats, StreamStat.ADAPTER);
      builder.audioSessionStat = SessionStat.ADAPTER.redact(builder.audioSessionStat);
      if (builder.videoSessionStat != null) builder.videoSessionStat = SessionStat.ADAPTER.redact(builder.videoSessionStat);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
