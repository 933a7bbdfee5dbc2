/*
 * Outgoing text-message body: the base class's correlation id plus the text, both sent as JSON
 * properties.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChatOutgoingCommonMessagePayload extends ChatOutgoingMessagePayload {

    @JsonProperty("message")
    private String mMessage;

    public ChatOutgoingCommonMessagePayload(String correlationId, String message) {
        super(correlationId);
        mMessage = message;
    }
}
