/*
 * Builds the protocol Request messages the client sends, and pairs each with a creation time and
 * an optional reply callback. Each static factory fills one request type and its payload.
 * requestWithMessage then stamps the protocol magic and the next sequence number from the given
 * MTServerSession and builds the message. MTServerManager sends serializedData(), tracks pending
 * requests by seqNo(), and later hands the matching reply to runCallbackWithResponse.
 */
package evtatro.services;

import java.util.List;

import evtatro.entities.MTCall;
import evtatro.helpers.MTServerResponseCallback;
import evtatro.helpers.ServerResponse;

import okio.ByteString;

import protos.AuthData;
import protos.CallControlCommand;
import protos.CallControlRequest;
import protos.CallInviteRequest;
import protos.LogCallRequest;
import protos.MakeCallRequest;
import protos.ProtocolMagic;
import protos.Request;
import protos.RequestType;
import protos.SessionStartRequest;
import protos.SessionStat;
import protos.SetPushTokenRequest;
import protos.StreamStat;
import protos.SystemPlatform;

class MTServerRequest {
	private final Request message;
	/**
	 * Wall-clock milliseconds at construction, exposed through createdDate().
	 */
	private final long createdDate;
	/**
	 * Set after construction. MTServerManager sets it for session start, and runs it with a
	 * cancelled response when sending while offline.
	 */
	private MTServerResponseCallback callback;

	private MTServerRequest(Request requestData) {
		message = requestData;
		createdDate = System.currentTimeMillis();
	}

	/**
	 * The value MTServerManager matches against a reply's sequence number to find this request
	 * again.
	 */
	public int seqNo() {
		return message.seq;
	}

	Request serializedData() {
		return message;
	}

	RequestType requestType() {
		return message.type;
	}

	long createdDate() {
		return createdDate;
	}

	void setCallback(MTServerResponseCallback _callback) {
		this.callback = _callback;
	}

	/**
	 * A request without a callback silently drops its reply.
	 */
	void runCallbackWithResponse(ServerResponse resp) {
		if (callback != null) {
			callback.onReceived(resp);
		}
	}

	/**
	 * Every factory ends here, so each request consumes one sequence number from the session,
	 * pings included, even if it is never sent.
	 */
	private static MTServerRequest requestWithMessage(Request.Builder message, MTServerSession serverSession) {
		message.magic(ProtocolMagic.MAGIC_V1);
		message.seq(serverSession.nextSeq());
		return new MTServerRequest(message.build());
	}

	static MTServerRequest sessionStart(byte[] authData, long authCounter, long uid, long deviceId, String deviceModel, SystemPlatform devicePlatform, long callKitVersion, String nick, MTServerSession serverSession) {
		Request.Builder builder = new Request.Builder();
		builder.type(RequestType.SESSION_START);
		AuthData authDataObj = new AuthData.Builder().authToken(ByteString.of(authData)).authCounter(authCounter).uid(uid).deviceId(deviceId).deviceModel(deviceModel).devicePlatform(devicePlatform).callKitVersion(callKitVersion).build();
		// The nick and a fixed protocol version travel beside the auth data in the session-start
		// payload.
		SessionStartRequest request = new SessionStartRequest.Builder().authData(authDataObj).nick(nick).protocolVersion(17).build();
		builder.sessionStart(request);
		return requestWithMessage(builder, serverSession);
	}

	static MTServerRequest ping(MTServerSession serverSession) {
		Request.Builder builder = new Request.Builder();
		builder.type(RequestType.PING);
		return requestWithMessage(builder, serverSession);
	}

	static MTServerRequest makeCall(MTCall call, MTServerSession serverSession) {
		Request.Builder builder = new Request.Builder();
		builder.type(RequestType.MAKE_CALL);
		// An empty key id is sent as null rather than as an empty byte string.
		MakeCallRequest request = new MakeCallRequest.Builder().groupId(call.groupId).encryptionKeyId(call.encryptionKeyId.length == 0 ? null : ByteString.of(call.encryptionKeyId)).uid(call.uidsArray).build();
		builder.makeCall(request);
		return requestWithMessage(builder, serverSession);
	}

	static MTServerRequest inviteToCall(MTCall call, List<Long> uidsToInvite, MTServerSession serverSession) {
		Request.Builder builder = new Request.Builder();
		builder.type(RequestType.CALL_INVITE);
		CallInviteRequest request = new CallInviteRequest.Builder().callId(call.callId).uid(uidsToInvite).build();
		builder.callInvite(request);
		return requestWithMessage(builder, serverSession);
	}

	/**
	 * Takes a bare call id instead of an MTCall, so MTService can end a call it holds no
	 * controller for.
	 */
	static MTServerRequest endCall(MTServerSession serverSession, long callId) {
		Request.Builder builder = new Request.Builder();
		builder.type(RequestType.CALL_CONTROL);
		CallControlRequest request = new CallControlRequest.Builder().callId(callId).command(CallControlCommand.END).build();
		builder.callControl(request);
		return requestWithMessage(builder, serverSession);
	}

	static MTServerRequest answerCall(MTCall call, MTServerSession serverSession) {
		Request.Builder builder = new Request.Builder();
		builder.type(RequestType.CALL_CONTROL);
		// Answering carries the call's personal wire key; ending does not.
		CallControlRequest request = new CallControlRequest.Builder().callId(call.callId).command(CallControlCommand.ANSWER).personalKey(ByteString.of(call.personalWireEncryptionKey)).build();
		builder.callControl(request);
		return requestWithMessage(builder, serverSession);
	}

	/**
	 * appId rides along with the token in the same request.
	 */
	static MTServerRequest setPushToken(String pushToken, String appId, MTServerSession serverSession) {
		Request.Builder builder = new Request.Builder();
		builder.type(RequestType.SET_PUSH_TOKEN);

		SetPushTokenRequest request = new SetPushTokenRequest.Builder().token(pushToken).appId(appId).build();
		builder.pushToken(request);
		return requestWithMessage(builder, serverSession);
	}

	/**
	 * Wraps the call's mic and speaker counters, per-stream and per-session statistics, and the
	 * MTU into one LOG_CALL request.
	 */
	static MTServerRequest makeLogCallRequest(long callId, int micProcessed, int speakerProcessed, int speakerLost, List<StreamStat> audioStreamStats, List<StreamStat> videoStreamStats, SessionStat audioSessionStat, SessionStat videoSessionStat, int mtu, MTServerSession serverSession) {
		Request.Builder builder = new Request.Builder();
		builder.type(RequestType.LOG_CALL);

		LogCallRequest request = new LogCallRequest.Builder()
				.callId(callId)
				.micProcessed(micProcessed)
				.speakerProcessed(speakerProcessed)
				.speakerLost(speakerLost)
				.audioStreamStats(audioStreamStats)
				.videoStreamStats(videoStreamStats)
				.audioSessionStat(audioSessionStat)
				.videoSessionStat(videoSessionStat)
				.mtu(mtu)
				.build();
		builder.logCall(request);
		return requestWithMessage(builder, serverSession);
	}

	@Override
	public String toString() {
		// Prints the runtime class and the whole message.
		return String.format("<%s: %s>", this.getClass(), message);
	}
}
