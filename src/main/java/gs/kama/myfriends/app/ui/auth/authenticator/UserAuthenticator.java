/*
 * Connects the account framework to this app's sign-in screen through the atleap
 * BaseAuthenticator. Rather than naming an activity class, it builds the Intent for AuthActivity
 * itself. The caller's response callback and the account details travel as extras.
 */
package gs.kama.myfriends.app.ui.auth.authenticator;

import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blandware.android.atleap.auth.BaseAuthActivity;
import com.blandware.android.atleap.auth.BaseAuthenticator;

import gs.kama.myfriends.app.ui.auth.AuthActivity;

public class UserAuthenticator extends BaseAuthenticator
{
    /**
     * Public extra key names; each value is the same text as its constant's name.
     */
    public static final String PASSWORD_RECOVERY_URI = "PASSWORD_RECOVERY_URI";
    public static final String IS_REGISTRATION = "IS_REGISTRATION";

    public UserAuthenticator(Context context)
    {
        super(context);
    }

    /**
     * Returns null. The auth screen is chosen in createAuthActivityIntent below instead.
     */
    @Override protected Class<? extends BaseAuthActivity> getAuthActivityClass()
    {
        return null;
    }

    @Override protected Intent createAuthActivityIntent(AccountAuthenticatorResponse response, String accountName,
                                                        String accountType, String authTokenType,
                                                        String password, Bundle options)
    {
        // Each argument is stored under a key in the atleap auth namespace, as given, including
        // nulls. AuthRouteUtils.toMainActivity later reads the OPTIONS bundle back from the
        // incoming extras.
        Intent i = new Intent(getContext(), AuthActivity.class);
        i.putExtra("accountAuthenticatorResponse", response);
        i.putExtra("com.blandware.android.atleap.auth.ACCOUNT_TYPE", accountType);
        i.putExtra("com.blandware.android.atleap.auth.AUTH_TOKEN_TYPE", authTokenType);
        i.putExtra("com.blandware.android.atleap.auth.ACCOUNT_NAME", accountName);
        i.putExtra("com.blandware.android.atleap.auth.PASSWORD", password);
        i.putExtra("com.blandware.android.atleap.auth.OPTIONS", options);
        return i;
    }
}
