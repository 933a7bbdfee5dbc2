/*
 * Base activity for screens launched through the Android account-authenticator flow. It takes the
 * AccountAuthenticatorResponse from the launching intent, and finish reports to it once, either
 * the result bundle or a cancel error. Static helpers create or update an AccountManager account
 * and store the user's data in it; finishAuth joins them to sendSuccessResult, which sets
 * mIsResult so finish keeps the OK result. dispatchTouchEvent hides the soft keyboard on short
 * taps outside the focused EditText.
 */
package gs.kama.myfriends.app.ui.auth;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.blandware.android.atleap.auth.AuthHelper;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.ui.activity.BaseToolbarActivity;
import gs.kama.myfriends.app.ui.auth.router.AuthRouteUtils;
import gs.kama.myfriends.app.util.SerializableUtils;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Abstract activity that handles auth action and hides the keyboard on taps outside
 * the focused text field.
 */
public abstract class BaseAuthActivity extends BaseToolbarActivity {

    private static final String TAG = BaseAuthActivity.class.getSimpleName();
    /**
     * Tap limits for keyboard hiding: milliseconds between down and up, and pixels moved.
     */
    private static final int MAX_CLICK_DURATION = 200;
    private static final int MAX_CLICK_DISTANCE = 50;

    /**
     * Non-null only when launched with an authenticator response; cleared in finish so the
     * response is answered once.
     */
    private AccountAuthenticatorResponse mAccountAuthenticatorResponse;
    private Bundle mResultBundle;
    /**
     * Set only by sendSuccessResult; while false, finish replaces any result with a cancel.
     */
    private boolean mIsResult = false;

    private long mStartClickTime;
    private float mDownX;
    private float mDownY;

    /**
     * Only stores the bundle; nothing is sent until finish.
     */
    public final void setAccountAuthenticatorResult(Bundle result) {
        mResultBundle = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onRequestContinued tells AccountManager that this activity is still handling the
        // request.
        mAccountAuthenticatorResponse =
                getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

        if (mAccountAuthenticatorResponse != null) {
            mAccountAuthenticatorResponse.onRequestContinued();
        }

    }

