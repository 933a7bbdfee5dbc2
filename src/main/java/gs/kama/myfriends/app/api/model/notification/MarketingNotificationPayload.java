/*
 * Notification payload variant for a service message; its JSON "message" object becomes a
 * MarketingNotificationMessage with a subject, a text and two links.
 */
package gs.kama.myfriends.app.api.model.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.comet.message.MarketingNotificationMessage;

public class MarketingNotificationPayload extends NotificationPayload {

    @JsonProperty("message")
    private MarketingNotificationMessage mMessage;

    public MarketingNotificationMessage getMessage() {
        return mMessage;
    }
}
