/*
 * Notification of likes on a quest. It reads the quest from the "contest" field, the like count
 * from "likesCount" and the latest like from "like"; that LikeNotificationMessage converts its own
 * payload only when asked.
 */
package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.quest.Quest;

import java.io.Serializable;

public class QuestLikesNotificationMessage implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the class stays
     * compatible.
     */
    private static final long serialVersionUID = -924344625625541260L;

    @JsonProperty(value = "contest")
    private Quest mQuest;

    @JsonProperty(value = "likesCount")
    private int mLikes;

    @JsonProperty(value = "like")
    private LikeNotificationMessage mLikeNotificationMessage;

    public Quest getQuest() {
        return mQuest;
    }

    public int getLikes() {
        return mLikes;
    }

    public LikeNotificationMessage getLikeNotificationMessage() {
        return mLikeNotificationMessage;
    }

    @Override
    public String toString() {
        return "QuestLikesNotificationMessage{" +
                "mQuest=" + mQuest +
                ", mLikes=" + mLikes +
                ", mLikeNotificationMessage=" + mLikeNotificationMessage +
                '}';
    }

}
