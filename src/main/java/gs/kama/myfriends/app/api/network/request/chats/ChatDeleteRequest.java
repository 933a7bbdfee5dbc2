/*
 * Sends a prepared chat-delete body to the chat API and returns the list of per-chat delete
 * results that the service produces.
 */
package gs.kama.myfriends.app.api.network.request.chats;

import gs.kama.myfriends.app.api.model.chats.ChatDeleteBody;
import gs.kama.myfriends.app.api.model.chats.ChatDeleteResult;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;

public class ChatDeleteRequest extends BaseRequest<ChatDeleteResult.List,ChatsApiService> {

    private final ChatDeleteBody mChatDeleteBody;

    public ChatDeleteRequest(ChatDeleteBody chatDeleteBody) {
        super(ChatDeleteResult.List.class, ChatsApiService.class);
        mChatDeleteBody = chatDeleteBody;
    }

    @Override
    public ChatDeleteResult.List loadData() throws Exception {
        // The body is passed through unchanged, and nothing in the local database is touched here.
        return getService().chatsDelete(mChatDeleteBody).get();
    }
}
