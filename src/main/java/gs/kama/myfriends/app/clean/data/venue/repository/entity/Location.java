/*
 * Jackson-mapped venue coordinates, with an address and a distance. Unknown JSON keys are
 * collected into a side map on read and written back out on write, and null fields are left out of
 * the output. Two locations count as equal by their coordinates alone.
 */
package gs.kama.myfriends.app.clean.data.venue.repository.entity;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "address",
        "longitude",
        "latitude",
        "distance"
})
public class Location implements Serializable {

    @JsonProperty("address")
    private String mAddress;
    @JsonProperty("longitude")
    private Double mLongitude;
    @JsonProperty("latitude")
    private Double mLatitude;
    @JsonProperty("distance")
    private Double mDistance;
    // setAdditionalProperty fills this for every JSON key with no matching property; @JsonIgnore
    // keeps the map itself from appearing as a key.
    @JsonIgnore
    private Map<String, Object> mAdditionalProperties = new HashMap<>();

    @JsonProperty("address")
    public String getAddress() {
        return mAddress;
    }

    @JsonProperty("address")
    public void setAddress(String address) {
        this.mAddress = address;
    }

    @JsonProperty("longitude")
    public Double getLongitude() {
        return mLongitude;
    }

    @JsonProperty("longitude")
    public void setLongitude(Double longitude) {
        this.mLongitude = longitude;
    }

    @JsonProperty("latitude")
    public Double getLatitude() {
        return mLatitude;
    }

    @JsonProperty("latitude")
    public void setLatitude(Double latitude) {
        this.mLatitude = latitude;
    }

    @JsonProperty("distance")
    public Double getDistance() {
        return mDistance;
    }

    @JsonProperty("distance")
    public void setDistance(Double distance) {
        this.mDistance = distance;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so changes made by a caller show up in later serialization.
        return mAdditionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        mAdditionalProperties.put(name, value);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass()) return false;
        Location other = (Location)object;
        // Address and distance are ignored: two locations at the same latitude and longitude, with
        // distances 1.0 and 5.0, are equal. Objects.equals lets two null coordinates match.
        return Objects.equals(this.mLatitude, other.mLatitude)
                && Objects.equals(this.mLongitude, other.mLongitude);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal locations always produce the
        // same hash.
        return Objects.hash(mLatitude, mLongitude);
    }

    @Override
    public String toString() {
        return "Location{" +
                "address=" + mAddress +
                ", longitude='" + mLongitude + '\'' +
                ", lattitude='" + mLatitude + '\'' +
                ", distance='" + mDistance + '\'' +
                '}';
    }

    // A concrete subclass gives a Class object that carries the element type, which a generic
    // List<Location> cannot do because of erasure.
    public static class List extends ArrayList<Location> {
    }

}
