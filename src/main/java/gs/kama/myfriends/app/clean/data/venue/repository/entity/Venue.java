/*
 * Jackson-mapped venue from the venue search: id, name, icon and web URLs, category and a nested
 * Location. Keys without a matching field are kept in a side map and written back out, and null
 * fields are omitted from the output. Equality and hashing defer entirely to the Location, so in a
 * set or map venues are keyed by position.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "name",
        "iconUrl",
        "categoryId",
        "webUrl",
        "location"
})
public class Venue implements Serializable {

    @JsonProperty("id")
    private String mId;
    @JsonProperty("name")
    private String mName;
    @JsonProperty("iconUrl")
    private String mIconUrl;
    @JsonProperty("categoryId")
    private String mCategoryId;
    @JsonProperty("webUrl")
    private String mWebUrl;

    // Read through Location's own mapping; it stays null when the JSON has no "location" key.
    @JsonProperty("location")
    private Location mLocation;
    // Collects unknown JSON keys through setAdditionalProperty, and getAdditionalProperties writes
    // them out again.
    @JsonIgnore
    private Map<String, Object> mAdditionalProperties = new HashMap<>();

    @JsonProperty("id")
    public String getId() {
        return mId;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.mId = id;
    }

    @JsonProperty("name")
    public String getName() {
        return mName;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.mName = name;
    }

    @JsonProperty("iconUrl")
    public String getIconUrl() {
        return mIconUrl;
    }

    @JsonProperty("iconUrl")
    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    @JsonProperty("categoryId")
    public String getCategoryId() {
        return mCategoryId;
    }

    @JsonProperty("categoryId")
    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    @JsonProperty("webUrl")
    public String getWebUrl() {
        return mWebUrl;
    }

    @JsonProperty("webUrl")
    public void setWebUrl(String webUrl) {
        this.mWebUrl = webUrl;
    }

    @JsonProperty("location")
    public Location getLocation() {
        return mLocation;
    }

    @JsonProperty("location")
    public void setLocation(Location location) {
        this.mLocation = location;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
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
        Venue other = (Venue)object;
        // Only locations are compared: venues with ids "a" and "b" at the same latitude and
        // longitude are equal, and two venues with no location are equal to each other.
        return mLocation != null ? mLocation.equals(other.mLocation) : other.mLocation == null;
    }

    @Override
    public int hashCode() {
        // Based on location only, matching equals.
        return mLocation != null ? mLocation.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Leaves out webUrl and the additional properties; the nested Location prints through its
        // own toString.
        return "Venue{" +
                "id=" + mId +
                ", name=" + mName +
                ", location=" + mLocation +
                ", iconUrl=" + mIconUrl +
                ", categoryId=" + mCategoryId +
                '}';
    }

    // Concrete list type that keeps the Venue element type at runtime, unlike a generic
    // List<Venue>.
    public static class List extends ArrayList<Venue> {
    }
}
