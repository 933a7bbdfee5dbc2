/*
 * Adapts ChatsFoldersModule.provideChatFoldersInteractor to a Factory. It stores the module and a
 * Provider for the folders repository, and each get() passes one repository to the module method.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.chat.folders.repository.IChatFoldersRepository;
import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;

import javax.inject.Provider;

public final class ChatsFoldersModule_ProvideChatFoldersInteractorFactory implements Factory<IChatFoldersInteractor> {
  private final ChatsFoldersModule module;

  /**
   * Asked for one repository on every get() call.
   */
  private final Provider<IChatFoldersRepository> repositoryProvider;

  public ChatsFoldersModule_ProvideChatFoldersInteractorFactory(
      ChatsFoldersModule module, Provider<IChatFoldersRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public IChatFoldersInteractor get() {
    // The repository comes first, then the module builds a new interactor; a null return is
    // refused with NullPointerException and the message below.
    return Preconditions.checkNotNull(
        module.provideChatFoldersInteractor(repositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor, typed as Factory<IChatFoldersInteractor>.
   */
  public static Factory<IChatFoldersInteractor> create(
      ChatsFoldersModule module, Provider<IChatFoldersRepository> repositoryProvider) {
    return new ChatsFoldersModule_ProvideChatFoldersInteractorFactory(module, repositoryProvider);
  }
}
