/*
 * Request body gathering message ids under messageIds; single ids and whole lists append to the
 * same list, so duplicates are kept.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ChatMessagesStatusBody {

    @JsonProperty("messageIds")
    private List<Long> mMessagesList = new ArrayList<>();

    public void addMessageId(Long messageId) {
        mMessagesList.add(messageId);
    }

    public void addMessagesIds(ArrayList<Long> messageIds) {
        mMessagesList.addAll(messageIds);
    }
}
