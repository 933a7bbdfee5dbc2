/*
 * Lists a user's followings: loadData sends the owner id, offset, limit and prefix to the
 * subscription API, and the base class stores the page under the FOLLOWING type.
 */
package gs.kama.myfriends.app.api.network.request.subscription;

import gs.kama.myfriends.app.api.model.profile.SubscribedProfile;
import gs.kama.myfriends.app.api.network.service.SubscriptionApiService;

public class FollowingsRequest extends BaseFriendsRequest {

    public FollowingsRequest(String userId) {
        super(userId);
    }

    @Override
    public SubscribedProfile.Type getType() {
        return SubscribedProfile.Type.FOLLOWING;
    }

    @Override
    public SubscribedProfile.List loadData() throws Exception {
        return getService().getFollowings(getUserId(), getFrom(), getLimit(), getPrefix()).get();
    }
}
