/*
 * Lists a user's followers: loadData passes the owner id, page offset, limit and search prefix to
 * the subscription API, and the base class caches the page under the FOLLOWER type.
 */
package gs.kama.myfriends.app.api.network.request.subscription;

import gs.kama.myfriends.app.api.model.profile.SubscribedProfile;
import gs.kama.myfriends.app.api.network.service.SubscriptionApiService;

public class FollowersRequest extends BaseFriendsRequest {

    public FollowersRequest(String userId) {
        super(userId);
    }

    @Override
    public SubscribedProfile.Type getType() {
        return SubscribedProfile.Type.FOLLOWER;
    }

    @Override
    public SubscribedProfile.List loadData() throws Exception {
        return getService().getFollowers(getUserId(), getFrom(), getLimit(), getPrefix()).get();
    }
}
