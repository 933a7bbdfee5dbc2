/*
 * Three request kinds whose JSON strings equal their constant names. toString converts them on
 * write and fromValue converts them on read.
 */
package gs.kama.myfriends.app.analytics.grafana;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum EventRequestType {

    EVENT("EVENT"),
    TIMING("TIMING"),
    EXCEPTION("EXCEPTION");

    private static final Map<String, EventRequestType> CONSTANTS = new HashMap<>();

    static {
        for (EventRequestType c : values()) {
            CONSTANTS.put(c.mValue, c);
        }
    }

    private final String mValue;

    private EventRequestType(String value) {
        mValue = value;
    }

    @Override
    @JsonValue
    public String toString() {
        return this.mValue;
    }

    @JsonCreator
    public static EventRequestType fromValue(String value) {
        EventRequestType constant = CONSTANTS.get(value);
        // There is no fallback here. An unmatched string, such as "event" since lookup is
        // case-sensitive, or a null makes fromValue throw IllegalArgumentException carrying the
        // input.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
}
