package gs.kama.myfriends.app.api.model.metadata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Where the GIF service lives and the key it takes, as the metadata gives them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Giphy implements Serializable {

    @JsonProperty("url")
    private String mUrl;

    @JsonProperty("apiKey")
    private String mApiKey;

    public String getUrl() {
        return mUrl;
    }

    public String getApiKey() {
        return mApiKey;
    }
}
