/*
 * Checks which failures NetworkRetryPolicy treats as worth another try. A retry call on a failure
 * whose cause chain holds a connection failure uses up one retry. An HTTP answer, or a body that
 * fails conversion, drops the count to zero. Each case uses a fresh policy, since retry changes
 * the count the policy holds.
 */
package gs.kama.myfriends.app.api.network.robospice.retry;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.ConversionException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkRetryPolicyTest {

    @Test
    public void retriesWhileTheConnectionFails() {
        NetworkRetryPolicy policy = new NetworkRetryPolicy();
        // The starting count is read instead of assumed, so the test holds whatever the default
        // is.
        int before = policy.getRetryCount();

        // The app's error handler turns a failed connection into NoNetworkException, which the
        // Retrofit proxy wraps, and RoboSpice wraps again.
        policy.retry(new NetworkException("call failed",
                new UndeclaredThrowableException(new NoNetworkException())));
        assertEquals(before - 1, policy.getRetryCount());

        policy.retry(new NetworkException("call failed",
                RetrofitError.networkError("http://127.0.0.1/metadata", new IOException("reset"))));
        // A Retrofit network error with an IOException cause also counts as a connection failure,
        // so two retries are used.
        assertEquals(before - 2, policy.getRetryCount());
    }

    @Test
    public void stopsAtAnAnswerOfTheServer() {
        Response response = new Response("http://127.0.0.1/metadata", 500, "Server Error",
                Collections.emptyList(), null);
        NetworkRetryPolicy httpError = new NetworkRetryPolicy();
        httpError.retry(new NetworkException("call failed",
                RetrofitError.httpError("http://127.0.0.1/metadata", response, null, null)));
        // A 500 answer means the server was reached, so no retries are left.
        assertEquals(0, httpError.getRetryCount());

        // An error envelope fails the body's conversion; its cause chain holds an IOException
        // subtype (Jackson's), which is no network failure.
        NetworkRetryPolicy errorEnvelope = new NetworkRetryPolicy();
        errorEnvelope.retry(new NetworkException("call failed",
                new ConversionException(new com.fasterxml.jackson.databind.JsonMappingException("errors"))));
        // The count drops to zero although an IOException subtype is in the chain, so an
        // IOException among the causes does not by itself make a network failure.
        assertEquals(0, errorEnvelope.getRetryCount());
    }
}
