/*
 * Enum of comet event types, with a Jackson factory that maps JSON strings onto constants
 * regardless of case.
 */
package gs.kama.myfriends.app.api.model.comet;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.Locale;

@SuppressWarnings("unused")
public enum EventMessageType {
    NOTIFICATION,
    ONLINE_CHANGED,
    COUNTER_CHANGED,
    SUBSCRIPTION_CHANGED,
    ACTIVITY_ADD,
    ACTIVITY_DELETE,
    WISH_UPDATE,
    WISH_DELETE,
    CHAT_MESSAGE,
    CHAT_MESSAGE_WRITING,
    CHAT_MESSAGE_DELIVERED,
    CHAT_MESSAGE_SEEN,
    PING,
    PONG,
    UNKNOWN;

    private static final String TAG = EventMessageType.class.getSimpleName();

    @JsonCreator
    public static EventMessageType create(String value) {
        // " chat_message " becomes "CHAT_MESSAGE". Null input, or a name with no matching
        // constant, throws; the catch below turns that into null, not UNKNOWN.
        try {
            return EventMessageType.valueOf(value.toUpperCase(Locale.US).trim());
        } catch (Exception e) {
            Log.w(TAG, "Cannot parse event message type.");
            return null;
        }
    }
}
