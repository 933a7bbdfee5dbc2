/*
 * Turns a zone number from JSON into an enum: 1 and 3 map to ZONE1 and ZONE3, and anything else
 * maps to ZONE2. toInt gives back 1 to 3 from declaration order.
 */
package gs.kama.myfriends.app.api.model.profile;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum Zone {
    ZONE1, ZONE2, ZONE3;

    @JsonCreator
    public static Zone create(final int zone) {
        if (zone == 1) {
            return ZONE1;
        } else if (zone == 3) {
            return ZONE3;
        } else {
            return ZONE2;
        }
    }

    public final boolean isZone1() {
        return this.equals(ZONE1);
    }

    public final int  toInt() {
        return this.ordinal() + 1;
    }
}
