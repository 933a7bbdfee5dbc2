/*
 * Latitude and longitude pair that Jackson maps to "lat" and "lon". It can be built from an
 * Android Location and turned into a Mapbox LatLng.
 */
package gs.kama.myfriends.app.api.model;

import android.location.Location;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.Serializable;

/**
 * A user's position, sent and read as "lat" and "lon".
 */
public class UserLocation implements Serializable {

    @JsonProperty("lat") private double mLat;
    @JsonProperty("lon") private double mLon;

    public UserLocation() {
    }

    /**
     * Copies only latitude and longitude; the location's accuracy, time and altitude are not kept.
     */
    public UserLocation(Location location) {
        mLat = location.getLatitude();
        mLon = location.getLongitude();
    }

    public double getLat() {
        return mLat;
    }

    public double getLon() {
        return mLon;
    }

    /**
     * JsonIgnore keeps this derived point out of the JSON, so only lat and lon are written.
     */
    @JsonIgnore
    public LatLng getGeoPoint() {
        return new LatLng(mLat, mLon);
    }

    @Override
    public String toString() {
        return "UserLocation{" +
                "mLat=" + mLat +
                ", mLon=" + mLon +
                '}';
    }
}
