/*
 * Records an interaction with a UI control: the control id, a context string and the action type,
 * all free-form strings stored as given and written as JSON even when null.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.util.JsonUtils;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class UIControlEvent extends NewEvent {

    @JsonProperty("control_id")
    private String mControlId;
    @JsonProperty("context")
    private String mContext;
    @JsonProperty("action_type")
    private String mActionType;

    public UIControlEvent() {

    }

    /**
     * The arguments are stored without checks, and since all three are Strings, passing them in
     * the wrong order silently swaps the JSON values.
     */
    public UIControlEvent(EventType eventType, String controlId, String context, String actionType) {
        super(eventType);

        mControlId = controlId;
        mContext = context;
        mActionType = actionType;
    }

    @Override
    public String toString() {
        return JsonUtils.writeValueAsString(this);
    }
}
