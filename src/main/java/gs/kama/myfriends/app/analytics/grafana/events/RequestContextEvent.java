/*
 * Base for events that add the user request context and the event request type to the fields of
 * OldEvent, serialized as JSON. Subclasses call one of the typed constructors, which fill every
 * field at construction time from App-level state.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.analytics.grafana.EventRequestType;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.UserRequestContext;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.util.JsonUtils;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class RequestContextEvent extends OldEvent {

    @JsonProperty("phone_google_aid")
    private String mPhoneGoogleAID;
    @JsonProperty("event_request_type")
    private EventRequestType mEventRequestType;
    @JsonProperty("user_request_context")
    private UserRequestContext mUserRequestContext;

    public RequestContextEvent() {

    }

    public RequestContextEvent(EventType eventType) {
        this(eventType, null);
    }

    public RequestContextEvent(EventType eventType, StatHandler.StatContext statContext) {
        super(eventType);

        // mUserId is inherited and read only after super(eventType) has run, so the advertising id
        // is attached only when the superclass constructor left a non-empty user id; otherwise
        // phone_google_aid stays null and is still written.
        if (!TextUtils.isEmpty(mUserId)) {
            mPhoneGoogleAID = App.ADVERTISING_ID;
        }

        mEventRequestType = EventRequestType.EVENT;
        // Uses the application Context, so callers need none of their own; statContext may be
        // null, as the one-argument constructor passes.
        mUserRequestContext = UserRequestContext.create(App.getAppContext(), statContext);
    }

    @Override
    public String toString() {
        return JsonUtils.writeValueAsString(this);
    }
}
