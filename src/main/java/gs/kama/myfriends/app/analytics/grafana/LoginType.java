package gs.kama.myfriends.app.analytics.grafana;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum LoginType {

    EMAIL("EMAIL"),
    PHONE("PHONE"),
    FACEBOOK("FACEBOOK"),
    VK("VK"),
    ODNOKLASSNIKI("ODNOKLASSNIKI"),
    GOOGLE("GOOGLE"),
    ORKUT("ORKUT"),
    MAILRU("MAILRU"),
    INSTAGRAM("INSTAGRAM"),
    UNKNOWN("UNKNOWN");


    private final String mValue;
    /**
     * Lookup keyed by each constant's wire string. It is filled once in the static block below,
     * before fromValue can run.
     */
    private final static Map<String, LoginType> CONSTANTS = new HashMap<String, LoginType>();

    static {
        for (LoginType c : values()) {
            CONSTANTS.put(c.mValue, c);
        }
    }


    LoginType(String value) {
        this.mValue = value;
    }


    /**
     * The wire string is also the JSON form, so it must stay equal to the key fromValue looks up.
     */
    @Override
    @JsonValue
    public String toString() {
        return this.mValue;
    }


    /**
     * Use this in place of valueOf.
     *
     * @param value: Login type as a string
     * @return Corresponding login type for the given string, or UNKNOWN if not found
     */
    @JsonCreator
    public static LoginType fromValue(String value) {
        // Null and unknown strings both give UNKNOWN instead of throwing, so an unexpected login
        // type does not break deserialisation.
        if (value == null) {
            return UNKNOWN;
        }
        LoginType loginType = CONSTANTS.get(value);
        if (loginType == null) {
            return UNKNOWN;
        }
        return loginType;
    }
}
