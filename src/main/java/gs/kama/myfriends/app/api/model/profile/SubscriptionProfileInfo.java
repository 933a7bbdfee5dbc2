/*
 * Follower, following, friend and post counts plus the follow flag for a profile, read from JSON
 * and kept inside ProfileWrapper's subscription_profile_info column as a Java-serialized blob.
 */
package gs.kama.myfriends.app.api.model.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SubscriptionProfileInfo implements Serializable {

    /**
     * Fixed so that blobs already stored in the profiles table still deserialize after compatible
     * changes to the fields.
     */
    private static final long serialVersionUID = -7640479429370866885L;

    /**
     * Number of followers
     */
    @JsonProperty("followersCount")
    private int mFollowersCount;

    /**
     * Number of followings
     */
    @JsonProperty("followingsCount")
    private int mFollowingsCount;

    /**
     * Number of friends
     */
    @JsonProperty("friendsCount")
    private int mFriendsCount;

    /**
     * Number of posts
     */
    @JsonProperty("postsCount")
    private int mPostsCount;

    /**
     * Is subscribed
     */
    @JsonProperty("isFollow")
    private boolean mFollow;

    /**
     * Keys absent from the JSON leave the counts at 0 and the flag at false.
     */
    public SubscriptionProfileInfo() {

    }

    public int getFollowersCount() {
        return mFollowersCount;
    }

    public int getFollowingsCount() {
        return mFollowingsCount;
    }

    public int getFriendsCount() {
        return mFriendsCount;
    }

    public int getPostsCount() {
        return mPostsCount;
    }

    public boolean isFollow() {
        return mFollow;
    }

    /**
     * This is the only setter: the flag can be changed locally while the counts stay as received.
     */
    public void setFollow(boolean follow) {
        mFollow = follow;
    }

    // ======================================================================
    // Dump
    // ======================================================================

    @Override
    public String toString() {
        return "SubscriptionProfileInfo{" +
                "mFollowersCount=" + mFollowersCount +
                ", mFollowingsCount=" + mFollowingsCount +
                ", mFriendsCount=" + mFriendsCount +
                ", mPostsCount=" + mPostsCount +
                ", mFollow=" + mFollow +
                '}';
    }
}
