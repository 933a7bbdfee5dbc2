/*
 * Maps advertising-id types to and from their JSON strings through CONSTANTS, which the static
 * block fills once.
 */
package gs.kama.myfriends.app.analytics.grafana;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum AdvertisementType {

    IDFA("IDFA"),
    AID("AID"),
    /**
     * UNKNOWN has a null value, so HashMap stores it under a null key and toString writes JSON
     * null for it.
     */
    UNKNOWN(null);

    private static final Map<String, AdvertisementType> CONSTANTS = new HashMap<String, AdvertisementType>();

    static {
        for (AdvertisementType c: values()) {
            CONSTANTS.put(c.mValue, c);
        }
    }

    private final String mValue;

    AdvertisementType(String value) {
        mValue = value;
    }

    @Override
    @JsonValue
    public String toString() {
        return this.mValue;
    }

    @JsonCreator
    public static AdvertisementType fromValue(String value) {
        AdvertisementType constant = CONSTANTS.get(value);

        // Any unmatched string falls back to UNKNOWN. For example, fromValue("GAID") gives
        // UNKNOWN, and fromValue(null) finds UNKNOWN through the null key.
        return constant == null ? UNKNOWN : constant;
    }
}
