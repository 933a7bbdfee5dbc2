/*
 * Builds the chat-opponent interactor for injection: a ChatOpponentInteractor is built on the
 * given IUserApiServiceRepository and exposed as IChatOpponentInteractor.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.user.repository.IUserApiServiceRepository;
import gs.kama.myfriends.app.clean.domain.chat.opponent.ChatOpponentInteractor;
import gs.kama.myfriends.app.clean.domain.chat.opponent.IChatOpponentInteractor;

@dagger.Module
public class ChatOpponentModule {
    @Provides
    public IChatOpponentInteractor provideChatOpponentInteractor(IUserApiServiceRepository userApiServiceRepository) {
        return new ChatOpponentInteractor(userApiServiceRepository);
    }
}
