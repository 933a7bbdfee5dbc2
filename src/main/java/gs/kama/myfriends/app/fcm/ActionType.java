/*
 * Maps an action code to an enum constant.
 */
package gs.kama.myfriends.app.fcm;

import android.text.TextUtils;

import gs.kama.myfriends.app.util.L;

import java.util.Locale;

public enum ActionType {
    UNKNOWN,
    CALL;

    public static ActionType create(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        // Uppercased in the US locale and trimmed, so " call " gives CALL; unmatched codes are
        // logged and give null, not UNKNOWN.
        String tmp = code.toUpperCase(Locale.US).trim();
        try {
            return ActionType.valueOf(tmp);
        } catch (Exception e) {
            L.w("Cannot parse gsm action type: " + tmp);
            return null;
        }
    }
}
