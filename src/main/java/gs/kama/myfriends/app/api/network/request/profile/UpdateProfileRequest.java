/*
 * Sends updated profile values without the message flag that ProfilesRequest carries, then names
 * the cached self profile for invalidation.
 */
package gs.kama.myfriends.app.api.network.request.profile;

import gs.kama.myfriends.app.api.network.request.BaseCachedRequest;
import gs.kama.myfriends.app.api.network.request.BaseUpdateRequest;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;
import gs.kama.myfriends.app.api.network.service.body.ProfileBody;

import java.util.List;

public class UpdateProfileRequest extends BaseUpdateRequest<Boolean, ProfileApiService> {
    private final ProfileBody.Values mBody;

    public UpdateProfileRequest(ProfileBody.Values body) {
        super(Boolean.class, ProfileApiService.class);
        mBody = body;
    }

    @Override
    public Boolean loadData() throws Exception {
        // Blocks on get() for the service's Boolean result of the update.
        return getService().updateProfileValues(mBody).get();
    }

    @Override
    protected List<BaseCachedRequest> getInvalidateCacheRequests() {
        return ProfileRequest.getInvalidateCacheRequest();
    }
}
