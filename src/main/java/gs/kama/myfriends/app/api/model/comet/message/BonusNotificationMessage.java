package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.bonus.Bonus;

import java.io.Serializable;

/**
 * A bonus granted, with the like that earned it when it came from likes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusNotificationMessage implements Serializable {

    @JsonProperty("bonus")
    private Bonus mBonusData;

    @JsonProperty("likeNotificationMessage")
    private LikeNotificationMessage mLikeMessage;

    public Bonus getBonusData() {
        return mBonusData;
    }

    public LikeNotificationMessage getLikeMessage() {
        return mLikeMessage;
    }
}
