/*
 * Top-level Jackson wrapper for the venue search response. It holds the list under the "venues"
 * key and keeps any other keys in a side map.
 */
package gs.kama.myfriends.app.clean.data.venue.repository.entity;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("venues")
public class VenueList implements Serializable {

    /**
     * Stays null when the response has no "venues" key, and NON_NULL then leaves it out of the
     * output, so readers must check for null rather than expect an empty list.
     */
    @JsonProperty("venues")
    private List<Venue> mVenues = null;
    @JsonIgnore
    private Map<String, Object> mAdditionalProperties = new HashMap<>();

    @JsonProperty("venues")
    public List<Venue> getVenues() {
        return mVenues;
    }

    @JsonProperty("venues")
    public void setVenues(List<Venue> venues) {
        this.mVenues = venues;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return mAdditionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        mAdditionalProperties.put(name, value);
    }

}
