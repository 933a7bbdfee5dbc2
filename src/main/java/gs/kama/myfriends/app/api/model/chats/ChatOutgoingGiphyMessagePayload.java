/*
 * Outgoing Giphy message body that sends the correlation id together with the Giphy data under
 * payload; the constructor takes the payload first and the correlation id second.
 */
package gs.kama.myfriends.app.api.model.chats;

import com.fasterxml.jackson.annotation.JsonProperty;

import gs.kama.myfriends.app.api.model.GiphyPayload;

public class ChatOutgoingGiphyMessagePayload extends ChatOutgoingMessagePayload {

    @JsonProperty("payload")
    private GiphyPayload mGiphyPayload;

    public ChatOutgoingGiphyMessagePayload(GiphyPayload giphyPayload ,String correlationId) {
        super(correlationId);
        mGiphyPayload = giphyPayload;
    }
}
