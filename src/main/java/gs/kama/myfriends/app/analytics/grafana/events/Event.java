/*
 * Base type for analytics events. It is serialized to JSON with an "@class" property holding the
 * minimal class name, so subclasses can be told apart when read back; input without that property
 * deserializes as Event.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.JsonUtils;

@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonTypeInfo(defaultImpl = Event.class, use = JsonTypeInfo.Id.MINIMAL_CLASS, include = JsonTypeInfo.As.PROPERTY, property = "@class")
public class Event {

    @JsonProperty("event_type")
    private EventType mEventType;

    @JsonProperty("user_id")
    protected String mUserId;

    @JsonProperty("id")
    protected String mId;

    public Event() {
    }

    /**
     * The user id is read once here, so it reflects the account current at construction, not at
     * sending.
     */
    public Event(final EventType eventType) {
        mEventType = eventType;
        mUserId = AccountUtils.getCurrentUserId();
    }


    @Override
    public String toString() {
        return JsonUtils.writeValueAsString(this);
    }

    /**
     * Does nothing here; OldEvent overrides it to store the time.
     */
    public void setSendTime(final long sendTime) {
    }

}
