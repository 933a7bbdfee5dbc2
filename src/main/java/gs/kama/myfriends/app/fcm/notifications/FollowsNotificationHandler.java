/*
 * Handles NEW_FOLLOWS pushes by forwarding the payload's followerId string to the tap intent
 * through the entity base class.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;

import gs.kama.myfriends.app.fcm.MessageType;

public class FollowsNotificationHandler extends EntityNotificationHandler {

    public FollowsNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public MessageType getType() {
        return MessageType.NEW_FOLLOWS;
    }

    @Override
    protected String getKeyExtra() {
        return "followerId";
    }
}
