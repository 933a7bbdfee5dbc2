/*
 * Tests DefaultHttpClient against a loopback HttpServer on a free port. Session and CSRF cookies
 * from a sign-in answer must be stored in CookieHelper, sent by clients created afterwards, and
 * dropped after CookieHelper.clear. A second test checks that a Retrofit call with no request body
 * reaches the server. Because CookieHelper's state is shared, tearDown clears it before stopping
 * the server so one test's session does not carry into the next.
 */
package gs.kama.myfriends.app.api.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;

import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.GuestApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import retrofit.RestAdapter;

/**
 * The plain Application class is configured, so the app's own Application class is not created for
 * these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultHttpClientTest {

    private HttpServer mServer;
    private String mBaseUrl;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Sign-in sets the session and the CSRF token; echo answers with the cookies it got.
        mServer.createContext("/auth/login", exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "CSRF-TOKEN=t1; Path=/");
            respond(exchange, "{}");
        });
        mServer.createContext("/guests/all", exchange -> {
            // The handler answers true only to a PUT, so the readAll assertion holds only if the
            // call goes out as a PUT.
            respond(exchange, "{\"result\":" + exchange.getRequestMethod().equals("PUT") + "}");
        });
        mServer.createContext("/echo", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            // With no Cookie header the body is empty, which the test reads as no cookies sent.
            respond(exchange, cookie == null ? "" : cookie);
        });
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void tearDown() {
        CookieHelper.clear();
        mServer.stop(0);
    }

    @Test
    public void sessionIsKeptForEveryClientUntilCleared() throws IOException {
        // The body is closed to release the connection; the cookies are taken from the response
        // headers.
        DefaultHttpClient.newInstance().newCall(new Request.Builder().url(mBaseUrl + "/auth/login").build())
                .execute().body().close();

        assertEquals("s1", CookieHelper.getAuthCookie());
        assertEquals("s1", CookieHelper.getCallAuthCookie());
        assertEquals("t1", CookieHelper.getCsrfCookie());
        // A client made later sends the session too.
        String sent = echo();
        assertTrue(sent, sent.contains("JSESSIONID=s1"));
        assertTrue(sent, sent.contains("CSRF-TOKEN=t1"));

        CookieHelper.clear();

        assertNull(CookieHelper.getAuthCookie());
        // After clearing, the session reads as null, while the call cookie reads as an empty
        // string.
        assertEquals("", CookieHelper.getCallAuthCookie());
        assertEquals("", echo());
    }

    @Test
    public void serviceCallWithoutBodyGoesOut() {
        GuestApiService service = new RestAdapter.Builder()
                .setEndpoint(mBaseUrl)
                .setClient(new DefaultHttpClient())
                .setConverter(NetworkService.createDefaultConverter())
                .build()
                .create(GuestApiService.class);

        assertTrue(service.readAll().get());
    }

    private String echo() throws IOException {
        return DefaultHttpClient.newInstance().newCall(new Request.Builder().url(mBaseUrl + "/echo").build())
                .execute().body().string();
    }

    private static void respond(com.sun.net.httpserver.HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Under HttpServer's rules, a length of -1 means no body, while 0 would mean a chunked
        // body of any length.
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
