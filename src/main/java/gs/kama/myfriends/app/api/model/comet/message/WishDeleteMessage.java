/*
 * Tells that a wish was removed and carries only its id; a message without "wishId" yields 0.
 */
package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A wish removed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WishDeleteMessage implements Serializable {

    @JsonProperty("wishId")
    private long mWishId;

    public long getWishId() {
        return mWishId;
    }
}
