package gs.kama.myfriends.app.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.blandware.android.atleap.AppContext;

import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.ui.auth.BaseAuthActivity;
import gs.kama.myfriends.app.ui.auth.authenticator.UserAuthenticator;
import gs.kama.myfriends.app.ui.auth.router.AuthRouteUtils;

/**
 * The app's account in AccountManager and the id of the user signed in in this process.
 */
public final class AccountUtils {

    private static volatile String sCurrentUserId;

    private AccountUtils() {
    }

    public static String getCurrentUserId() {
        return sCurrentUserId;
    }

    public static void setCurrentUserId(String userId) {
        sCurrentUserId = userId;
    }

    public static boolean isCurrentUserId(String userId) {
        return userId != null && userId.equals(sCurrentUserId);
    }

    /**
     * The app's account, or null when there is none.
     */
    public static AccountWrapper getAccount(Context context) {
        if (context == null) {
            return null;
        }
        final Account[] accounts = AccountManager.get(context).getAccountsByType(Config.Account.ACCOUNT_TYPE);
        return accounts.length == 0 ? null : new AccountWrapper(context, accounts[0]);
    }

    /**
     * Login (account name) of the stored account, or null.
     */
    public static String getLogin() {
        final AccountWrapper account = getAccount(AppContext.getContext());
        return account == null ? null : account.getName();
    }

    /**
     * Sends the user to the account's sign-in (or, for isSignUp, registration) screen through the
     * account authenticator. A password-recovery link the activity was opened with is handed on.
     */
    public static void addOrUpdateAccount(Activity activity, boolean isSignUp) {
        final Bundle options = new Bundle();
        options.putBoolean(UserAuthenticator.IS_REGISTRATION, isSignUp);
        if (AuthRouteUtils.containsPasswordRecoveryUrl(activity.getIntent())) {
            options.putString(UserAuthenticator.PASSWORD_RECOVERY_URI, activity.getIntent().getDataString());
        }
        final AccountManager accountManager = AccountManager.get(activity);
        final AccountWrapper account = getAccount(activity);
        if (account == null) {
            accountManager.addAccount(Config.Account.ACCOUNT_TYPE, BaseAuthActivity.getDefaultAuthTokenType(),
                    null, options, activity, null, null);
        } else {
            accountManager.updateCredentials(account.getAccount(), BaseAuthActivity.getDefaultAuthTokenType(),
                    options, activity, null, null);
        }
    }

    /**
     * Stores the user as the app's account.
     */
    public static Account addOrUpdateAccount(Activity activity, User user) {
        return BaseAuthActivity.updateOrCreateAccount(activity, user.getLogin(), user.getPassword(), null,
                BaseAuthActivity.prepareOptions(user));
    }

    /**
     * Stores a user signed in through a social network; its user data names the network.
     */
    public static Account addOrUpdateSocialAccount(Activity activity, User user) {
        return addOrUpdateAccount(activity, user);
    }

    /**
     * True when the profile lacks what registration asks for: a name, a birth date and a gender.
     */
    public static boolean isProfileEmpty(User user) {
        return user == null || TextUtils.isEmpty(user.getName()) || user.getBirthDate() == null
                || user.getGender() == null;
    }

    /**
     * Forgets the password and pin of the account and returns to the splash screen as a guest.
     */
    public static void logout(Activity activity) {
        final AccountWrapper account = getAccount(activity);
        if (account != null) {
            account.logout();
        }
        AuthRouteUtils.toSplashActivityAsGuest(activity);
    }
}
