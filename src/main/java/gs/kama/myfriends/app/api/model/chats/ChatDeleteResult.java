package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * One entry of the server's per-chat answer: the opponent's id and whether the action succeeded
 * for that chat.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatDeleteResult {

    @JsonProperty("recipientId")
    private String mRecipientId;

    @JsonProperty("success")
    private boolean mSuccess;

    public String getRecipientId() {
        return mRecipientId;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public static class List extends ArrayList<ChatDeleteResult> {
    }
}
