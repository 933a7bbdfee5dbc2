/*
 * Request body holding the server ids of messages to delete; the given list is stored as passed,
 * not copied.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ChatMessagesDeleteBody {

    @JsonProperty("messages")
    private List<Long> mMessages;

    public ChatMessagesDeleteBody(List<Long> messagesList) {
        mMessages = messagesList;
    }

}
