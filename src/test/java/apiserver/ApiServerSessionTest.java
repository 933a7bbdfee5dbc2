/*
 * Session rule of the replacement of the app's server, through the app's own Retrofit services:
 * without a session the server answers "requestForbiddenError", the error on which the app's
 * BaseRequest reopens the session; the session cookie that sign-up sets opens the same call.
 */
package apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.network.http.CookieHelper;
import gs.kama.myfriends.app.api.network.model.Error;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.AuthApiService;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;
import gs.kama.myfriends.app.api.network.service.body.AuthBody;
import gs.kama.myfriends.app.util.ExceptionFinder;
import retrofit.RetrofitError;

@RunWith(RobolectricTestRunner.class)
public class ApiServerSessionTest {

    @Test
    public void callWithoutSessionIsRefusedUntilSignUpOpensOne() {
        TestApiServer.ensureStarted();
        CookieHelper.clear();
        ProfileApiService profiles = NetworkService.createDefaultRestAdapter().create(ProfileApiService.class);
        try {
            profiles.getProfile("self");
            fail("a call without a session went through");
        } catch (RetrofitError e) {
            Error error = ExceptionFinder.getError(e);
            assertEquals("requestForbiddenError", error.getMessage());
        }

        AuthApiService auth = NetworkService.createDefaultRestAdapter().create(AuthApiService.class);
        User user = auth.register(new AuthBody.LoginPassword("session.rule@example.org", "secret1")).get();

        assertEquals(user.getId(), profiles.getProfile("self").get().getId());
    }
}
