/*
 * Tags AWAY pushes; parsing the common fields, the foreground check and posting all come unchanged
 * from the base handler.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;

import gs.kama.myfriends.app.fcm.MessageType;

public class AwayNotificationHandler extends NotificationHandler {

    public AwayNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public MessageType getType() {
        return MessageType.AWAY;
    }

}
