/*
 * Handles NEW_WISH pushes, forwarding the opponentId payload string to the tap intent; NEW_GIFT
 * uses the same key under its own type and id.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;

import gs.kama.myfriends.app.fcm.MessageType;

public class NewWishNotificationHandler extends EntityNotificationHandler {

    public NewWishNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public MessageType getType() {
        return MessageType.NEW_WISH;
    }

    @Override
    protected String getKeyExtra() {
        return "opponentId";
    }

}
