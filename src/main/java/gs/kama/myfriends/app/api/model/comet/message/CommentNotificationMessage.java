package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.feed.Action;

import java.io.Serializable;

/**
 * A comment on a post; the post it belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentNotificationMessage implements Serializable {

    @JsonProperty("action")
    private Action mAction;

    public Action getAction() {
        return mAction;
    }
}
