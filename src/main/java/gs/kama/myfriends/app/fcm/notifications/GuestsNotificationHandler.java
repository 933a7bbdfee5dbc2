/*
 * Tags NEW_GUESTS pushes; the base handler does all parsing and posting, and the tap intent
 * carries only the type and any deep link.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;

import gs.kama.myfriends.app.fcm.MessageType;

public class GuestsNotificationHandler extends NotificationHandler {

    public GuestsNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public MessageType getType() {
        return MessageType.NEW_GUESTS;
    }

}
