/*
 * Keeps one comet web socket connection alive on a handler thread. Its message loop first builds
 * the server url from the cached user id, the auth cookie and a comet API lookup, then opens the
 * socket; a lost connection or failed connect schedules a fresh lookup. A SocketPinger on its own
 * scheduler sends pings and counts time since the last recognized incoming message, forcing a
 * reconnect past the timeout. Connection state lives in a synchronized field that gates restarts:
 * CLOSED and UNSET suppress them, and in debug mode each change is posted on the EventBus.
 * Foreground changes start or stop pinging, and destroy queues a close that shuts the socket and
 * quits the looper.
 */
package gs.kama.myfriends.app.service.handler;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.octo.android.robospice.networkstate.DefaultNetworkStateChecker;
import com.octo.android.robospice.networkstate.NetworkStateChecker;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.octo.android.robospice.retry.RetryPolicy;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.comet.CometServer;
import gs.kama.myfriends.app.api.model.comet.EventMessageType;
import gs.kama.myfriends.app.api.network.http.CookieHelper;
import gs.kama.myfriends.app.api.network.service.CometApiService;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.service.event.PingSocketEvent;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DebugUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Registered on each opened socket as string, closed and end callback, so incoming text reaches
 * onStringAvailable and disconnects reach onCompleted(Exception).
 */
public final class WebSocketHandler extends ServiceHandler implements WebSocket.StringCallback, CompletedCallback {

	private static final String TAG = "WebSocketHandler";
	
	private static final int ZERO = 0;
	
	/** Default backoff multiplier defined as 1f. */
	private static final int BACK_OFF_MULTIPLIER = 1;
	/** Default retry count defined as 0. */
	private static final int RETRY_COUNT = 0;
	
	/**
	 * Upper bound for blocking on the connect future in closeSocket and sendPing; on timeout both
	 * log and give up.
	 */
	private static final long SOCKET_FUTURE_TIMEOUT_MINUTES = 5;
	
	/**
	 * Appended as raw text to the built url; the leading '&' fits because getCometServerUrl always
	 * adds query parameters first.
	 */
	private static final String SERVER_HANDLE_SOCKET_FLAG = "&ping=true";
	
	/** Try to reconnect to web socket after disconect each 5 seconds. */
	private static final int DELAY_BEFORE_SOCKET_RESTART_SEC = 5;
	
	/**
	 * 15000 ms; with a multiplier of 1 the delay stays the same on every retry, and the zero retry
	 * count is never checked here, so lookups keep retrying while they fail.
	 */
	private static final int DELAY_BEFORE_RECONNECT_RETRY_MS = (int) TimeUnit.SECONDS.toMillis(15);

	/**
	 * Message codes dispatched by onMessage on this handler's looper.
	 */
	private static final int ACTION_GET_SERVER = 1;
	private static final int ACTION_CONNECT = 2;
	private static final int ACTION_DESTROY = 3;
	
	private final NetworkStateChecker mNetworkStateChecker = new DefaultNetworkStateChecker();

	private final Context mContext;
	private final CometApiService mCometApi;
	private final ObjectMapper mObjectMapper;
	
	private final WebSocketEventParser mParser;
	
	/**
	 * Replaced by resetRetryPolicy in connect() and after each successful url lookup.
	 */
	private RetryPolicy mRetryPolicy;

	/**
	 * Read by closeSocket on the handler thread and by sendPing on the pinger thread; null until
	 * the first connect attempt.
	 */
	private Future<WebSocket> mSocketFuture;
	
	/**
	 * Cached by getUserId after the first successful lookup and reused for every later url.
	 */
	private String mUserId;

	/**
	 * Left unchanged when a socket drops, which lets getServer skip new lookups while the app is
	 * in the background; a failed lookup sets it to null.
	 */
	private String mCometServerUrl;

	/**
	 * Set when an active connection is lost or fails; the next successful connect clears it and
	 * may post a reconnect event.
	 */
	private boolean mReconnected;
	
