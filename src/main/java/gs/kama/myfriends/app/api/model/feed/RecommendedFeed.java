/*
 * Recommended-feed response with a snapshot id string, the posts, and an id list that the private
 * ids setter turns into one Snapshot per action id.
 */
package gs.kama.myfriends.app.api.model.feed;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class RecommendedFeed {
    @JsonProperty("snapshot")
    private String mSnapshotId;

    private final ArrayList<Snapshot> mSnapshots = new ArrayList<>();

    @JsonProperty("posts")
    private ActionWrapper.List mPosts;

    /**
     * Reads mSnapshotId when called, so if Jackson handles ids before snapshot, every Snapshot
     * gets a null id. Appends without clearing.
     */
    @JsonProperty("ids")
    private void setSnapshots(ArrayList<Long> actionIds) {
        for (long actionId : actionIds) {
            mSnapshots.add(new Snapshot(actionId, mSnapshotId));
        }
    }

    public String getSnapshotId() {
        return mSnapshotId;
    }

    public ArrayList<Snapshot> getSnapshots() {
        return mSnapshots;
    }

    public ActionWrapper.List getPosts() {
        return mPosts;
    }

    @Override
    public String toString() {
        return "RecommendedFeed{" +
                "mSnapshotId='" + mSnapshotId + '\'' +
                ", mSnapshots=" + mSnapshots +
                ", mPosts=" + mPosts +
                '}';
    }
}
