/*
 * Tags COMEBACK_MESSAGE pushes and relies on the base handler for parsing, the foreground check
 * and posting.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;

import gs.kama.myfriends.app.fcm.MessageType;

public class ComeBackNotificationHandler extends NotificationHandler {

    public ComeBackNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public MessageType getType() {
        return MessageType.COMEBACK_MESSAGE;
    }

}
