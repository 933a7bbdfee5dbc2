/*
 * Logs in through a social network. It sends the token together with the app's secret and app id
 * for that network to the social-login endpoint, which is addressed by the network's short name.
 * As with password login, the auth cookie is attached, the current user id is set, and that id is
 * cleared to null on any failure. The static helpers that map a network to its name, secret and
 * app id are also used by ProfileFromSocialRequest.
 */
package gs.kama.myfriends.app.api.network.request.auth;

import android.app.Application;

import com.blandware.android.atleap.AppContext;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.api.network.http.CookieHelper;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.AuthApiService;
import gs.kama.myfriends.app.api.network.service.body.AuthBody;
import gs.kama.myfriends.app.util.AccountUtils;

import java.util.Locale;

public class AuthLoginSocialRequest extends BaseRequest<User, AuthApiService> {

    private final SocialNetworkType mSocialNetworkType;
    private final String mToken;

    public AuthLoginSocialRequest(final SocialNetworkType socialNetworkType, final String token) {
        super(User.class, AuthApiService.class);
        mSocialNetworkType = socialNetworkType;
        mToken = token;
    }

    @Override
    public User loadData() throws Exception {
        try {
            final User user = getUserFromApi();
            user.setAuthCookie(CookieHelper.getAuthCookie());
            AccountUtils.setCurrentUserId(user.getId());
            return user;
        } catch (Exception e) {
            AccountUtils.setCurrentUserId(null);
            throw e;
        }
    }

    protected User getUserFromApi() {
        // TokenV2 carries the token, the secret and the app id together.
        final AuthBody.TokenV2 request = new AuthBody.TokenV2(mToken, getSecret(mSocialNetworkType), getAppId(mSocialNetworkType));
        return getService().socialLogin(getSocialNetworkTypeAsString(mSocialNetworkType), request).get();
    }

    public static String getSocialNetworkTypeAsString(final SocialNetworkType type) {
        // Odnoklassniki maps to "ok". Every other type uses its enum name in lower case with
        // Locale.US, so FACEBOOK becomes "facebook" whatever the device's default locale is.
        if (type == SocialNetworkType.ODNOKLASSNIKI) {
            return "ok";
        }
        return type.name().toLowerCase(Locale.US);
    }

    public static String getSecret(final SocialNetworkType type) {
        final Application applicationContext = AppContext.getApplication();
        // Each supported network reads its secret from string resources; any type not listed
        // yields null.
        switch (type) {
            case FACEBOOK:
                return applicationContext.getString(R.string.fb_secret_key);
            case VK:
                return applicationContext.getString(R.string.vk_secret_key);
            case ODNOKLASSNIKI:
                return applicationContext.getString(R.string.ok_secret_key);
            case INSTAGRAM:
                return applicationContext.getString(R.string.ig_client_secret);
            case GOOGLE:
                return applicationContext.getString(R.string.gplus_secret_key);
            default:
                return null;
        }
    }

    public static String getAppId(final SocialNetworkType type) {
        final Application applicationContext = AppContext.getApplication();
        switch (type) {
            case FACEBOOK:
                return applicationContext.getString(R.string.fb_app_id);
            case VK:
                // The VK app id is stored as an integer resource and is converted to a string so
                // every branch returns the same type.
                return String.valueOf(applicationContext.getResources().getInteger(R.integer.vk_app_id));
            case ODNOKLASSNIKI:
                return applicationContext.getString(R.string.ok_app_id);
            case INSTAGRAM:
                return applicationContext.getString(R.string.ig_client_id);
            case GOOGLE:
                return applicationContext.getString(R.string.gplus_app_id);
            default:
                return null;
        }
    }

}
