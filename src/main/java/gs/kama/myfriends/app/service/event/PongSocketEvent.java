/*
 * Receives a pong reply: Jackson fills the server time string from the "serverTime" JSON field,
 * and getServerTime returns it unchanged.
 */
package gs.kama.myfriends.app.service.event;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PongSocketEvent {

    @JsonProperty("serverTime")
    private String mServerTime;

    public String getServerTime() {
        return mServerTime;
    }

    @Override
    public String toString() {
        return "PongSocketEvent{" +
            "serverTime=" + mServerTime +
            '}';
    }
}
