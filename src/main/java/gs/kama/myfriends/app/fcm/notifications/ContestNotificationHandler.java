/*
 * Serves several contest push types with one class: the factory passes the type in, and the
 * contestId payload string is forwarded to the tap intent.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;

import gs.kama.myfriends.app.fcm.MessageType;

public class ContestNotificationHandler extends EntityNotificationHandler {

    /**
     * Also fixes the notification id, so each contest type gets its own slot.
     */
    private MessageType type;

    public ContestNotificationHandler(Context context, MessageType type) {
        super(context);
        this.type = type;
    }

    @Override
    public MessageType getType() {
        return type;
    }

    @Override
    protected String getKeyExtra() {
        return "contestId";
    }

}
