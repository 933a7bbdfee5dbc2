/*
 * Adds headers for the app's own API on top of the shared ones: a connection type, a client
 * descriptor, and CSRF and advertising-id headers when those values are present.
 */
package gs.kama.myfriends.app.api.network.robospice;

import android.text.TextUtils;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.network.http.CookieHelper;
import gs.kama.myfriends.app.util.AndroidUtils;

import retrofit.RequestInterceptor;

public class MyFriendsApiRequestInterceptor extends BaseApiRequestInterceptor {

    @Override
    public void intercept(RequestInterceptor.RequestFacade request) {
        // Calling super first keeps User-Agent and Accept-Language on these requests too.
        super.intercept(request);

        request.addHeader("X-Connection-Type", getXConnectionType());
        request.addHeader("X-Client", getXClientHeader());

        String csrfCookie = CookieHelper.getCsrfCookie();
        // Null or empty values are skipped, so the header is left out instead of being sent blank.
        if (!TextUtils.isEmpty(csrfCookie)) {
            request.addHeader("X-CSRF-Token", csrfCookie);
        }
        if (!TextUtils.isEmpty(App.ADVERTISING_ID)) {
            request.addHeader("X-AID", App.ADVERTISING_ID);
        }

    }

    private String getXConnectionType() {
        return AndroidUtils.isTablet() ? "ANDROID_HD" : "ANDROID";
    }

    /**
     * Joins key=value pairs with semicolons. The two flags are booleans appended as the text true
     * or false, which ends the value with, for example, NotInDataApp=false;SystemAppFlag=true.
     */
    private String getXClientHeader() {
        StringBuilder builder = new StringBuilder();
        builder.append("AppId=").append("com.myfriends.myfriendsandroid")
                .append(";AppVersion=").append("1.8.4.813")
                .append(";NotInDataApp=").append(AndroidUtils.isSystemAppByFolder(App.getAppContext(), "com.myfriends.myfriendsandroid"))
                .append(";SystemAppFlag=").append(AndroidUtils.isSystemAppByFlag(App.getAppContext(), "com.myfriends.myfriendsandroid"));
        return builder.toString();
    }
}
