/*
 * Keeps a background service alive to route application events to worker threads. On creation it
 * takes a partial wake lock and a Wi-Fi lock, registers with the default EventBus, builds one
 * shared Jackson ObjectMapper and RestAdapter, and then starts each handler on its own
 * HandlerThread. The onEventMainThread callbacks run on the main thread and either post a Message
 * to a handler or call it directly. onDestroy runs release, which destroys and nulls every
 * handler, unregisters from the bus and drops both locks.
 */
package gs.kama.myfriends.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.blandware.android.atleap.AppContext;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextTimedEvent;
import gs.kama.myfriends.app.analytics.pushwoosh.PushWooshTracker;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;
import gs.kama.myfriends.app.api.network.service.CometApiService;
import gs.kama.myfriends.app.api.network.service.PaymentApiService;
import gs.kama.myfriends.app.api.network.service.PhotoApiService;
import gs.kama.myfriends.app.api.network.service.StatApiService;
import gs.kama.myfriends.app.api.network.service.UserApiService;
import gs.kama.myfriends.app.api.network.service.body.PhotoChangeAlbumBody;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.event.PermissionEvent;
import gs.kama.myfriends.app.event.PermissionEventListener;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.event.common.AppStateChangeEvent;
import gs.kama.myfriends.app.event.common.AppStateChangeEventListener;
import gs.kama.myfriends.app.event.common.NetworkEvent;
import gs.kama.myfriends.app.event.common.NetworkEventListener;
import gs.kama.myfriends.app.event.feed.ActionEvent;
import gs.kama.myfriends.app.event.feed.ActionEventListener;
import gs.kama.myfriends.app.event.purchases.PurchaseEventListener;
import gs.kama.myfriends.app.event.purchases.ReceiptConsumeEvent;
import gs.kama.myfriends.app.event.upload.UploadEvent;
import gs.kama.myfriends.app.event.upload.UploadEventListener;
import gs.kama.myfriends.app.fcm.Fcm;
import gs.kama.myfriends.app.service.handler.ChatHandler;
import gs.kama.myfriends.app.service.handler.DeferredActionHandler;
import gs.kama.myfriends.app.service.handler.GrafanaHandler;
import gs.kama.myfriends.app.service.handler.LocationHandler;
import gs.kama.myfriends.app.service.handler.PingHandler;
import gs.kama.myfriends.app.service.handler.PurchaseHandler;
import gs.kama.myfriends.app.service.handler.ServiceHandler;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.service.handler.WebSocketHandler;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.L;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.JacksonConverter;

