/*
 * Builds the direct-chat presenter for injection. It combines three interactors, for chat folders,
 * the chat opponent and chat messages, into a ChatBaseFragmentPresenter and exposes it as
 * IChatBaseFragmentPresenter.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;
import gs.kama.myfriends.app.clean.domain.chat.message.IChatMessageInteractor;
import gs.kama.myfriends.app.clean.domain.chat.opponent.IChatOpponentInteractor;
import gs.kama.myfriends.app.clean.presentation.chat.directchat.presenter.ChatBaseFragmentPresenter;
import gs.kama.myfriends.app.clean.presentation.chat.directchat.presenter.IChatBaseFragmentPresenter;

@dagger.Module
public class ChatModule {

    @Provides
    public IChatBaseFragmentPresenter provideChatPresenter(
            IChatFoldersInteractor chatFoldersInteractor,
            IChatOpponentInteractor chatOpponentInteractor,
            IChatMessageInteractor chatMessageInteractor) {

        return new ChatBaseFragmentPresenter(
                chatFoldersInteractor,
                chatOpponentInteractor,
                chatMessageInteractor);
    }
}
