/*
 * Adapts ChatListModule.ChatsListInteractor to a Factory. It stores the module plus one Provider
 * for each dependency. On each get() both Providers are asked for a value and the results are
 * handed to the module method, whose return value must not be null.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.chat.list.repository.IChatsListRepository;
import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;
import gs.kama.myfriends.app.clean.domain.chat.list.IChatsListInteractor;

import javax.inject.Provider;

public final class ChatListModule_ChatsListInteractorFactory implements Factory<IChatsListInteractor> {
  private final ChatListModule module;

  /**
   * Supplies the first constructor argument; it is read before the repository Provider on every
   * get().
   */
  private final Provider<IChatFoldersInteractor> foldersInteractorProvider;

  /**
   * Supplies the second argument; it is only read after the folders Provider has returned.
   */
  private final Provider<IChatsListRepository> chatListRepositoryProvider;

  public ChatListModule_ChatsListInteractorFactory(
      ChatListModule module,
      Provider<IChatFoldersInteractor> foldersInteractorProvider,
      Provider<IChatsListRepository> chatListRepositoryProvider) {
    this.module = module;
    this.foldersInteractorProvider = foldersInteractorProvider;
    this.chatListRepositoryProvider = chatListRepositoryProvider;
  }

  @Override
  public IChatsListInteractor get() {
    // Java evaluates the arguments left to right, so the folders interactor is fetched before the
    // repository, and if the first Provider throws, the repository is never asked. The module then
    // builds a new interactor, and a null result makes checkNotNull throw NullPointerException.
    return Preconditions.checkNotNull(
        module.ChatsListInteractor(foldersInteractorProvider.get(), chatListRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static alternative to the constructor; the parameters keep the same order, module first.
   */
  public static Factory<IChatsListInteractor> create(
      ChatListModule module,
      Provider<IChatFoldersInteractor> foldersInteractorProvider,
      Provider<IChatsListRepository> chatListRepositoryProvider) {
    return new ChatListModule_ChatsListInteractorFactory(module, foldersInteractorProvider, chatListRepositoryProvider);
  }
}
