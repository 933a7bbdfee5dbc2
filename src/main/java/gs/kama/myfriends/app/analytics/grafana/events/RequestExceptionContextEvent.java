/*
 * Records a request event with the user request context and an optional free-form context string
 * set after construction through setContext. Unlike RequestContextEvent, it attaches no
 * advertising id.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.analytics.grafana.EventRequestType;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.UserRequestContext;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.util.JsonUtils;

public class RequestExceptionContextEvent extends OldEvent {

    @JsonProperty("context")
    private String mContext;
    @JsonProperty("event_request_type")
    private EventRequestType mEventRequestType;
    @JsonProperty("user_request_context")
    private UserRequestContext mUserRequestContext;

    public RequestExceptionContextEvent() {

    }

    public RequestExceptionContextEvent(EventType eventType) {
        this(eventType, null);
    }

    public RequestExceptionContextEvent(EventType eventType, StatHandler.StatContext statContext) {
        super(eventType);

        mEventRequestType = EventRequestType.EVENT;
        mUserRequestContext = UserRequestContext.create(App.getAppContext(), statContext);
    }

    /**
     * Replaces any earlier value; until this is called, mContext stays null.
     */
    public void setContext(String context) {
        mContext = context;
    }

    @Override
    public String toString() {
        return JsonUtils.writeValueAsString(this);
    }
}
