/*
 * Holds a transmission setting made of a link mode, a bitrate, a stream type and a maximum loss
 * percentage, and converts it to and from the protobuf wire format using Wire. Values go through a
 * Builder whose build() requires all four fields. The nested adapter encodes the two enum fields
 * with their own adapters and the numbers with standard scalar adapters. When decoding, an enum
 * number that matches no constant is kept as an unknown field rather than thrown away, and build()
 * then reports the enum field as missing.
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

public final class TransmissionMode extends Message<TransmissionMode, TransmissionMode.Builder> {
  public static final ProtoAdapter<TransmissionMode> ADAPTER = new ProtoAdapter_TransmissionMode();

  private static final long serialVersionUID = 0L;

  public static final LinkMode DEFAULT_LINKMODE = LinkMode.SERVER_UDP;

  public static final Integer DEFAULT_BITRATE = 0;

  public static final CommType DEFAULT_STREAMTYPE = CommType.AUDIO;

  public static final Float DEFAULT_LOSSPERCENT = 0.0F;

  @WireField(
      tag = 1,
      adapter = "protos.LinkMode#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final LinkMode linkMode;

  /**
   * Sent as an unsigned 32-bit varint but held in a Java Integer, so values above 2147483647 read
   * back as negative ints.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer bitrate;

  @WireField(
      tag = 3,
      adapter = "protos.CommType#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final CommType streamType;

  /**
   * max loss percentage
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
      label = WireField.Label.REQUIRED
  )
  public final Float lossPercent;

  public TransmissionMode(LinkMode linkMode, Integer bitrate, CommType streamType,
      Float lossPercent) {
    this(linkMode, bitrate, streamType, lossPercent, ByteString.EMPTY);
  }

  /**
   * Takes its arguments as given with no null checks; equals and hashCode expect all four fields
   * to be non-null, which build() enforces.
   */
  public TransmissionMode(LinkMode linkMode, Integer bitrate, CommType streamType,
      Float lossPercent, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.linkMode = linkMode;
    this.bitrate = bitrate;
    this.streamType = streamType;
    this.lossPercent = lossPercent;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.linkMode = linkMode;
    builder.bitrate = bitrate;
    builder.streamType = streamType;
    builder.lossPercent = lossPercent;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TransmissionMode)) return false;
    TransmissionMode o = (TransmissionMode) other;
    // Unknown fields take part in equality, and lossPercent uses Float.equals, so NaN equals NaN
    // but 0.0f and -0.0f differ.
    return unknownFields().equals(o.unknownFields())
        && linkMode.equals(o.linkMode)
        && bitrate.equals(o.bitrate)
        && streamType.equals(o.streamType)
        && lossPercent.equals(o.lossPercent);
  }

  @Override
  public int hashCode() {
    // A cached value of 0 means not yet computed, so a hash that comes out as 0 is recomputed on
    // each call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + linkMode.hashCode();
      result = result * 37 + bitrate.hashCode();
      result = result * 37 + streamType.hashCode();
      result = result * 37 + lossPercent.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", linkMode=").append(linkMode);
    builder.append(", bitrate=").append(bitrate);
    builder.append(", streamType=").append(streamType);
    builder.append(", lossPercent=").append(lossPercent);
    // Swaps the leading ", " for the type name, for example "TransmissionMode{linkMode=...,
    // bitrate=64, ...}".
    return builder.replace(0, 2, "TransmissionMode{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<TransmissionMode, Builder> {
    public LinkMode linkMode;

    public Integer bitrate;

    public CommType streamType;

    public Float lossPercent;

    public Builder() {
    }

    public Builder linkMode(LinkMode linkMode) {
      this.linkMode = linkMode;
      return this;
    }

    public Builder bitrate(Integer bitrate) {
      this.bitrate = bitrate;
      return this;
    }

    public Builder streamType(CommType streamType) {
      this.streamType = streamType;
      return this;
    }

    public Builder lossPercent(Float lossPercent) {
      this.lossPercent = lossPercent;
      return this;
    }

    @Override
    public TransmissionMode build() {
      // All four fields are required; any null makes build throw, with the exception naming only
      // the null fields.
      if (linkMode == null
          || bitrate == null
          || streamType == null
          || lossPercent == null) {
        throw Internal.missingRequiredFields(linkMode, "linkMode",
            bitrate, "bitrate",
            streamType, "streamType",
            lossPercent, "lossPercent");
      }
      return new TransmissionMode(linkMode, bitrate, streamType, lossPercent, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_TransmissionMode extends ProtoAdapter<TransmissionMode> {
    ProtoAdapter_TransmissionMode() {
      super(FieldEncoding.LENGTH_DELIMITED, TransmissionMode.class);
    }

    @Override
    public int encodedSize(TransmissionMode value) {
      // The terms must stay in step with encode, same tags and adapters, or the length prefix
      // written for an embedded message will not match the bytes that follow.
      return LinkMode.ADAPTER.encodedSizeWithTag(1, value.linkMode)
          + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.bitrate)
          + CommType.ADAPTER.encodedSizeWithTag(3, value.streamType)
          + ProtoAdapter.FLOAT.encodedSizeWithTag(4, value.lossPercent)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, TransmissionMode value) throws IOException {
      LinkMode.ADAPTER.encodeWithTag(writer, 1, value.linkMode);
      ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.bitrate);
      CommType.ADAPTER.encodeWithTag(writer, 3, value.streamType);
      ProtoAdapter.FLOAT.encodeWithTag(writer, 4, value.lossPercent);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public TransmissionMode decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            try {
              // If the number read matches no LinkMode constant, the adapter throws, and the catch
              // saves that number as an unknown varint under tag 1.
              builder.linkMode(LinkMode.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // The number is kept so it survives a re-encode, but linkMode stays null; for
              // example, input whose only tag 1 holds an unlisted number fails in build() with
              // "linkMode" missing.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          // Read as an unsigned varint to match how encode writes bitrate.
          case 2: builder.bitrate(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: {
            try {
              // Handled the same way as tag 1: a number that is not a CommType constant becomes an
              // unknown field under tag 3 and leaves streamType null.
              builder.streamType(CommType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 4: builder.lossPercent(ProtoAdapter.FLOAT.decode(reader)); break;
          // Any other tag is read with the raw adapter for its wire type and kept as an unknown
          // field.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws the missing-fields exception if any of the four tags was absent or held an
      // unrecognised enum number.
      return builder.build();
    }

    @Override
    public TransmissionMode redact(TransmissionMode value) {
      Builder builder = value.newBuilder();
      // Clears only the unknown fields, so the four declared values pass through unchanged.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
