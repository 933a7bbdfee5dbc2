/*
 * Sends the old password, the new password and its confirmation for the given login to the
 * password-change endpoint, and returns the Boolean result.
 */
package gs.kama.myfriends.app.api.network.request.auth;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.AuthApiService;
import gs.kama.myfriends.app.api.network.service.body.AuthBody;

public class AuthPasswordChangeRequest extends BaseRequest<Boolean, AuthApiService> {

    private final String mLogin;
    private final AuthBody.NewPassword mBody;

    public AuthPasswordChangeRequest(final String login, final String oldPassword, final String newPassword, final String newPasswordConfirm) {
        super(Boolean.class, AuthApiService.class);
        mLogin = login;
        // The login is sent separately from the body, which holds only the three passwords.
        mBody = new AuthBody.NewPassword(oldPassword, newPassword, newPasswordConfirm);
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().passwordChange(mLogin, mBody).get();
    }

}
