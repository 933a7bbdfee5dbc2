/*
 * Sends updated advanced profile values to the profile service and returns its Boolean result; as
 * an update request it also names cached data to invalidate.
 */
package gs.kama.myfriends.app.api.network.request.profile;

import gs.kama.myfriends.app.api.network.request.BaseCachedRequest;
import gs.kama.myfriends.app.api.network.request.BaseUpdateRequest;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;
import gs.kama.myfriends.app.api.network.service.body.ProfileAdvancedBody;

import java.util.List;

public class UpdateProfileAdvancedRequest extends BaseUpdateRequest<Boolean, ProfileApiService> {
    private final ProfileAdvancedBody.Values mBody;

    public UpdateProfileAdvancedRequest(ProfileAdvancedBody.Values body) {
        super(Boolean.class, ProfileApiService.class);
        mBody = body;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().updateProfileAdvancedValues(mBody).get();
    }

    @Override
    protected List<BaseCachedRequest> getInvalidateCacheRequests() {
        // Drops the cached self profile so the next self ProfileRequest loads fresh data rather
        // than the pre-update copy.
        return ProfileRequest.getInvalidateCacheRequest();
    }
}