	private boolean mIsAppForegraund = true;
	
	/** Time of disconnect from comet. */
	private long mDisconnectTime;
	
	private final EventBus mEventBus = EventBus.getDefault();
	
	private SocketPinger mSocketPinger;

	public WebSocketHandler(Looper looper, Context context,
			CometApiService cometApi, ObjectMapper objectMapper) {
		super(looper);
		mContext = context;
		mCometApi = cometApi;
		mObjectMapper = objectMapper;

		mParser = new WebSocketEventParser(objectMapper);
		
		// Interval and timeout both come from app metadata in milliseconds; SocketPinger compares
		// accumulated intervals against the timeout.
		mSocketPinger = new SocketPinger(App.getMetadata().getCometPingIntervalMs(),
										 App.getMetadata().getCometPingTimeoutIntervalMs());
		
		// Read before the first setSocketState so the INITIALISED transition is already posted in
		// debug mode.
		mDebugSocketState = DebugUtils.getInstance().isDebugSocketEnable();
		
		setSocketState(SocketState.INITIALISED);
		
		// Starts the first url lookup at once; every later step runs as a message on this
		// handler's looper.
		connect();
	}
	
	/**
	 * Drops pending messages and starts getting the comet server with a fresh retry policy.
	 */
	private void connect() {
		// Drops any queued retry or restart so only this attempt runs.
		removeCallbacksAndMessages(null);
		resetRetryPolicy();
		sendEmptyMessage(ACTION_GET_SERVER);
	}

	/**
	 * set retry policy
	 */
	private void resetRetryPolicy() {
		mRetryPolicy = new DefaultRetryPolicy(RETRY_COUNT, DELAY_BEFORE_RECONNECT_RETRY_MS,
				BACK_OFF_MULTIPLIER);
	}
	
	@Override
	protected void onMessage(Message msg) {
		switch (msg.what) {
		case ACTION_GET_SERVER:
			getServer(mContext);
			break;
		case ACTION_CONNECT:
			connectSocket();
			break;
		case ACTION_DESTROY:
			closeSocketAndStop();
			break;
		default:
			break;
		}
	}

	/**
	 * get comet url
	 * @param context
	 */
	private void getServer(Context context) {
		// Closes any previous socket and leaves state CLOSED before a new lookup; this may block
		// up to five minutes if that socket is still connecting.
		closeSocket();
		//in background with an already known url, only schedule another attempt
		if (mCometServerUrl != null && !isAppForegraund()) {
			retryGetCometServerUrl();
		} else {
			// Blocks on the comet API lookup; null or empty means no user id, no network or a
			// failed request.
			mCometServerUrl = getCometServerUrl(context);
			if (TextUtils.isEmpty(mCometServerUrl)) {
				retryGetCometServerUrl();
			} else {
				// Example: '.../connect?device=android&userId=42' becomes
				// '.../connect?device=android&userId=42&ping=true'.
				mCometServerUrl = mCometServerUrl + SERVER_HANDLE_SOCKET_FLAG;
				resetRetryPolicy();
				Log.i(TAG, "Comet server received.");
				sendEmptyMessage(ACTION_CONNECT);
			}
		}
	}

	private void retryGetCometServerUrl() {
		setSocketState(SocketState.GET_CONNECT_URL);
		Log.w(TAG, "Cannot getting comet server url, retry after "
				+ mRetryPolicy.getDelayBeforeRetry() + " milliseconds...");
		// The retry is queued with the current delay before retry(null) updates the policy.
		sendEmptyMessageDelayed(ACTION_GET_SERVER, mRetryPolicy.getDelayBeforeRetry());
		mRetryPolicy.retry(null);
	}

