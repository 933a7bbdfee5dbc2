/*
 * Holds one immutable message with three required fields (a call id, a CallState and an author
 * id), a repeated list of Peer messages and three optional fields, and converts it to and from the
 * protobuf wire format with the Square Wire library. A Builder collects the values, build checks
 * the required ones, and the constructor then keeps an immutable copy of the peer list.
 * ADAPTER.decode fills a Builder one tag at a time, adding each Peer it reads to the list, then
 * calls build. encode and encodedSize walk the fields in tag order. Unknown tags, and enum numbers
 * outside CallState or EndCallReason, are kept as unknown fields.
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

public final class Call extends Message<Call, Call.Builder> {
  public static final ProtoAdapter<Call> ADAPTER = new ProtoAdapter_Call();

  private static final long serialVersionUID = 0L;

  /**
   * build and decode never substitute these DEFAULT_ values: an optional field absent on the wire
   * stays null in the message.
   */
  public static final Long DEFAULT_CALLID = 0L;

  public static final CallState DEFAULT_STATE = CallState.ACTIVE;

  public static final Long DEFAULT_AUTHORID = 0L;

  public static final EndCallReason DEFAULT_ENDCALLREASON = EndCallReason.MANUAL;

  public static final Long DEFAULT_GROUPID = 0L;

  public static final ByteString DEFAULT_ENCRYPTIONKEYID = ByteString.EMPTY;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long callId;

  @WireField(
      tag = 2,
      adapter = "protos.CallState#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final CallState state;

  /**
   * Each tag-3 record on the wire is one Peer, kept in arrival order; with none the list is empty.
   */
  @WireField(
      tag = 3,
      adapter = "protos.Peer#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Peer> peers;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long authorId;

  @WireField(
      tag = 5,
      adapter = "protos.EndCallReason#ADAPTER"
  )
  public final EndCallReason endCallReason;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long groupId;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString encryptionKeyId;

  /**
   * Convenience form with no unknown fields; neither constructor checks required fields, only
   * Builder.build does.
   */
  public Call(Long callId, CallState state, List<Peer> peers, Long authorId,
      EndCallReason endCallReason, Long groupId, ByteString encryptionKeyId) {
    this(callId, state, peers, authorId, endCallReason, groupId, encryptionKeyId, ByteString.EMPTY);
  }

  public Call(Long callId, CallState state, List<Peer> peers, Long authorId,
      EndCallReason endCallReason, Long groupId, ByteString encryptionKeyId, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.callId = callId;
    this.state = state;
    // Taking an immutable copy means later changes to the list passed in, such as the builder's
    // own list, never reach this message.
    this.peers = Internal.immutableCopyOf("peers", peers);
    this.authorId = authorId;
    this.endCallReason = endCallReason;
    this.groupId = groupId;
    this.encryptionKeyId = encryptionKeyId;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.callId = callId;
    builder.state = state;
    // A mutable copy, so edits or additions on the builder leave this message's list untouched.
    builder.peers = Internal.copyOf("peers", peers);
    builder.authorId = authorId;
    builder.endCallReason = endCallReason;
    builder.groupId = groupId;
    builder.encryptionKeyId = encryptionKeyId;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Call)) return false;
    Call o = (Call) other;
    // peers uses list equality, so two calls with the same peers in a different order are not
    // equal.
    return unknownFields().equals(o.unknownFields())
        && callId.equals(o.callId)
        && state.equals(o.state)
        && peers.equals(o.peers)
        && authorId.equals(o.authorId)
        && Internal.equals(endCallReason, o.endCallReason)
        && Internal.equals(groupId, o.groupId)
        && Internal.equals(encryptionKeyId, o.encryptionKeyId);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, where 0 means not yet computed, so a true hash of 0
    // is recomputed on every call. Null optional fields add 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + callId.hashCode();
      result = result * 37 + state.hashCode();
      result = result * 37 + peers.hashCode();
      result = result * 37 + authorId.hashCode();
      result = result * 37 + (endCallReason != null ? endCallReason.hashCode() : 0);
      result = result * 37 + (groupId != null ? groupId.hashCode() : 0);
      result = result * 37 + (encryptionKeyId != null ? encryptionKeyId.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", callId=").append(callId);
    builder.append(", state=").append(state);
    // An empty peer list and null optional fields are left out. For callId 1 the text begins
    // "Call{callId=1, state=" after the leading ", " is replaced.
    if (!peers.isEmpty()) builder.append(", peers=").append(peers);
    builder.append(", authorId=").append(authorId);
    if (endCallReason != null) builder.append(", endCallReason=").append(endCallReason);
    if (groupId != null) builder.append(", groupId=").append(groupId);
    if (encryptionKeyId != null) builder.append(", encryptionKeyId=").append(encryptionKeyId);
    return builder.replace(0, 2, "Call{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Call, Builder> {
    public Long callId;

    public CallState state;

    public List<Peer> peers;

    public Long authorId;

    public EndCallReason endCallReason;

    public Long groupId;

    public ByteString encryptionKeyId;

    public Builder() {
      // Starts as an empty mutable list because decode adds to builder.peers directly instead of
      // going through peers(...).
      peers = Internal.newMutableList();
    }

    public Builder callId(Long callId) {
      this.callId = callId;
      return this;
    }

    public Builder state(CallState state) {
      this.state = state;
      return this;
    }

    public Builder peers(List<Peer> peers) {
      // Rejects a list holding a null element but stores the caller's list itself, so changes the
      // caller makes to it before build are still seen by build.
      Internal.checkElementsNotNull(peers);
      this.peers = peers;
      return this;
    }

    public Builder authorId(Long authorId) {
      this.authorId = authorId;
      return this;
    }

    public Builder endCallReason(EndCallReason endCallReason) {
      this.endCallReason = endCallReason;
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
    public Call build() {
      // peers is not required, so an empty list builds; only these three fields are checked.
      if (callId == null
          || state == null
          || authorId == null) {
        throw Internal.missingRequiredFields(callId, "callId",
            state, "state",
            authorId, "authorId");
      }
      return new Call(callId, state, peers, authorId, endCallReason, groupId, encryptionKeyId, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Call extends ProtoAdapter<Call> {
    ProtoAdapter_Call() {
      // Length-delimited, so when nested inside another message this one is written as a length
      // prefix followed by its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, Call.class);
    }

    @Override
    public int encodedSize(Call value) {
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.callId)
          + CallState.ADAPTER.encodedSizeWithTag(2, value.state)
          + Peer.ADAPTER.asRepeated().encodedSizeWithTag(3, value.peers)
          + ProtoAdapter.UINT64.encodedSizeWithTag(4, value.authorId)
          + (value.endCallReason != null ? EndCallReason.ADAPTER.encodedSizeWithTag(5, value.endCallReason) : 0)
          + (value.groupId != null ? ProtoAdapter.UINT64.encodedSizeWithTag(6, value.groupId) : 0)
          + (value.encryptionKeyId != null ? ProtoAdapter.BYTES.encodedSizeWithTag(7, value.encryptionKeyId) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Call value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.callId);
      CallState.ADAPTER.encodeWithTag(writer, 2, value.state);
      // Writes one tagged record per Peer in list order, so decode rebuilds the same order.
      Peer.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.peers);
      ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.authorId);
      if (value.endCallReason != null) EndCallReason.ADAPTER.encodeWithTag(writer, 5, value.endCallReason);
      if (value.groupId != null) ProtoAdapter.UINT64.encodeWithTag(writer, 6, value.groupId);
      if (value.encryptionKeyId != null) ProtoAdapter.BYTES.encodeWithTag(writer, 7, value.encryptionKeyId);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Call decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; a repeated scalar tag overwrites the
      // earlier value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.callId(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: {
            // An unknown CallState number is kept as a varint unknown field under tag 2. state
            // then keeps any value an earlier tag 2 set; otherwise it stays null and build throws.
            try {
              builder.state(CallState.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          // Every tag-3 record is added to the list wherever it appears in the input, so scattered
          // records still gather in order.
          case 3: builder.peers.add(Peer.ADAPTER.decode(reader)); break;
          case 4: builder.authorId(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: {
            // endCallReason is optional, so an unknown number leaves it null without failing,
            // while the number is kept as an unknown field.
            try {
              builder.endCallReason(EndCallReason.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 6: builder.groupId(ProtoAdapter.UINT64.decode(reader)); break;
          case 7: builder.encryptionKeyId(ProtoAdapter.BYTES.decode(reader)); break;
          default: {
            // For any other tag, the peeked wire type picks a raw adapter that reads the value
            // unchanged so it can be kept.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build throws if tag 1, 2 or 4 was never set with a valid value.
      return builder.build();
    }

    @Override
    public Call redact(Call value) {
      Builder builder = value.newBuilder();
      // Each peer is replaced by Peer.ADAPTER.redact of itself, so Peer's own redaction applies to
      // the nested messages. This message's declared fields are kept and its unknown fields are
      // dropped.
      Internal.redactElements(builder.peers, Peer.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
