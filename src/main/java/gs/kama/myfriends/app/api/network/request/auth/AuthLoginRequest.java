/*
 * Logs in with a login and password and returns the user. The current auth cookie and the password
 * that was sent are attached to that user, and the user's id is recorded as the current one. If
 * anything fails, the current user id is set to null before the exception is rethrown, so a failed
 * attempt leaves no current user.
 */
package gs.kama.myfriends.app.api.network.request.auth;

import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.network.http.CookieHelper;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.AuthApiService;
import gs.kama.myfriends.app.api.network.service.body.AuthBody;
import gs.kama.myfriends.app.util.AccountUtils;

public class AuthLoginRequest extends BaseRequest<User, AuthApiService> {

    private final AuthBody.LoginPassword requestBody;

    public AuthLoginRequest(final String login, final String password) {
        super(User.class, AuthApiService.class);
        requestBody = new AuthBody.LoginPassword(login, password);
    }

    @Override
    public User loadData() throws Exception {
        try {
            final User user = getUserFromApi();
            user.setAuthCookie(CookieHelper.getAuthCookie());
            user.setPassword(requestBody.getPassword());
            AccountUtils.setCurrentUserId(user.getId());
            return user;
        } catch (Exception e) {
            AccountUtils.setCurrentUserId(null);
            throw e;
        }
    }

    protected AuthBody.LoginPassword getRequestBody() {
        return requestBody;
    }

    /**
     * Subclasses override only this call to use a different endpoint; the cookie, password and
     * current-id handling stay the same.
     */
    protected User getUserFromApi() {
        return getService().login(getRequestBody()).get();
    }

}
