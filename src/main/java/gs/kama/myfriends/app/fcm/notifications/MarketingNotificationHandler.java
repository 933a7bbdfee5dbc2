/*
 * Tags MARKETING pushes; any deepLink or imageUrl in the payload is handled by the base class as
 * for the other types.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;

import gs.kama.myfriends.app.fcm.MessageType;

public class MarketingNotificationHandler extends NotificationHandler {

    public MarketingNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public MessageType getType() {
        return MessageType.MARKETING;
    }

}
