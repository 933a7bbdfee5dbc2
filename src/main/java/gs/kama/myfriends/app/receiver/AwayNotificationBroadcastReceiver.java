/*
 * On each broadcast, creates a new AwayNotificationHandler for the context and gives it the
 * intent's extras to parse.
 */
package gs.kama.myfriends.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gs.kama.myfriends.app.fcm.notifications.AwayNotificationHandler;
import gs.kama.myfriends.app.util.L;

public class AwayNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        L.d("AwayNotificationBroadcastReceiver.onReceive()");
        AwayNotificationHandler notificationHandler = new AwayNotificationHandler(context);
        // getExtras returns null when the intent carries no extras, and that null is passed on as
        // is.
        notificationHandler.parse(intent.getExtras());
    }
}
