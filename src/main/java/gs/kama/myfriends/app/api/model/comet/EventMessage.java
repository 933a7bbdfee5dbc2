/*
 * Generic wrapper whose payload comes from the JSON "message" field and is typed by the caller's
 * T.
 */
package gs.kama.myfriends.app.api.model.comet;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class EventMessage<T> {

    private final T mMessage;

    @JsonCreator
    public EventMessage(@JsonProperty("message") T message) {
        mMessage = message;
    }

    public T get() {
        return mMessage;
    }
}
