/*
 * Fetches profile details from a social network by sending the token and the app's secret for that
 * network. It reuses the name and secret helpers from AuthLoginSocialRequest.
 */
package gs.kama.myfriends.app.api.network.request.auth;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.api.model.profile.ProfileInfo;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.AuthApiService;
import gs.kama.myfriends.app.api.network.service.body.AuthBody;

public class ProfileFromSocialRequest extends BaseRequest<ProfileInfo, AuthApiService> {

    private final SocialNetworkType mSocialNetworkType;
    private final String mToken;

    public ProfileFromSocialRequest(final SocialNetworkType socialNetworkType, final String token) {
        super(ProfileInfo.class, AuthApiService.class);
        mSocialNetworkType = socialNetworkType;
        mToken = token;
    }

    @Override
    public ProfileInfo loadData() throws Exception {
        // This uses the Token body, which has no app id, unlike the TokenV2 body used for social
        // login.
        final AuthBody.Token request = new AuthBody.Token(mToken, AuthLoginSocialRequest.getSecret(mSocialNetworkType));
        return getService().socialProfile(AuthLoginSocialRequest.getSocialNetworkTypeAsString(mSocialNetworkType), request).get();
    }

}
