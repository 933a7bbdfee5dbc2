package gs.kama.myfriends.app.api.network.http;

import java.net.HttpCookie;
import java.net.URI;

/** Test helper: the session cookie a login would have left, which the call login sends. */
public final class TestSessionCookie {
    private TestSessionCookie() {
    }

    public static void set(String value) {
        CookieHelper.getCookieManager().getCookieStore().add(URI.create("http://127.0.0.1/"), new HttpCookie(CookieHelper.AUTH_COOKIE, value));
    }
}
