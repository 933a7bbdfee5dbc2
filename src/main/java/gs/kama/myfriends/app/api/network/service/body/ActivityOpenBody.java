/*
 * Wraps one activity id as a Serializable request body. Jackson reads the annotated private field
 * directly and emits it as activityId, so no getter is needed.
 */
package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public interface ActivityOpenBody {
    class Values implements Serializable {

        private static final long serialVersionUID = -2692311276410829921L;

        @JsonProperty("activityId")
        private long mActivityId;

        public Values(long activityId) {
            this.mActivityId = activityId;
        }
    }
}
