/*
 * Maps a route code to an enum constant.
 */
package gs.kama.myfriends.app.fcm;

import android.text.TextUtils;

import gs.kama.myfriends.app.util.L;

import java.util.Locale;

public enum CumulativeRoute {
    CHATS, FOLLOWERS, GUESTS, OTHER;

    public static CumulativeRoute create(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        // Uppercased in the US locale and trimmed; empty or unmatched codes give null, and
        // unmatched ones are logged.
        String tmp = code.toUpperCase(Locale.US).trim();
        try {
            return CumulativeRoute.valueOf(tmp);
        } catch (Exception e) {
            L.w("Cannot parse gsm message type: " + tmp);
            return null;
        }
    }
}
