/*
 * Sends a login and its validation code to the validate endpoint and returns the Boolean result.
 * As an update request, it names the profile request's cache entries to invalidate afterwards.
 */
package gs.kama.myfriends.app.api.network.request.auth;

import gs.kama.myfriends.app.api.network.request.BaseCachedRequest;
import gs.kama.myfriends.app.api.network.request.BaseUpdateRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.api.network.service.AuthApiService;
import gs.kama.myfriends.app.api.network.service.body.AuthBody;

import java.util.List;

public class AuthValidateRequest extends BaseUpdateRequest<Boolean, AuthApiService> {

    private final AuthBody.ValidationCode body;

    public AuthValidateRequest(final String login, final String code) {
        super(Boolean.class, AuthApiService.class);
        body = new AuthBody.ValidationCode(login, code);
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().validate(body).get();
    }

    @Override
    protected List<BaseCachedRequest> getInvalidateCacheRequests() {
        return ProfileRequest.getInvalidateCacheRequest();
    }

}
