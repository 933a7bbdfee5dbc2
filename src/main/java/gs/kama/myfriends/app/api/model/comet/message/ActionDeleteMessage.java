/*
 * Comet message model that holds only the removed post's id under "actionId"; any other keys are
 * ignored.
 */
package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A post removed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActionDeleteMessage implements Serializable {

    @JsonProperty("actionId")
    private long mActionId;

    public long getActionId() {
        return mActionId;
    }
}
