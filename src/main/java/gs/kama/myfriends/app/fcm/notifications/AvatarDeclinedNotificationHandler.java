/*
 * Tags AVATAR_DECLINED pushes for the shared base flow, which builds and posts the notification
 * from the common payload fields alone.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;

import gs.kama.myfriends.app.fcm.MessageType;

public class AvatarDeclinedNotificationHandler extends NotificationHandler {

    public AvatarDeclinedNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public MessageType getType() {
        return MessageType.AVATAR_DECLINED;
    }

}
