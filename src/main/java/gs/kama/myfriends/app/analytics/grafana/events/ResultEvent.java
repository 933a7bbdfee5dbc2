/*
 * Reports a result by its result id together with a free-form context string, built on NewEvent
 * and serialized as JSON with null values kept.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.util.JsonUtils;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class ResultEvent extends NewEvent {

    @JsonProperty("result_id")
    private String mResultId;
    @JsonProperty("context")
    private String mContext;

    /**
     * Leaves both fields null and lets Jackson instantiate the class when reading JSON.
     */
    public ResultEvent() {

    }

    public ResultEvent(EventType eventType, String resultId, String context) {
        super(eventType);
        mResultId = resultId;
        mContext = context;
    }

    @Override
    public String toString() {
        return JsonUtils.writeValueAsString(this);
    }
}
