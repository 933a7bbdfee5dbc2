/*
 * Handles BONUS pushes by reading an optional numeric bonus id during parsing and handing it back
 * as a long extra when the tap intent is built.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;
import android.os.Bundle;

import gs.kama.myfriends.app.fcm.MessageType;

public class BonusNotificationHandler extends NotificationHandler {

    /**
     * Stays 0 when the payload has no bonusId, which keeps the extra out of the intent.
     */
    private long bonusId;

    public BonusNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public MessageType getType() {
        return MessageType.BONUS;
    }

    @Override
    protected void parsePushDetails(Bundle extras) {
        super.parsePushDetails(extras);
        if (extras.containsKey("bonusId")) {
            // The value arrives as a string; a non-numeric or null value makes Long.parseLong
            // throw NumberFormatException out of parse.
            bonusId = Long.parseLong(extras.getString("bonusId"));
        }
    }

    @Override
    protected Bundle getPendingIntentExtras() {
        Bundle extras = new Bundle();
        // Ids of 0 or below are dropped, so "0" gives an empty bundle rather than null.
        if (bonusId > 0) {
            extras.putLong("bonusId", bonusId);
        }
        return extras;
    }
}
