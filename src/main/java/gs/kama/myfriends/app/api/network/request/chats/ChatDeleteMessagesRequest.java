/*
 * Asks the chat API to delete several messages from the conversation with one opponent, sending
 * their ids in a request body, and returns the Boolean the service reports.
 */
package gs.kama.myfriends.app.api.network.request.chats;

import gs.kama.myfriends.app.api.model.chats.ChatMessagesDeleteBody;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;

import java.util.List;

public class ChatDeleteMessagesRequest extends BaseRequest<Boolean, ChatsApiService> {

    private final String mOpponentId;
    /**
     * The list reference is kept as given and read only when loadData builds the body.
     */
    private final List<Long> mMessages;

    public ChatDeleteMessagesRequest(String opponentId, List<Long> messages) {
        super(Boolean.class, ChatsApiService.class);
        mOpponentId = opponentId;
        mMessages = messages;
    }

    @Override
    public Boolean loadData() throws Exception {
        // The body is rebuilt on every loadData call from the current contents of the list.
        final ChatMessagesDeleteBody body = new ChatMessagesDeleteBody(mMessages);
        return getService().chatsDeleteMessages(mOpponentId, body).get();
    }
}
