/*
 * Turns each connectivity broadcast into a NetworkChangeEvent on the default EventBus. The event
 * carries whether a network is available at that moment, so subscribers need no receiver of their
 * own.
 */
package gs.kama.myfriends.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.event.common.NetworkEvent;
import gs.kama.myfriends.app.util.NetworkUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChangeReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(TAG, "onReceive");
        notifyConnectionStateChange(context);
    }

    private void notifyConnectionStateChange(Context context) {
        // A new event is posted on every broadcast, even when the connection state has not changed
        // since the last one.
        EventBus.getDefault().post(new NetworkEvent.NetworkChangeEvent(isConnected(context)));
    }

    private boolean isConnected(Context context) {
        // A null context counts as disconnected rather than causing a failure.
        return context != null && NetworkUtils.isNetworkAvailable(context);
    }
}
