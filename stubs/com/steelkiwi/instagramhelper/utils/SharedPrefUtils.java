// Stand-in for com.steelkiwi.instagramhelper.utils.SharedPrefUtils (instagramhelper, not served by any registry).
package com.steelkiwi.instagramhelper.utils;

import android.content.Context;

/** Where the Instagram access token is kept once a sign-in has given one. */
public class SharedPrefUtils {
    static final String PREFS = "com.steelkiwi.instagramhelper";
    static final String KEY_TOKEN = "token";

    private SharedPrefUtils() {
    }

    /** The stored token, or null when nobody has signed in. */
    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }
}
