// Stand-in for com.blandware.android.atleap.auth.BaseAuthenticator (atleap library, not served by any registry).
package com.blandware.android.atleap.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Account authenticator that answers from the tokens stored in AccountManager and otherwise sends
 * the caller to the sign-in activity.
 */
public abstract class BaseAuthenticator extends AbstractAccountAuthenticator {
    private final Context mContext;

    public BaseAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    protected abstract Class<? extends BaseAuthActivity> getAuthActivityClass();

    protected Intent createAuthActivityIntent(AccountAuthenticatorResponse response, String accountName,
                                              String accountType, String authTokenType,
                                              String password, Bundle options) {
        Intent intent = new Intent(mContext, getAuthActivityClass());
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra(BaseAuthActivity.ARG_ACCOUNT_TYPE, accountType);
        intent.putExtra(BaseAuthActivity.ARG_AUTH_TOKEN_TYPE, authTokenType);
        intent.putExtra(BaseAuthActivity.ARG_ACCOUNT_NAME, accountName);
        intent.putExtra(BaseAuthActivity.ARG_PASSWORD, password);
        intent.putExtra(BaseAuthActivity.ARG_OPTIONS, options);
        return intent;
    }

    private Bundle intentResult(Intent intent) {
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        return intentResult(createAuthActivityIntent(response, null, accountType, authTokenType, null, options));
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        AccountManager accountManager = AccountManager.get(mContext);
        String authToken = accountManager.peekAuthToken(account, authTokenType);
        if (TextUtils.isEmpty(authToken)) {
            // the app keeps an account's credential (password or social network token) as its password
            authToken = accountManager.getPassword(account);
        }
        if (!TextUtils.isEmpty(authToken)) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }
        return intentResult(createAuthActivityIntent(response, account.name, account.type, authTokenType,
                accountManager.getPassword(account), options));
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        return intentResult(createAuthActivityIntent(response, account.name, account.type, authTokenType, null,
                options));
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        return intentResult(createAuthActivityIntent(response, account.name, account.type, null, null, options));
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return authTokenType;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
