/*
 * Wraps one Android Account and keeps its PIN code, serialized user, authorization time and
 * social-network marker as AccountManager user data. The User is decoded on the first getUser call
 * and cached in memory. setUser updates the cache, stores the serialized form and stamps the
 * authorization time. logout clears the password and the PIN but leaves the stored user data.
 */
package gs.kama.myfriends.app.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.util.SerializableUtils;

import org.joda.time.DateTime;

public class AccountWrapper {
    public static final String KEY_PIN_CODE = "KEY_PIN_CODE";
    public static final String KEY_USER_DATA = "KEY_USER_DATA";
    public static final String KEY_USER_LOGGED_IN = "KEY_USER_LOGGED_IN";
    public static final String KEY_USER_LOGGED_OUT = "KEY_USER_LOGGED_OUT";
    public static final String KEY_AUTHORIZATION_TIME = "KEY_AUTHORIZATION_TIME";
    public static final String KEY_SOCIAL_NETWORK = "KEY_SOCIAL_NETWORK";

    private final AccountManager mAccountManager;
    private final Account mAccount;
    /**
     * In-memory copy of the user decoded from KEY_USER_DATA; null until getUser or setUser fills
     * it.
     */
    private User mUser;

    public AccountWrapper(Context context, Account account) {
        mAccountManager = AccountManager.get(context);
        mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }

    public String getName() {
        return mAccount.name;
    }

    public String getPassword() {
        return mAccountManager.getPassword(mAccount);
    }

    public String getPinCode() {
        return mAccountManager.getUserData(mAccount, KEY_PIN_CODE);
    }

    public void setPinCode(String code) {
        mAccountManager.setUserData(mAccount, KEY_PIN_CODE, code);
    }

    /**
     * A missing PIN and an empty PIN both count as none.
     */
    public boolean hasPinCode() {
        return !TextUtils.isEmpty(getPinCode());
    }

    public void logout() {
        mAccountManager.setPassword(mAccount, null);
        mAccountManager.setUserData(mAccount, KEY_PIN_CODE, null);
    }

    /**
     * A null result is not cached, so each call tries parsing again until user data is stored.
     */
    public User getUser() {
        if (mUser == null)
            mUser = parseUser();
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
        saveUser(user);
    }

    private User parseUser() {
        String data = mAccountManager.getUserData(mAccount, KEY_USER_DATA);
        if (TextUtils.isEmpty(data))
            return null;
        // SerializableUtils.fromString decodes the stored string, and the cast requires that a
        // User was stored under this key.
        return (User) SerializableUtils.fromString(data);
    }

    private void saveUser(User user) {
        String data = SerializableUtils.toString(user);
        mAccountManager.setUserData(mAccount, KEY_USER_DATA, data);
        // The authorization time is written on every setUser call as a DateTime string, which
        // getLastAuthorizationTime parses back.
        mAccountManager.setUserData(mAccount, KEY_AUTHORIZATION_TIME, DateTime.now().toString());
    }

    public DateTime getLastAuthorizationTime() {
        return DateTime.parse(mAccountManager.getUserData(mAccount, KEY_AUTHORIZATION_TIME));
    }

    /**
     * An account counts as social whenever KEY_SOCIAL_NETWORK holds a non-empty value; this class
     * only reads that key.
     */
    public boolean isSocial() {
        return !TextUtils.isEmpty(mAccountManager.getUserData(mAccount, KEY_SOCIAL_NETWORK));
    }

    public SocialNetworkType getSocialNetworkType() {
        String data = mAccountManager.getUserData(mAccount, KEY_SOCIAL_NETWORK);
        if (TextUtils.isEmpty(data))
            return null;
        return SocialNetworkType.create(data);
    }

    @Override
    public String toString() {
        return "AccountWrapper{" +
                "mAccountManager=" + mAccountManager +
                ", mAccount=" + mAccount +
                ", mUser=" + mUser +
                '}';
    }
}
