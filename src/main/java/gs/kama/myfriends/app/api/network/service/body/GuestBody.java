/*
 * Fluent builder that collects guest ids into a list sent as guestIds.
 */
package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedList;
import java.util.List;

public interface GuestBody {
    class GuestIds {
        /**
         * Ids keep insertion order, and duplicates or null entries are kept as given.
         */
        private final List<String> mIds = new LinkedList<>();

        public GuestIds add(String idGuest) {
            mIds.add(idGuest);
            return this;
        }

        @JsonProperty("guestIds")
        public List<String> getIds() {
            return mIds;
        }
    }
}
