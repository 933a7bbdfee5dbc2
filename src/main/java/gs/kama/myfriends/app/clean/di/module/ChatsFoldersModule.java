/*
 * Builds the chat-folders interactor for injection: a ChatFoldersInteractor is created from the
 * given IChatFoldersRepository and exposed as IChatFoldersInteractor.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.chat.folders.repository.IChatFoldersRepository;
import gs.kama.myfriends.app.clean.domain.chat.folders.ChatFoldersInteractor;
import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;

@dagger.Module
public class ChatsFoldersModule {
    @Provides
    public IChatFoldersInteractor provideChatFoldersInteractor(IChatFoldersRepository chatFoldersRepository) {
        return new ChatFoldersInteractor(chatFoldersRepository);
    }
}
