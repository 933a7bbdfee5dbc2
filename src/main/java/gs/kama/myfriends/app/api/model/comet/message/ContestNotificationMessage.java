/*
 * Contest notification naming the user, points, kind, task type id and an optional payload.
 * getFormattedMessage looks up a localized template keyed by the task type id, then fills its
 * placeholders from the points and the payload, resolving the wish type through the app's
 * metadata.
 */
package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.contest.ContestPayload;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.locale.Localization;

import java.io.Serializable;

public class ContestNotificationMessage implements Serializable {

    public enum MessageType {
        ACCEPTED_FOR_REVIEW,
        TASK_COMPLETED,
        POINTS_PENALTY
    }

    @JsonProperty("userId")
    private String mUserId;

    @JsonProperty("points")
    private int mPoints;

    @JsonProperty("type")
    private MessageType mType;

    @JsonProperty("taskTypeId")
    private int mTaskTypeId;

    @JsonProperty("payload")
    private ContestPayload mPayload;

    public String getUserId() {
        return mUserId;
    }

    public int getPoints() {
        return mPoints;
    }

    public MessageType getType() {
        return mType;
    }

    public int getTaskTypeId() {
        return mTaskTypeId;
    }

    public ContestPayload getPayload() {
        return mPayload;
    }

    public String getFormattedMessage() {
        // With mTaskTypeId 3 the key is "$contest.bannerText.task.type.3"; the template may
        // contain {points}, {tag} and {wish} placeholders.
        String localString = Localization.getString(String.format("%s%d", "$contest.bannerText.task.type.", mTaskTypeId));
        localString = localString.replace("{points}", String.valueOf(mPoints));

        // A placeholder whose payload data is absent stays in the text unreplaced. A wish whose
        // type id isn't in the metadata turns {wish} into an empty string.
        if (mPayload != null) {
            if (mPayload.getTag() != null) {
                localString = localString.replace("{tag}", mPayload.getTag());
            }

            if (mPayload.getWish() != null) {
                WishType wishType = getWishType(mPayload.getWish().getWishType());
                String wishVerb = wishType != null ?
                        Localization.getString(wishType.getWishTypeVerbLocalized()) : "";
                localString = localString.replace("{wish}", wishVerb);
            }
        }

        return localString;
    }

    /**
     * Linear search over the metadata's wish types by id; returns null when none matches.
     */
    private WishType getWishType(int wishTypeId) {
        for (WishType wishType : App.getMetadata().getWishTypes()) {
            if (wishType.getId() == wishTypeId) {
                return wishType;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return "ContestNotificationMessage{" +
                "userId='" + mUserId + '\'' +
                ", mPoints=" + mPoints +
                ", mType='" + mType + '\'' +
                ", mTaskTypeId=" + mTaskTypeId +
                ", mPayload=" + mPayload +
                '}';
    }
}
