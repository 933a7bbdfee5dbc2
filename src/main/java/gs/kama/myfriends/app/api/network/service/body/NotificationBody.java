/*
 * Fluent builder that collects notification ids into a list sent as notificationIds.
 */
package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedList;
import java.util.List;

public interface NotificationBody {
    class NotificationIds {
        /**
         * Ids keep insertion order, and a repeated id is sent once per add call.
         */
        private final List<String> mIds = new LinkedList<>();

        public NotificationIds add(String id) {
            mIds.add(id);
            return this;
        }

        @JsonProperty("notificationIds")
        public List<String> getIds() {
            return mIds;
        }
    }
}
