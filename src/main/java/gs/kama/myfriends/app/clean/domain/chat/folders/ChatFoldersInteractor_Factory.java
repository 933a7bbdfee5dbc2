/*
 * Dagger factory that builds a ChatFoldersInteractor through its @Inject constructor, taking the
 * repository from a Provider.
 */
package gs.kama.myfriends.app.clean.domain.chat.folders;

import dagger.internal.Factory;

import gs.kama.myfriends.app.clean.data.chat.folders.repository.IChatFoldersRepository;

import javax.inject.Provider;

public final class ChatFoldersInteractor_Factory implements Factory<ChatFoldersInteractor> {
  private final Provider<IChatFoldersRepository> repositoryProvider;

  public ChatFoldersInteractor_Factory(Provider<IChatFoldersRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ChatFoldersInteractor get() {
    // Each get builds a new interactor with whatever the provider returns at that moment.
    return new ChatFoldersInteractor(repositoryProvider.get());
  }

  public static Factory<ChatFoldersInteractor> create(
      Provider<IChatFoldersRepository> repositoryProvider) {
    return new ChatFoldersInteractor_Factory(repositoryProvider);
  }
}
