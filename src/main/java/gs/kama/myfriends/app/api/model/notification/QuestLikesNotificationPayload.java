/*
 * Contest-likes notification whose JSON "message" carries a like count, which is turned into
 * display text by filling a localized template.
 */
package gs.kama.myfriends.app.api.model.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.comet.message.QuestLikesNotificationMessage;
import gs.kama.myfriends.app.locale.Localization;

public class QuestLikesNotificationPayload extends NotificationPayload {
    private static final long serialVersionUID = 647807761281279295L;

    @JsonProperty("message")
    private QuestLikesNotificationMessage mMessage;

    public QuestLikesNotificationMessage getMessage() {
        return mMessage;
    }

    /**
     * Fills every {value} in the localized template with the like count, e.g. a template "{value}
     * new likes" with 12 likes gives "12 new likes"; without a message the template is returned
     * unfilled.
     */
    public String getFormattedMessage() {
        String localizedMessage = Localization.getString("$quest.notification.likes");
        QuestLikesNotificationMessage message = getMessage();
        if (message == null) {
            return localizedMessage;
        }

        return localizedMessage.replace("{value}", Integer.toString(message.getLikes()));
    }

    @Override
    public String toString() {
        return "QuestLikesNotificationPayload{" +
                "mMessage=" + mMessage +
                '}';
    }
}
