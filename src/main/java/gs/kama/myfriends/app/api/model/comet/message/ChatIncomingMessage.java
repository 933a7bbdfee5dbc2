/*
 * Incoming chat event that pairs the ChatMessage from the "payload" field with a correlation id
 * string.
 */
package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.chats.ChatMessage;

import java.io.Serializable;

public class ChatIncomingMessage implements Serializable {

    @JsonProperty("payload")
    private ChatMessage mChatMessage;

    @JsonProperty("correlationId")
    private String mCorrelationId;

    public ChatMessage getChatMessage() {
        return mChatMessage;
    }

    public String getCorrelationId() {
        return mCorrelationId;
    }

    /**
     * Returns null when no payload was sent, so callers need not check getChatMessage first.
     */
    public String getOpponentId() {
        return mChatMessage != null ? mChatMessage.getOpponentId() : null;
    }

    @Override
    public String toString() {
        return "ChatIncomingMessage{" +
                ", mChatMessage=" + mChatMessage +
                ", mCorrelationId='" + mCorrelationId + '\'' +
                '}';
    }
}
