/*
 * Request body reporting delivered messages: each entry names an opponent and a message-id range
 * from fromMessageId to toMessageId, and entries are serialized in the order they were added.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ChatsDeliveredBody {

    @JsonProperty("messages")
    private List<DeliveredMessage> mMessages = new ArrayList<>();

    public void addMessage(DeliveredMessage message) {
        mMessages.add(message);
    }

    /**
     * Has no setters, so an entry does not change after it is built; Jackson writes the private
     * fields through their JsonProperty names.
     */
    public static class DeliveredMessage {
        @JsonProperty("opponentId")
        private String mOpponentId;

        @JsonProperty("fromMessageId")
        private long mFromMessageId;

        @JsonProperty("toMessageId")
        private long mToMessageId;

        public DeliveredMessage(String opponentId, long from, long to) {
            mOpponentId = opponentId;
            mFromMessageId = from;
            mToMessageId = to;
        }
    }
}
