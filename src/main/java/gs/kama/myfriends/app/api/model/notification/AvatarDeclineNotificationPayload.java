/*
 * Notification payload variant for a declined avatar; its JSON "message" object is read into an
 * AvatarDeclinedNotificationMessage.
 */
package gs.kama.myfriends.app.api.model.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.comet.message.AvatarDeclinedNotificationMessage;

public class AvatarDeclineNotificationPayload extends NotificationPayload {

    @JsonProperty("message")
    private AvatarDeclinedNotificationMessage mMessage;

    /**
     * Null when the JSON has no message.
     */
    public AvatarDeclinedNotificationMessage getMessage() {
        return mMessage;
    }
}
