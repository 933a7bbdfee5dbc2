package gs.kama.myfriends.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.TestApiServer;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.network.http.CookieHelper;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.AuthApiService;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;
import gs.kama.myfriends.app.api.network.service.body.AuthBody;
import gs.kama.myfriends.app.ui.activity.SplashActivity;
import gs.kama.myfriends.app.ui.auth.BaseAuthActivity;
import gs.kama.myfriends.app.ui.auth.authenticator.UserAuthenticator;

/**
 * Test support for the sign-in and settings flows, on top of AppStartTest's and
 * ChatShopTestSupport's: the account authenticator registered as the manifest declares it, the
 * launcher start, and the activities the app starts.
 */
public final class AppFlow {

    private AppFlow() {
    }

    public static ApiServer start() {
        ApiServer server = TestApiServer.ensureStarted();
        AppStartTest.bindSpiceService();
        // the manifest's start-up provider, which Robolectric does not create by itself
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "gs.kama.myfriends.app.FacebookInitProvider");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAuthenticator(Config.Account.ACCOUNT_TYPE);
        CookieHelper.clear();
        // the bus outlives a test: a previous test's sticky start-up outcome must not steer this one
        de.greenrobot.event.EventBus.getDefault().removeAllStickyEvents();
        return server;
    }

    /** Runs the main looper until the condition holds. */
    public static void waitUntil(String what, ChatShopTestSupport.Check done) {
        try {
            ChatShopTestSupport.waitFor(done);
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting for " + what, e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    public static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
    }

    /** Waits for the next activity of the class that the app starts, and starts it. */
    public static <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** Waits until the app starts an activity of the class and gives its intent. */
    public static Intent started(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " to be started", () -> {
            Intent intent;
            while (found[0] == null && (intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The sign-in or registration screen that a splash button leads to: the account manager hands
     * the options of the request to the app's authenticator, whose intent is started.
     */
    public static Intent authenticatorIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle options = shadowOf(AccountManager.get(app)).getNextAddAccountOptions();
        assertNotNull("no account was requested", options);
        Bundle result = new UserAuthenticator(app).addAccount(null, Config.Account.ACCOUNT_TYPE,
                BaseAuthActivity.getDefaultAuthTokenType(), null, options);
        return result.getParcelable(AccountManager.KEY_INTENT);
    }

    /**
     * A stored session, as a finished sign-in leaves it: the user the server's login answers,
     * with its password, as the system account.
     */
    public static void storeSession(String login, String password) {
        CookieHelper.clear();
        gs.kama.myfriends.app.api.model.User user = NetworkService.createDefaultRestAdapter()
                .create(AuthApiService.class).login(new AuthBody.LoginPassword(login, password)).get();
        CookieHelper.clear();
        user.setLogin(login);
        user.setPassword(password);
        BaseAuthActivity.updateOrCreateAccount(null, login, password, null, BaseAuthActivity.prepareOptions(user));
    }

    /** Starts the app from the launcher with a stored session and returns its main screen. */
    public static gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity startSignedIn(
            String login, String password) {
        storeSession(login, password);
        launch();
        return next(gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity.class);
    }

    /** The user's profile as the server keeps it, read through a session of its own. */
    public static FullProfile profileOf(String login, String password) {
        CookieHelper.clear();
        NetworkService.createDefaultRestAdapter().create(AuthApiService.class)
                .login(new AuthBody.LoginPassword(login, password)).get();
        FullProfile profile = NetworkService.createDefaultRestAdapter()
                .create(ProfileApiService.class).getProfile("self").get().getProfile();
        CookieHelper.clear();
        return profile;
    }
}