public class ApplicationEventService extends Service implements
  CometEventListener.ChatMessage,
  PurchaseEventListener.ReceiptSendError,
  ActionEventListener.DeferredAction,
  ActionEventListener.ActionSendSuccessEvent,
  PermissionEventListener.LocationGranted,
  NetworkEventListener.NetworkChangeEventListener,
  AppStateChangeEventListener,
  UploadEventListener.PhotoUploadSuccess {

  private static final String TAG = "ApplicationEventService";
  /**
   * Returned from onBind; the binder subclass declares no methods, so a bound client gets nothing
   * beyond the connection itself.
   */
  private final IBinder mBinder = new WebSocketEventServiceBinder();
  //handlers
  private WebSocketHandler mWebSocketHandler;
  private LocationHandler mLocationHandler;
  private ServiceHandler mChatHandler;
  private ServiceHandler mPurchaseHandler;
  private ServiceHandler mDeferredActionHandler;
  private ServiceHandler mStatHandler;
  private ServiceHandler mGrafanaHandler;
  //locks
  private WifiManager.WifiLock mWifiLock;
  private PowerManager.WakeLock mWakeLock;
  /**
   * Receives an empty message with what 0 each time the app comes to the foreground.
   */
  private PingHandler mPingHandler;
  /**
   * Created once in initialize and shared by the main RestAdapter's converter and the WebSocket
   * handler.
   */
  private ObjectMapper mObjectMapper;
  private RestAdapter mRestAdapter;

  public ApplicationEventService() {
  }

  /**
   * Each call sends a start intent, but onCreate and initialize run only once per live instance;
   * later calls reach onStartCommand, which does nothing.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, ApplicationEventService.class);
    context.startService(intent);
  }

  public static void stop(Context context) {
    Intent intent = new Intent(context, ApplicationEventService.class);
    context.stopService(intent);
  }

  @Override
  public void onCreate() {
    Log.i(TAG, "Event service created!");

    initialize();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // If the system kills the process, the service is not recreated until start is called again.
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    release();

    Log.i(TAG, "Event service terminated!");
  }

  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }

  /**
   * Runs on the main thread, like every onEventMainThread callback, so no callback can see a null
   * handler field before this method returns.
   */
  private void initialize() {
    initLock();
    EventBus.getDefault().register(this);
    // The mapper must exist before the adapter, and the adapter before the init*Handler calls,
    // which all call mRestAdapter.create.
    mObjectMapper = NetworkService.createDefaultObjectMapper();
    mRestAdapter = NetworkService.createDefaultRestAdapter(new JacksonConverter(mObjectMapper));

    initWebSocketHandler();
    initPingHandler();
    initLocationHandler();
    initChatHandler();
    initPurchaseHandler();
    initDeferredActionHandler();
    initStatHandler();
    initGrafanaHandler();
  }

  /**
   * Each handler is checked for null, so this is harmless after a partial initialize; the bus is
   * unregistered before the locks are dropped.
   */
  private void release() {
    if (mWebSocketHandler != null) {
      mWebSocketHandler.destroy();
      mWebSocketHandler = null;
    }

    if (mPingHandler != null) {
      mPingHandler.destroy();
      mPingHandler = null;
    }

    if (mLocationHandler != null) {
      mLocationHandler.destroy();
      mLocationHandler = null;
    }

    if (mChatHandler != null) {
      mChatHandler.destroy();
      mChatHandler = null;
    }

    if (mPurchaseHandler != null) {
      mPurchaseHandler.destroy();
      mPurchaseHandler = null;
    }

    if (mDeferredActionHandler != null) {
      mDeferredActionHandler.destroy();
      mDeferredActionHandler = null;
    }

    if (mStatHandler != null) {
      mStatHandler.destroy();
      mStatHandler = null;
    }

    if (mGrafanaHandler != null) {
      mGrafanaHandler.destroy();
      mGrafanaHandler = null;
    }

    EventBus.getDefault().unregister(this);

    releaseLock();
  }

  /**
   * A partial wake lock keeps the CPU running with the screen off, and the Wi-Fi lock keeps the
   * radio awake; both are acquired here and held until release.
   */
  private void initLock() {
    final PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
    mWakeLock = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + "WakeLock");
    final WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    mWifiLock = wifiMgr.createWifiLock(TAG + "WifiLock");
    setLock(true);
  }

  /**
   * Exceptions are logged and not rethrown, so onDestroy still reaches its log line; the second
   * isHeld checks cover a release that setLock failed to perform.
   */
  private void releaseLock() {
    try {
      setLock(false);
      if (mWakeLock != null) {
        if (mWakeLock.isHeld()) {
          mWakeLock.release();
        }

        mWakeLock = null;
      }

      if (mWifiLock != null) {
        if (mWifiLock.isHeld()) {
          mWifiLock.release();
        }

        mWifiLock = null;
      }
    } catch (Exception e) {
      Log.e(TAG, "Release wake lock error...", e);
    }
  }

  /**
   * Both locks are reference counted by default, so the single acquire made in initLock is matched
   * by a single release here.
   */
  private void setLock(boolean lock) {
    try {
      if (lock) {
        if (mWifiLock != null) {
          mWifiLock.acquire();
        }

        if (mWakeLock != null) {
          mWakeLock.acquire();
        }
      } else {
        if (mWifiLock != null && mWifiLock.isHeld()) {
          mWifiLock.release();
        }

        if (mWakeLock != null && mWakeLock.isHeld()) {
          mWakeLock.release();
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "Error set wake lock (" + lock + ")...", e);
    }
  }

  private void initWebSocketHandler() {
    // getLooper returns null for a thread that is not alive, so start must come before it.
    final HandlerThread handlerThread = new HandlerThread("WebSocketThread", Process.THREAD_PRIORITY_BACKGROUND);
    handlerThread.start();

    mWebSocketHandler =
      new WebSocketHandler(handlerThread.getLooper(),
        this,
        mRestAdapter.create(CometApiService.class),
        mObjectMapper);
  }

  private void initPingHandler() {
    // Each remaining handler gets its own thread, all named TAG, so a slow request on one looper
    // does not hold up the others.
    final HandlerThread handlerThread =
      new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
    handlerThread.start();

    mPingHandler = new PingHandler(handlerThread.getLooper(),
      this,
      mRestAdapter.create(UserApiService.class)
    );
  }

  private void initLocationHandler() {
    final HandlerThread handlerThread =
      new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
    handlerThread.start();

    mLocationHandler = new LocationHandler(handlerThread.getLooper(),
      this,
      mRestAdapter.create(UserApiService.class)
    );
  }

  private void initChatHandler() {
    final HandlerThread handlerThread =
      new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
    handlerThread.start();

    mChatHandler =
      new ChatHandler(handlerThread.getLooper(),
        mRestAdapter.create(ChatsApiService.class));
  }

  private void initPurchaseHandler() {
    final HandlerThread handlerThread =
      new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
    handlerThread.start();

    mPurchaseHandler =
      new PurchaseHandler(
        handlerThread.getLooper(),
        this,
        mRestAdapter.create(PaymentApiService.class));
  }

  private void initDeferredActionHandler() {
    final HandlerThread handlerThread =
      new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
    handlerThread.start();

    // This handler receives the whole adapter rather than a single API service interface.
    mDeferredActionHandler =
      new DeferredActionHandler(
        handlerThread.getLooper(),
        this,
        mRestAdapter);
  }

  private void initStatHandler() {
    final HandlerThread handlerThread =
      new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
    handlerThread.start();

    mStatHandler =
      new StatHandler(
        handlerThread.getLooper(),
        this,
        mRestAdapter.create(StatApiService.class));
  }

  private void initGrafanaHandler() {
    final HandlerThread handlerThread =
      new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
    handlerThread.start();
    // This handler is built without any API service.
    mGrafanaHandler = new GrafanaHandler(handlerThread.getLooper(), this);
  }

  // event listener methods

  @Override
  public void onEventMainThread(NetworkEvent.NetworkChangeEvent event) {
    // Only transitions to connected reach the location handler; disconnects are ignored.
    if (event.isConnected()) {
      mLocationHandler.networkChanged();
    }
  }

  @Override
  public void onEventMainThread(PermissionEvent.LocationGranted event) {
    // Forwarded directly, not as a Message, so whatever locationGranted does happens on the main
    // thread.
    mLocationHandler.locationGranted();
  }

  @Override
  public void onEventMainThread(CometEvent.ChatMessage event) {
    final Bundle bundle = new Bundle();
    // The chat message travels in a Bundle under this key, with what set to 1 below.
    bundle.putSerializable("EXTRA_KEY_MESSAGE", event.getMessage());

    final Message message = new Message();
    message.what = 1;
    message.setData(bundle);

    mChatHandler.sendMessage(message);
  }

  @Override
  public void onEventMainThread(ReceiptConsumeEvent.ReceiptSendErrorEvent event) {
    final Message message = new Message();

    // The match ignores case, so "RECEIPT_GOLD_PACK" also gives what 1; any other key gives what
    // 2.
    if (event.getPrefKey().equalsIgnoreCase("receipt_gold_pack")) {
      message.what = 1;
    } else {
      message.what = 2;
    }

    mPurchaseHandler.sendMessage(message);
  }

  @Override
  public void onEventMainThread(ActionEvent.DeferredActionEvent event) {
    final Message message = new Message();
    // Carries no data; the code 1 alone tells the handler to act.
    message.what = 1;
    mDeferredActionHandler.sendMessage(message);
  }

  @Override
  public void onEventMainThread(ActionEvent.ActionSendSuccessEvent event) {
    final ActionWrapper action = event.getAction();
    final long contestId = event.getContestId();
    // The contest is tracked whenever one is set, even with a null action. For example, contest 42
    // with a null action is tracked but not saved, while contest -1 does neither.
    if (contestId != IUpload.CONTEST_ID_UNSET) {
      PushWooshTracker.trackPostAddToQuest(String.valueOf(contestId));
    }
    if (action != null && contestId != IUpload.CONTEST_ID_UNSET) {
      L.i("Save action for quest: " + action);
      // Marks the action as a quest feed item for this contest, then saves it on a separate thread
      // to keep database work off the main thread.
      action.setFeedType(Action.FeedType.QUEST);
      action.setQuest(contestId);
      new SaveActionToDatabase(action).start();
    }
  }

  @Override
  public void onEventMainThread(AppStateChangeEvent event) {
    if (event == null) {
      return;
    }
    // Coming to the foreground triggers a ping and an FCM registration; the WebSocket handler is
    // told about both transitions.
    if (event.isForeground()) {
      mPingHandler.sendEmptyMessage(0);

      Fcm.register(this, false);
    }

    if (mWebSocketHandler != null) {
      mWebSocketHandler.onAppForegraundStateChange(event.isForeground());
    }
  }

  @Override
  public void onEventMainThread(UploadEvent.PhotoUploadSuccess event) {
    if (event == null) {
      return;
    }

    final ActionWrapper actionWrapper = event.getActionWrapper();
    if (actionWrapper == null) {
      return;
    }

    final Action action = actionWrapper.get();
    long albumId = event.getAlbumId();
    // With an album set, success is reported only after the album request succeeds. Otherwise the
    // success event is posted at once, and this service receives it too through
    // onEventMainThread(ActionSendSuccessEvent).
    if (albumId != IUpload.ALBUM_ID_UNSET) {
      photoChangeAlbum(action, albumId, event.getLoadingTime());
    } else {

      final EventBus eventBus = getEventBus();
      eventBus.post(new ActionEvent.ActionSendSuccessEvent(actionWrapper, event.getContestId()));
      requestSuccessAction(event.getLoadingTime());
    }
  }

  // inner classes

  public class WebSocketEventServiceBinder extends Binder {
  }

  // privates

  private EventBus getEventBus() {
    return EventBus.getDefault();
  }

  /**
   * A null action returns here, so neither the timed event nor DeferredActionSendSuccessEvent is
   * produced for that upload.
   */
  private void photoChangeAlbum(Action action, long albumId, final long loadingPhotoTime) {
    if (action == null) {
      return;
    }
    final long requestStartTime = SystemClock.elapsedRealtime();

    PhotoChangeAlbumBody.Values values = new PhotoChangeAlbumBody.Values();
    values.add(action.getPayload().getId());

    // Builds a new default adapter instead of reusing mRestAdapter, which was built with the
    // shared ObjectMapper's converter.
    RestAdapter restAdapter =
      NetworkService.createDefaultRestAdapter();
    Callback callback = new Callback<Result<Boolean>>() {
      @Override
      public void success(Result<Boolean> result, Response response) {
        final long loadingTime = SystemClock.elapsedRealtime() - requestStartTime;
        // The reported time adds the request round trip to the upload time; for example, a 1200 ms
        // upload plus a 300 ms request gives 1500.
        requestSuccessAction(loadingPhotoTime + loadingTime);
      }

      // Failure does nothing, so a failed album change produces no timed event and no success
      // event.
      @Override
      public void failure(RetrofitError error) {

      }
    };
    PhotoApiService service =
      restAdapter.create(PhotoApiService.class);
    service.photoAlbumAdd(albumId, values, callback);
  }

  /**
   * Records the timed event with a null context, then tells bus subscribers that the deferred
   * action succeeded.
   */
  private void requestSuccessAction(long loadingTime) {
    Grafana.getInstance()
      .addEvent(new RequestContextTimedEvent(EventType.ADD_POST_PHOTO_UPLOAD_STARTED, null, loadingTime));
    getEventBus().post(new ActionEvent.DeferredActionSendSuccessEvent());
  }

  /**
   * Static, so it holds no reference to the service; it reaches the database through AppContext
   * instead.
   */
  private static final class SaveActionToDatabase extends Thread {

    private final ActionWrapper actionWrapper;

    private SaveActionToDatabase(ActionWrapper actionWrapper) {
      this.actionWrapper = actionWrapper;
    }

    @Override
    public void run() {
      if (actionWrapper == null) {
        return;
      }

      try {
        actionWrapper.save(DbUtils.getDbHelper(AppContext.getContext()));
        // Notifies observers of the feed URI so they reload; this is skipped if save throws,
        // because the exception jumps straight to the catch.
        DbUtils.notifyChange(DefaultContract.Feed.FEED_FULL_URI);
        L.i("Action for quest was saved.");
      } catch (Exception e) {
        L.w("Cannot save action data.", e);
      }
    }
  }
}
