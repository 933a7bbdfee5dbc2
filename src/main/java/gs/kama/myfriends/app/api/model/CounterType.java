/*
 * Names the kinds of counters the server reports.
 */
package gs.kama.myfriends.app.api.model;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.Locale;

public enum CounterType {
    GUESTS,
    ACTIVITY_COMMENTS,
    ACTIVITY_REPLIES,
    LIKES,
    FOLLOWINGS,
    CHATS,
    CHAT_MESSAGES,
    CHAT_FOLDERS,
    SYSTEM;

    private static final String TAG = CounterType.class.getSimpleName();

    /**
     * Accepts names in any case with surrounding spaces, so " likes " gives LIKES. A null or
     * unknown name logs a warning and yields null instead of throwing, so callers must handle a
     * null type.
     */
    @JsonCreator
    public static CounterType create(String id) {
        try {
            return valueOf(id.toUpperCase(Locale.US).trim());
        } catch (Exception e) {
            Log.w(TAG, "Cannot parse counter type.");
            return null;
        }
    }
}
