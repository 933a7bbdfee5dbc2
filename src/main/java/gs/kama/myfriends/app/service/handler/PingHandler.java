/*
 * Keeps a one-minute heartbeat on the given looper: the constructor queues the first message, and
 * each handled message pings the user service and then queues the next one a minute later. A ping
 * is sent only while the app is in the foreground, the profile is not blocked and a network is
 * available. The time-zone response is handed to the injected synchronize interactor. All failures
 * are logged and swallowed, so the loop keeps running.
 */
package gs.kama.myfriends.app.service.handler;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.blandware.android.atleap.AppContext;
import com.octo.android.robospice.networkstate.DefaultNetworkStateChecker;
import com.octo.android.robospice.networkstate.NetworkStateChecker;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.metadata.TimeZoneInfo;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.service.UserApiService;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.domain.synchronize.ISynchronizeInteractor;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public final class PingHandler extends ServiceHandler {

    private static final String TAG = PingHandler.class.getSimpleName();

    /**
     * Delay between the end of one ping and the next, 60,000 ms.
     */
    private final long WAIT_TIME = TimeUnit.MINUTES.toMillis(1);

    private final NetworkStateChecker mNetworkStateChecker = new DefaultNetworkStateChecker();
    private final Context mContext;
    private final UserApiService mUserService;

    @Inject ISynchronizeInteractor mSynchronizeInteractor;

    public PingHandler(Looper looper, Context context, UserApiService userService) {
        super(looper);
        // Fills mSynchronizeInteractor before the first message is queued, so the field is already
        // set when the looper handles that message.
        DiManager.getSynchronizeComponent().inject(this);
        mContext = context;
        mUserService = userService;
        sendEmptyMessage(0);
    }

    @Override
    protected void onMessage(Message message) {
        ping();
        waitAndSend();
    }

    private void waitAndSend() {
        // Clearing the queue first leaves at most one pending ping, so extra messages cannot start
        // parallel chains.
        removeCallbacksAndMessages(null);
        sendEmptyMessageDelayed(0, WAIT_TIME);
    }

    private void ping() {
        try {
            if (!((App) AppContext.getApplication()).isApplicationForeground()) {
                Log.v(TAG, "Ping skipped, application is in background...");
                return;
            }

            if (ProfileWrapper.isBlocked()) {
                Log.v(TAG, "Ping skipped, user is blocked");
                return;
            }

            if (!mNetworkStateChecker.isNetworkAvailable(mContext)) {
                Log.v(TAG, "Ping skipped, no network...");
                return;
            }

            // get() blocks the looper thread until the request completes. A failure lands in the
            // catch below, and onMessage still schedules the next ping.
            final TimeZoneInfo response = mUserService.ping().get();
            if (mSynchronizeInteractor != null) {
                mSynchronizeInteractor.doSynchronize(response);
            }
            Log.v(TAG, "User ping request complete with result: " + response.toString());
        } catch (Exception e) {
            Log.e(TAG, "User ping failed.", e);
        }
    }
}
