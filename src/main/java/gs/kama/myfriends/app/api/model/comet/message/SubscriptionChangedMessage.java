/*
 * Subscription change event giving the follower and followed user ids, the mutual user's profile
 * and two sort values. isFollower and isFollowing compare the mutual user's id with those ids.
 * getSubscribedProfile pairs the mutual user with the sort value in a cached SubscribedProfile.
 */
package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.SubscriptionType;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.SubscribedProfile;

public class SubscriptionChangedMessage {

    @JsonProperty("type")
    private SubscriptionType mSubscriptionType;

    @JsonProperty("following")
    private String mFollowing;

    @JsonProperty("follower")
    private String mFollower;

    @JsonProperty("sortValue")
    private long mSortValue;

    @JsonProperty("mutualUser")
    private Profile mMutualUser;

    @JsonProperty("mutualState")
    private boolean mMutualState;

    @JsonProperty("mutualSortValue")
    private long mMutualSortValue;

    /**
     * Not mapped from JSON; getSubscribedProfile builds it once and returns the same instance on
     * later calls.
     */
    private SubscribedProfile mSubscribedProfile;

    public SubscriptionType getSubscriptionType() {
        return mSubscriptionType;
    }

    public String getFollowing() {
        return mFollowing;
    }

    public String getFollower() {
        return mFollower;
    }

    public long getSortValue() {
        return mSortValue;
    }

    public Profile getMutualUser() {
        return mMutualUser;
    }

    /**
     * The annotation also names the getter's output "mutualState", so serialization writes the
     * flag under that name rather than "friend".
     */
    @JsonProperty("mutualState")
    public boolean isFriend() {
        return mMutualState;
    }

    public long getMutualSortValue() {
        return mMutualSortValue;
    }

    /**
     * Requires "mutualUser" to have been present in the JSON, or this throws NullPointerException.
     * With mutual user id "42" and follower "42" the result is true.
     */
    @JsonIgnore
    public boolean isFollower() {
        return mMutualUser.getId().equals(getFollower());
    }

    @JsonIgnore
    public boolean isFollowing() {
        return mMutualUser.getId().equals(getFollowing());
    }

    @JsonIgnore
    public SubscribedProfile getSubscribedProfile() {
        // The profile uses mSortValue, not mMutualSortValue.
        if (mSubscribedProfile == null) {
            mSubscribedProfile = new SubscribedProfile(getMutualUser(), getSortValue());
        }
        return mSubscribedProfile;
    }

    @Override
    public String toString() {
        return "SubscriptionChangedMessage{" +
                "type=" + mSubscriptionType +
                ", following='" + mFollowing + '\'' +
                ", follower='" + mFollower + '\'' +
                ", sortValue=" + mSortValue +
                ", mutualUser=" + mMutualUser +
                ", mutualState=" + mMutualState +
                ", mutualSortValue=" + mMutualSortValue +
                '}';
    }

}
