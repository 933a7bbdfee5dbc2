/*
 * Request body naming a single opponent, serialized as opponentId.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChatWritingBody {

    // ID собеседника
    @JsonProperty("opponentId")
    private final String mOpponentId;

    public ChatWritingBody(String opponentId) {
        mOpponentId = opponentId;
    }
}
