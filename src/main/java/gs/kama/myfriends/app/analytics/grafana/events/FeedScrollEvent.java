/*
 * Records a request to load more of a feed; the event type is fixed to FEED_SCROLL_MORE and only
 * the feed type varies.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.FeedType;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class FeedScrollEvent extends RequestContextEvent {

    @JsonProperty("feed_type")
    private FeedType mFeedType;

    /**
     * Leaves the feed type null for deserialization.
     */
    public FeedScrollEvent() {
    }

    public FeedScrollEvent(FeedType feedType) {
        super(EventType.FEED_SCROLL_MORE);
        mFeedType = feedType;
    }

}
