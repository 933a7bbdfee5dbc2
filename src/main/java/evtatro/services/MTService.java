/*
 * Tracks the client's calls on top of MTServerManager and relays connection, error and call events
 * to an MTServiceDelegate. Credentials are requested from the delegate at construction and again
 * one second after an auth error. Each new set stops the server manager and points it at the new
 * host and port. Incoming call notifications are filtered, deduplicated by a per-session id and
 * turned into MTCallController objects, while makeCall refuses to start a call while any call is
 * listed. Methods that touch callsArray or processedCallIds synchronize on the service.
 */
package evtatro.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import mpview.bridge.UIApplication;

import evtatro.entities.MTCall;
import evtatro.helpers.MTServerResponse;

import protos.Call;
import protos.CallState;
import protos.Peer;
import protos.PeerState;

public class MTService implements MTServerManagerDelegate {
	private final MTServiceDelegate delegate;
	public final MTServerManager serverManager = new MTServerManager(this);
	private final List<MTCallController> callsArray = new ArrayList<>();
	/**
	 * Recent session ids from callSessionIdFromCallData, used to ignore repeated notifications;
	 * sanitizeCalls trims the list to the newest 20.
	 */
	private final List<Long> processedCallIds = new ArrayList<>();
	private String pushToken, appId;
	public boolean connected;
	/**
	 * Runs on the main looper; message 0 is the delayed credential re-request posted by
	 * serverManagerAuthError.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				requestNewAuth();
			}
		}
	};

	public MTService(MTServiceDelegate serviceDelegate) {
		delegate = serviceDelegate;

		delegate.serviceDidRequestCredentialsWithCallback(this, new MTServiceCredentionalsCallback() {
			@Override
			public void apply(MTAuthCredentials authCredentials) {
				applyCredentials(authCredentials);
			}
		});
	}

	private void applyCredentials(MTAuthCredentials authCredentials) {
		Log.i("evtatro", String.format("Applying credentials: %s", authCredentials));
		// The manager is stopped before the new host and port are set, and this method does not
		// restart it.
		invalidateServerManager();

		if (authCredentials != null) {
			serverManager.setHostPort(authCredentials.host, authCredentials.port);
		}
	}

	private synchronized void sanitizeCalls() {
		// Iterates over a copy from allCalls(), so removing from callsArray inside the loop is
		// allowed.
		for (MTCallController c : allCalls()) {
			if (c.call.status == CallState.ENDED) {
				callsArray.remove(c);
				Log.i("evtatro", String.format("Cleanup call: %s", c));
			}
		}

		// Oldest ids are at the front, so with 23 ids the first three are dropped.
		while (processedCallIds.size() > 20) {
			processedCallIds.remove(0);
		}
	}

	public synchronized List<MTCallController> allCalls() {
		return new ArrayList<>(callsArray);
	}

	private Peer callMyPeer(Call callData) {
		for (Peer peer : callData.peers) {
			if (peer.uid == serverManager.session.uid) {
				return peer;
			}
		}
		return null;
	}

	private long callSessionIdFromCallData(Call callData) {
		Peer peer = callMyPeer(callData);
		// XOR of the call id and our stream id, so call 5 with stream 3 gives 6; with no peer of
		// ours, the call id alone is used.
		return (peer == null) ? callData.callId : (callData.callId ^ peer.streamId);
	}

	public synchronized MTCallController callById(long callId) {
		for (MTCallController c : callsArray) {
			if (c.call.callId == callId) {
				return c;
			}
		}
		return null;
	}

	public synchronized MTCallController callByUUID(UUID callUUID) {
		for (MTCallController c : callsArray) {
			if (c.call.callUuid.equals(callUUID)) {
				return c;
			}
		}
		return null;
	}

	public synchronized MTCallController makeCall(MTCall call) {
		if (!connected) {
			Log.w("evtatro", "Connection not established!");
			return null;
		}

		sanitizeCalls();
		// Any remaining call that is not ENDED blocks a new one.
		if (callsArray.size() > 0) {
			Log.w("evtatro", "Unable to make call while some in progress!");
			return null;
		}

		MTCallController controller = new MTCallController(call, serverManager);
		callsArray.add(controller);
		return controller;
	}

	private synchronized void cancelAllCalls() {
		// Ends each call through a copy of the list, then empties it.
		for (MTCallController callController : allCalls()) {
			callController.endCall();
		}
		callsArray.clear();
	}

	private static boolean equals(Object a, Object b) {
		return (a == b) || (a != null && a.equals(b));
	}

	@Override
	public void serverManagerDidReceiveCallRequest(MTServerManager serverManager, Call callData) {
		Log.d("evtatro", "serverManagerDidReceiveCallRequest");
		MTCallController callController = callById(callData.callId);
		boolean isNewCall = false;

		sanitizeCalls();

		final long sessionId = callSessionIdFromCallData(callData);
		if (callData.state.getValue() == CallState.ACTIVE.getValue()) {
			if (callController == null) {
				Peer peer = callMyPeer(callData);
				if (peer == null) {
					Log.i("evtatro", "Incoming call without our peer");
					return;
				}

				// An unknown ACTIVE call is taken as incoming only when we have a peer that is
				// neither connected nor a self-invite still ringing.
				if (peer.callState == PeerState.CONNECTED) {
					Log.i("evtatro", "Incoming call while our peer is already connected");
					return;
				} else if (peer.callState == PeerState.RINGING) {
					if (equals(peer.inviterUid, peer.uid)) {
						// If our own device rang itself, the server is told to end the call; if it
						// came from another device, the notification is just ignored.
						if (peer.deviceId == serverManager.session.deviceId) {
							Log.i("evtatro", "Incoming call for closed call");
							this.serverManager.send(MTServerRequest.endCall(this.serverManager.session, callData.callId));
						} else {
							Log.i("evtatro", "Incoming call while our peer is inviter of himself from another device");
						}
						return;
					}
				}

				synchronized (this) {
					// A session already handled, such as a call that ended and was removed, is not
					// turned into a new incoming call.
					if (processedCallIds.contains(sessionId)) {
						return;
					}
				}

				// Incoming calls start from an empty uid list and our own uid.
				MTCall call = new MTCall(Collections.<Long>emptyList(), this.serverManager.session.uid, 0);
				if (callData.encryptionKeyId != null) {
					call.encryptionKeyId = callData.encryptionKeyId.toByteArray();
				}
				callController = new MTCallController(call, this.serverManager);
				isNewCall = true;
				synchronized (this) {
					callsArray.add(callController);
				}
			}
		} else if (callController == null) {
			// A non-ACTIVE notification for an unknown call is dropped.
			Log.e("evtatro", String.format("Have inconsistent call state for %s!", callData.callId));
			return;
		}

		synchronized (this) {
			if (!processedCallIds.contains(sessionId)) {
				processedCallIds.add(sessionId);
			}
		}

		// Status is applied before the delegate hears of a new call, and before an ENDED call is
		// stopped and removed.
		callController.updateCallStatus(callData);

		if (isNewCall) {
			delegate.serviceIncomingCallWithController(this, callController);
		}

		if (callData.state.getValue() == CallState.ENDED.getValue()) {
			Log.i("evtatro", String.format("Call ended notification: %s", callData.callId));
			callController.stopCall();
			synchronized (this) {
				callsArray.remove(callController);
			}
		}
	}

	@Override
	public void serverManagerProvideAuthCreds(MTServerManager serverManager, MTServiceCredentionalsCallback callback) {
		delegate.serviceDidRequestCredentialsWithCallback(this, callback);
	}

	@Override
	public void serverManagerDidReceiveLinkRequest(MTServerManager serverManager, MTServerResponse resp) {
		long callId = resp.serverResponse.linkNotify.callId;
		MTCallController callController = callById(callId);

		if (callController == null) {
			Log.w("evtatro", String.format("Receive link request for unknown call: %s", callId));
			return;
		}

		try {
			callController.processLinkRequest(resp.serverResponse.linkNotify);
		} catch (Exception e) {
			Log.e("evtatro", "Link request exception", e);
			callController.stopCall();
		}
	}

	@Override
	public void serverManagerConnectionDidEstablished(MTServerManager serverManager) {
		connected = true;
		// The stored push token is re-sent after each login, since it may have been set while
		// offline.
		if (pushToken != null && pushToken.length() > 0) {
			MTServerRequest request = MTServerRequest.setPushToken(pushToken, appId, this.serverManager.session);
			this.serverManager.send(request);
		}
		delegate.serviceConnectionDidEstablished(this);
	}

	@Override
	public void serverManagerConnectionDidLost(MTServerManager serverManager) {
		connected = false;
		delegate.serviceConnectionDidLost(this);
		cancelAllCalls();
	}

	@Override
	public void serverManagerError(String errorString) {
		delegate.serviceErrorDidOccuried(this, errorString);
	}

	@Override
	public void serverManagerAuthError() {
		delegate.serviceAuthErrorDidOccuried(this);

		// Several auth errors within a second collapse into one pending re-request.
		if (!handler.hasMessages(0)) {
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	private void requestNewAuth() {
		delegate.serviceDidRequestCredentialsWithCallback(this, new MTServiceCredentionalsCallback() {
			@Override
			public void apply(MTAuthCredentials authCredentials) {
				applyCredentials(authCredentials);
			}
		});
	}

	public void setPushTokenAndAppId(String _pushToken, String _appId) {
		// _pushToken must not be null, and a changed appId with the same token is not sent.
		if (!_pushToken.equals(pushToken)) {
			pushToken = _pushToken;
			appId = _appId;

			if (connected) {
				MTServerRequest request = MTServerRequest.setPushToken(pushToken, appId, this.serverManager.session);
				this.serverManager.send(request);
			}
		}
	}

	private void invalidateServerManager() {
		serverManager.stop();
	}

	public void invalidateCredentials() {
		// Calls are ended before the server manager is stopped.
		cancelAllCalls();
		invalidateServerManager();
	}

	public int maxGroupSize() {
		return serverManager.session.maxGroupSize;
	}

	@Override
	public synchronized void setVideoCallEnabled(boolean value) {
		UIApplication.setVideoEnabled(value);
	}
}
