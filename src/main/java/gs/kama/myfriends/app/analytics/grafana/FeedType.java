/*
 * Maps feed layouts to their JSON strings, RECOMMENDED_GRID and RECOMMENDED_LIST, for Jackson
 * through toString and fromValue.
 */
package gs.kama.myfriends.app.analytics.grafana;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum FeedType {

    GRID("RECOMMENDED_GRID"),
    LIST("RECOMMENDED_LIST");

    private static final Map<String, FeedType> CONSTANTS = new HashMap<String, FeedType>();

    static {
        for (FeedType c: values()) {
            CONSTANTS.put(c.mValue, c);
        }
    }

    private final String mValue;

    FeedType(String value) {
        mValue = value;
    }

    @Override
    @JsonValue
    public String toString() {
        return this.mValue;
    }

    @JsonCreator
    public static FeedType fromValue(String value) {
        FeedType constant = CONSTANTS.get(value);

        // Unknown or null input falls back to GRID. For example, fromValue("RECOMMENDED_LIST")
        // gives LIST, but fromValue("LIST") gives GRID.
        return constant == null ? GRID : constant;
    }
}
