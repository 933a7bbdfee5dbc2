/*
 * Notification payload variant for a new comment; its JSON "message" object is read into a
 * CommentNotificationMessage that carries the comment's action.
 */
package gs.kama.myfriends.app.api.model.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.comet.message.CommentNotificationMessage;

public class CommentNotificationPayload extends NotificationPayload {

    @JsonProperty("message")
    private CommentNotificationMessage mMessage;

    public CommentNotificationMessage getMessage() {
        return mMessage;
    }
}
