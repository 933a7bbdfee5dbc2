/*
 * Builds the chats-container presenter for injection: a ChatsFragmentPresenter is created around
 * the given IChatsListInteractor and exposed as IChatsFragmentPresenter.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.domain.chat.list.IChatsListInteractor;
import gs.kama.myfriends.app.clean.presentation.chat.chatscontainer.presenter.ChatsFragmentPresenter;
import gs.kama.myfriends.app.clean.presentation.chat.chatscontainer.presenter.IChatsFragmentPresenter;

@dagger.Module
public class ChatsFragmentModule {
    @Provides
    public final IChatsFragmentPresenter provideChatsFragmentPresenter(IChatsListInteractor chatsListInteractor) {
        return new ChatsFragmentPresenter(chatsListInteractor);
    }
}
