/*
 * Follow and unfollow actions parsed from JSON names in any case. create trims the name, so "
 * follow " gives FOLLOW, and for a null or unknown name it logs a warning and returns null.
 */
package gs.kama.myfriends.app.api.model;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.Locale;

public enum SubscriptionType {
    FOLLOW, UNFOLLOW;

    private static final String TAG = SubscriptionType.class.getSimpleName();

    @JsonCreator
    public static SubscriptionType create(String id) {
        try {
            return valueOf(id.toUpperCase(Locale.US).trim());
        } catch (Exception e) {
            Log.w(TAG, "Cannot parse subscription type.");
            return null;
        }
    }
}
