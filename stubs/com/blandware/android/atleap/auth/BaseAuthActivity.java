// Stand-in for com.blandware.android.atleap.auth.BaseAuthActivity (atleap library, not served by any registry).
package com.blandware.android.atleap.auth;

import android.accounts.AccountAuthenticatorActivity;

/**
 * Base of the sign-in screens that BaseAuthenticator may open; it reads the request from the
 * extras that BaseAuthenticator.createAuthActivityIntent puts.
 */
public abstract class BaseAuthActivity extends AccountAuthenticatorActivity {
    public static final String ARG_ACCOUNT_TYPE = "com.blandware.android.atleap.auth.ACCOUNT_TYPE";
    public static final String ARG_AUTH_TOKEN_TYPE = "com.blandware.android.atleap.auth.AUTH_TOKEN_TYPE";
    public static final String ARG_ACCOUNT_NAME = "com.blandware.android.atleap.auth.ACCOUNT_NAME";
    public static final String ARG_PASSWORD = "com.blandware.android.atleap.auth.PASSWORD";
    public static final String ARG_OPTIONS = "com.blandware.android.atleap.auth.OPTIONS";
}
