/*
 * Opens the sign-in screen the way adding an account does: UserAuthenticator.addAccount returns a
 * Bundle whose KEY_INTENT starts AuthActivity, and the activity is built from that intent. The
 * form's binding is reached through the content fragment's view tag. The main looper is idled
 * after each tab change or model write, so posted updates land before each assertion.
 */
package gs.kama.myfriends.app.ui.auth.sign_in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import gs.kama.myfriends.app.AppStartTest;
import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.databinding.FragmentSignInBinding;
import gs.kama.myfriends.app.ui.auth.AuthActivity;
import gs.kama.myfriends.app.ui.auth.BaseAuthActivity;
import gs.kama.myfriends.app.ui.auth.authenticator.UserAuthenticator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sign-in screen, opened as the account authenticator opens it, binds its view model both
 * ways: typed text goes into the model, and a value the model takes shows in the field, also
 * when the tab switch swaps the login of one tab for the other's.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInBindingTest {

    @Test
    public void typedTextGoesToTheModelAndModelValuesShowInTheFields() throws Exception {
        AppStartTest.bindSpiceService();
        Bundle result = new UserAuthenticator(RuntimeEnvironment.getApplication()).addAccount(null,
                Config.Account.ACCOUNT_TYPE, BaseAuthActivity.getDefaultAuthTokenType(), null, new Bundle());
        Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        idle();
        FragmentSignInBinding form = (FragmentSignInBinding) auth.getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame).requireView().getTag();
        SignInViewModel model = form.getViewModel();

        form.content.tabLayout.getTabAt(SignInFragment.TAB_EMAIL).select();
        idle();
        form.content.loginText.setText("ann@example.com");
        assertEquals("ann@example.com", model.getLogin().get());

        model.getPassword().set("secret1");
        idle();
        assertEquals("secret1", form.content.passwordText.getText().toString());

        form.content.tabLayout.getTabAt(SignInFragment.TAB_PHONE).select();
        idle();
        assertEquals(model.getLogin().get(), form.content.loginText.getText().toString());
        form.content.tabLayout.getTabAt(SignInFragment.TAB_EMAIL).select();
        idle();
        assertEquals("ann@example.com", form.content.loginText.getText().toString());
    }

    /**
     * Runs everything queued on the main looper, so updates posted by the views or the model have
     * run before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
