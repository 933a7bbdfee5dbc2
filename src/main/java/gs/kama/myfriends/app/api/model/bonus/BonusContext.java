package gs.kama.myfriends.app.api.model.bonus;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Extra figures of a bonus; the likes bonuses give how many likes earn it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusContext implements Serializable {

    @JsonProperty("frequency")
    private int frequency;

    public int getFrequency() {
        return frequency;
    }
}
