/*
 * Holds a gift category parsed from JSON: an int id and a string code.
 */
package gs.kama.myfriends.app.api.model.gift;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A gift category; its code names the localized title.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftCategory implements Serializable {

    @JsonProperty("id")
    private int mId;

    @JsonProperty("code")
    private String mCode;

    public int getId() {
        return mId;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * A concrete subclass keeps the element type at runtime, so it can be passed as a class token.
     */
    public static class List extends ArrayList<GiftCategory> {
    }
}
