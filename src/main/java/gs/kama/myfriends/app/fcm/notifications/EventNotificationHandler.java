/*
 * Handles NEW_EVENTS pushes by forwarding the payload's activityId string to the tap intent
 * through the entity base class.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;

import gs.kama.myfriends.app.fcm.MessageType;

public class EventNotificationHandler extends EntityNotificationHandler {

    public EventNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public MessageType getType() {
        return MessageType.NEW_EVENTS;
    }

    @Override
    protected String getKeyExtra() {
        return "activityId";
    }
}
