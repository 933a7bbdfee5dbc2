/*
 * Sends a Giphy chat message through the chat API; the base class then records the returned id on
 * the local message row.
 */
package gs.kama.myfriends.app.api.network.request.chats;

import gs.kama.myfriends.app.api.model.chats.ChatOutgoingGiphyMessagePayload;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;

public class ChatOutgoingGiphyMessage extends ChatOutgoingMessage {

    public ChatOutgoingGiphyMessage(String opponentId, ChatOutgoingGiphyMessagePayload messagePayload) {
        super(opponentId, messagePayload);
    }

    @Override
    public Long getMessageId() throws Exception {
        // The cast holds because the constructor accepts only a Giphy payload.
        return getService().sendGiphyMessage(mOpponentId,
                (ChatOutgoingGiphyMessagePayload) mMessagePayload).get();
    }
}
