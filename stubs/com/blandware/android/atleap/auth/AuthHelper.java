// Stand-in for com.blandware.android.atleap.auth.AuthHelper (atleap library, not served by any registry).
package com.blandware.android.atleap.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.blandware.android.atleap.AppContext;

/**
 * Remembers the last used account type and, per type, the last used account name.
 */
public final class AuthHelper {
    private static final String PREFS = "com.blandware.android.atleap.auth";
    private static final String KEY_LAST_ACCOUNT_TYPE = "LAST_USED_ACCOUNT_TYPE";
    private static final String KEY_LAST_ACCOUNT_NAME = "LAST_USED_ACCOUNT_NAME_";

    private AuthHelper() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setLastUsedAccountType(String accountType) {
        prefs().edit().putString(KEY_LAST_ACCOUNT_TYPE, accountType).apply();
    }

    public static void setLastUsedAccountName(String accountType, String accountName) {
        prefs().edit().putString(KEY_LAST_ACCOUNT_NAME + accountType, accountName).apply();
    }
}
