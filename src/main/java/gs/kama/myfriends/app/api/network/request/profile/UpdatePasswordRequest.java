/*
 * Sends a password change body to the profile service and returns the service's Boolean result.
 */
package gs.kama.myfriends.app.api.network.request.profile;

import gs.kama.myfriends.app.api.model.Password;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;

/**
 * Updates a user password.
 *
 */
public class UpdatePasswordRequest extends BaseRequest<Boolean, ProfileApiService> {
    private final Password mBody;

    public UpdatePasswordRequest(Password body) {
        super(Boolean.class, ProfileApiService.class);
        mBody = body;
    }

    @Override
    public Boolean loadData() throws Exception {
        // Unlike the profile update requests, this plain request names no cached requests to
        // invalidate.
        return getService().updatePassword(mBody).get();
    }
}
