/*
 * Adds the headers the call server expects to each Retrofit request, on top of those set by the
 * base interceptor.
 */
package gs.kama.myfriends.app.clean.data.calls.datasource;

import android.text.TextUtils;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.network.http.CookieHelper;
import gs.kama.myfriends.app.api.network.robospice.BaseApiRequestInterceptor;
import gs.kama.myfriends.app.util.AndroidUtils;

import retrofit.RequestInterceptor;

public class CallServerApiRequestInterceptor extends BaseApiRequestInterceptor {

    private static final String COOKIE_IS = "=";

    @Override
    public void intercept(RequestInterceptor.RequestFacade request) {
        super.intercept(request);
        request.addHeader("X-Connection-Type", getXConnectionType());
        request.addHeader("X-Client", getXClientHeader());

        String csrfToken = CookieHelper.getCsrfCookie();

        // The CSRF and advertising-id headers are sent only when their values are non-empty.
        if (!TextUtils.isEmpty(csrfToken)) {
            request.addHeader("X-CSRF-Token", csrfToken);
        }

        if (!TextUtils.isEmpty(App.ADVERTISING_ID)) {
            request.addHeader("X-AID", App.ADVERTISING_ID);
        }

        // The Cookie header is always sent; if the auth cookie is null, string concatenation makes
        // it JSESSIONID=null.
        request.addHeader("Cookie", getCookies());
    }

    private String getCookies() {
        return "JSESSIONID" + COOKIE_IS + CookieHelper.getCallAuthCookie();
    }

    private String getXConnectionType() {
        boolean isTabletMode = AndroidUtils.isTablet();
        // Tablets report ANDROID_HD and phones report ANDROID.
        return isTabletMode ? "ANDROID_HD" : "ANDROID";
    }

    private String getXClientHeader() {
        // Semicolon-separated key=value pairs with a fixed app id and version; the two flags are
        // whatever the AndroidUtils system-app checks return, turned into text.
        return "AppId=com.myfriends.myfriendsandroid;AppVersion=1.8.4.813;NotInDataApp="
                + AndroidUtils.isSystemAppByFolder(
                        App.getAppContext(),
                        "com.myfriends.myfriendsandroid")
                + ";SystemAppFlag="
                + AndroidUtils.isSystemAppByFlag(
                        App.getAppContext(),
                        "com.myfriends.myfriendsandroid");
    }
}
