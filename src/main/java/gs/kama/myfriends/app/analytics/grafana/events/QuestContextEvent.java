/*
 * Context event carrying a quest id, which is serialized under the JSON key "contestId".
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.util.JsonUtils;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class QuestContextEvent extends RequestContextEvent {
    @JsonProperty("contestId")
    private long contestId;

    public QuestContextEvent() {
    }

    public QuestContextEvent(EventType eventType, long questId) {
        // The one-argument super passes no StatContext to the request context.
        super(eventType);

        contestId = questId;
    }

    @Override
    public String toString() {
        return JsonUtils.writeValueAsString(this);
    }
}
