/*
 * Sends a plain text chat message through the chat API; the base class then records the returned
 * id on the local message row.
 */
package gs.kama.myfriends.app.api.network.request.chats;

import gs.kama.myfriends.app.api.model.chats.ChatOutgoingCommonMessagePayload;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;

public class ChatOutgoingCommonMessage extends ChatOutgoingMessage {

    public ChatOutgoingCommonMessage(String opponentId, ChatOutgoingCommonMessagePayload messagePayload) {
        super(opponentId, messagePayload);
    }

    @Override
    public Long getMessageId() throws Exception {
        // The server-assigned id returned here is written by loadData into the local row that
        // matches the payload's correlation id.
        return getService().sendNewMessage(mOpponentId, mMessagePayload).get();
    }

}