	private void connectSocket() {
		setSocketState(SocketState.CONNECTING_TO_SOCKET);
		// Reached when ACTION_CONNECT arrives without a url; falls back to another lookup after
		// the retry delay.
		if (TextUtils.isEmpty(mCometServerUrl)) {
			Log.w(TAG,
					"Cannot getting comet server url, retry after "
							+ mRetryPolicy.getDelayBeforeRetry()
							+ " milliseconds...");
			sendEmptyMessageDelayed(ACTION_GET_SERVER,
					mRetryPolicy.getDelayBeforeRetry());
			mRetryPolicy.retry(null);
			return;
		}

		mSocketFuture = AsyncHttpClient.getDefaultInstance().websocket(
				mCometServerUrl, null, new AsyncHttpClient.WebSocketConnectCallback() {

					@Override
					public void onCompleted(Exception ex, WebSocket webSocket) {
						onConnectCompleted(ex, webSocket);
					}
				});
	}

	private void onConnectCompleted(Exception ex, WebSocket webSocket) {
		// A null socket means failure; connectFailed=true skips recording a disconnect time
		// because no socket was open.
		if (null == webSocket) {
			if (null == ex) {
				Log.e(TAG, "Cannot connect to web socket server.");
			} else {
				Log.e(TAG, "Cannot connect to web socket server.", ex);
			}
			onCompleted(ex, true);
			return;
		}

		// Cancels any restart still queued from an earlier failure.
		removeCallbacksAndMessages(null);
		setSocketState(SocketState.CONNECTED);
		Log.i(TAG, "Web socket connected successful.");
		webSocket.setStringCallback(WebSocketHandler.this);
		webSocket.setClosedCallback(WebSocketHandler.this);
		webSocket.setEndCallback(WebSocketHandler.this);
		// Restarting the counter at zero keeps a stale count from the previous socket from
		// tripping the ping timeout at once.
		resetPingCounter();
		startPing();

		if (mReconnected) {
			mReconnected = false;
			long historyPeriodMs = TimeUnit.SECONDS.toMillis(App.getMetadata()
					.getCometHistoryPeriod());
			long diffCometSocketMs = SystemClock.elapsedRealtime()
					- mDisconnectTime;
			Log.i(TAG, "Disconnect time: " + mDisconnectTime
					+ " | comet history period: " + historyPeriodMs
					+ " | diff: " + diffCometSocketMs);
			// Example: history period 60 s and disconnected 90 s ago, so no SocketReconnect is
			// posted; after 30 s, or with a period of 0, it is posted. A disconnect time of 0
			// means no close was ever recorded.
			if (historyPeriodMs > 0 && mDisconnectTime > 0
					&& diffCometSocketMs > historyPeriodMs) {
				return;
			}

			handleReconnect();
		}
	}

	@Override
	public void onCompleted(Exception ex) {
		// Close and end callbacks both arrive here as a real disconnect.
		onCompleted(ex, false);
	}
	
	private void onCompleted(Exception ex, boolean connectFailed) {
		// Only a real close records the time and stops pinging; connect failures and ping timeouts
		// pass true.
		if (!connectFailed) {
			if (null == ex) {
				Log.i(TAG, "Web socket server closed.");
			} else {
				Log.w(TAG, "Web socket server closed.", ex);
			}
			mDisconnectTime = SystemClock.elapsedRealtime();
			stopPing();
		}
		SocketState socketState = getSocketState();
		// CLOSED marks a close requested by this handler and UNSET a handler that never started,
		// so neither triggers a restart.
		if (socketState != SocketState.UNSET && socketState != SocketState.CLOSED) {
			mReconnected = true;
			if (isAppForegraund()) {
				Log.v(TAG, "Try to restart web socket connection after " + DELAY_BEFORE_SOCKET_RESTART_SEC + " sec...");
				sendEmptyMessageDelayed(ACTION_GET_SERVER, TimeUnit.SECONDS.toMillis(DELAY_BEFORE_SOCKET_RESTART_SEC));
			} else {
				// No restart is queued here; onAppForegraundStateChange queues it later from the
				// ERROR state.
				Log.e(TAG, "Don't try restart web socket in backgraund");
			}
		}
		// Set last so the checks above see the state from before the failure.
		setSocketState(SocketState.ERROR);
	}

