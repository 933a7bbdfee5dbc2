/*
 * Factory that builds ChatsListInteractor from a folder-interactor provider and a chat-list
 * repository provider.
 */
package gs.kama.myfriends.app.clean.domain.chat.list;

import dagger.internal.Factory;

import gs.kama.myfriends.app.clean.data.chat.list.repository.IChatsListRepository;
import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;

import javax.inject.Provider;

public final class ChatsListInteractor_Factory implements Factory<ChatsListInteractor> {
  private final Provider<IChatFoldersInteractor> interactorProvider;
  private final Provider<IChatsListRepository> repositoryProvider;

  public ChatsListInteractor_Factory(Provider<IChatFoldersInteractor> interactorProvider, Provider<IChatsListRepository> repositoryProvider) {  
    this.interactorProvider = interactorProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ChatsListInteractor get() {  
    // Each get() builds a new ChatsListInteractor and asks both providers for a value at that
    // moment, so whether instances are shared depends on the providers passed in.
    return new ChatsListInteractor(interactorProvider.get(), repositoryProvider.get());
  }

  /**
   * Static entry point equivalent to calling the constructor with the same two providers.
   */
  public static Factory<ChatsListInteractor> create(Provider<IChatFoldersInteractor> interactorProvider, Provider<IChatsListRepository> repositoryProvider) {  
    return new ChatsListInteractor_Factory(interactorProvider, repositoryProvider);
  }
}
