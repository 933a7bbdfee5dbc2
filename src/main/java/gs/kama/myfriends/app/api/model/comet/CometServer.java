package gs.kama.myfriends.app.api.model.comet;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
/**
 * The comet (WebSocket) server a user connects to.
 */
public class CometServer {

    @JsonProperty("address")
    private String mAddress;

    public String getAddress() {
        return mAddress;
    }
}
