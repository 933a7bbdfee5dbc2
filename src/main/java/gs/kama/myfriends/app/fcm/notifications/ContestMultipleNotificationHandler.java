/*
 * Tags CONTEST_TOP_MULTIPLE pushes; no contest id is read, so a tap opens the main activity with
 * only the message type and any deep link.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;

import gs.kama.myfriends.app.fcm.MessageType;

public class ContestMultipleNotificationHandler extends NotificationHandler {

    public ContestMultipleNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public MessageType getType() {
        return MessageType.CONTEST_TOP_MULTIPLE;
    }

}
