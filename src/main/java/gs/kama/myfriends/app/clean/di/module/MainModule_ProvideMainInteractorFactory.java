/*
 * Resolves an IMainInteractor for Dagger. get() pulls the chat list repository and then the chat
 * message repository from their providers and passes them to MainModule.provideMainInteractor,
 * which builds a new MainInteractor. The factory holds only the module and the two providers, so
 * each get() repeats both lookups and the construction, and no interactor is kept between calls.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.chat.list.repository.IChatsListRepository;
import gs.kama.myfriends.app.clean.data.chat.message.repository.IChatMessageRepository;
import gs.kama.myfriends.app.clean.domain.activity.main.IMainInteractor;

import javax.inject.Provider;

public final class MainModule_ProvideMainInteractorFactory implements Factory<IMainInteractor> {
    private final MainModule module;
    private final Provider<IChatsListRepository> chatsListRepositoryProvider;
    private final Provider<IChatMessageRepository> chatMessageRepositoryProvider;

    public MainModule_ProvideMainInteractorFactory(MainModule module, Provider<IChatsListRepository> chatsListRepositoryProvider, Provider<IChatMessageRepository> chatMessageRepositoryProvider) {
        this.module = module;
        this.chatsListRepositoryProvider = chatsListRepositoryProvider;
        this.chatMessageRepositoryProvider = chatMessageRepositoryProvider;
    }

    /**
     * A null from provideMainInteractor is rejected with a NullPointerException and the message
     * below.
     */
    @Override
    public IMainInteractor get() {
        return Preconditions.checkNotNull(module.provideMainInteractor(chatsListRepositoryProvider.get(), chatMessageRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Builds the factory exactly as the constructor does, from the same three arguments, without
     * checking them.
     */
    public static Factory<IMainInteractor> create(MainModule module, Provider<IChatsListRepository> chatsListRepositoryProvider, Provider<IChatMessageRepository> chatMessageRepositoryProvider) {
        return new MainModule_ProvideMainInteractorFactory(module, chatsListRepositoryProvider, chatMessageRepositoryProvider);
    }
}
