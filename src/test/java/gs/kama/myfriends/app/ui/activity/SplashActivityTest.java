/*
 * Starts the app flow, creates a server account, then signs in with that login through AppFlow and
 * expects the main activity to keep running with the login stored. The class runs with
 * NullTolerantAccountManager as a shadow.
 */
package gs.kama.myfriends.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gs.kama.myfriends.app.AppFlow;
import gs.kama.myfriends.app.NullTolerantAccountManager;
import gs.kama.myfriends.app.ChatShopTestSupport;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;

/** The app's start with a stored session (AppStartTest starts without one). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullTolerantAccountManager.class)
public class SplashActivityTest {

    @Test
    public void withStoredSessionGoesOnToTheMainScreen() throws Exception {
        AppFlow.start();
        ChatShopTestSupport.newUser("splash.session@example.org", "Anna");
        MFMainActivity main = AppFlow.startSignedIn("splash.session@example.org", "secret1");

        // The stored account login must be the one just used to sign in.
        assertEquals("splash.session@example.org", AccountUtils.getLogin());
        // The main screen must stay open instead of finishing right away.
        assertFalse(main.isFinishing());
    }
}
