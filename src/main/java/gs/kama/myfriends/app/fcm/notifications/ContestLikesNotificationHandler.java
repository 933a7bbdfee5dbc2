/*
 * Handles CONTEST_LIKES pushes through the entity base, which copies the activityId payload string
 * into the tap intent under that same key.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;

import gs.kama.myfriends.app.fcm.MessageType;

public class ContestLikesNotificationHandler extends EntityNotificationHandler {

    public ContestLikesNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public MessageType getType() {
        return MessageType.CONTEST_LIKES;
    }

    @Override
    protected String getKeyExtra() {
        return "activityId";
    }
}
