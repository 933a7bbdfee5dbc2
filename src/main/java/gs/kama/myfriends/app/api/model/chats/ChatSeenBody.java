/*
 * Request body gathering ChatSeenMessage entries, serialized under messages in the order they were
 * added.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.comet.message.ChatSeenMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatSeenBody {

    @JsonProperty("messages")
    private List<ChatSeenMessage> mChatSeenMessageList = new ArrayList<>();

    public void addChatSeenMessage(ChatSeenMessage chatSeenMessage) {
        mChatSeenMessageList.add(chatSeenMessage);
    }

}
