/*
 * Sends a login and the code it received to the password-validation endpoint, and returns the
 * service's Boolean result.
 */
package gs.kama.myfriends.app.api.network.request.auth;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.AuthApiService;
import gs.kama.myfriends.app.api.network.service.body.AuthBody;

public class AuthPasswordValidationRequest extends BaseRequest<Boolean, AuthApiService> {

    private final String mLogin;
    private final AuthBody.Code mBody;

    public AuthPasswordValidationRequest(final String login, final String code) {
        super(Boolean.class, AuthApiService.class);
        mLogin = login;
        mBody = new AuthBody.Code(code);
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().passwordValidate(mLogin, mBody).get();
    }

}
