/*
 * Asks the chat API to delete one message by its id and returns the Boolean the service reports.
 */
package gs.kama.myfriends.app.api.network.request.chats;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;

public class ChatDeleteMessageRequest extends BaseRequest<Boolean, ChatsApiService> {

    private final long mMessageId;

    public ChatDeleteMessageRequest(long messageId) {
        super(Boolean.class, ChatsApiService.class);
        mMessageId = messageId;
    }

    @Override
    public Boolean loadData() throws Exception {
        // Only the server is contacted; no local database row is removed here.
        return getService().chatsDeleteMessage(mMessageId).get();
    }
}
