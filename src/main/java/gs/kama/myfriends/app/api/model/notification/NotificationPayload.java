/*
 * Base model for server notifications, holding the id, creation time, seen flag and source user's
 * profile that every notification type shares. Jackson picks the concrete subclass from the JSON
 * "type" property using the name table below, so an object with type "LIKE" becomes a
 * LikeNotificationPayload. Subclasses add their own "message" content and formatting.
 */
package gs.kama.myfriends.app.api.model.notification;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import gs.kama.myfriends.app.api.model.profile.Profile;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Adding a notification type needs both a subclass and an entry here; the CONTEST_* names map to
 * the quest payload classes. With defaultImpl set to Void, Jackson yields null for a type name
 * missing from this table instead of failing.
 */
@JsonSubTypes({
        @JsonSubTypes.Type(name = "GUEST", value = GuestNotificationPayload.class),
        @JsonSubTypes.Type(name = "LIKE", value = LikeNotificationPayload.class),
        @JsonSubTypes.Type(name = "COMMENT", value = CommentNotificationPayload.class),
        @JsonSubTypes.Type(name = "COMMENT_REPLY", value = CommentReplyNotificationPayload.class),
        @JsonSubTypes.Type(name = "FOLLOW", value = FollowNotificationPayload.class),
        @JsonSubTypes.Type(name = "AVATAR_DECLINED", value = AvatarDeclineNotificationPayload.class),
        @JsonSubTypes.Type(name = "MARKETING", value = MarketingNotificationPayload.class),
        @JsonSubTypes.Type(name = "CONTEST_START", value = StartQuestNotificationPayload.class),
        @JsonSubTypes.Type(name = "CONTEST_FINISH", value = FinishQuestNotificationPayload.class),
        @JsonSubTypes.Type(name = "CONTEST_TOP_IN", value = TopInQuestNotificationPayload.class),
        @JsonSubTypes.Type(name = "CONTEST_TOP_OUT", value = TopOutQuestNotificationPayload.class),
        @JsonSubTypes.Type(name = "CONTEST_LIKES", value = QuestLikesNotificationPayload.class),
        @JsonSubTypes.Type(name = "BONUS", value = BonusNotificationPayload.class)

})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = Void.class)
public class NotificationPayload implements Serializable {
    @JsonProperty("id")
    protected String mId;

    @JsonProperty("created")
    protected DateTime mCreated;

    @JsonProperty("seen")
    protected boolean mSeen;


    @JsonProperty("sourceUserProfileInfo")
    protected Profile mSourceUserProfile;



    public String getId() {
        return mId;
    }

    public DateTime getCreated() {
        return mCreated;
    }

    public boolean isSeen() {
        return mSeen;
    }

    // Only changes this in-memory object; nothing here sends the seen state anywhere.
    public void setSeen(boolean seen) {
        mSeen = seen;
    }

    public Profile getSourceUserProfile() {
        return mSourceUserProfile;
    }



    @Override
    public String toString() {
        return "NotificationPayload{" +
                "id='" + mId + '\'' +
                ", created=" + mCreated +
                ", seen=" + mSeen +
                ", sourceUserProfile=" + mSourceUserProfile +
                '}';
    }
}
