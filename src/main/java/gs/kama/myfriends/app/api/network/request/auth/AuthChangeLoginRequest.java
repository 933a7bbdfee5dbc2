/*
 * Asks the auth service to change the login from the old value to the new one, passing whether the
 * call needs authentication, and returns its Boolean answer. As an update request, it names the
 * profile request's cache entries to invalidate after it runs.
 */
package gs.kama.myfriends.app.api.network.request.auth;

import gs.kama.myfriends.app.api.network.request.BaseCachedRequest;
import gs.kama.myfriends.app.api.network.request.BaseUpdateRequest;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.api.network.service.AuthApiService;
import gs.kama.myfriends.app.api.network.service.body.AuthBody;

import java.util.List;

public class AuthChangeLoginRequest extends BaseUpdateRequest<Boolean, AuthApiService> {

    private final AuthBody.ValidationLogin body;
    private final Boolean mNeedAuth;

    public AuthChangeLoginRequest(final String oldLogin, final String newLogin) {
        super(Boolean.class, AuthApiService.class);
        body = new AuthBody.ValidationLogin(oldLogin, newLogin);
        // The two-argument form never asks for authentication.
        mNeedAuth = false;
    }

    public AuthChangeLoginRequest(final String oldLogin, final String newLogin, boolean needAuth) {
        super(Boolean.class, AuthApiService.class);
        body = new AuthBody.ValidationLogin(oldLogin, newLogin);
        mNeedAuth = needAuth;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().changeLogin(mNeedAuth, body).get();
    }

    @Override
    protected List<BaseCachedRequest> getInvalidateCacheRequests() {
        return ProfileRequest.getInvalidateCacheRequest();
    }

}
