/*
 * Shared contract for the local and cloud chat sources; both implementations support only part of
 * it and throw UnsupportedOperationException for the other methods.
 */
package gs.kama.myfriends.app.clean.data.chat.list.repository.datasource;

import gs.kama.myfriends.app.api.model.chats.Chat;

import java.util.Observable;

public interface IChatsListDataSource {

    Observable getChatWithOpponent(String opponentId);

    Observable getChatsListFromLocal();
    Observable getChatsListFromCloud();
    Observable getChatsNewerThen(long updatedAt);

    Observable saveChatList(Chat.List chats, boolean deleteLegacy);

    Observable getNewestUpdatedAt();

}
