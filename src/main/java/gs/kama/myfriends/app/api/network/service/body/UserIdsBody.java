/*
 * Accumulates user ids into a list that Jackson writes as "userIds". add skips null ids, keeps
 * duplicates and insertion order, and returns the same object so calls chain.
 */
package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public interface UserIdsBody {

    class Values {
        private final List<String> mIds = new ArrayList<>();

        public Values() {
        }

        public Values add(String userId) {
            if (userId != null) {
                mIds.add(userId);
            }
            return this;
        }

        @JsonProperty("userIds")
        public List<String> getIds() {
            return mIds;
        }

    }
}
