/*
 * Lists a user's friends: loadData hands the owner id, offset, limit and prefix to the
 * subscription API, and the base class caches the result under the FRIEND type.
 */
package gs.kama.myfriends.app.api.network.request.subscription;

import gs.kama.myfriends.app.api.model.profile.SubscribedProfile;
import gs.kama.myfriends.app.api.network.service.SubscriptionApiService;

public class FriendsRequest extends BaseFriendsRequest {

    public FriendsRequest(String userId) {
        super(userId);
    }

    @Override
    public SubscribedProfile.Type getType() {
        return SubscribedProfile.Type.FRIEND;
    }

    @Override
    public SubscribedProfile.List loadData() throws Exception {
        return getService().getFriends(getUserId(), getFrom(), getLimit(), getPrefix()).get();
    }
}
