package gs.kama.myfriends.app.api.model.metadata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.bonus.Bonus;

import java.io.Serializable;

/**
 * One bonus of the metadata's bonus configuration: the bonus and whether it is given.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusMetadata implements Serializable {

    @JsonProperty("enabled")
    private boolean mEnabled;

    @JsonProperty("bonus")
    private Bonus mBonusData;

    public boolean isEnabled() {
        return mEnabled;
    }

    public Bonus getBonusData() {
        return mBonusData;
    }
}
