/*
 * Reads a JSON object whose "data" member holds a picture with a "url". getPicture returns that
 * nested object, and its getUrl returns the address.
 */
package gs.kama.myfriends.app.api.model.facebook;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class FacebookAlbumPhoto implements Serializable {
    @JsonProperty("data")
    private Data picture;

    public Data getPicture() {
        return picture;
    }

    /**
     * Any other members of the nested picture object are skipped when reading.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data implements Serializable {
        @JsonProperty("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
