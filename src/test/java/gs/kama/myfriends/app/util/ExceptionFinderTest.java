/*
 * Robolectric checks of ExceptionFinder. A ServiceErrorException with two server errors sits two
 * causes below a SpiceException, and the lookups by position, by message and by detail field must
 * still reach it. A no-network failure and a plain failure without server errors must give the
 * matching localized connection messages.
 */
package gs.kama.myfriends.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import gs.kama.myfriends.app.api.exception.ServiceErrorException;
import gs.kama.myfriends.app.api.network.model.Error;
import gs.kama.myfriends.app.locale.Localization;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server's errors are found however deep the request failure wraps them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionFinderTest {

    /**
     * Errors are parsed from JSON with Jackson, as a server response would give them.
     */
    private static Error error(String json) throws Exception {
        return new ObjectMapper().readValue(json, Error.class);
    }

    @Test
    public void serverErrorsAreFoundInTheCauseChain() throws Exception {
        Error other = error("{\"errorMessage\":\"userIsBlocked\",\"errorCode\":5}");
        Error field = error("{\"errorMessage\":\"registrationError\",\"errorCode\":303,\"details\":{\"password\":\"invalidFieldValue\"}}");
        // The server errors sit two causes deep: SpiceException, then RuntimeException, then
        // ServiceErrorException.
        SpiceException failure = new SpiceException("request failed",
                new RuntimeException(new ServiceErrorException(Arrays.asList(other, field))));

        // getError gives the first error of the list, not the one with the highest code.
        assertSame(other, ExceptionFinder.getError(failure));
        assertSame(field, ExceptionFinder.getErrorByMessage(failure, "registrationError"));
        // The first listed name found in an error's details is returned; with only login listed
        // nothing matches, so the result is null.
        assertEquals("password", ExceptionFinder.getErrorFieldName(Arrays.asList("login", "password"), failure));
        assertNull(ExceptionFinder.getErrorFieldName(Arrays.asList("login"), failure));
        assertEquals(other.getLocalizedMessage(), ExceptionFinder.getLocalizedMessage(failure));
    }

    @Test
    public void failureWithoutServerErrorsGetsTheConnectionMessage() {
        SpiceException offline = new NoNetworkException();

        // A failure with no ServiceErrorException in its chain has no errors, and its message
        // depends on the failure type: no network versus any other failure.
        assertNull(ExceptionFinder.getErrors(offline));
        assertEquals(Localization.getString("$serviceError.noInternet"), ExceptionFinder.getLocalizedMessage(offline));
        assertEquals(Localization.getString("$serviceError.serviceUnavailable"),
                ExceptionFinder.getLocalizedMessage(new SpiceException("timeout")));
    }
}
