/*
 * Screen-view event on NewEvent that carries only a screen id, with "screen_id" written even when
 * null.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.util.JsonUtils;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class ScreenEvent extends NewEvent {

    @JsonProperty("screen_id")
    private String mScreenId;

    /**
     * Leaves the screen id null and lets Jackson instantiate the class.
     */
    public ScreenEvent() {

    }

    public ScreenEvent(EventType eventType, String screenId) {
        super(eventType);
        mScreenId = screenId;
    }

    @Override
    public String toString() {
        return JsonUtils.writeValueAsString(this);
    }
}