	@Override
	public void onStringAvailable(String s) {
		Log.d(TAG, "Message: " + s);
		// Each parsed message goes through handleParsedMessage, which is where the ping timeout
		// gets reset.
		EventMessageType messageType = mParser.parse(s);
		handleParsedMessage(messageType);

	}

	private String getCometServerUrl(Context context) {
		String userId = getUserId(context);
		if (TextUtils.isEmpty(userId)) {
			Log.w(TAG, "Cannot find user id for comet server.");
			return null;
		}

		CometServer cometServer = getCometServer(userId);
		if (cometServer == null) {
			return null;
		}

		// build url for connect to web socket server;
		Uri.Builder uriBuilder = Uri.parse(cometServer.getAddress()).buildUpon();
		// Example result: <address>/connect?device=android&userId=<id>&authToken=<token>, with the
		// token left out when the auth cookie is empty.
		uriBuilder.appendPath("connect");
		uriBuilder.appendQueryParameter("device", "android");
		uriBuilder.appendQueryParameter("userId", userId);
		
		//appendQueryParameter sending auth token to authentication of Socket/Handshake
		String auhtToken = getAuthToken();
		if (!TextUtils.isEmpty(auhtToken)) {
			uriBuilder.appendQueryParameter("authToken", auhtToken);
		}
		return uriBuilder.build().toString();
	}

	private CometServer getCometServer(String userId) {
		CometServer server = null;
		try {
			// Checked first so no request is made without network; every failure returns null and
			// the caller retries.
			if (!mNetworkStateChecker.isNetworkAvailable(mContext)) {
				Log.v(TAG, "No network to web socket connect");
				return server;
			}
			server = mCometApi.getCometServer(userId).get();
		} catch (Exception e) {
			Log.e(TAG, "Getting comet server failed.", e);
		}
		return server;
	}

	private String getUserId(Context context) {
		if (!TextUtils.isEmpty(mUserId)) {
			return mUserId;
		}

		AccountWrapper account = AccountUtils.getAccount(context);
		if (account == null) {
			Log.w(TAG, "Cannot get userId, account not found. Context: "
					+ context);
			return null;
		}

		User user = account.getUser();
		if (user == null) {
			Log.w(TAG, "Cannot get userId, user not found. Account: " + account);
			return null;
		}

		mUserId = user.getId();
		Log.w(TAG, "User for comet is: " + mUserId + " | " + user);
		return mUserId;
	}

	//Authentication token for Socket Connection
	private String getAuthToken() {
		return CookieHelper.getAuthCookie();
	}
	
	@Override
	public void destroy() {
		// Stops pinging and clears queued work from the calling thread, so ACTION_DESTROY is the
		// only message left and closeSocketAndStop runs on the handler thread.
		stopPing();
		removeCallbacksAndMessages(null);
		mParser.destroy();
		sendEmptyMessage(ACTION_DESTROY);
	}
	
	private void setAppForegraund(final boolean isAppForegraund) {
		mIsAppForegraund = isAppForegraund;
	}
	
	private boolean isAppForegraund() {
		return mIsAppForegraund;
	}
	
