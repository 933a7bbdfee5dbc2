/*
 * Defines a UDP packet message made of a required unsigned 32-bit magic number under tag 1 plus at
 * most one of five payloads under tags 2 through 6, each a separate message type. The constructor
 * enforces the at-most-one rule. Each Builder payload setter clears the other four, so a builder
 * never reaches build() holding two payloads. The nested adapter writes magic first, then
 * whichever payload is set, then raw unknown fields. Decoding routes each tag through those same
 * setters, and build() throws when no magic was read.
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

public final class UdpClientPacket extends Message<UdpClientPacket, UdpClientPacket.Builder> {
  public static final ProtoAdapter<UdpClientPacket> ADAPTER = new ProtoAdapter_UdpClientPacket();

  public static final Integer DEFAULT_MAGIC = 0;

  private static final long serialVersionUID = 0L;

  /**
   * Required: build() refuses a null value. The number is carried as a Java Integer, so unsigned
   * values of 2^31 and above read as negative numbers.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer magic;

  /**
   * Tags 2 to 6 form a one-of group: at most one of them is non-null, and all of them may be null.
   */
  @WireField(
      tag = 2,
      adapter = "protos.DataPacket#ADAPTER"
  )
  public final DataPacket dataPacket;

  @WireField(
      tag = 3,
      adapter = "protos.UdpClientAddressRequest#ADAPTER"
  )
  public final UdpClientAddressRequest addressRequest;

  @WireField(
      tag = 4,
      adapter = "protos.P2PMessage#ADAPTER"
  )
  public final P2PMessage p2pMessage;

  @WireField(
      tag = 5,
      adapter = "protos.P2PMtuMessage#ADAPTER"
  )
  public final P2PMtuMessage mtuMessage;

  @WireField(
      tag = 6,
      adapter = "protos.P2PResendMessage#ADAPTER"
  )
  public final P2PResendMessage resendMessage;

  public UdpClientPacket(Integer magic, DataPacket dataPacket,
      UdpClientAddressRequest addressRequest, P2PMessage p2pMessage, P2PMtuMessage mtuMessage,
      P2PResendMessage resendMessage) {
    this(magic, dataPacket, addressRequest, p2pMessage, mtuMessage, resendMessage, ByteString.EMPTY);
  }

  public UdpClientPacket(Integer magic, DataPacket dataPacket,
      UdpClientAddressRequest addressRequest, P2PMessage p2pMessage, P2PMtuMessage mtuMessage,
      P2PResendMessage resendMessage, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Counts the payloads that are set. Zero or one passes, while two or more throw before any
    // field is assigned.
    if (Internal.countNonNull(dataPacket, addressRequest, p2pMessage, mtuMessage, resendMessage) > 1) {
      throw new IllegalArgumentException("at most one of dataPacket, addressRequest, p2pMessage, mtuMessage, resendMessage may be non-null");
    }
    this.magic = magic;
    this.dataPacket = dataPacket;
    this.addressRequest = addressRequest;
    this.p2pMessage = p2pMessage;
    this.mtuMessage = mtuMessage;
    this.resendMessage = resendMessage;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Copies field references, including the one payload that is set, so calling build() on an
    // unchanged builder yields an equal message.
    builder.magic = magic;
    builder.dataPacket = dataPacket;
    builder.addressRequest = addressRequest;
    builder.p2pMessage = p2pMessage;
    builder.mtuMessage = mtuMessage;
    builder.resendMessage = resendMessage;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UdpClientPacket)) return false;
    UdpClientPacket o = (UdpClientPacket) other;
    // Payloads may be null and are compared with a null-tolerant helper. Unknown fields are
    // compared too, so two packets that differ only in unrecognized bytes are unequal.
    return unknownFields().equals(o.unknownFields())
        && magic.equals(o.magic)
        && Internal.equals(dataPacket, o.dataPacket)
        && Internal.equals(addressRequest, o.addressRequest)
        && Internal.equals(p2pMessage, o.p2pMessage)
        && Internal.equals(mtuMessage, o.mtuMessage)
        && Internal.equals(resendMessage, o.resendMessage);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited field, with zero meaning not yet computed. Each null payload
    // contributes 0 to the rolling sum that multiplies by 37 at each step.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + magic.hashCode();
      result = result * 37 + (dataPacket != null ? dataPacket.hashCode() : 0);
      result = result * 37 + (addressRequest != null ? addressRequest.hashCode() : 0);
      result = result * 37 + (p2pMessage != null ? p2pMessage.hashCode() : 0);
      result = result * 37 + (mtuMessage != null ? mtuMessage.hashCode() : 0);
      result = result * 37 + (resendMessage != null ? resendMessage.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // magic is always printed, so the buffer always starts with ", magic=" and the replace below
    // always has two leading characters to swap for the prefix.
    builder.append(", magic=").append(magic);
    if (dataPacket != null) builder.append(", dataPacket=").append(dataPacket);
    if (addressRequest != null) builder.append(", addressRequest=").append(addressRequest);
    if (p2pMessage != null) builder.append(", p2pMessage=").append(p2pMessage);
    if (mtuMessage != null) builder.append(", mtuMessage=").append(mtuMessage);
    if (resendMessage != null) builder.append(", resendMessage=").append(resendMessage);
    return builder.replace(0, 2, "UdpClientPacket{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<UdpClientPacket, Builder> {
    public Integer magic;

    public DataPacket dataPacket;

    public UdpClientAddressRequest addressRequest;

    public P2PMessage p2pMessage;

    public P2PMtuMessage mtuMessage;

    public P2PResendMessage resendMessage;

    public Builder magic(Integer magic) {
      this.magic = magic;
      return this;
    }

    /**
     * Setting one payload clears the other four, so the last payload setter called wins. Passing
     * null here clears every payload.
     */
    public Builder dataPacket(DataPacket dataPacket) {
      this.dataPacket = dataPacket;
      this.addressRequest = null;
      this.p2pMessage = null;
      this.mtuMessage = null;
      this.resendMessage = null;
      return this;
    }

    public Builder addressRequest(UdpClientAddressRequest addressRequest) {
      this.addressRequest = addressRequest;
      this.dataPacket = null;
      this.p2pMessage = null;
      this.mtuMessage = null;
      this.resendMessage = null;
      return this;
    }

    public Builder p2pMessage(P2PMessage p2pMessage) {
      this.p2pMessage = p2pMessage;
      this.dataPacket = null;
      this.addressRequest = null;
      this.mtuMessage = null;
      this.resendMessage = null;
      return this;
    }

    public Builder mtuMessage(P2PMtuMessage mtuMessage) {
      this.mtuMessage = mtuMessage;
      this.dataPacket = null;
      this.addressRequest = null;
      this.p2pMessage = null;
      this.resendMessage = null;
      return this;
    }

    public Builder resendMessage(P2PResendMessage resendMessage) {
      this.resendMessage = resendMessage;
      this.dataPacket = null;
      this.addressRequest = null;
      this.p2pMessage = null;
      this.mtuMessage = null;
      return this;
    }

    @Override
    public UdpClientPacket build() {
      // A missing magic fails here, before the constructor runs, with Wire's
      // missing-required-field error naming magic.
      if (magic == null) {
        throw Internal.missingRequiredFields(magic, "magic");
      }
      return new UdpClientPacket(magic, dataPacket, addressRequest, p2pMessage, mtuMessage, resendMessage, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_UdpClientPacket extends ProtoAdapter<UdpClientPacket> {
    ProtoAdapter_UdpClientPacket() {
      super(FieldEncoding.LENGTH_DELIMITED, UdpClientPacket.class);
    }

    @Override
    public int encodedSize(UdpClientPacket value) {
      // Each present field adds its key plus its body size. For example, magic 5 with no payload
      // is one key byte plus a one-byte varint, 2 bytes in all, while magic 300 needs a two-byte
      // varint, giving 3.
      return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.magic)
          + (value.dataPacket != null ? DataPacket.ADAPTER.encodedSizeWithTag(2, value.dataPacket) : 0)
          + (value.addressRequest != null ? UdpClientAddressRequest.ADAPTER.encodedSizeWithTag(3, value.addressRequest) : 0)
          + (value.p2pMessage != null ? P2PMessage.ADAPTER.encodedSizeWithTag(4, value.p2pMessage) : 0)
          + (value.mtuMessage != null ? P2PMtuMessage.ADAPTER.encodedSizeWithTag(5, value.mtuMessage) : 0)
          + (value.resendMessage != null ? P2PResendMessage.ADAPTER.encodedSizeWithTag(6, value.resendMessage) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, UdpClientPacket value) throws IOException {
      // Writes magic, then the payload, then unknown fields. Because at most one payload is
      // non-null, at most one of the blocks below writes anything.
      ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.magic);
      if (value.dataPacket != null) {
        DataPacket.ADAPTER.encodeWithTag(writer, 2, value.dataPacket);
      }
      if (value.addressRequest != null) {
        UdpClientAddressRequest.ADAPTER.encodeWithTag(writer, 3, value.addressRequest);
      }
      if (value.p2pMessage != null) {
        P2PMessage.ADAPTER.encodeWithTag(writer, 4, value.p2pMessage);
      }
      if (value.mtuMessage != null) {
        P2PMtuMessage.ADAPTER.encodeWithTag(writer, 5, value.mtuMessage);
      }
      if (value.resendMessage != null) {
        P2PResendMessage.ADAPTER.encodeWithTag(writer, 6, value.resendMessage);
      }
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public UdpClientPacket decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Payload tags go through the builder setters. If the bytes carry tag 2 and then tag 4, the
      // data packet is cleared and only the p2p message survives. A repeated tag 1 keeps the last
      // magic read.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.magic(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.dataPacket(DataPacket.ADAPTER.decode(reader)); break;
          case 3: builder.addressRequest(UdpClientAddressRequest.ADAPTER.decode(reader)); break;
          case 4: builder.p2pMessage(P2PMessage.ADAPTER.decode(reader)); break;
          case 5: builder.mtuMessage(P2PMtuMessage.ADAPTER.decode(reader)); break;
          case 6: builder.resendMessage(P2PResendMessage.ADAPTER.decode(reader)); break;
          default: {
            // Any other tag is kept as a raw unknown field, so re-encoding reproduces it.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws if the bytes held no tag 1, because build() requires magic.
      return builder.build();
    }

    @Override
    public UdpClientPacket redact(UdpClientPacket value) {
      // Starts from a full copy, replaces the set payload with its adapter's redacted form, and
      // keeps magic as it is. Dropping unknown fields can make the redacted packet encode shorter.
      Builder builder = value.newBuilder();
      if (builder.dataPacket != null) builder.dataPacket = DataPacket.ADAPTER.redact(builder.dataPacket);
      if (builder.addressRequest != null) builder.addressRequest = UdpClientAddressRequest.ADAPTER.redact(builder.addressRequest);
      if (builder.p2pMessage != null) builder.p2pMessage = P2PMessage.ADAPTER.redact(builder.p2pMessage);
      if (builder.mtuMessage != null) builder.mtuMessage = P2PMtuMessage.ADAPTER.redact(builder.mtuMessage);
      if (builder.resendMessage != null) builder.resendMessage = P2PResendMessage.ADAPTER.redact(builder.resendMessage);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
