/*
 * Starts password recovery for a login and returns the service's Boolean result.
 */
package gs.kama.myfriends.app.api.network.request.auth;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.AuthApiService;
import gs.kama.myfriends.app.api.network.service.body.AuthBody;

public class AuthPasswordRecoveryRequest extends BaseRequest<Boolean, AuthApiService> {

    private final AuthBody.Login mBody;

    public AuthPasswordRecoveryRequest(final String login) {
        super(Boolean.class, AuthApiService.class);
        mBody = new AuthBody.Login(login);
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().passwordRecovery(mBody).get();
    }

}
