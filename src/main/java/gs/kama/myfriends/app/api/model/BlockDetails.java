/*
 * Data holder that Jackson fills from the "started", "finished" and "type" JSON keys; it has no
 * setters, so the getters return exactly what was parsed.
 */
package gs.kama.myfriends.app.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * Why and until when the current user is blocked.
 */
public class BlockDetails implements Serializable {

    @JsonProperty("started") private DateTime mStarted;
    @JsonProperty("finished") private DateTime mFinished;
    @JsonProperty("type") private String mType;

    public DateTime getStarted() {
        return mStarted;
    }

    public DateTime getFinished() {
        return mFinished;
    }

    public String getType() {
        return mType;
    }
}
