/*
 * Builds the chats-list presenter for injection. It combines the chat-folders, chat-opponent and
 * chats-list interactors into a ChatsListPresenter, which is exposed only as IChatsListPresenter.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;
import gs.kama.myfriends.app.clean.domain.chat.list.IChatsListInteractor;
import gs.kama.myfriends.app.clean.domain.chat.opponent.IChatOpponentInteractor;
import gs.kama.myfriends.app.clean.presentation.chat.chatslist.presenter.ChatsListPresenter;
import gs.kama.myfriends.app.clean.presentation.chat.chatslist.presenter.IChatsListPresenter;

@dagger.Module
public class ChatsListFragmentModule {
    @Provides
    public final IChatsListPresenter provideChatsListPresenter(
            IChatFoldersInteractor chatFoldersInteractor,
            IChatOpponentInteractor chatOpponentInteractor,
            IChatsListInteractor chatsListInteractor) {

        return new ChatsListPresenter(
                chatFoldersInteractor,
                chatOpponentInteractor,
                chatsListInteractor);
    }
}
