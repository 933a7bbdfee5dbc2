/*
 * Sends a ChatSeenBody to the chats API's chatsSeen call and returns the ChatSeenResult list it
 * yields, unwrapped with get().
 */
package gs.kama.myfriends.app.api.network.request.chats;

import gs.kama.myfriends.app.api.model.chats.ChatSeenBody;
import gs.kama.myfriends.app.api.model.chats.ChatSeenResult;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;

public class ChatSeenRequest extends BaseRequest<ChatSeenResult.List, ChatsApiService> {

    /**
     * Fixed at construction and sent unchanged on every loadData.
     */
    private final ChatSeenBody mChatSeenBody;

    public ChatSeenRequest(ChatSeenBody chatSeenBody) {
        super(ChatSeenResult.List.class, ChatsApiService.class);
        mChatSeenBody = chatSeenBody;
    }

    @Override
    public ChatSeenResult.List loadData() throws Exception {
        return getService().chatsSeen(mChatSeenBody).get();
    }
}
