/*
 * Converts the given Profile.Properties into a request body once, in the constructor. It then
 * sends that body to ProfileApiService and returns the Boolean the service answers with. The
 * cached requests that ProfileRequest lists are named for invalidation.
 */
package gs.kama.myfriends.app.api.network.request.profile;

import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.BaseCachedRequest;
import gs.kama.myfriends.app.api.network.request.BaseUpdateRequest;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;
import gs.kama.myfriends.app.api.network.service.body.ProfilePropertiesBody;

import java.util.List;

/**
 * Updates the profile properties (privacy, notifications, pin code).
 */
public class UpdatePropertiesRequest extends BaseUpdateRequest<Boolean, ProfileApiService> {
    /**
     * Built in the constructor; every loadData call sends this same body.
     */
    private final ProfilePropertiesBody.Values mBody;

    public UpdatePropertiesRequest(Profile.Properties properties) {
        super(Boolean.class, ProfileApiService.class);
        mBody = new ProfilePropertiesBody.Values(properties);
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().updateProperties(mBody).get();
    }

    @Override
    protected List<BaseCachedRequest> getInvalidateCacheRequests() {
        return ProfileRequest.getInvalidateCacheRequest();
    }
}
