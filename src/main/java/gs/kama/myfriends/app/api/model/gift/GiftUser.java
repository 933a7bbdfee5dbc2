/*
 * Holds one received gift as parsed from JSON: the gift, the giver's profile, the message, the
 * time it was given as a Joda DateTime, and an anonymous flag. The anonymous flag is the only
 * field with a setter, so it is the one value callers can change after parsing. The List subclass
 * names the element type for reading whole arrays.
 */
package gs.kama.myfriends.app.api.model.gift;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.profile.Profile;

import org.joda.time.DateTime;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A gift a user received: which gift, from whom (null when given anonymously), when and with what
 * message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftUser implements Serializable {

    @JsonProperty("id")
    private long mId;

    @JsonProperty("gift")
    private Gift mGift;

    @JsonProperty("giver")
    private Profile mGiver;

    @JsonProperty("message")
    private String mMessage;

    @JsonProperty("gifted")
    private DateTime mGifted;

    @JsonProperty("anonymous")
    private boolean mAnonymous;

    public long getId() {
        return mId;
    }

    public Gift getGift() {
        return mGift;
    }

    public Profile getGiver() {
        return mGiver;
    }

    public String getMessage() {
        return mMessage;
    }

    public DateTime getGifted() {
        return mGifted;
    }

    public boolean isAnonymous() {
        return mAnonymous;
    }

    /**
     * Changes only the flag; the giver field stays as it was parsed.
     */
    public void setAnonymous(boolean anonymous) {
        mAnonymous = anonymous;
    }

    public static class List extends ArrayList<GiftUser> {
    }
}
