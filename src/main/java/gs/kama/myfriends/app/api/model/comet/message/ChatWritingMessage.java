/*
 * Typing signal from a chat opponent; it carries only the opponent's id, read from "opponentId",
 * and ignores any other JSON field.
 */
package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The opponent is typing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatWritingMessage implements Serializable {

    @JsonProperty("opponentId")
    private String mOpponentId;

    public String getOpponentId() {
        return mOpponentId;
    }
}
