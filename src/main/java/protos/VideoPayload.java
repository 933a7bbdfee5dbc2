/*
 * An immutable protobuf message carrying seven required video-frame fields, with a nested adapter
 * that converts it to and from the wire format and a nested Builder that assembles it. Decoding
 * reads tags into a Builder, and build() refuses to produce a message unless all seven fields are
 * set. Unrecognised tags are kept as unknown fields, written back after the known fields on
 * encode, and dropped by redact. The adapter and the size calculation must stay in step with each
 * other: both visit tags 1 to 7 in the same order and then the unknown bytes.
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

public final class VideoPayload extends Message<VideoPayload, VideoPayload.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Handed to every instance through the superclass constructor, which lets the Message base class
   * serialize itself with this adapter.
   */
  public static final ProtoAdapter<VideoPayload> ADAPTER = new ProtoAdapter_VideoPayload();

  public static final Boolean DEFAULT_KEYFRAME = false;

  public static final Long DEFAULT_TIMESTAMP = 0L;

  public static final Integer DEFAULT_TIMESCALE = 0;

  public static final ByteString DEFAULT_SPS = ByteString.EMPTY;

  public static final ByteString DEFAULT_PPS = ByteString.EMPTY;

  public static final ByteString DEFAULT_BLOCKDATA = ByteString.EMPTY;

  public static final Integer DEFAULT_FPS = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean keyframe;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long timestamp;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer timescale;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES",
      label = WireField.Label.REQUIRED
  )
  public final ByteString sps;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES",
      label = WireField.Label.REQUIRED
  )
  public final ByteString pps;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES",
      label = WireField.Label.REQUIRED
  )
  public final ByteString blockData;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer fps;

  public VideoPayload(Boolean keyframe, Long timestamp, Integer timescale, ByteString sps,
      ByteString pps, ByteString blockData, Integer fps) {
    // Convenience form that starts the message with no unknown fields.
    this(keyframe, timestamp, timescale, sps, pps, blockData, fps, ByteString.EMPTY);
  }

  public VideoPayload(Boolean keyframe, Long timestamp, Integer timescale, ByteString sps,
      ByteString pps, ByteString blockData, Integer fps, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.keyframe = keyframe;
    this.timestamp = timestamp;
    this.timescale = timescale;
    this.sps = sps;
    this.pps = pps;
    this.blockData = blockData;
    this.fps = fps;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.keyframe = keyframe;
    builder.timestamp = timestamp;
    builder.timescale = timescale;
    builder.sps = sps;
    builder.pps = pps;
    builder.blockData = blockData;
    builder.fps = fps;
    // Carries the unknown fields over as well, so an edited copy re-encodes every tag the original
    // held.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof VideoPayload)) return false;
    VideoPayload o = (VideoPayload) other;
    // Unknown fields take part in equality, so two messages with identical known fields but
    // different extra tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && keyframe.equals(o.keyframe)
        && timestamp.equals(o.timestamp)
        && timescale.equals(o.timescale)
        && sps.equals(o.sps)
        && pps.equals(o.pps)
        && blockData.equals(o.blockData)
        && fps.equals(o.fps);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, with zero meaning "not yet computed". A
    // message whose hash truly comes out as zero is recomputed on every call, but it still gets
    // the same answer.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + keyframe.hashCode();
      result = result * 37 + timestamp.hashCode();
      result = result * 37 + timescale.hashCode();
      result = result * 37 + sps.hashCode();
      result = result * 37 + pps.hashCode();
      result = result * 37 + blockData.hashCode();
      result = result * 37 + fps.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", keyframe=").append(keyframe);
    builder.append(", timestamp=").append(timestamp);
    builder.append(", timescale=").append(timescale);
    builder.append(", sps=").append(sps);
    builder.append(", pps=").append(pps);
    builder.append(", blockData=").append(blockData);
    builder.append(", fps=").append(fps);
    // Each part is appended with a leading ", ", and then the first two characters are replaced.
    // For example, ", keyframe=true, timestamp=5…" becomes "VideoPayload{keyframe=true,
    // timestamp=5…}".
    return builder.replace(0, 2, "VideoPayload{").append('}').toString();
  }

  private static final class ProtoAdapter_VideoPayload extends ProtoAdapter<VideoPayload> {
    ProtoAdapter_VideoPayload() {
      super(FieldEncoding.LENGTH_DELIMITED, VideoPayload.class);
    }

    @Override
    public int encodedSize(VideoPayload value) {
      // This total must equal the byte count that encode writes. It is the tag-plus-value size of
      // each field plus the raw length of the unknown-field bytes, which are appended unchanged.
      return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.keyframe)
          + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.timestamp)
          + ProtoAdapter.UINT32.encodedSizeWithTag(3, value.timescale)
          + ProtoAdapter.BYTES.encodedSizeWithTag(4, value.sps)
          + ProtoAdapter.BYTES.encodedSizeWithTag(5, value.pps)
          + ProtoAdapter.BYTES.encodedSizeWithTag(6, value.blockData)
          + ProtoAdapter.UINT32.encodedSizeWithTag(7, value.fps)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, VideoPayload value) throws IOException {
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.keyframe);
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.timestamp);
      ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.timescale);
      ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.sps);
      ProtoAdapter.BYTES.encodeWithTag(writer, 5, value.pps);
      ProtoAdapter.BYTES.encodeWithTag(writer, 6, value.blockData);
      ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.fps);
      // Unknown fields are already encoded bytes, so they are copied as-is after tag 7 instead of
      // being re-encoded.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public VideoPayload decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token returned here must be passed to endMessage so the reader can return to the
      // enclosing message's bounds.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. If a tag repeats, the later value
      // overwrites the earlier one in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.keyframe(ProtoAdapter.BOOL.decode(reader)); break;
          case 2: builder.timestamp(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.timescale(ProtoAdapter.UINT32.decode(reader)); break;
          case 4: builder.sps(ProtoAdapter.BYTES.decode(reader)); break;
          case 5: builder.pps(ProtoAdapter.BYTES.decode(reader)); break;
          case 6: builder.blockData(ProtoAdapter.BYTES.decode(reader)); break;
          case 7: builder.fps(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // Unrecognised tags are decoded with the raw adapter for their wire type and kept, so
            // re-encoding preserves them.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Fails if any of tags 1 to 7 was absent from the input; for example, a message without tag
      // 6 cannot be built because blockData is missing.
      return builder.build();
    }

    @Override
    public VideoPayload redact(VideoPayload value) {
      // No known field is treated as sensitive, so redaction keeps all seven values and removes
      // only the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<VideoPayload, Builder> {
    /**
     * Public and mutable, so the setters below are optional; they return the same builder so calls
     * can be chained. Nothing is validated until build().
     */
    public Boolean keyframe;

    public Long timestamp;

    public Integer timescale;

    public ByteString sps;

    public ByteString pps;

    public ByteString blockData;

    public Integer fps;

    public Builder keyframe(Boolean keyframe) {
      this.keyframe = keyframe;
      return this;
    }

    public Builder timestamp(Long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder timescale(Integer timescale) {
      this.timescale = timescale;
      return this;
    }

    public Builder sps(ByteString sps) {
      this.sps = sps;
      return this;
    }

    public Builder pps(ByteString pps) {
      this.pps = pps;
      return this;
    }

    public Builder blockData(ByteString blockData) {
      this.blockData = blockData;
      return this;
    }

    public Builder fps(Integer fps) {
      this.fps = fps;
      return this;
    }

    @Override
    public VideoPayload build() {
      // All seven fields are checked together, so the exception can name every missing field at
      // once rather than only the first one.
      if (keyframe == null
          || timestamp == null
          || timescale == null
          || sps == null
          || pps == null
          || blockData == null
          || fps == null) {
        // Internal.missingRequiredFields receives value-and-name pairs and returns an exception
        // listing the names whose values are null; that exception is thrown here.
        throw Internal.missingRequiredFields(keyframe, "keyframe",
            timestamp, "timestamp",
            timescale, "timescale",
            sps, "sps",
            pps, "pps",
            blockData, "blockData",
            fps, "fps");
      }
      // The unknown fields collected through addUnknownField, either during decode or copied by
      // newBuilder, are packed into a single ByteString for the new message.
      return new VideoPayload(keyframe, timestamp, timescale, sps, pps, blockData, fps, super.buildUnknownFields());
    }
  }
}
