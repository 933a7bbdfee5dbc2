/*
 * Event form that records generated, create and send times in milliseconds. @JsonSubTypes lists
 * the subclasses Jackson may build when reading "@class" values.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.util.JsonUtils;

@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonSubTypes({
        @JsonSubTypes.Type(RequestContextEvent.class),
        @JsonSubTypes.Type(RequestContextTimedEvent.class),
        @JsonSubTypes.Type(FeedPostWatchedTimeEvent.class),
        @JsonSubTypes.Type(LoginButtonClickedEvent.class),
        @JsonSubTypes.Type(PushEvent.class),
        @JsonSubTypes.Type(SystemInfoEvent.class),
        @JsonSubTypes.Type(ScreenEvent.class),
        @JsonSubTypes.Type(UIControlEvent.class),
})
public class OldEvent extends Event {

    @JsonProperty("create_time")
    private long mCreateTime;

    @JsonProperty("generated_time")
    private long mGeneratedTime;

    @JsonProperty("send_time")
    private long mSendTime;


    // The no-argument constructor, used for deserialization, leaves all times at 0 and the id
    // null.
    public OldEvent() {
    }

    public OldEvent(final EventType eventType) {
        super(eventType);
        // The id is System.nanoTime as a decimal string, a counter from an arbitrary origin rather
        // than a clock time.
        mId = String.valueOf(System.nanoTime());
        mGeneratedTime = System.currentTimeMillis();
        // Create and generated times start equal; send_time stays 0 until setSendTime is called.
        mCreateTime = mGeneratedTime;
    }

    @Override
    public void setSendTime(final long sendTime) {
        mSendTime = sendTime;
    }

    @Override
    public String toString() {
        return JsonUtils.writeValueAsString(this);
    }

}
