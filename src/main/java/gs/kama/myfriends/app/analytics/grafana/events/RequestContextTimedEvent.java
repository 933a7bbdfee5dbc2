/*
 * Request context event that adds a caller-supplied duration, written as "duration" in the JSON;
 * this class does no unit conversion.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.util.JsonUtils;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class RequestContextTimedEvent extends RequestContextEvent {
    @JsonProperty("duration")
    private long mDuration;

    public RequestContextTimedEvent() {
    }

    /**
     * statContext is passed through unchanged and may be null, just as in RequestContextEvent.
     */
    public RequestContextTimedEvent(EventType eventType, StatHandler.StatContext statContext, long duration) {
        super(eventType, statContext);
        mDuration = duration;
    }

    @Override
    public String toString() {
        return JsonUtils.writeValueAsString(this);
    }
}
