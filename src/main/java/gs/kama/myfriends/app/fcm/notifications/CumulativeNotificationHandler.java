/*
 * Handles CUMULATIVE_DEVICE pushes that name a route in their goto value, giving each route its
 * own notification slot and passing the route to the tap intent as a serializable extra.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;
import android.os.Bundle;

import gs.kama.myfriends.app.fcm.CumulativeRoute;
import gs.kama.myfriends.app.fcm.MessageType;

public class CumulativeNotificationHandler extends NotificationHandler {

    private CumulativeRoute mRoute;

    private static final int CUMULATIVE_NOTIFICATION_PREFIX = 100;

    public CumulativeNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public MessageType getType() {
        return MessageType.CUMULATIVE_DEVICE;
    }

    @Override
    public int getNotificationId() {
        // Each route shifts the type's id by its ordinal times 100; a route with ordinal 2 adds
        // 200, so pushes for different routes do not replace each other, and no route keeps the
        // base id.
        return super.getNotificationId() + (mRoute != null ? mRoute.ordinal() * CUMULATIVE_NOTIFICATION_PREFIX : 0);
    }

    @Override
    protected void parsePushDetails(Bundle extras) {
        super.parsePushDetails(extras);
        if (extras.containsKey("goto")) {
            // If CumulativeRoute.create yields null, the id stays unshifted and the extras bundle
            // stays empty.
            mRoute = CumulativeRoute.create(extras.getString("goto"));
        }
    }

    @Override
    protected Bundle getPendingIntentExtras() {
        Bundle extras = new Bundle();
        if (mRoute != null) {
            extras.putSerializable("goto", mRoute);
        }
        return extras;
    }
}
