/*
 * Immutable body naming the one pack id to buy, serialized as packId.
 */
package gs.kama.myfriends.app.api.network.service.body;

import com.fasterxml.jackson.annotation.JsonProperty;

public interface GoldPackBuyBody {
    class Values {
        private long mPackId;

        public Values(long packId) {
            this.mPackId = packId;
        }

        @JsonProperty("packId")
        public long getPackId() {
            return mPackId;
        }
    }
}
