/*
 * Dagger module that builds the profile interactor from the chat folders interactor, the chats
 * list repository and the profile repository.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.chat.list.repository.IChatsListRepository;
import gs.kama.myfriends.app.clean.data.profile.repository.IProfileRepository;
import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;
import gs.kama.myfriends.app.clean.domain.profile.IProfileInteractor;
import gs.kama.myfriends.app.clean.domain.profile.ProfileInteractor;

@dagger.Module
public class ProfileModule {
    /**
     * Passes the three dependencies in the order folders, chats list, profile, and returns a new
     * ProfileInteractor on every call.
     */
    @Provides
    public IProfileInteractor provideProfileInteractor(IChatFoldersInteractor chatFoldersInteractor, IChatsListRepository chatsListRepository, IProfileRepository profileRepository) {
        return new ProfileInteractor(chatFoldersInteractor, chatsListRepository, profileRepository);
    }
}
