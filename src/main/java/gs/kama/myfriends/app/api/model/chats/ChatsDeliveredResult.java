package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * One entry of the server's answer to a delivery report: the opponent and whether it was stored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatsDeliveredResult {

    @JsonProperty("opponentId")
    private String mOpponentId;

    @JsonProperty("success")
    private boolean mSuccess;

    public static class List extends ArrayList<ChatsDeliveredResult> {
    }
}
