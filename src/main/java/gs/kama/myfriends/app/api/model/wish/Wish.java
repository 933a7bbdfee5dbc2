/*
 * Models one wish read from JSON: its id, coordinates, creation time, type and expiration ids,
 * venue and author profile. equals and hashCode both use only mId, so copies of the same wish from
 * different replies match in sets and lists.
 */
package gs.kama.myfriends.app.api.model.wish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mapbox.mapboxsdk.geometry.LatLng;

import gs.kama.myfriends.app.api.model.MessagePayload;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class Wish extends MessagePayload implements Serializable {

  private static final long serialVersionUID = 56073671693623366L;

  @JsonProperty("id") protected long mId;
  @JsonProperty("lat") private double mLat;
  @JsonProperty("lon") private double mLon;
  @JsonProperty("creationTime") private DateTime mCreationTime;
  @JsonProperty("wishType") private int mWishType;
  @JsonProperty("wishExpirationType") private int mWishExpirationType;
  @JsonProperty("venue") private Venue mVenue;
  @JsonProperty("user") private Profile mProfile;

  public Wish() {

  }

  public long getId() {
    return mId;
  }

  public double getLat() {
    return mLat;
  }

  public double getLon() {
    return mLon;
  }

  public int getWishType() {
    return mWishType;
  }

  public int getWishExpirationType() {
    return mWishExpirationType;
  }

  public DateTime getCreationTime() {
    return mCreationTime;
  }

  public Profile getProfile() {
    return mProfile;
  }

  public Venue getVenue() {
    return mVenue;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Wish that = (Wish) o;

    // Only the id is compared, so two wishes with the same id but different coordinates or venue
    // are equal.
    if (mId != that.mId) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into an int by XOR of its high and low halves: id 1 gives 1, and id
    // 4294967297 gives 0.
    return (int) (mId ^ (mId >>> 32));
  }

  @Override
  public String toString() {
    return "WishTypeNetworkObject{" +
        "id=" + mId +
        ", lat='" + mLat + '\'' +
        ", lon='" + mLon + '\'' +
        ", venue=" + mVenue +
        '}';
  }

  /**
   * Builds a new Mapbox LatLng from the stored latitude and longitude on every call.
   */
  public LatLng getGeoPoint() {
    return new LatLng(getLat(), getLon());
  }

  public static class List extends ArrayList<Wish> {

  }

}
