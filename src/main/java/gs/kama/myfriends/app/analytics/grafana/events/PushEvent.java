/*
 * Records a push notification event with its message type and whether it vibrated and played
 * sound, serialized as JSON together with the request context from the superclass. The entity id
 * is optional and is set after construction through addEntityId.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.fcm.MessageType;
import gs.kama.myfriends.app.util.JsonUtils;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class PushEvent extends RequestContextEvent {

    @JsonProperty("entity_id")
    private String mEntityId;
    @JsonProperty("message_type")
    private MessageType mMessageType;
    @JsonProperty("vibrate")
    private boolean mVibrate;
    @JsonProperty("with_sound")
    private boolean mWithSound;

    public PushEvent() {
    }

    public PushEvent(EventType eventType, MessageType messageType, boolean vibrate, boolean withSound) {
        // Passes a null StatContext, so the user request context is built without stat context.
        super(eventType, null);
        mMessageType = messageType;
        mVibrate = vibrate;
        mWithSound = withSound;
    }

    /**
     * Overwrites any earlier id; until this is called, entity_id is written as null because of
     * Include.ALWAYS.
     */
    public void addEntityId(String entityId) {
        mEntityId = entityId;
    }

    @Override
    public String toString() {
        return JsonUtils.writeValueAsString(this);
    }
}
