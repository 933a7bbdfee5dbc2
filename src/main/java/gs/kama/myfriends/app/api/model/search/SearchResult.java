/*
 * Holds one page of search results read from JSON: a snapshot id, a last-page flag, a zone name
 * and a list of items. Each item pairs a profile, an advanced profile and a photo count. Items
 * compare by profile id, so contains or indexOf on a list finds an item by its user's profile.
 */
package gs.kama.myfriends.app.api.model.search;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.profile.AdvancedProfile;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.service.body.SearchBody;

import java.util.List;

public class SearchResult {

  @JsonProperty("snapshotId")
  private long mSnapshotId;
  @JsonProperty("lastPage")
  private boolean mLastPage;
  /**
   * Stays null when the JSON has no items key, so callers get null rather than an empty list.
   */
  @JsonProperty("items")
  private List<SearchItem> mSearchItems = null;
  @JsonProperty("zone")
  private String mZone;

  public boolean isLastPage() {
    return mLastPage;
  }

  public List<SearchItem> getSearchItems() {
    return mSearchItems;
  }

  /**
   * Maps the stored zone name to a SearchZone through getZoneByName on every call, so the raw
   * string is never returned.
   */
  public SearchBody.SearchZone getZone() {
    return SearchBody.SearchZone.getZoneByName(mZone);
  }

  public long getSnapshotId() {
    return mSnapshotId;
  }

  @Override
  public String toString() {
    return "SearchResult{" +
        "mLastPage=" + mLastPage +
        ", mZone=" + mZone +
        ", mSnapshotId=" + mSnapshotId +
        ", mSearchItems=" + mSearchItems +
        '}';
  }

  public static class SearchItem {

    @JsonProperty("profileInfo")
    private Profile mProfile;
    @JsonProperty("advancedProfileInfo")
    private AdvancedProfile mAdvancedProfile;
    @JsonProperty("photosCount")
    private int mPhotosCount;

    public Profile getProfile() {
      return mProfile;
    }

    public AdvancedProfile getAdvancedProfile() {
      return mAdvancedProfile;
    }

    public int getPhotosCount() {
      return mPhotosCount;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      // The id comparison ignores case, so ids that differ only in letter case match. An item with
      // a null profile equals only itself.
      SearchResult.SearchItem other = (SearchResult.SearchItem) obj;
      // Items are equal only when both carry a profile with the same id
      if ((mProfile == null) || (other.getProfile() == null) || (!mProfile.getId().equalsIgnoreCase(other
          .getProfile().getId()))) {
        return false;
      }
      return true;
    }

    @Override
    public String toString() {
      return "SearchItem{" +
          "mProfile=" + mProfile +
          ", mAdvancedProfile=" + mAdvancedProfile +
          ", mPhotosCount=" + mPhotosCount +
          '}';
    }
  }

}
