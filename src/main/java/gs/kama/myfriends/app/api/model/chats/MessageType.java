/*
 * Lists the kinds of chat message and turns incoming text into a kind, with UNKNOWN as the
 * fallback.
 */
package gs.kama.myfriends.app.api.model.chats;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.Locale;

public enum MessageType {
    COMMON,
    WISH,
    GIFT,
    PHOTO,
    GIPHY,
    CALLHISTORY,
    UNKNOWN;

    private static final String TAG = MessageType.class.getSimpleName();

    /**
     * Upper-cases the text with Locale.US, then trims it, so " photo " becomes PHOTO. Null input,
     * or a name no constant matches, throws inside valueOf or toUpperCase. That exception is
     * caught, logged as a warning, and turned into UNKNOWN.
     */
    @JsonCreator
    public static MessageType create(String value) {
        try {
            return MessageType.valueOf(value.toUpperCase(Locale.US).trim());
        } catch (Exception e) {
            Log.w(TAG, "Cannot parse message type.");
            return UNKNOWN;
        }
    }
}
