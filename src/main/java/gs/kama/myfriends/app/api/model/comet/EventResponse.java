/*
 * Jackson builds this envelope through its constructor, and it holds only the JSON "header" object
 * of an event.
 */
package gs.kama.myfriends.app.api.model.comet;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class EventResponse {

    private final EventHeader mEventHeader;

    @JsonCreator
    public EventResponse(@JsonProperty("header") EventHeader eventHeader) {
        mEventHeader = eventHeader;
    }

    public EventHeader get() {
        return mEventHeader;
    }
}
