/*
 * Pairs a wish with per-viewer data from JSON: whether it is banned, its distance, and whether the
 * current user joined. Equality and hash code come from the wrapped Wish alone, so wrappers of one
 * wish id match whatever their flags or distance.
 */
package gs.kama.myfriends.app.api.model.wish;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.util.TextFormatUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class WishWrapper implements Serializable {

  @JsonProperty("wish") private Wish mWish;
  @JsonProperty("banned") private boolean mBanned;

  @JsonProperty("currentUserJoined")
  private boolean mCurrentUserJoined;

  @JsonProperty("distance") private double mDistance;
  /**
   * Factor handed with the distance to TextFormatUtils.getLocalizedDistance.
   */
  private static final double DISTANCE_MULTIPLICATOR_KM = 1.0d;

  /**
   * Annotated so the wish is serialized under the key wish, matching the field.
   */
  @JsonProperty("wish")
  public Wish get() {
    return mWish;
  }

  public boolean isBanned() {
    return mBanned;
  }

  public double getDistance() {
    return mDistance;
  }

  public String getLocalizedDistance() {
    return TextFormatUtils.getLocalizedDistance(getDistance(), DISTANCE_MULTIPLICATOR_KM);
  }

  @JsonIgnore
  public final boolean isCurrentUserJoined() {
    return mCurrentUserJoined;
  }

  /**
   * The only way to change the joined flag after construction, so code can update it without
   * rebuilding the wrapper.
   */
  @JsonIgnore
  public final void setCurrentUserJoined(boolean currentUserJoined) {
    this.mCurrentUserJoined = currentUserJoined;
  }

  public WishWrapper() {

  }

  public WishWrapper(Wish wish, boolean banned, double distance, boolean currentUserJoined) {
    mWish = wish;
    mBanned = banned;
    mDistance = distance;
    mCurrentUserJoined = currentUserJoined;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    WishWrapper that = (WishWrapper) o;
    // Two wrappers with null wishes are equal; a wrapper with a null wish never equals one with a
    // non-null wish.
    return mWish != null ? mWish.equals(that.mWish) : that.mWish == null;
  }

  @Override
  public int hashCode() {
    return mWish != null ? mWish.hashCode() : 0;
  }

  @Override
  public String toString() {
    return "WishWrapper{" +
        "wish=" + mWish +
        ", banned=" + mBanned +
        ", distance=" + mDistance +
        '}';
  }

  public static class List extends ArrayList<WishWrapper> {

  }

}
