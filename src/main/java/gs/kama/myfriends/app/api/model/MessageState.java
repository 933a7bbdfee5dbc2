/*
 * Delivery states of a chat message, parsed leniently from JSON.
 */
package gs.kama.myfriends.app.api.model;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.Locale;

public enum MessageState {
    UNKNOWN,
    SENDING,
    SENT,
    NEW,
    DELIVERED,
    SEEN,
    ERROR,
    LOCAL;

    private static final String TAG = MessageState.class.getSimpleName();

    @JsonCreator
    public static MessageState create(String id) {
        if(TextUtils.isEmpty(id)) return UNKNOWN;
        try {
            String name = id.toUpperCase(Locale.US).trim();
            if (TextUtils.isDigitsOnly(name)) {
                int index = Integer.valueOf(name);
                return values()[index]; // by index
            } else {
                return valueOf(name); // by name
            }
        } catch (Exception e) {
            Log.w(TAG, "Cannot parse message state.", e);
            return UNKNOWN;
        }
    }
}
