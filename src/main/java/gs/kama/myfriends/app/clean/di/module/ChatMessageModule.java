/*
 * Builds the chat-message interactor for injection: a ChatMessageInteractor wraps the given
 * IChatMessageRepository and is handed out as IChatMessageInteractor.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.chat.message.repository.IChatMessageRepository;
import gs.kama.myfriends.app.clean.domain.chat.message.ChatMessageInteractor;
import gs.kama.myfriends.app.clean.domain.chat.message.IChatMessageInteractor;

@dagger.Module
public class ChatMessageModule {
    @Provides
    public IChatMessageInteractor provideChatMessageInteractor(IChatMessageRepository chatMessageRepository) {
        return new ChatMessageInteractor(chatMessageRepository);
    }
}
