package gs.kama.myfriends.app.api.model.notification;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of the notifications list. Its JSON is the payload itself, whose "type" chooses the
 * payload class; an unknown type gives an item without a payload.
 */
public class NotificationItem implements Serializable {

    private final NotificationPayload mPayload;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public NotificationItem(NotificationPayload payload) {
        mPayload = payload;
    }

    @JsonValue
    public NotificationPayload getPayload() {
        return mPayload;
    }

    public static class List extends ArrayList<NotificationItem> {
    }
}
