/*
 * Notification payload variant for a new follower; its JSON "message" is read into a
 * FollowNotificationMessage, a type that maps no fields of its own.
 */
package gs.kama.myfriends.app.api.model.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.comet.message.FollowNotificationMessage;

public class FollowNotificationPayload extends NotificationPayload {

    @JsonProperty("message")
    private FollowNotificationMessage mMessage;

    public FollowNotificationMessage getMessage() {
        return mMessage;
    }
}
