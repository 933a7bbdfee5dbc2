/*
 * Builds the chats-list interactor for injection. It combines the chat-folders interactor with the
 * chats-list repository into a ChatsListInteractor and exposes it only as IChatsListInteractor.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.chat.list.repository.IChatsListRepository;
import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;
import gs.kama.myfriends.app.clean.domain.chat.list.ChatsListInteractor;
import gs.kama.myfriends.app.clean.domain.chat.list.IChatsListInteractor;

@dagger.Module
public class ChatListModule {
    @Provides
    public IChatsListInteractor ChatsListInteractor(
            IChatFoldersInteractor chatFoldersInteractor,
            IChatsListRepository chatsListRepository) {
        return new ChatsListInteractor(chatFoldersInteractor, chatsListRepository);
    }
}