	public void onAppForegraundStateChange(final boolean isAppForegraund) {
		Log.e(TAG, "onAppForegraundStateChange isAppForegraund:" + isAppForegraund);
		setAppForegraund(isAppForegraund);

		if (isAppForegraund()) {
			SocketState socketState = getSocketState();
			// Only CONNECTED and ERROR need action on return to the foreground.
			switch (socketState) {
			case CONNECTED:
				Log.v(TAG,"Try to start ping after became app active");
				//Start ping if socket is connected and will put going foreground
				startPing();
				break;
			case ERROR:
				if (mReconnected) {
					Log.v(TAG, "Try to restart web socket after became app active");
					// mReconnected is true when a connection was lost while in the background and
					// its restart was skipped.
					sendEmptyMessageDelayed(ACTION_GET_SERVER, TimeUnit.SECONDS.toMillis(DELAY_BEFORE_SOCKET_RESTART_SEC));
				}
				break;
			default:
				break;
			}
		} else {
			Log.v(TAG, "Stop ping on background app");
			// Stopping the pinger and zeroing the counter means the timeout starts fresh when
			// pinging resumes.
			stopPing();
			resetPingCounter();
		}
	}

	private void closeSocketAndStop() {
		SocketState socketState = getSocketState();
		// A handler already CLOSED or never started does nothing, so a second ACTION_DESTROY is
		// ignored.
		if (socketState != SocketState.CLOSED && socketState != SocketState.UNSET) {
			setSocketState(SocketState.CLOSED);
			resetPingCounter();
			stopPing();
			if (mSocketFuture == null) {
				stopThread();
			} else {
				closeSocket();
				stopThread();
			}
		}
	}
	
	private void closeSocket() {
		setSocketState(SocketState.CLOSED);
		if (mSocketFuture == null) {
			return;
		}

		try {
			// Waits for a still-pending connect to finish before closing it.
			WebSocket ws = mSocketFuture.get(SOCKET_FUTURE_TIMEOUT_MINUTES, TimeUnit.MINUTES);
			if (ws != null && ws.isOpen()) {
				stopPing();
				ws.close();
				Log.d(TAG, "Socket closed");
			}
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			Log.e(TAG, "Close web socket failed.", e);
		}
	}
	
	private void stopThread() {
		Looper looper = getLooper();
		if (looper != null) {
			try {
				// Sets the thread's interrupt flag, then quit ends the message loop and discards
				// any pending messages.
				looper.getThread().interrupt();
			} catch (Exception e) {
				Log.e(TAG, "Interrupt web socket thread failed", e);
			}
			looper.quit();
		}
	}
	
	private void handleParsedMessage(EventMessageType messageType) {
		// Any recognized message counts as a sign the socket is alive; UNKNOWN messages do not
		// reset the ping timeout.
		if (messageType != EventMessageType.UNKNOWN) {
			resetPingCounter();
		}
	}
	
	private void closeAndReconnectSocket() {
		resetPingCounter();
		// Passes connectFailed=true so no disconnect time is recorded; the old socket is closed by
		// closeSocket when the queued lookup runs.
		onCompleted(new Exception("reconnect by ping/pong cause"), true);
	}
	
	private void handleReconnect() {
		if (mEventBus != null) {
			mEventBus.post(new CometEvent.SocketReconnect());
		}
	}
	
	private void startPing() {
		if (mSocketPinger != null) {
			mSocketPinger.startPing();
		}
	}
	
	private void stopPing() {
		if (mSocketPinger != null) {
			mSocketPinger.stopPing();
		}
	}
	
	private void resetPingCounter() {
		if (mSocketPinger != null) {
			mSocketPinger.resetPingCounter();
		}
	}
	
	/**
	 * Runs on the pinger thread; pinging starts only after a connect callback, so mSocketFuture
	 * has been assigned by then.
	 */
	private void sendPing() {
		try {
			WebSocket socket = mSocketFuture.get(SOCKET_FUTURE_TIMEOUT_MINUTES, TimeUnit.MINUTES);
			if (socket != null && socket.isOpen()) {
				PingSocketEvent event = new PingSocketEvent();
				socket.send(mObjectMapper.writeValueAsString(event));
			}
		} catch (InterruptedException | ExecutionException | TimeoutException |
				JsonProcessingException e) {
			Log.e(TAG, "Send ping to web socket failed.", e);
		}
	}
	
