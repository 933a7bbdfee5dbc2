/*
 * Maps a push message type to the handler that parses and shows it; each call returns a new
 * instance, so parsed fields never carry over between pushes.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;

import gs.kama.myfriends.app.fcm.MessageType;

public abstract class NotificationHandlerFactory {

    public static NotificationHandler create(Context context, MessageType type) {
        // Switching on a null type throws NullPointerException before any handler is made.
        switch (type) {
            case AWAY:
                return new AwayNotificationHandler(context);
            case UNREAD_CHATS:
                return new ChatsNotificationHandler(context);
            case NEW_EVENTS:
                return new EventNotificationHandler(context);
            case NEW_GUESTS:
                return new GuestsNotificationHandler(context);
            case NEW_FOLLOWS:
                return new FollowsNotificationHandler(context);
            case NEW_GIFT:
                return new NewGiftNotificationHandler(context);
            case NEW_WISH:
                return new NewWishNotificationHandler(context);
            case AVATAR_DECLINED:
                return new AvatarDeclinedNotificationHandler(context);
            case MARKETING:
                return new MarketingNotificationHandler(context);
            case COMEBACK_MESSAGE:
                return new ComeBackNotificationHandler(context);
            case BONUS:
                return new BonusNotificationHandler(context);
            case CUMULATIVE_DEVICE:
                return new CumulativeNotificationHandler(context);
            // The four contest types share one handler that keeps the given type, so each still
            // gets its own notification id and messageType extra.
            case CONTEST_START:
            case CONTEST_FINISH:
            case CONTEST_TOP_IN:
            case CONTEST_TOP_OUT:
                return new ContestNotificationHandler(context, type);
            case CONTEST_LIKES:
                return new ContestLikesNotificationHandler(context);
            case CONTEST_TOP_MULTIPLE:
                return new ContestMultipleNotificationHandler(context);
            // Any other type, including UNKNOWN, gets the fallback handler, whose notifications
            // all share the UNKNOWN id and so replace one another.
            default:
                return new UnknownNotificationHandler(context);
        }
    }

}
