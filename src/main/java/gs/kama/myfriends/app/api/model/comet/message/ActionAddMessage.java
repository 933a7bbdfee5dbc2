/*
 * Comet message model that carries the added post under "action"; Jackson fills it and ignores any
 * other keys.
 */
package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.feed.Action;

import java.io.Serializable;

/**
 * A post added to a feed the user sees.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActionAddMessage implements Serializable {

    @JsonProperty("action")
    private Action mAction;

    public Action getAction() {
        return mAction;
    }
}
