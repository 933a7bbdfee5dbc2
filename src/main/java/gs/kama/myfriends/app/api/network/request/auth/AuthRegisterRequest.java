/*
 * Registers a new account with the AuthLoginRequest flow, so the new user gets the cookie,
 * password and current-id handling of a login; only the endpoint differs.
 */
package gs.kama.myfriends.app.api.network.request.auth;

import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.network.service.AuthApiService;

public class AuthRegisterRequest extends AuthLoginRequest {

    public AuthRegisterRequest(final String login, final String password) {
        super(login, password);
    }

    @Override
    protected User getUserFromApi() {
        return getService().register(getRequestBody()).get();
    }

}
