/*
 * Adds the headers shared by every API call: a fixed User-Agent from config and an Accept-Language
 * header that is read from Localization on each request, so it follows the language reported at
 * send time.
 */
package gs.kama.myfriends.app.api.network.robospice;

import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.api.network.http.CookieHelper;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.util.L;

import java.net.HttpCookie;
import java.util.List;

import retrofit.RequestInterceptor;

public class BaseApiRequestInterceptor implements RequestInterceptor {

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("User-Agent", Config.Api.USER_AGENT);
        request.addHeader("Accept-Language", Localization.getLanguage());

        // The cookie list may be null; in that case nothing is logged.
        List<HttpCookie> cookies = CookieHelper.getCookies();
        if (cookies != null) {
            for (HttpCookie cookie : cookies) {
                // only the name is logged, cookie values may hold session secrets
                L.d(cookie.getName());
            }
        }
    }

}
