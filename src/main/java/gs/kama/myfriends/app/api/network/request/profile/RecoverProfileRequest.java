/*
 * Asks ProfileApiService to restore the deleted profile and returns the Profile it sends back. As
 * an update request, it also names which cached requests to invalidate, and it reuses
 * ProfileRequest's list for that.
 */
package gs.kama.myfriends.app.api.network.request.profile;

import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.BaseCachedRequest;
import gs.kama.myfriends.app.api.network.request.BaseUpdateRequest;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;

import java.util.List;

/**
 * Recovers the current profile from deletion and returns the profile the service sends back.
 */
public class RecoverProfileRequest extends BaseUpdateRequest<Profile, ProfileApiService> {

    public RecoverProfileRequest() {
        super(Profile.class, ProfileApiService.class);
    }

    @Override
    public Profile loadData() throws Exception {
        return getService().recoverProfile().get();
    }

    /**
     * This is the same list that UpdatePropertiesRequest returns, since both requests change the
     * profile.
     */
    @Override
    protected List<BaseCachedRequest> getInvalidateCacheRequests() {
        return ProfileRequest.getInvalidateCacheRequest();
    }
}
