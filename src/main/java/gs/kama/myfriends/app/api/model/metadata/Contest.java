package gs.kama.myfriends.app.api.model.metadata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * The metadata's contest entry ("contest.ny"); the contest counter reads its finish time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Contest implements Serializable {

    @JsonProperty("finish")
    private DateTime mFinish;

    public DateTime getFinish() {
        return mFinish;
    }
}
