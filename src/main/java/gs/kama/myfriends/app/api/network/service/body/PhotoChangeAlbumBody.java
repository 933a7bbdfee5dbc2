/*
 * Fluent builder of photo ids, sent as a photos array in insertion order.
 */
package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public interface PhotoChangeAlbumBody {

    class Values {

        private final List<Long> mIds = new ArrayList<>();

        public Values() {
        }

        /**
         * The boxed Long is appended as given, so a null id becomes a null entry in the array.
         */
        public Values add(Long id) {
            mIds.add(id);
            return this;
        }

        @JsonProperty("photos")
        public List<Long> getIds() {
            return mIds;
        }

    }
}
