package gs.kama.myfriends.app.api.model.contest;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import gs.kama.myfriends.app.api.model.wish.Wish;

/**
 * Payload of a contest notification: the tag or the wish that the task was scored for.
 */
public class ContestPayload implements Serializable {

    @JsonProperty("tag")
    private String mTag;

    @JsonProperty("wish")
    private Wish mWish;

    public String getTag() {
        return mTag;
    }

    public Wish getWish() {
        return mWish;
    }

    @Override
    public String toString() {
        return "ContestPayload{tag='" + mTag + "', wish=" + mWish + '}';
    }
}
