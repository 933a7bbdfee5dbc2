/*
 * Notification payload variant for a profile visit; its JSON "message" is read directly as a
 * Guest.
 */
package gs.kama.myfriends.app.api.model.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.Guest;

public class GuestNotificationPayload extends NotificationPayload {

    @JsonProperty("message")
    private Guest mMessage;

    public Guest getMessage() {
        return mMessage;
    }
}
