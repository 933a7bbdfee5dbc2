/*
 * Jackson model of one page of GIF results, with the gifs under "data" and the paging figures
 * under "pagination"; unknown keys are ignored at both levels.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.GiphyPayload;

import java.util.List;

/**
 * One page of the GIF service's trending or search answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiphySearchResult {

    @JsonProperty("data")
    private List<GiphyPayload> mGifs;

    @JsonProperty("pagination")
    private Pagination mPagination;

    public List<GiphyPayload> getGifs() {
        return mGifs;
    }

    public Pagination getPagination() {
        return mPagination;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Pagination {

        /**
         * Total results across all pages; compared with the offset, it shows whether later pages
         * exist.
         */
        @JsonProperty("total_count")
        private int mTotalCount;

        @JsonProperty("count")
        private int mCount;

        @JsonProperty("offset")
        private int mOffset;

        public int getTotalCount() {
            return mTotalCount;
        }

        public int getOffset() {
            return mOffset;
        }
    }
}
