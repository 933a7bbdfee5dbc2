/*
 * Builds a snapshot of the current login that Jackson can serialise: create() pairs the auth
 * cookie value, as session_id, with a LoginType derived from the stored account. getLoginType
 * returns UNKNOWN whenever the context, account, password or user is missing. It maps phone and
 * email users directly and hands social users to getSocialLoginType, which maps the user's network
 * type.
 */
package gs.kama.myfriends.app.analytics.grafana;

import android.content.Context;
import android.text.TextUtils;

import com.blandware.android.atleap.AppContext;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.api.network.http.CookieHelper;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.util.AccountUtils;

/**
 * ALWAYS makes Jackson write both fields even when null, so a missing auth cookie still appears as
 * session_id: null.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
public class LoginInfo {

	@JsonProperty("session_id")
	private String mSessionId;

	@JsonProperty("login_type")
	private LoginType mLoginType;

	public static LoginInfo create() {
		LoginInfo loginInfo = new LoginInfo();
		// Read once at creation; a later login does not update an existing instance.
		loginInfo.mSessionId = CookieHelper.getAuthCookie();
		loginInfo.mLoginType = getLoginType();
		return loginInfo;
	}

	public static LoginType getLoginType() {
		LoginType result = LoginType.UNKNOWN;
		Context context = AppContext.getContext();

		if (context == null) {
			return result;
		}

		AccountWrapper account = AccountUtils.getAccount(context);
		// An account with an empty password counts as not logged in here and yields UNKNOWN.
		if (account == null || TextUtils.isEmpty(account.getPassword())) {
			return result;
		}

		account = AccountUtils.getAccount(context);
		if (account == null) {
			return result;
		}

		User user = account.getUser();
		if (user == null) {
			return result;
		}

		User.Type userType = user.getType();

		switch (userType) {
			case PHONE:
				return LoginType.PHONE;
			case EMAIL:
				return LoginType.EMAIL;
			case SOCIAL:
				return getSocialLoginType(user);
			default:
				break;
		}

		return result;
	}

	public static LoginType getSocialLoginType(User user) {
		LoginType result = LoginType.UNKNOWN;

		// This guard keeps the enum overload below from switching on null.
		if (user == null || user.getSocialNetworkType() == null) {
			return result;
		}

		SocialNetworkType socialNetworkType = user.getSocialNetworkType();
		return getSocialLoginType(socialNetworkType);
	}

	public static LoginType getSocialLoginType(SocialNetworkType socialNetworkType) {
		switch (socialNetworkType) {
			case FACEBOOK:
				return LoginType.FACEBOOK;
			case GOOGLE:
				return LoginType.GOOGLE;
			case VK:
				return LoginType.VK;
			case INSTAGRAM:
				return LoginType.INSTAGRAM;
			case ODNOKLASSNIKI:
				return LoginType.ODNOKLASSNIKI;
			default:
				break;

		}
		return LoginType.UNKNOWN;
	}
}
