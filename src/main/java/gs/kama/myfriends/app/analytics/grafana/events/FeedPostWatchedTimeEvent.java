/*
 * Event carrying a watch duration and a post id, on top of what RequestContextEvent builds from
 * the given type and UI context.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.util.JsonUtils;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class FeedPostWatchedTimeEvent extends RequestContextEvent {

    @JsonProperty("duration")
    private long duration;

    @JsonProperty("postId")
    private long postId;

    /**
     * The no-argument constructor, used for deserialization, leaves both numbers at 0.
     */
    public FeedPostWatchedTimeEvent() {
    }

    public FeedPostWatchedTimeEvent(EventType eventType, StatHandler.StatContext statContext, long duration, long postId) {
        super(eventType, statContext);
        this.duration = duration;
        this.postId = postId;
    }

    @Override
    public String toString() {
        return JsonUtils.writeValueAsString(this);
    }

}
