/*
 * Maps a message type code from push data to an enum constant.
 */
package gs.kama.myfriends.app.fcm;

import android.text.TextUtils;

import gs.kama.myfriends.app.util.L;

import java.util.Locale;

public enum MessageType {

    UNKNOWN,
    AWAY,
    UNREAD_CHATS,
    NEW_EVENTS,
    NEW_GUESTS,
    NEW_FOLLOWS,

    NEW_GIFT,
    NEW_WISH,
    AVATAR_DECLINED,
    MARKETING,
    QUEST,

    COMEBACK_MESSAGE,
    BONUS,
    CUMULATIVE_DEVICE,

    //Contests
    CONTEST_START,
    CONTEST_FINISH,
    CONTEST_TOP_IN,
    CONTEST_TOP_OUT,
    CONTEST_LIKES,
    CONTEST_TOP_MULTIPLE,
    IMAGE_UPLOADED,

    PUSHWOOSH
    ;

    public static MessageType create(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        // Uppercased in the US locale and trimmed, so " new_gift" gives NEW_GIFT. Empty codes give
        // null silently; unmatched ones are logged and also give null, which makes ListenerService
        // drop the message.
        String tmp = code.toUpperCase(Locale.US).trim();
        try {
            return MessageType.valueOf(tmp);
        } catch (Exception e) {
            L.w("Cannot parse gsm message type: " + tmp);
            return null;
        }
    }
}
