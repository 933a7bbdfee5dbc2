/*
 * Base for handlers whose push refers to one entity: subclasses name the payload key, parsing
 * stores its string value, and the tap intent gets it back under the same key.
 */
package gs.kama.myfriends.app.fcm.notifications;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class EntityNotificationHandler extends NotificationHandler {

    private String mEntityId;

    public EntityNotificationHandler(Context context) {
        super(context);
    }

    @Override
    protected void parsePushDetails(Bundle extras) {
        // An absent key leaves the id null.
        if (extras.containsKey(getKeyExtra())) {
            mEntityId = extras.getString(getKeyExtra());
        }
    }

    @Override
    protected Bundle getPendingIntentExtras() {
        // A null or empty id returns null, so the intent carries only the message type and any
        // deep link.
        if (TextUtils.isEmpty(mEntityId)) {
            return null;
        }
        Bundle extras = new Bundle();
        extras.putString(getKeyExtra(), mEntityId);
        return extras;
    }

    protected abstract String getKeyExtra();

}
