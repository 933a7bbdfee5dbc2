/*
 * Keeps one TCP connection to the server, logs in over it, and routes replies and server-pushed
 * notifications to a delegate. Once the socket connects, the delegate supplies credentials and a
 * session-start request is sent; its reply fills the shared MTServerSession and reports the
 * connection as up. Every incoming message is matched to its pending request by sequence number,
 * and sequence 0 marks a notification. When the socket closes, pending requests are cancelled and,
 * while stayConnected is set, a reconnect runs 3000 ms later.
 */
package evtatro.services;

import android.util.Log;

import com.squareup.wire.Message;

import mpview.bridge.UIApplication;

import evtatro.helpers.CancelledResponse;
import evtatro.helpers.MTServerResponse;
import evtatro.helpers.MTServerResponseCallback;
import evtatro.helpers.ServerResponse;
import evtatro.sockets.MTTcpSocket;
import evtatro.sockets.MTTcpSocketDelegate;

import protos.RequestType;
import protos.Response;
import protos.ResponseStatus;
import protos.SessionStartResponse;

public class MTServerManager implements MTTcpSocketDelegate {
	private final MTServerManagerDelegate delegate;
	public MTAuthCredentials credentials = MTAuthCredentials.EMPTY_CREDENTIALS;
	public final MTServerSession session = new MTServerSession();

	private final MTTcpSocket connection = new MTTcpSocket(this, Response.ADAPTER);
	/**
	 * Set by start() and cleared by stop(); the close handler reconnects only while it is true.
	 */
	private boolean stayConnected;

	MTServerManager(MTServerManagerDelegate _delegate) {
		delegate = _delegate;
	}

	void setHostPort(String host, int port) {
		connection.setHostPort(host, port);
	}

	public void start() {
		stayConnected = true;
		connection.connect();
	}

	public void stop() {
		stayConnected = false;
		connection.close();
	}

	public boolean isConnected() {
		return connection.isConnected();
	}

	@Override
	public void connectionDidEstablished() {
		delegate.serverManagerProvideAuthCreds(this, new MTServiceCredentionalsCallback() {
			@Override
			public void apply(MTAuthCredentials authCredentials) {
				// Without credentials no session-start is sent, and the socket stays open without
				// a session.
				if (authCredentials == null) {
					return;
				}

				credentials = authCredentials;
				MTServerRequest req = MTServerRequest.sessionStart(authCredentials.authData, authCredentials.authCounter, authCredentials.uid, authCredentials.deviceId, authCredentials.deviceModel, authCredentials.devicePlatform, authCredentials.callKitVersion, authCredentials.name, session);
				req.setCallback(new MTServerResponseCallback() {
					@Override
					public void onReceived(ServerResponse resp) {
						onLoginResponse(resp);
					}
				});
				send(req);
			}
		});
	}

	@Override
	public void connectionPingRequested() {
		send(MTServerRequest.ping(session));
	}

	@Override
	public void connectionDataDidReceived(Message messageData) {
		try {
			MTServerResponse resp = new MTServerResponse((Response) messageData);
			// The ping check only keeps keep-alive replies out of the log.
			if (resp.controlRequestType() != RequestType.PING) {
				Log.d("evtatro", String.format("<<< %s", resp.serverResponse));
			}

			processResponse(resp);
		} catch (Exception e) {
			Log.e("evtatro", "Exception", e);
		}
	}

	@Override
	public void connectionDidClosed() {
		Log.i("evtatro", "connection did closed");
		session.cancelAll();
		delegate.serverManagerConnectionDidLost(this);

		if (stayConnected) {
			UIApplication.runOnUIAfter(3000, new Runnable() {
				public void run() {
					// Checked again when the timer fires, so a stop() during the 3000 ms wait
					// cancels the reconnect.
					if (stayConnected) {
						start();
					}
				}
			});
		}
	}

	private void onLoginResponse(ServerResponse resp) {
		if (resp.success()) {
			Log.i("evtatro", "Session opened");
			SessionStartResponse sessionStartResponse = resp.proto().sessionStart;
			session.uid = sessionStartResponse.uid;
			// The device id comes from the stored credentials, not from the server reply.
			session.deviceId = credentials.deviceId;
			session.maxGroupSize = sessionStartResponse.maxGroupSize;

			delegate.serverManagerConnectionDidEstablished(this);
			if (sessionStartResponse.activeCall != null) {
				delegate.serverManagerDidReceiveCallRequest(this, sessionStartResponse.activeCall);
			}
		} else {
			Log.e("evtatro", "Login error");
			delegate.serverManagerError(resp.responseErrorString());

			if (resp.responseStatus() == ResponseStatus.AUTH_ERROR) {
				delegate.serverManagerAuthError();
			}

			connection.close();
		}
	}

	private void processResponse(MTServerResponse response) {
		MTServerRequest req = session.removeRequestFromPendingBySeqNo(response.seqNo());
		if (req == null) {
			if ((response.seqNo() != 0 && response.controlRequestType() != RequestType.PING)) {
				Log.w("evtatro", String.format("Response without request: %s!", response));
			}
		}

		if (!response.success()) {
			Log.w("evtatro", String.format("Response error: %s", response.responseErrorString()));
			ResponseStatus rs = response.responseStatus();
			// stop() clears stayConnected, so no reconnect follows these failures; a BUSY_ERROR
			// status is only logged.
			if (rs == ResponseStatus.UNAUTHORIZED || rs == ResponseStatus.AUTH_ERROR) {
				Log.w("evtatro", "Authorized session is lost!");
				stop();
				delegate.serverManagerAuthError();
			} else if (rs == ResponseStatus.SESSION_PERSISTENT_ERROR) {
				Log.e("evtatro", "Session persistent error!");
				stop();
				delegate.serverManagerError(response.responseErrorString());
			} else if (rs != ResponseStatus.BUSY_ERROR) {
				delegate.serverManagerError(response.responseErrorString());
			}
		}

		if (response.seqNo() == 0) {
			handleNotification(response);
		}

		// Error reporting above runs before the request's own callback. For a failed login with
		// status UNAUTHORIZED, AUTH_ERROR or SESSION_PERSISTENT_ERROR, onLoginResponse therefore
		// runs after the manager has already been stopped.
		if (req != null) {
			req.runCallbackWithResponse(response);
		}
	}

	private void handleNotification(MTServerResponse resp) {
		if (resp.controlRequestType() == RequestType.LINK_REQUEST) {
			delegate.serverManagerDidReceiveLinkRequest(this, resp);
		}

		if (resp.controlRequestType() == RequestType.CALL) {
			delegate.serverManagerDidReceiveCallRequest(this, resp.serverResponse.callNotify);
		}
	}

	public void send(MTServerRequest request) {
		if (connection.isConnected()) {

			// Pings are not tracked, so their replies find no pending request and are not logged
			// as orphans.
			if (request.requestType() != RequestType.PING) {
				session.addRequestToPending(request);
			}

			connection.send(request.serializedData());
		} else {
			Log.w("evtatro", "Connection is closed!");
			// With no connection the callback still runs, at once, with a cancelled response
			// carrying sequence -1.
			request.runCallbackWithResponse(new CancelledResponse(-1, request.requestType()));
		}
	}
}
