package gs.kama.myfriends.app.api.network.http;

import java.net.HttpCookie;
import java.net.URI;

/** Test helper: the session cookie a login would have left, which the call login sends. */
public final class TestSessionCookie {
    private TestSessionCookie() {
    }

    public static void set(String value) {
        HttpCookie cookie = new HttpCookie(CookieHelper.AUTH_COOKIE, value);
        cookie.setPath("/");
        cookie.setVersion(0);
        CookieHelper.getCookieManager().getCookieStore().add(URI.create("http://127.0.0.1/"), cookie);
    }
}