	/**
	 * Pings on its own single-thread scheduler. Example: interval 10000 and timeout 30000 send
	 * pings at 0, 10 and 20 s, and at 30 s without a reset the counter reaches 30000 and forces a
	 * reconnect.
	 */
	private class SocketPinger {
		private static final int CORE_POOL_SIZE = 1;
		private static final long PING_INITIAL_DELAY = 0;
		
		private ScheduledExecutorService mScheduler;
		
		private long mPingCounter;
		private final long mPingIntervalMs;
		private final long mPingTimeoutIntervalMs;
		
		public SocketPinger(long pingIntervalMs, long pingTimeoutInterval) {
			Log.d(TAG, "socketPinger pingIntervalMs:" + pingIntervalMs +
					     " pingTimeoutInterval:" + pingTimeoutInterval);
			mPingIntervalMs = pingIntervalMs;
			mPingTimeoutIntervalMs = pingTimeoutInterval;
		}
		
		public void startPing() {
			// Shuts any earlier scheduler first so at most one ping task stays scheduled.
			stopPing();
			mScheduler = Executors.newScheduledThreadPool(CORE_POOL_SIZE);
			Log.d(TAG, "startPing");
			final Runnable pingTask = new Runnable() {
				@Override
				public void run() {
					long pingCounter = getPingCounter();
					Log.d(TAG, "socketPinger ping counter:" + pingCounter);
					if (pingCounter >= mPingTimeoutIntervalMs) {
						Log.e(TAG, "Warning! ping counter is:" + pingCounter + " RESTART SOCKET!");
						closeAndReconnectSocket();
						// Stops this scheduler after requesting the reconnect; the next successful
						// connect starts a new one.
						stopPing();
					} else {
						sendPing();
					}
					// Added after every tick, so the counter holds the time since the last reset
					// in whole intervals.
					addToPingCounter(mPingIntervalMs);
				}
			};
			
			mScheduler.scheduleAtFixedRate(pingTask, PING_INITIAL_DELAY, mPingIntervalMs, TimeUnit.MILLISECONDS);
		}
		
		public void stopPing() {
			if (mScheduler != null) {
				Log.d(TAG, "stopPing");
				// shutdown prevents further runs but lets a ping already in progress finish.
				mScheduler.shutdown();
			}
		}
		
		public void resetPingCounter() {
			setPingCounter(0);
		}
		
		private void setPingCounter(long counter) {
			// The counter is touched from the pinger thread and from the handler and socket
			// callback threads, hence the lock.
			synchronized(this) {
				mPingCounter = counter;
			}
		}
		
		private long getPingCounter() {
			synchronized(this) {
				return mPingCounter;
			}
		}
		
		private void addToPingCounter(long delta) {
			synchronized(this) {
				mPingCounter += delta;
			}
		}
	}
	
	/**
	 * Package-private, but every access in this class goes through the synchronized getter and
	 * setter.
	 */
	SocketState mSocketState = SocketState.UNSET;
	private boolean mDebugSocketState;
	
	public enum SocketState {
		UNSET,
		INITIALISED,
		GET_CONNECT_URL,
		CONNECTING_TO_SOCKET,
		CONNECTED,
		ERROR,
		CLOSED;
	}
	
	private void setSocketState(SocketState newState) {
		synchronized (this) {
			if (isDebugSocketState()) {
				sendSocketState(mSocketState, newState);
			}
			mSocketState = newState;
		}
	}
	
	private SocketState getSocketState() {
		synchronized (this) {
			return mSocketState;
		}
	}
	
	private boolean isDebugSocketState() {
		return mDebugSocketState;
	}
	
	private void sendSocketState(SocketState oldState, SocketState newState) {
		// Only real changes are posted, so setting CLOSED or ERROR again sends nothing.
		if (oldState == newState) {
			return;
		}
		if (mEventBus != null) {
			mEventBus.post(new CometEvent.SocketChangeState(newState));
		}
	}

}
