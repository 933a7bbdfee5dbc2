/*
 * Carries a delivery receipt for one chat: the opponent's id and a range of message ids. Unknown
 * JSON fields are skipped, so fields the server adds later do not break parsing.
 */
package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Messages from fromMessageId to toMessageId reached the opponent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatDeliveredMessage implements Serializable {

    @JsonProperty("opponentId")
    private String mOpponentId;

    /**
     * First id of the delivered range; if the JSON has no such field, it stays 0.
     */
    @JsonProperty("fromMessageId")
    private long mFromMessageId;

    @JsonProperty("toMessageId")
    private long mToMessageId;

    public String getOpponentId() {
        return mOpponentId;
    }

    public long getFromMessageId() {
        return mFromMessageId;
    }

    public long getToMessageId() {
        return mToMessageId;
    }
}
