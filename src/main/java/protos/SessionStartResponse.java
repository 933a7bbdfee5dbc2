/*
 * Builds and reads a session-start response carrying a required uid and maxGroupSize, a list of
 * buddies and an optional active call, together with its Wire adapter and builder. Decoding walks
 * the tagged records from a ProtoReader into a Builder, whose mutable buddies list grows by one
 * Peer for each tag-3 record, and build rejects a missing uid or maxGroupSize. The constructor
 * freezes buddies into an immutable copy, while newBuilder hands out a mutable copy, so adding or
 * removing buddies on a builder never changes an existing message. The adapter's redact rebuilds a
 * copy with each buddy and the call redacted and the unknown fields removed.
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

public final class SessionStartResponse extends Message<SessionStartResponse, SessionStartResponse.Builder> {
  public static final ProtoAdapter<SessionStartResponse> ADAPTER = new ProtoAdapter_SessionStartResponse();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;

  public static final Integer DEFAULT_MAXGROUPSIZE = 0;

  /**
   * Read as an unsigned 64-bit value into a signed Long, so values above Long.MAX_VALUE appear
   * negative.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REQUIRED
  )
  public final Long uid;

  @WireField(
      tag = 3,
      adapter = "protos.Peer#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Peer> buddies;

  @WireField(
      tag = 4,
      adapter = "protos.Call#ADAPTER"
  )
  public final Call activeCall;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REQUIRED
  )
  public final Integer maxGroupSize;

  public SessionStartResponse(Long uid, List<Peer> buddies, Call activeCall,
      Integer maxGroupSize) {
    this(uid, buddies, activeCall, maxGroupSize, ByteString.EMPTY);
  }

  public SessionStartResponse(Long uid, List<Peer> buddies, Call activeCall, Integer maxGroupSize,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
    // Copies the caller's list into an immutable one, so later changes to that list do not reach
    // this message.
    this.buddies = Internal.immutableCopyOf("buddies", buddies);
    this.activeCall = activeCall;
    this.maxGroupSize = maxGroupSize;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    // This is a mutable copy, so builder edits and redaction leave this message's own list
    // untouched.
    builder.buddies = Internal.copyOf("buddies", buddies);
    builder.activeCall = activeCall;
    builder.maxGroupSize = maxGroupSize;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SessionStartResponse)) return false;
    SessionStartResponse o = (SessionStartResponse) other;
    return unknownFields().equals(o.unknownFields())
        && uid.equals(o.uid)
        && buddies.equals(o.buddies)
        && Internal.equals(activeCall, o.activeCall)
        && maxGroupSize.equals(o.maxGroupSize);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + uid.hashCode();
      result = result * 37 + buddies.hashCode();
      result = result * 37 + (activeCall != null ? activeCall.hashCode() : 0);
      result = result * 37 + maxGroupSize.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(", uid=").append(uid);
    // An empty buddies list and a null activeCall are left out of the text, while uid and
    // maxGroupSize always appear. The leading ", " is then replaced by the class name and an
    // opening brace.
    if (!buddies.isEmpty()) builder.append(", buddies=").append(buddies);
    if (activeCall != null) builder.append(", activeCall=").append(activeCall);
    builder.append(", maxGroupSize=").append(maxGroupSize);
    return builder.replace(0, 2, "SessionStartResponse{").append('}').toString();
  }

  private static final class ProtoAdapter_SessionStartResponse extends ProtoAdapter<SessionStartResponse> {
    ProtoAdapter_SessionStartResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, SessionStartResponse.class);
    }

    @Override
    public int encodedSize(SessionStartResponse value) {
      return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid)
          + Peer.ADAPTER.asRepeated().encodedSizeWithTag(3, value.buddies)
          + (value.activeCall != null ? Call.ADAPTER.encodedSizeWithTag(4, value.activeCall) : 0)
          + ProtoAdapter.UINT32.encodedSizeWithTag(5, value.maxGroupSize)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SessionStartResponse value) throws IOException {
      ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      // Each buddy is written as its own tag-3 record in list order, and decode rebuilds the list
      // by appending.
      Peer.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.buddies);
      if (value.activeCall != null) {
        Call.ADAPTER.encodeWithTag(writer, 4, value.activeCall);
      }
      ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.maxGroupSize);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SessionStartResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        // Tag 2 has no case here, so a record with tag 2 is kept among the unknown fields like any
        // other unrecognised tag.
        switch (tag) {
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          // This appends rather than replaces, so buddies come back in the order they were
          // written; it relies on the Builder constructor having already created the list.
          case 3: builder.buddies.add(Peer.ADAPTER.decode(reader)); break;
          case 4: builder.activeCall(Call.ADAPTER.decode(reader)); break;
          case 5: builder.maxGroupSize(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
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
    public SessionStartResponse redact(SessionStartResponse value) {
      Builder builder = value.newBuilder();
      // Replaces each element of the builder's list with its redacted form. The list is the copy
      // made by newBuilder, so value itself is unchanged.
      Internal.redactElements(builder.buddies, Peer.ADAPTER);
      // activeCall is optional, so it is redacted only when present.
      if (builder.activeCall != null) builder.activeCall = Call.ADAPTER.redact(builder.activeCall);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<SessionStartResponse, Builder> {
    public Long uid;

    public List<Peer> buddies;

    public Call activeCall;

    public Integer maxGroupSize;

    public Builder() {
      // Starts with an empty mutable list so that decode can add buddies one at a time without
      // calling a setter.
      buddies = Internal.newMutableList();
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder buddies(List<Peer> buddies) {
      // Rejects null elements but keeps the given list itself instead of copying it, so changes
      // the caller makes before build are seen. build then takes its own immutable copy through
      // the constructor.
      Internal.checkElementsNotNull(buddies);
      this.buddies = buddies;
      return this;
    }

    public Builder activeCall(Call activeCall) {
      this.activeCall = activeCall;
      return this;
    }

    public Builder maxGroupSize(Integer maxGroupSize) {
      this.maxGroupSize = maxGroupSize;
      return this;
    }

    @Override
    public SessionStartResponse build() {
      // buddies and activeCall are not checked, so a response with no buddies and no call still
      // builds.
      if (uid == null
          || maxGroupSize == null) {
        throw Internal.missingRequiredFields(uid, "uid",
            maxGroupSize, "maxGroupSize");
      }
      return new SessionStartResponse(uid, buddies, activeCall, maxGroupSize, super.buildUnknownFields());
    }
  }
}