    @Override
    public void finish() {
        // Without a success result, the bundle is cleared so the response below gets
        // ERROR_CODE_CANCELED.
        if (!mIsResult) {
            setAccountAuthenticatorResult(null);
            setResult(RESULT_CANCELED);
        }

        if (mAccountAuthenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (mResultBundle != null) {
                mAccountAuthenticatorResponse.onResult(mResultBundle);
            } else {
                mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            mAccountAuthenticatorResponse = null;
        }

        super.finish();
    }

    /**
     * Returns default account type, same as authenticator account type, which creates account.
     *
     * @return account type
     */
    public static String getDefaultAccountType() {
        return Config.Account.ACCOUNT_TYPE;
    }

    /**
     * Returns default token type under which the auth token is stored in the account.
     *
     * @return token type
     */
    public static String getDefaultAuthTokenType() {
        return "ACCOUNT_TOKEN_TYPE";
    }

    /**
     * Creates an account in AccountManager with username, or updates it if it already exists.
     *
     * @param activity                calling activity.
     * @param username                account username.
     * @param password                account password. Not updated if empty.
     * @param refreshTokenAuthToken   refresh token that will be set as auth token
     * @param userInfo                User-data bundle that will be stored in account
     * @return Account that was created, or null if error occurred.
     */
    public static Account updateOrCreateAccount(final Activity activity, final String username,
                                                final String password,
                                                final String refreshTokenAuthToken,
                                                final Bundle userInfo) {
        // Account equality covers both name and type, so an existing account is reused. A new one
        // is added with the password and userInfo, and failure to add it returns null.
        final AccountManager accountManager = AccountManager.get(App.getAppContext());
        final Account account = new Account(username, getDefaultAccountType());
        List<Account> accounts = Arrays.asList(accountManager.getAccountsByType(getDefaultAccountType()));
        if (!accounts.contains(account)) {
            Log.v(TAG, "Adding Account explicitly");
            if (!accountManager.addAccountExplicitly(account, password, userInfo)) {
                Log.w(TAG, "Cannot create account " + account);
                return null;
            }
        }
        Log.v(TAG, "Updating account password, authToken, userData");
        accountManager.setAuthToken(account, getDefaultAuthTokenType(), refreshTokenAuthToken);
        // An empty password leaves the stored one unchanged.
        if (!TextUtils.isEmpty(password)) {
            accountManager.setPassword(account, password);
        }
        if (userInfo != null) {
            // Values are read with getString, so any entry that is not a String is stored as null.
            for (String key : userInfo.keySet()) {
                accountManager.setUserData(account, key, userInfo.getString(key));
            }
        }
        // Records this account as the last one used, for AuthHelper lookups.
        AuthHelper.setLastUsedAccountType(account.type);
        AuthHelper.setLastUsedAccountName(account.type, username);
        return account;
    }

    /**
     * Finishes the activity with a canceled result.
     */
    protected void sendCancelResult() {
        setAccountAuthenticatorResult(null);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Sets a successful result for the given account and routes to the main activity.
     */
    protected void sendSuccessResult(Account account) {
        Log.d(TAG, "Sending success auth result");
        // A null account throws at once, before any result is set.
        if (account == null) {
            throw new IllegalArgumentException("Account cannot be null");
        }
        // Creating the result bundle
        final Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);

        // Finishing the AuthenticatorActivity
        setAccountAuthenticatorResult(result);
        Intent intent = new Intent();
        intent.putExtras(result);
        // Set before routing away so that a later finish keeps RESULT_OK instead of turning it
        // into a cancel.
        mIsResult = true;
        setResult(RESULT_OK, intent);

        AuthRouteUtils.toMainActivityAsNewUser(BaseAuthActivity.this);
    }

    public void finishAuth(User userData) {
        // A null user cancels; otherwise the account gets no auth token, and the success result is
        // sent only when the account exists.
        if (userData == null) {
            sendCancelResult();
        } else {
            Log.v(TAG, "Creating user account");
            Bundle bundle = prepareOptions(userData);
            Account account = updateOrCreateAccount(
                    this,
                    userData.getLogin(),
                    userData.getPassword(),
                    null,
                    bundle);

            if (account != null) {
                sendSuccessResult(account);
            }
            Log.v(TAG, "User account created successfully");
        }
    }

    @NonNull
    public static Bundle prepareOptions(User userData) {
        Bundle bundle = new Bundle();
        // Joda's DateTime.toString writes the login time as an ISO-8601 string.
        bundle.putString("KEY_AUTHORIZATION_TIME", DateTime.now().toString());
        bundle.putString("KEY_USER_DATA", SerializableUtils.toString(userData));
        bundle.putString("KEY_SOCIAL_NETWORK", userData.getSocialNetworkTypeName());
        return bundle;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down event records time and position; the up event counts as a tap only within 200 ms
        // and 50 px. Example: down at (100,100), up at (130,140) after 150 ms gives distance 50,
        // which is not over 50, so it is a tap.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mStartClickTime = SystemClock.elapsedRealtime();
            mDownX = ev.getX();
            mDownY = ev.getY();
            return super.dispatchTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            long clickDuration = SystemClock.elapsedRealtime() - mStartClickTime;
            if (clickDuration > MAX_CLICK_DURATION || distance(mDownX, mDownY, ev.getX(), ev.getY()) > MAX_CLICK_DISTANCE) {
                return super.dispatchTouchEvent(ev);
            }
            // Without a focused view there is no keyboard owner to hide from.
            View v = getCurrentFocus();
            if (v == null) {
                return super.dispatchTouchEvent(ev);
            }
            // A tap inside the focused EditText keeps the keyboard; every other tap hides it, and
            // the event is still dispatched.
            if (v instanceof EditText && isTouchInsideView(ev, v)) {
                return super.dispatchTouchEvent(ev);
            } else {
                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        // The result is truncated to whole pixels, so 50.9 counts as 50 and passes the limit.
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    private boolean isTouchInsideView(MotionEvent ev, View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Raw screen coordinates are compared with the view's on-screen position; the comparisons
        // are strict, so a touch exactly on an edge counts as outside.
        return ev.getRawX() > location[0] && ev.getRawY() > location[1]
                && ev.getRawX() < location[0] + v.getWidth() && ev.getRawY() < location[1] + v.getHeight();
    }
}
