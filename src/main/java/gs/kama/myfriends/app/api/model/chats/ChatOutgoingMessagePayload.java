/*
 * Common base of outgoing message bodies: each one sends its correlation id, which ChatMessage
 * uses to match messages that have no server id yet.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class ChatOutgoingMessagePayload{

    @JsonProperty("correlationId")
    private String mCorrelationId;

    public ChatOutgoingMessagePayload(String correlationId) {
        mCorrelationId = correlationId;
    }

    public String getCorrelationId() {
        return mCorrelationId;
    }

}
