/*
 * Wraps one count as a Serializable request body. The annotated private field is written directly
 * as count, with no getter involved.
 */
package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public interface ActivitySeenBody {
    class Values implements Serializable {

        private static final long serialVersionUID = -2692311276410829921L;

        @JsonProperty("count")
        private long mCount;

        public Values(long count) {
            this.mCount = count;
        }
    }
}
