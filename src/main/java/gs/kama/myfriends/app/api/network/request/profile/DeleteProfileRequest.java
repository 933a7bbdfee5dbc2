/*
 * Sends a profile deletion body to the profile service and returns the resulting Profile; as an
 * update request it also names which cached requests to invalidate afterwards.
 */
package gs.kama.myfriends.app.api.network.request.profile;

import gs.kama.myfriends.app.api.model.profile.DeleteProfile;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.BaseCachedRequest;
import gs.kama.myfriends.app.api.network.request.BaseUpdateRequest;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;

import java.util.List;

public class DeleteProfileRequest extends BaseUpdateRequest<Profile, ProfileApiService> {
    private final DeleteProfile mBody;

    public DeleteProfileRequest(DeleteProfile body) {
        super(Profile.class, ProfileApiService.class);
        mBody = body;
    }

    @Override
    public Profile loadData() throws Exception {
        return getService().deleteProfile(mBody).get();
    }

    @Override
    protected List<BaseCachedRequest> getInvalidateCacheRequests() {
        // Returns the self ProfileRequest, whose cached copy of the current user's profile no
        // longer matches the server once the deletion goes through.
        return ProfileRequest.getInvalidateCacheRequest();
    }
}
