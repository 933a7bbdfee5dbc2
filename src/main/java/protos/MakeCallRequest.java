/*
 * Wire protobuf message that requests a call for a group, carrying repeated uint64 user ids, a
 * required groupId and an optional byte-string key id. Builder collects values, and build checks
 * only that groupId is set. ADAPTER decodes into a Builder, encodes fields in tag order and keeps
 * unrecognised tags as unknownFields for a faithful round trip. encodedSize and encode must stay
 * in step whenever a field changes.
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

public final class MakeCallRequest extends Message<MakeCallRequest, MakeCallRequest.Builder> {
  public static final ProtoAdapter<MakeCallRequest> ADAPTER = new ProtoAdapter_MakeCallRequest();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_GROUPID = 0L;

  public static final ByteString DEFAULT_ENCRYPTIONKEYID = ByteString.EMPTY;

  /**
   * Not packed: asRepeated writes one key and one varint per id, and decode adds one id per tag-1
   * record, so order and duplicates are preserved.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REPEATED
  )
  public final List<Long> uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long groupId;

  /**
   * Optional; null means absent, and then nothing is written for tag 3.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString encryptionKeyId;

  public MakeCallRequest(List<Long> uid, Long groupId, ByteString encryptionKeyId) {
    this(uid, groupId, encryptionKeyId, ByteString.EMPTY);
  }

  public MakeCallRequest(List<Long> uid, Long groupId, ByteString encryptionKeyId,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Only the list passes through Internal.immutableCopyOf; groupId is not checked here, so a
    // null groupId is caught only on the Builder.build path.
    this.uid = Internal.immutableCopyOf("uid", uid);
    this.groupId = groupId;
    this.encryptionKeyId = encryptionKeyId;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Internal.copyOf gives the builder a mutable uid list, so adding ids to the builder leaves
    // this message's list alone.
    builder.uid = Internal.copyOf("uid", uid);
    builder.groupId = groupId;
    builder.encryptionKeyId = encryptionKeyId;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MakeCallRequest)) return false;
    MakeCallRequest o = (MakeCallRequest) other;
    // groupId is compared with equals directly, relying on build having set it; encryptionKeyId
    // may be null and uses Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && uid.equals(o.uid)
        && groupId.equals(o.groupId)
        && Internal.equals(encryptionKeyId, o.encryptionKeyId);
  }

  @Override
  public int hashCode() {
    // Uses Message's cached hashCode, folding fields with the multiplier 37 and counting a null
    // key id as 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + uid.hashCode();
      result = result * 37 + groupId.hashCode();
      result = result * 37 + (encryptionKeyId != null ? encryptionKeyId.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Same ", " then replace pattern as LogCallRequest: groupId=9 alone yields
    // "MakeCallRequest{groupId=9}", because an empty uid list and a null key id are omitted.
    if (!uid.isEmpty()) builder.append(", uid=").append(uid);
    builder.append(", groupId=").append(groupId);
    if (encryptionKeyId != null) builder.append(", encryptionKeyId=").append(encryptionKeyId);
    return builder.replace(0, 2, "MakeCallRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<MakeCallRequest, Builder> {
    public List<Long> uid;

    public Long groupId;

    public ByteString encryptionKeyId;

    public Builder() {
      // Starts with an empty mutable list so decode can add ids one at a time.
      uid = Internal.newMutableList();
    }

    public Builder uid(List<Long> uid) {
      Internal.checkElementsNotNull(uid);
      this.uid = uid;
      return this;
    }

    public Builder groupId(Long groupId) {
      this.groupId = groupId;
      return this;
    }

    public Builder encryptionKeyId(ByteString encryptionKeyId) {
      this.encryptionKeyId = encryptionKeyId;
      return this;
    }

    @Override
    public MakeCallRequest build() {
      // Only groupId is required; an empty uid list and a null encryptionKeyId both pass.
      if (groupId == null) {
        throw Internal.missingRequiredFields(groupId, "groupId");
      }
      return new MakeCallRequest(uid, groupId, encryptionKeyId, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_MakeCallRequest extends ProtoAdapter<MakeCallRequest> {
    ProtoAdapter_MakeCallRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, MakeCallRequest.class);
    }

    @Override
    public int encodedSize(MakeCallRequest value) {
      // Example: groupId = 300 costs 3 bytes (one key byte, two varint bytes), and a 16-byte key
      // id costs 18 (key, length, data); encode must produce the same total.
      return ProtoAdapter.UINT64.asRepeated().encodedSizeWithTag(1, value.uid)
          + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.groupId)
          + (value.encryptionKeyId != null ? ProtoAdapter.BYTES.encodedSizeWithTag(3, value.encryptionKeyId) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MakeCallRequest value) throws IOException {
      ProtoAdapter.UINT64.asRepeated().encodeWithTag(writer, 1, value.uid);
      ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.groupId);
      if (value.encryptionKeyId != null) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.encryptionKeyId);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MakeCallRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 record appends one id, while a repeated groupId or key id keeps the last
          // value read.
          case 1: builder.uid.add(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.groupId(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.encryptionKeyId(ProtoAdapter.BYTES.decode(reader)); break;
          default: {
            // Unknown tags are kept raw by wire encoding so that encode can write them out again.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public MakeCallRequest redact(MakeCallRequest value) {
      // With no nested messages to redact, redaction only drops unknown fields; uid, groupId and
      // encryptionKeyId are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
