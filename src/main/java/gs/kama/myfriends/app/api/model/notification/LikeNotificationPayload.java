/*
 * Like notification that adds the like message, read from the JSON "message" field, to the shared
 * notification fields.
 */
package gs.kama.myfriends.app.api.model.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.comet.message.LikeNotificationMessage;

public class LikeNotificationPayload extends NotificationPayload {
    private static final long serialVersionUID = 4983098544199397225L;

    @JsonProperty("message")
    private LikeNotificationMessage mMessage;

    public LikeNotificationPayload() {
    }

    /**
     * Builds a like notification from an already parsed generic payload by copying its base fields
     * by reference, so the profile and date objects are shared with the source payload.
     */
    public LikeNotificationPayload(NotificationPayload payload, LikeNotificationMessage mMessage) {
        this.mId = payload.mId;
        this.mCreated = payload.mCreated;
        this.mSeen = payload.mSeen;
        this.mSourceUserProfile = payload.mSourceUserProfile;
        this.mMessage = mMessage;
    }



    public LikeNotificationMessage getMessage() {
        return mMessage;
    }
}
