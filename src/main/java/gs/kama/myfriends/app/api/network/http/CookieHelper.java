package gs.kama.myfriends.app.api.network.http;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.List;

/**
 * Cookies of the current session, kept in memory for every client of DefaultHttpClient. The server
 * sets the session in the JSESSIONID cookie and the CSRF token in the CSRF-TOKEN cookie. A new
 * process starts without them, and the session is opened again by logging in with the stored
 * account.
 */
public class CookieHelper {

    public static final String AUTH_COOKIE = "JSESSIONID";
    public static final String CSRF_COOKIE = "CSRF-TOKEN";

    private static final CookieManager COOKIE_MANAGER = new CookieManager();

    private CookieHelper() {
    }

    static CookieManager getCookieManager() {
        return COOKIE_MANAGER;
    }

    public static List<HttpCookie> getCookies() {
        return COOKIE_MANAGER.getCookieStore().getCookies();
    }

    /**
     * Session id, or null before login.
     */
    public static String getAuthCookie() {
        return getCookieValue(AUTH_COOKIE);
    }

    /**
     * The session id that the call server accepts; empty before login.
     */
    public static String getCallAuthCookie() {
        final String value = getAuthCookie();
        return value == null ? "" : value;
    }

    public static String getCsrfCookie() {
        return getCookieValue(CSRF_COOKIE);
    }

    public static void clear() {
        COOKIE_MANAGER.getCookieStore().removeAll();
    }

    private static String getCookieValue(String name) {
        for (HttpCookie cookie : getCookies()) {
            if (name.equals(cookie.getName())) {
                return cookie.getValue();
            }
        }
        return null;
    }
}
