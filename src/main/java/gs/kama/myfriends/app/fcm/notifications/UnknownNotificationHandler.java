/*
 * Fallback handler for types the factory does not map; its notifications use the UNKNOWN type's id
 * and messageType extra.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;

import gs.kama.myfriends.app.fcm.MessageType;

public class UnknownNotificationHandler extends NotificationHandler {

    public UnknownNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public MessageType getType() {
        return MessageType.UNKNOWN;
    }

}
