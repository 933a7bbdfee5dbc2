/*
 * Immutable latitude and longitude pair sent as lat and lon. toString gives a readable form and
 * plays no part in the JSON.
 */
package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LocationBody {
    private final double mLat;
    private final double mLon;

    /**
     * Values are stored exactly as passed, with no range check on either coordinate.
     */
    public LocationBody(double lat, double lon) {
        this.mLat = lat;
        this.mLon = lon;
    }

    @JsonProperty("lat")
    public double getLat() {
        return mLat;
    }

    @JsonProperty("lon")
    public double getLon() {
        return mLon;
    }

    @Override
    public String toString() {
        return "LocationBody{" +
                "mLat=" + mLat +
                ", mLon=" + mLon +
                '}';
    }
}
