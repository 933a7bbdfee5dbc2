/*
 * Wire message with no declared fields, so its whole content is whatever unknown fields were read;
 * these are kept through decode, newBuilder and encode. Equality, hashing and encoded size all
 * depend on those bytes alone.
 */
package protos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * Protobuf message with no fields. Its presence in a ClientPacket asks the router to join the room.
 */
public final class JoinRoom extends Message<JoinRoom, JoinRoom.Builder> {
  public static final ProtoAdapter<JoinRoom> ADAPTER = new ProtoAdapter_JoinRoom();

  private static final long serialVersionUID = 0L;

  public JoinRoom() {
    // A new instance carries no unknown fields, so it encodes to zero bytes.
    this(ByteString.EMPTY);
  }

  public JoinRoom(ByteString unknownFields) {
    super(ADAPTER, unknownFields);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Copying the unknown fields keeps them when a decoded message is rebuilt.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof JoinRoom)) return false;
    // With no declared fields, two instances are equal exactly when their unknown-field bytes
    // match.
    return unknownFields().equals(((JoinRoom) other).unknownFields());
  }

  @Override
  public int hashCode() {
    return unknownFields().hashCode();
  }

  @Override
  public String toString() {
    return "JoinRoom{}";
  }

  public static final class Builder extends Message.Builder<JoinRoom, Builder> {
    public Builder() {
    }

    @Override
    public JoinRoom build() {
      return new JoinRoom(super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_JoinRoom extends ProtoAdapter<JoinRoom> {
    ProtoAdapter_JoinRoom() {
      // Length-delimited, as embedded messages are encoded inside a parent.
      super(FieldEncoding.LENGTH_DELIMITED, JoinRoom.class);
    }

    @Override
    public int encodedSize(JoinRoom value) {
      // The size is just the unknown bytes, since nothing else is written.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, JoinRoom value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public JoinRoom decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Every tag is unknown here, so each field is decoded raw by its encoding and kept; -1 marks
      // the end of this message.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
        builder.addUnknownField(tag, fieldEncoding, value);
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public JoinRoom redact(JoinRoom value) {
      Builder builder = value.newBuilder();
      // Redaction drops the unknown fields, leaving an empty message.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
