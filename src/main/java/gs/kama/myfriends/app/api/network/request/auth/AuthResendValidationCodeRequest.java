/*
 * Asks the auth service to resend the validation code for a change from the old login to the new
 * one, optionally by voice, and returns its Boolean answer.
 */
package gs.kama.myfriends.app.api.network.request.auth;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.AuthApiService;
import gs.kama.myfriends.app.api.network.service.body.AuthBody;

public class AuthResendValidationCodeRequest extends BaseRequest<Boolean, AuthApiService> {

    private final AuthBody.ValidationLogin body;

    public AuthResendValidationCodeRequest(final String oldLogin, final String newLogin) {
        this(oldLogin, newLogin, false);
    }

    public AuthResendValidationCodeRequest(final String oldLogin, final String newLogin, final boolean byVoice) {
        super(Boolean.class, AuthApiService.class);
        body = new AuthBody.ValidationLogin(oldLogin, newLogin);
        // The voice flag is set only when requested; otherwise the body keeps its default.
        if (byVoice) {
            body.setByVoice(true);
        }
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().resendValidationCode(body).get();
    }

}
