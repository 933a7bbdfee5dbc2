/*
 * Handles NEW_GIFT pushes, forwarding the opponentId payload string to the tap intent; NEW_WISH
 * uses the same key under its own type and id.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;

import gs.kama.myfriends.app.fcm.MessageType;

public class NewGiftNotificationHandler extends EntityNotificationHandler {

    public NewGiftNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public MessageType getType() {
        return MessageType.NEW_GIFT;
    }

    @Override
    protected String getKeyExtra() {
        return "opponentId";
    }

}
