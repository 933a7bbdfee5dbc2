/*
 * Loads a page of photo messages for one chat from the chat API and stores them locally, tagged
 * with the PHOTO filter. On the first page it first deletes the chat's PHOTO-filtered photo rows,
 * so that the stored set matches the server's latest page. Only entries that are PhotoChatMessage
 * instances are saved.
 */
package gs.kama.myfriends.app.api.network.request.chats;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.MessageType;
import gs.kama.myfriends.app.api.model.chats.PhotoChatMessage;
import gs.kama.myfriends.app.api.network.request.BaseQueryDbRequest;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.L;

public class ChatPhotosRequest extends BaseQueryDbRequest<ChatMessage.List,ChatsApiService> {

    /**
     * Local chat id that is attached to every saved row and used to scope the delete.
     */
    private final long mChatId;
    private final String mOpponentId;
    /**
     * Always PHOTO; it is sent to the API as the type name and also used as both the type and the
     * filter in the delete.
     */
    private final MessageType mMessageType;

    public ChatPhotosRequest(long chatId, String opponentId) {
        super(ChatMessage.List.class, ChatsApiService.class);
        mChatId = chatId;
        mOpponentId = opponentId;
        mMessageType = MessageType.PHOTO;
    }

    @Override
    public ChatMessage.List loadData() throws Exception {
        // The type is passed as its enum name, alongside the paging values from the base class.
        return getService().getChatRecent(mOpponentId, mMessageType.name(),
                getFrom(), getLimit()).get();
    }

    @Override
    protected Class<?> getSavedClass() {
        return ChatMessage.class;
    }

    @Override
    protected void save(DefaultDatabaseHelper helper, ChatMessage.List data) throws Exception {
        super.save(helper, data);
        // A null getFrom() marks the first page; later pages are only added, never cleared.
        if (getFrom() == null) {
            deleteLegacy(helper);
        }
        Dao<PhotoChatMessage, Long> dao = helper.getDao(PhotoChatMessage.class);
        for (ChatMessage chatMessage : data) {
            // Entries of any other type in the reply are ignored.
            if (chatMessage instanceof PhotoChatMessage) {
                chatMessage.setChatId(mChatId);
                // The filter tag keeps these rows apart from unfiltered chat history, whose delete
                // matches only rows with a null filter.
                chatMessage.setFilter(MessageType.PHOTO);
                dao.createOrUpdate((PhotoChatMessage) chatMessage);
            }
        }
    }

    private void deleteLegacy(DefaultDatabaseHelper helper) throws Exception {
        Dao<PhotoChatMessage, Long> dao = helper.getDao(PhotoChatMessage.class);
        DeleteBuilder<PhotoChatMessage, Long> deleteBuilder = dao.deleteBuilder();
        // Only rows of this chat whose type and filter are both PHOTO are removed, which leaves
        // the general history rows alone.
        deleteBuilder.where().eq("chat_id", mChatId).and()
                .eq("message_type", mMessageType).and()
                .eq("filter", mMessageType);
        L.i(deleteBuilder.prepareStatementString());
        L.i("delete: " + dao.delete(deleteBuilder.prepare()));
    }
}
