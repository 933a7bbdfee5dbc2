package gs.kama.myfriends.app.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Id of an object the server created, e.g. an uploaded photo.
 */
public class Id {

    @JsonProperty("id") private long mId;

    public long getId() {
        return mId;
    }
}
