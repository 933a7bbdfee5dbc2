/*
 * Runs a BaseRequest subclass against a loopback HttpServer whose answers each test queues, with
 * the service built from the app's HTTP client, converter and error handler. setUp starts the
 * server and builds the service. Every call the server receives bumps a counter, which the tests
 * check to tell a retry from a single attempt. The cases are an expired CSRF token being retried,
 * a forbidden answer with no session to reopen ending in ServiceNoAuthorizedException, and a
 * stopped server surfacing as NoNetworkException. tearDown stops the server and calls
 * CookieHelper.clear, so the next test starts from cleared cookie state.
 */
package gs.kama.myfriends.app.api.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.octo.android.robospice.exception.NoNetworkException;
import com.sun.net.httpserver.HttpServer;

import gs.kama.myfriends.app.api.exception.ServiceNoAuthorizedException;
import gs.kama.myfriends.app.api.network.http.CookieHelper;
import gs.kama.myfriends.app.api.network.http.DefaultHttpClient;
import gs.kama.myfriends.app.api.network.robospice.DefaultErrorHandler;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.CommonApiService;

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
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.RestAdapter;

/**
 * A request against a local server through the app's HTTP client, converter and error handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRequestTest {

    private static final String FORBIDDEN =
            "{\"errors\":[{\"errorMessage\":\"requestForbiddenError\",\"errorCode\":1}]}";
    private static final String CSRF_EXPIRED =
            "{\"errors\":[{\"errorMessage\":\"requestForbiddenError\",\"errorCode\":10,\"details\":{\"csrf\":\"expired\"}}]}";

    private HttpServer mServer;
    /**
     * Answers go out in queue order, and the last one left is sent again for every later call.
     */
    private final Deque<String> mAnswers = new ArrayDeque<>();
    /**
     * Atomic because the handler runs on the server's thread, not the test's.
     */
    private final AtomicInteger mCalls = new AtomicInteger();
    private CommonApiService mService;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the service URL is
        // built; a backlog of 0 takes the system default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            mCalls.incrementAndGet();
            // With answers [CSRF_EXPIRED, result], the first call polls the error and the second
            // peeks the result, so the result stays queued for any further call.
            String answer = mAnswers.size() > 1 ? mAnswers.poll() : mAnswers.peek();
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        mServer.start();
        mService = createService("http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        CookieHelper.clear();
    }

    @Test
    public void expiredCsrfTokenIsRetriedAtOnce() throws Exception {
        mAnswers.add(CSRF_EXPIRED);
        mAnswers.add("{\"result\":\"42\"}");

        // The expired CSRF answer is not returned as a failure: the request calls again and gets
        // the result, so there are two calls in all.
        assertEquals("42", newRequest(mService).loadDataFromNetwork());
        assertEquals(2, mCalls.get());
    }

    @Test
    public void forbiddenRequestWithoutSessionIsNotAuthorized() throws Exception {
        mAnswers.add(FORBIDDEN);
        VersionRequest request = newRequest(mService);
        // A spice service that has not been created has no session to reopen.
        request.setSpiceService(new NetworkService());

        try {
            request.loadDataFromNetwork();
            fail();
        } catch (ServiceNoAuthorizedException expected) {
            // Only one call is made: with no session to reopen, the forbidden answer is not
            // retried.
            assertEquals(1, mCalls.get());
        }
    }

    @Test
    public void unreachableServerIsNoNetwork() {
        // Stopping the server before the request makes the connection fail instead of getting an
        // HTTP answer.
        mServer.stop(0);
        try {
            newRequest(mService).loadDataFromNetwork();
            fail();
        } catch (Exception e) {
            // The NoNetworkException arrives wrapped, so the check is on the cause.
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof NoNetworkException);
        }
    }

    private static CommonApiService createService(String url) {
        return new RestAdapter.Builder()
                .setEndpoint(url)
                .setClient(new DefaultHttpClient())
                .setConverter(NetworkService.createDefaultConverter())
                .setErrorHandler(new DefaultErrorHandler())
                .build()
                .create(CommonApiService.class);
    }

    private static VersionRequest newRequest(CommonApiService service) {
        VersionRequest request = new VersionRequest();
        request.setService(service);
        return request;
    }

    private static class VersionRequest extends BaseRequest<String, CommonApiService> {
        VersionRequest() {
            super(String.class, CommonApiService.class);
        }

        @Override
        public String loadData() {
            // get() yields the value of the answer's result field, which is "42" in the retry
            // test.
            return getService().getLocalizationVersion("en").get();
        }
    }
}
