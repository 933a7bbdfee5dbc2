/*
 * Adapts ProfileModule.provideProfileInteractor to Dagger's Factory. get() fetches the chat
 * folders interactor, the chats list repository and the profile repository from their providers,
 * in that order, then passes them to the module, which builds a new ProfileInteractor. The
 * providers are queried again on every call, so no ProfileInteractor is shared between get()
 * calls.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.chat.list.repository.IChatsListRepository;
import gs.kama.myfriends.app.clean.data.profile.repository.IProfileRepository;
import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;
import gs.kama.myfriends.app.clean.domain.profile.IProfileInteractor;

import javax.inject.Provider;

public final class ProfileModule_ProvideProfileInteractorFactory implements Factory<IProfileInteractor> {
    private final ProfileModule module;
    /**
     * These field names differ from the module's parameter names (foldersInteractor against
     * chatFoldersInteractor, chatsRepository against chatsListRepository). Their types and their
     * position in get() are what tie each provider to its module argument.
     */
    private final Provider<IChatFoldersInteractor> foldersInteractorProvider;
    private final Provider<IChatsListRepository> chatsRepositoryProvider;
    private final Provider<IProfileRepository> profileRepositoryProvider;

    public ProfileModule_ProvideProfileInteractorFactory(ProfileModule module, Provider<IChatFoldersInteractor> foldersInteractorProvider, Provider<IChatsListRepository> chatsRepositoryProvider, Provider<IProfileRepository> profileRepositoryProvider) {
        this.module = module;
        this.foldersInteractorProvider = foldersInteractorProvider;
        this.chatsRepositoryProvider = chatsRepositoryProvider;
        this.profileRepositoryProvider = profileRepositoryProvider;
    }

    /**
     * Throws a NullPointerException with the message below if the module returns null.
     */
    @Override
    public IProfileInteractor get() {
        return Preconditions.checkNotNull(module.provideProfileInteractor(foldersInteractorProvider.get(), chatsRepositoryProvider.get(), profileRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IProfileInteractor> create(ProfileModule module, Provider<IChatFoldersInteractor> foldersInteractorProvider, Provider<IChatsListRepository> chatsRepositoryProvider, Provider<IProfileRepository> profileRepositoryProvider) {
        return new ProfileModule_ProvideProfileInteractorFactory(module, foldersInteractorProvider, chatsRepositoryProvider, profileRepositoryProvider);
    }
}
