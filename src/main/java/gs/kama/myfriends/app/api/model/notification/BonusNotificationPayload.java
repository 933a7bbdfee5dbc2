/*
 * Notification payload variant for a granted bonus; its JSON "message" object is read into a
 * BonusNotificationMessage.
 */
package gs.kama.myfriends.app.api.model.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.comet.message.BonusNotificationMessage;

public class BonusNotificationPayload extends NotificationPayload {

    @JsonProperty("message")
    private BonusNotificationMessage mMessage;

    public BonusNotificationMessage getMessage() {
        return mMessage;
    }
}
